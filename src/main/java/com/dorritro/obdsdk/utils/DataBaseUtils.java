/*
 * Looks up trouble-code descriptions and data-stream names and units in two SQLite files under the
 * app's files directory: "data" holds the dtc and DataStreamEntity tables, and "ds" holds text_en.
 * A single shared instance is obtained through getInstant. open() must run before any query,
 * because the queries use mDB and tDB directly. close() closes both databases, and open() reopens
 * them.
 */
package com.dorritro.obdsdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorritro.obdsdk.io.DataStreamEntity;
import com.dorritro.obdsdk.io.DtcEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过数据库读取故障码示意义获取数据流数据.
 */

public class DataBaseUtils {
    /**
     * Lazily created shared instance. It keeps the Context of the first caller, and later Context
     * arguments are ignored.
     */
    private static DataBaseUtils mDataBaseUtils;
    private Context mContext;
    private SQLiteDatabase mDB;
    private SQLiteDatabase tDB;
    /**
     * Static, yet set in the constructor from the first Context's files directory.
     */
    private static String dataDbPath;
    private static String textDbPath;

    private DataBaseUtils(Context context) {
        mContext = context;
        dataDbPath = context.getFilesDir()+"/data";
        textDbPath = context.getFilesDir() + "/ds";
    }

    /**
     * Builds the instance only on the first call and returns the same object afterwards.
     */
    public static DataBaseUtils getInstant(Context context) {
        if (mDataBaseUtils == null) {
            mDataBaseUtils = new DataBaseUtils(context);
        }
        return mDataBaseUtils;
    }

    /**
     * Checks each handle separately, so it is harmless before open() or when called twice.
     */
    public void close() {
        if (mDB != null && mDB.isOpen()) {
            mDB.close();
        }
        if (tDB != null && tDB.isOpen()) {
            tDB.close();
        }
    }

    /**
     * Prefix search: keyId "P01" binds "P01%". "limit 0,10" skips no rows and returns at most ten
     * matches.
     */
    public List<DtcEntity> findDTCListByLikePid(String keyId) {
        List<DtcEntity> list = new ArrayList<>();
        List<String> paramList = new ArrayList<>();
        paramList.add(keyId + "%");
        //10条
        String sql = "select * from dtc where dtcId like ?  limit 0,10";
        String[] params = paramList.toArray(new String[]{});
        Cursor cursor = mDB.rawQuery(sql, params);
        while (cursor.moveToNext()) {
            DtcEntity entity = new DtcEntity();
            String dtcID = cursor.getString(cursor.getColumnIndex("dtcId"));
            String dtcInfo = cursor.getString(cursor.getColumnIndex("dtcDes"));
            entity.setDtcIdStr(dtcID);
            entity.setDtcDes(dtcInfo);
            list.add(entity);
        }
        cursor.close();
        return list;
    }

    public DataStreamEntity findDataStreamEntityByPid(int pid) {
        DataStreamEntity de = null;
        // Formats the id high byte first, for example pid 0x010C gives "010C". Formatter renders a
        // negative byte as its unsigned value, so the result is always two digits per byte.
        String id = String.format("%02X%02X", (byte)(pid>> 8), (byte)(pid & 0xFF));
        String sql = "select * from DataStreamEntity where id = ? COLLATE NOCASE";
        String[] params = new String[]{id};
        Cursor cursor = mDB.rawQuery(sql, params);
        if (cursor.moveToFirst()) {
            de = new DataStreamEntity();
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String unit = cursor.getString(cursor.getColumnIndex("unit"));
            de.setName(name);
            de.setUnit(unit);
            de.setPid(pid);
        }
        cursor.close();
        return de;
    }

    public DataBaseUtils open() {
        // Only mDB is checked, and tDB is opened together with it.
        if (mDB == null || !mDB.isOpen()) {
            mDB = mContext.openOrCreateDatabase(dataDbPath, 0, null);
            tDB = mContext.openOrCreateDatabase(textDbPath, 0, null);
        }
        return this;
    }

    /**
     * 根据id队列查询数据流内容.
     */
    public List<DataStreamEntity> queryDsById(List<Integer> ids) {
        List<DataStreamEntity> list = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            int pid = ids.get(i);
            DataStreamEntity de = getDataSteam(pid);
            if (de == null) {
                continue;
            }
            list.add(de);
        }
        return list;
    }

    /**
     * 根据数据流pid查询数据流内容.
     */
    public List<DataStreamEntity> queryDsByPidArray(int... pids) {
        List<DataStreamEntity> list = new ArrayList<>();
        for (int i = 0; i < pids.length; i++) {
            int pid = pids[i];
            DataStreamEntity de = getDataSteam(pid);
            if (de == null) {
                continue;
            }
            list.add(de);
        }
        return list;
    }

    /**
     * 获取数据流
     *
     * @param pid 为小端格式.
     */
    private DataStreamEntity getDataSteam(int pid) {
        DataStreamEntity de = null;
        // Low byte first, for example pid 0x0C01 gives "010C". The original pid is still stored on
        // the result.
        String id = String.format("%02X%02X", (byte)(pid & 0xFF), (byte)(pid>> 8));//反写小端格式.
        // COLLATE NOCASE lets the upper-case hex match ids stored in lower case.
        String sql = "select * from DataStreamEntity where id = ? COLLATE NOCASE";
        String[] params = new String[]{id};
        Cursor cursor = mDB.rawQuery(sql, params);
        if (cursor.moveToFirst()) {
            de = new DataStreamEntity();
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String unit = cursor.getString(cursor.getColumnIndex("unit"));
            de.setName(name);
            de.setUnit(unit);
            de.setPid(pid);
        }
        cursor.close();
        return de;
    }

    public void queryDtcById(DtcEntity dtcEntity) {
        int dtcId = dtcEntity.getDtcId();
        // dtcId 0x0123 becomes the key "0x00,0x01,0x23". If no row matches, the entity is left
        // unchanged.
        String id = String.format("0x00,0x%02X,0x%02X", (byte) (dtcId >> 8 & 0xFF), (byte) (dtcId & 0xFF));
        String dtcDes = "";
        String dtcid = "";
        String sql = "select * from dtc where id=? COLLATE NOCASE";
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});
        if(cursor.moveToFirst()){
            dtcid = cursor.getString(cursor.getColumnIndex("dtcId"));
            dtcDes = cursor.getString(cursor.getColumnIndex("dtcDes"));
            dtcEntity.setDtcDes(dtcDes);
            dtcEntity.setDtcIdStr(dtcid);
        }
        cursor.close();
    }

    /**
     * Looks up a string in text_en in the "ds" database and returns "" when no row has that
     * serial_number.
     */
    public String queryTextByMid(String s) {
        String value = "";
            Cursor cursor = tDB.rawQuery("select * from text_en where serial_number=?",new String[]{s});
        if (cursor.moveToFirst()) {
            value = cursor.getString(cursor.getColumnIndex("value"));
        }
        cursor.close();
        return value;
    }
}
