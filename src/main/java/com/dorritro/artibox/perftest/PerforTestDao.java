/*
 * Reads and writes perforTest rows holding a start time and a test duration, in the database set
 * up by PerforTestOpenHelper. insertRecord and deleteById each open the writable database and
 * close it before returning, while queryAll opens a readable one and leaves it open. An insert
 * copies the new row id back into the bean, and queryAll returns records newest-first by id.
 */
package com.dorritro.artibox.perftest;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorritro.artibox.body.bean.PerforTestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作perforTest表的类
 */

public class PerforTestDao extends PerforTestOpenHelper {
    public PerforTestDao(Context context) {
        super(context);
    }

    /**
     * 插入数据
     *
     * @param perforTestBean 要插入数据库的对象
     * @return 插入是否成功
     */
    public boolean insertRecord(PerforTestBean perforTestBean) {
        ContentValues values = new ContentValues();
        values.put("startTime", perforTestBean.getStartTime());
        values.put("testTime", perforTestBean.getTestTime());
        SQLiteDatabase database = getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure, so the id > 0 check below separates success
        // from failure.
        long id = database.insert("perforTest", null, values);//插入
        // The query yields one row per table row, each holding the same last_insert_rowid() value,
        // so the first row suffices; on an empty table the bean's id is left unchanged.
        Cursor cursor = database.rawQuery("select last_insert_rowid() from perforTest", null);
        if (cursor.moveToFirst()) perforTestBean.setId(cursor.getInt(0));
        /* 返回true:插入成功,返回false:插入失败*/
        boolean result = id > 0;
        cursor.close();
        database.close();
        return result;
    }

    /**
     * 根据id删除数据
     *
     * @param id 要删除的数据Id
     * @return 删除是否成功
     */
    public boolean deleteById(int id) {
        SQLiteDatabase database = getWritableDatabase();
        // delete returns the number of rows removed; id is the primary key, so at most one row
        // goes.
        int row = database.delete("perforTest", "id = ?", new String[]{String.valueOf(id)});
        database.close();
        /* 返回true:删除成功 */
        return row > 0;
    }

    /**
     * 从数据库查询所有数据
     *
     * @return 对象List
     */
    public List<PerforTestBean> queryAll() {
        List<PerforTestBean> list = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        //按id降序排序
        Cursor cursor = database.rawQuery("select * from perforTest order by id desc", null);
        while (cursor.moveToNext()) {
            PerforTestBean record = new PerforTestBean();
            int idIndex = cursor.getInt(cursor.getColumnIndex("id"));
            long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
            double testTime = cursor.getDouble(cursor.getColumnIndex("testTime"));
            record.setStartTime(startTime);
            record.setTestTime(testTime);
            record.setId(idIndex);
            list.add(record);
        }
        cursor.close();

        return list;
    }
}
