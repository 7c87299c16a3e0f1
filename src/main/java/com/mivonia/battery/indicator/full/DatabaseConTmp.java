/*
 * Holds scratch rows of percent, memory and app in the database "consumptiontmp", split across two
 * tables. insertEvent fills consumption1 and query reads it, while insertEventWeek fills
 * consumption2 and queryWeek reads it. openRW drops and recreates both tables, so each call starts
 * empty and anything written before is lost. The expected order is openRW, then inserts, then
 * queries, then close.
 */
package com.mivonia.battery.indicator.full;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseConTmp {

	// Temporary database
	private static final String DATABASE_NAME = "consumptiontmp";
	private static final int DATABASE_VERSION = 1;
	private static final String TableCon = "consumption1";

	private static final String TableConCreate = "CREATE TABLE IF NOT EXISTS consumption1 " + "("
			+ "id INTEGER primary key autoincrement," 
			+ "percent LONG,"
			+ "memory LONG," 
			+ "app text" 
			+ ");";

	private static final String TableConW = "consumption2";

	private static final String TableConWCreate = "CREATE TABLE IF NOT EXISTS consumption2 " + "("
			+ "id INTEGER primary key autoincrement," 
			+ "percent LONG,"
			+ "memory LONG," 
			+ "app text" 
			+ ");";

	private final Context context;
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public DatabaseConTmp(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public DatabaseConTmp openRO() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	// Opens the database with both tables recreated empty
	public DatabaseConTmp openRW() throws SQLException {
		db = DBHelper.getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS consumption1");
		db.execSQL(TableConCreate);
		// consumption2 is created only here and not in onCreate, so insertEventWeek and queryWeek
		// need openRW to have run on this database at least once.
		db.execSQL("DROP TABLE IF EXISTS consumption2");
		db.execSQL(TableConWCreate);
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public long insertEvent(long percent, long memory, String app) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("percent", percent);
		initialValues.put("memory", memory);
		initialValues.put("app", app);
		return db.insert(TableCon, null, initialValues);
	}

	/**
	 * Reads consumption1 with the largest percent first. The cursor columns are percent, memory
	 * and app in that order.
	 */
	public Cursor query() {

		String orderBy = "percent DESC";
		return db.query(TableCon, new String[] { "percent,memory,app" }, null, null, null, null, orderBy);
	}
	
	public long insertEventWeek(long percent, long memory, String app) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("percent", percent);
		initialValues.put("memory", memory);
		initialValues.put("app", app);
		return db.insert(TableConW, null, initialValues);
	}

	/**
	 * Sorted by app name rather than by percent, so rows of the same app come out next to each
	 * other.
	 */
	public Cursor queryWeek() {
		String orderBy = "app ASC";
		return db.query(TableConW, new String[] { "percent,memory,app" }, null, null, null, null, orderBy);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// Only consumption1 is created on first open, and consumption2 waits for openRW.
				db.execSQL(TableConCreate);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
