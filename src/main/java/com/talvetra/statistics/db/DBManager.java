/*
 * Stores trade maps in SQLite as Java-serialized BLOBs and reads them back. Every call shares one
 * static database handle. The constructor opens it through DBHelper only when it is null or
 * closed, and insertData does this itself with the context held by StatisticSDKKit.
 * getUploadTradeInfo and clearData do not open it, so before any insert in the process they return
 * null or do nothing.
 */
package com.talvetra.statistics.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvetra.statistics.manager.StatisticSDKKit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DBManager {

	private DBHelper dbHelper;
	/**
	 * Static so the handle outlives the throwaway DBManager instances created in insertData.
	 */
	private static SQLiteDatabase database;

	public DBManager(Context ctx) {
		if (database == null || !database.isOpen()) {
			dbHelper = new DBHelper(ctx);
			database = dbHelper.getWritableDatabase();
		}
	}

	public static void insertData(Map<String, Object> info) {
		new DBManager(StatisticSDKKit.getInstance().getContext());
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;
		try {
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			// The map and every value in it must be Serializable, or writeObject throws and the
			// row is not written; the exception is only printed.
			oos.writeObject(info);
			byte[] data = bos.toByteArray();
			database.beginTransaction();
			// The null first value lets SQLite assign _id.
			database.execSQL(sql_InsertInfo, new Object[] { data });
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				oos.close();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
		
	public static List<Map<String, Object>> getUploadTradeInfo() {
		List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();
		Cursor cursor = queryUploadInfo();
		if (cursor == null) {
			return null;
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Index 1 is info, matching the projection order in queryUploadInfo.
			byte[] data = cursor.getBlob(1);
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(bis);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A row whose stream header cannot be read is skipped; a row whose object cannot be
			// read adds null to the list.
			if (ois == null) {
				cursor.moveToNext();
			} else {
				Map<String, Object> info = null;
				try {
					info = (Map<String, Object>) ois.readObject();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ois.close();
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				infos.add(info);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return infos;
	}

	/**
	 * 得到上传失败的交易记录
	 */
	private static Cursor queryUploadInfo() {
		Cursor cursor = null;
		if (database != null) {
			cursor = database.query(DBHelper.DB_TABLE_NAME, new String[] { "_id", "info" }, null, null, null, null, null);
		}
		return cursor;
	}

	public static void clearData() {
		executeSql(sql_clearData);
	}

	private static void executeSql(String sql) {
		try {
			if (null != database && database.isOpen()) {
				database.execSQL(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static final String sql_InsertInfo = "INSERT INTO uploadFailTradeInfo VALUES(null,?)";
	private static final String sql_clearData = "DELETE FROM " + DBHelper.DB_TABLE_NAME;
}
