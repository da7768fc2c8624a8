/*
 * Looks up OBD data-stream and DTC definitions in two SQLite files, dataFirst and ds, in the app's
 * files directory, opened together by open(). Every query here reads mainDatabase (dataFirst);
 * streamDatabase is only opened and closed. Data-stream lookups map a pid or hex id to a
 * dataStream row's name and a unit column chosen by the "unit" preference, and DTC lookups
 * translate between the dtcId code string and the id byte list. open() must run before any query,
 * since mainDatabase starts null.
 */
package com.dorritro.artibox.diagnosis.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorritro.obdsdk.utils.HexUtils;
import com.dorritro.artibox.util.PrefsUtils;
import com.dorritro.obdsdk.io.DataStreamEntity;
import com.dorritro.obdsdk.io.DtcEntity;

import java.util.ArrayList;
import java.util.List;

public class ObdDataDatabase {

	/**
	 * Built once from the first context passed to getInstance; the static paths are filled in by
	 * that construction.
	 */
	private static ObdDataDatabase instance;
	private static String dataFirstPath;

	private static String dataStreamPath;

	private SQLiteDatabase mainDatabase;

	private SQLiteDatabase streamDatabase;

	private Context context;

	private ObdDataDatabase(Context context) {
		this.context = context;
		dataFirstPath = context.getFilesDir() + "/dataFirst";
		dataStreamPath = context.getFilesDir() + "/ds";
	}

	public static ObdDataDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ObdDataDatabase(context);
		}
		return instance;
	}

	public ObdDataDatabase open() {
		// Both files reopen only when mainDatabase is missing or closed; a closed streamDatabase
		// on its own is not reopened here.
		if (mainDatabase == null || !mainDatabase.isOpen()) {
			mainDatabase = context.openOrCreateDatabase(dataFirstPath,
					Context.MODE_PRIVATE, null);
			streamDatabase = context.openOrCreateDatabase(dataStreamPath, Context.MODE_PRIVATE, null);
		}
		return this;
	}

	/**
	 * After close, the next open() reopens both, because mainDatabase.isOpen() is then false.
	 */
	public void close() {
		if (mainDatabase != null && mainDatabase.isOpen()) {
			mainDatabase.close();
		}
		if (streamDatabase != null && streamDatabase.isOpen()) {
			streamDatabase.close();
		}
	}


	public DataStreamEntity findDataStreamByHex(String hex) {
		return queryDataStreamByHex(hex);
	}

	/**
	 * Each hex is a PID without sub-item and is looked up with "00" appended; unmatched entries
	 * are skipped, so the result can be shorter than the input and positions need not line up.
	 */
	public ArrayList<DataStreamEntity> findDataStreamsByHexes(List<String> hexes) {
		ArrayList<DataStreamEntity> result = new ArrayList<>();
		for (int i = 0; i < hexes.size(); i++) {
			final DataStreamEntity entity = queryDataStreamByHexPrefix(hexes.get(i));
			if (entity != null) {
				result.add(entity);
			}
		}
		return result;
	}

	public DataStreamEntity findDataStreamByPid(int pid) {
		return queryDataStreamByPid(pid);
	}

	/**
	 * Pids with no row are dropped, so result indexes need not match the input list.
	 */
	public ArrayList<DataStreamEntity> findDataStreamsByPids(List<Integer> pids) {
		ArrayList<DataStreamEntity> result = new ArrayList<>();
		for (int i = 0; i < pids.size(); i++) {
			final DataStreamEntity entity = queryDataStreamByPid(pids.get(i));
			if (entity != null) {
				result.add(entity);
			}
		}
		return result;
	}

	public DataStreamEntity getDataStreamByPid(int pid) {
		// High byte first: pid 0x010C becomes "010C" and pid 12 becomes "000C". Only the low 16
		// bits are formatted, and %02X prints a negative byte as its unsigned two hex digits.
		String idHex = String.format("%02X%02X", (byte) (pid >> 8),
				((byte) (pid & 0xFF)));
		// COLLATE NOCASE lets "0c00" in the table match "0C00".
		Cursor cursor = mainDatabase.rawQuery("select * from dataStream where id = ? COLLATE NOCASE",
				new String[]{idHex});
		DataStreamEntity entity = null;
		// Only the first matching row is read; with no match the method returns null.
		if (cursor.moveToFirst()) {
			entity = new DataStreamEntity();
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String cn = cursor.getString(cursor.getColumnIndex("unit"));
			String en = cursor.getString(cursor.getColumnIndex("imperial_unit"));
			entity.setName(name);
			// A non-zero unit pref (English or US, which the decoders convert for) selects
			// imperial_unit and 0 selects unit. A null column becomes "".
			if ((int) PrefsUtils.getValue("unit", 0)!=0)
			{
				if (en != null) {
					entity.setUnit(en);
				}else{
					entity.setUnit("");
				}
			}
			else if (cn != null) {
				entity.setUnit(cn);
			}
			else{
				entity.setUnit("");
			}
			// The pid stored is the one passed in, not one parsed from the row.
			entity.setPid(pid);
		}
		cursor.close();
		return entity;
	}
	private DataStreamEntity queryDataStreamByPid(int pid) {
		// 低字节在前
		String idHex = String.format("%02X%02X", (byte) (pid & 0xFF),
				((byte) (pid >> 8)));
		// Example: pid 12 is formatted as "0C00", the same row queryDataStreamByHex reaches from
		// "0C".
		Cursor cursor = mainDatabase.rawQuery("select * from dataStream where id = ? COLLATE NOCASE",
				new String[]{idHex});
		DataStreamEntity entity = null;
		if (cursor.moveToFirst()) {
			entity = new DataStreamEntity();
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String cn = cursor.getString(cursor.getColumnIndex("unit"));
			String en = cursor.getString(cursor.getColumnIndex("imperial_unit"));
			entity.setName(name);
			if ((int) PrefsUtils.getValue("unit", 0)!=0)
			{
				if (en != null) {
					entity.setUnit(en);
				}else{
					entity.setUnit("");
				}
			}
			else if (cn != null) {
				entity.setUnit(cn);
			}
			else{
				entity.setUnit("");
			}
			entity.setPid(pid);
		}
		cursor.close();
		return entity;
	}
	/**
	 * Always appends "00", unlike queryDataStreamByHex, which does so only for ids shorter than 4
	 * characters.
	 */
	private DataStreamEntity queryDataStreamByHexPrefix(String idHex) {
		Cursor cursor = mainDatabase.rawQuery("select * from dataStream where id = ? COLLATE NOCASE",
				new String[]{idHex + "00"});
		DataStreamEntity entity = null;
		if (cursor.moveToFirst()) {
			entity = new DataStreamEntity();
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String cn = cursor.getString(cursor.getColumnIndex("unit"));
			String en = cursor.getString(cursor.getColumnIndex("imperial_unit"));
			entity.setName(name);
			if ((int) PrefsUtils.getValue("unit", 0)!=0)
			{
				if (en != null) {
					entity.setUnit(en);
				}else{
					entity.setUnit("");
				}
			}
			else if (cn != null) {
				entity.setUnit(cn);
			}
			else{
				entity.setUnit("");
			}
			// The pid is parsed from the hex without the suffix, so "0C" gives 12; a non-hex
			// string that still matched a row throws NumberFormatException here.
			entity.setPid(Integer.valueOf(idHex, 16));
		}
		cursor.close();
		return entity;
	}
	private DataStreamEntity queryDataStreamByHex(String idHex) {
		Cursor cursor;
		// Ids shorter than 4 chars are a PID alone, the first value of which is sub-item 00: "0C"
		// is looked up as "0C00", while the pid is still parsed from "0C" as 12.
		if (idHex.length() < 4) {
			cursor = mainDatabase.rawQuery("select * from dataStream where id = ? COLLATE NOCASE",
					new String[]{idHex + "00"});
		}
		else{
			cursor = mainDatabase.rawQuery("select * from dataStream where id = ? COLLATE NOCASE",
					new String[]{idHex});
		}
		DataStreamEntity entity = null;
		if (cursor.moveToFirst()) {
			entity = new DataStreamEntity();
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String cn = cursor.getString(cursor.getColumnIndex("unit"));
			String en = cursor.getString(cursor.getColumnIndex("imperial_unit"));
			entity.setName(name);
			if ((int) PrefsUtils.getValue("unit", 0)!=0)
			{
				if (en != null) {
					entity.setUnit(en);
				}else{
					entity.setUnit("");
				}
			}
			else if (cn != null) {
				entity.setUnit(cn);
			}
			else{
				entity.setUnit("");
			}
			// A 4-character id is parsed whole, so "0C01" gives pid 3073 and "0C00" gives 3072.
			entity.setPid(Integer.valueOf(idHex, 16));
		}
		cursor.close();
		return entity;
	}

	/**
	 * LIKE matches the prefix (ASCII case-insensitive in SQLite, with % and _ in the prefix acting
	 * as wildcards); at most 10 rows come back, in table order, and an empty prefix returns the
	 * first 10.
	 */
	public List<DtcEntity> findDtcsByPrefix(String prefix) {
		List<DtcEntity> list = new ArrayList<>();
		final Cursor cursor = mainDatabase.rawQuery("select * from dtc where dtcId like ?  limit 0,10", new String[]{prefix + "%"}
		);
		while (cursor.moveToNext()) {
			final DtcEntity entity = new DtcEntity();
			String dtcId = cursor.getString(cursor.getColumnIndex("dtcId"));
			String dtcDes = cursor.getString(cursor.getColumnIndex("dtcDes"));
			entity.setDtcIdStr(dtcId);
			entity.setDtcDes(dtcDes);
			list.add(entity);
		}
		cursor.close();
		return list;
	}

	public void fillDtcByCode(DtcEntity dtcEntity) {
		// If no row matches, the entity is left unchanged.
		final String codeStr = dtcEntity.getDtcIdStr();
		Cursor cursor = mainDatabase.rawQuery("select * from dtc where dtcId=? COLLATE NOCASE", new String[]{codeStr});
		if (cursor.moveToFirst()) {
			final String id = cursor.getString(cursor.getColumnIndex("id"));
			final String des = cursor.getString(cursor.getColumnIndex("dtcDes"));
			dtcEntity.setDtcDes(des);
			// Each "0x" and comma is removed before hex decoding, and the bytes are read as one
			// big-endian number, e.g. "0x00,0x01,0x33" gives 0x0133.
			try {
				final byte[] bytes = HexUtils.HexStringToBytes(id.replace("0x", "").replace(",", ""));
				// A parse failure is only printed, leaving the description set but the numeric id
				// unchanged.
				dtcEntity.setDtcId(HexUtils.byteReverseArrayToInt(bytes, 0, bytes.length));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	public void fillDtcByNumber(DtcEntity dtcEntity) {
		int dtcId = dtcEntity.getDtcId();
		// Builds the three-byte form fillDtcByCode parses, e.g. 0x0133 gives "0x00,0x01,0x33"; the
		// first byte is always 00, so only the low 16 bits of dtcId matter.
		String id = String.format("0x00,0x%02X,0x%02X", (byte) ((dtcId >> 8) & 0xFF), (byte) (dtcId & 0xFF));
		// COLLATE NOCASE lets a stored "0x0a" match the upper-case "0x0A" built above.
		Cursor cursor = mainDatabase.rawQuery("select * from dtc where id=? COLLATE NOCASE", new String[]{id});
		if (cursor.moveToFirst()) {
			final String dtcIdStr = cursor.getString(cursor.getColumnIndex("dtcId"));
			final String des = cursor.getString(cursor.getColumnIndex("dtcDes"));
			dtcEntity.setDtcDes(des);
			dtcEntity.setDtcIdStr(dtcIdStr);
		}
		cursor.close();
	}
}
