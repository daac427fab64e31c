/*
 * Opens the SQLite file that holds failed trade uploads and creates one table with an
 * auto-increment _id and a serialized info BLOB.
 */
package com.talvetra.statistics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	private static final String DB_NAME = "statistic_upload_fail_trade.db";
	public static final String DB_TABLE_NAME = "uploadFailTradeInfo";
	private static final int VERSION = 1;
	
	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String uploadInfoTable = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_NAME +
		"(" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "info" + " BLOB)";
		db.execSQL(uploadInfoTable);
	}

	/**
	 * Empty, so raising VERSION leaves existing tables untouched and onCreate does not rerun.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
