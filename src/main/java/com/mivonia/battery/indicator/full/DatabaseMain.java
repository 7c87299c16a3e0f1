/*
 * Stores battery readings in the Battery table and daily summaries in BatteryStatisticDay, both in
 * the SQLite database "Battery". openRW makes sure both tables exist and adds the event and DoW
 * columns to tables built without them, so writes should go through openRW. openRO only opens a
 * readable handle and relies on onCreate when the file is new. The query methods take the selected
 * columns, and for two of them the WHERE clause, as raw SQL text. They return rows newest-first or
 * oldest-first by id.
 */
package com.mivonia.battery.indicator.full;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseMain {

	private static final String DATABASE_NAME = "Battery";
	private static final int DATABASE_VERSION = 1;

	private static final String TableBattery = "Battery";

	private static final String TableBatteryCreate = "CREATE TABLE IF NOT EXISTS " + "Battery" + " "
			+ "("
			+ "id INTEGER primary key autoincrement," 
			+ "YY INTEGER,"
			+ "MH INTEGER,"
			+ "DD INTEGER,"
			+ "HH INTEGER,"
			+ "MM INTEGER,"
			+ "SS INTEGER,"
			+ "event LONG,"
			+ "level INTEGER,"
			+ "scale INTEGER,"
			+ "temperature INTEGER,"
			+ "voltage INTEGER,"
			+ "speed text," 
			+ "timestamp text,"
			+ "timediference text,"
			+ "direction text" 
			+ ");";

	private static final String TableBSD = "BatteryStatisticDay";

	private static final String TableBSDCreate = "CREATE TABLE IF NOT EXISTS " + "BatteryStatisticDay" + " "
			+ "("
			+ "id INTEGER primary key autoincrement," 
			+ "YY INTEGER,"
			+ "MH INTEGER,"
			+ "DD INTEGER,"
			+ "DoW INTEGER,"
			+ "speed text" 
			+ ");";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	public DatabaseMain(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public DatabaseMain openRO() throws SQLException {
		db = DBHelper.getReadableDatabase();
		return this;
	}

	public DatabaseMain openRW() throws SQLException {
		db = DBHelper.getWritableDatabase();
		// These run on every writable open, not only on creation, so both tables exist even if the
		// file was created without one of them.
		db.execSQL(TableBatteryCreate);
		db.execSQL(TableBSDCreate);

		// Add columns missing from older tables; fails harmlessly if they already exist
		try {
			// SQLite needs a non-null default to add a NOT NULL column, and existing rows get 0.
			db.execSQL("ALTER TABLE " + TableBattery + " ADD COLUMN event LONG NOT NULL DEFAULT '0';");
		} catch (SQLException e) {
		}

		try {
			db.execSQL("ALTER TABLE " + TableBSD + " ADD COLUMN DoW INTEGER NOT NULL DEFAULT '0';");
		} catch (SQLException e) {
		}

		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * Drops and recreates only Battery, so BatteryStatisticDay keeps its rows. It writes, so it
	 * needs a handle from openRW.
	 */
	public void EraseDatabase() {
		db.execSQL("DROP TABLE IF EXISTS Battery");
		db.execSQL(TableBatteryCreate);
	}

	public long insertEvent(int YY, int MH, int DD, int HH, int MM, int SS, int level, int scale, int temperature,
			int voltage, String speed, String timestamp, String timediference, String direction, long event) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("YY", YY);
		initialValues.put("MH", MH);
		initialValues.put("DD", DD);
		initialValues.put("HH", HH);
		initialValues.put("MM", MM);
		initialValues.put("SS", SS);
		initialValues.put("event", event);
		initialValues.put("level", level);
		initialValues.put("scale", scale);
		initialValues.put("temperature", temperature);
		initialValues.put("voltage", voltage);

		initialValues.put("speed", speed);
		initialValues.put("timestamp", timestamp);
		initialValues.put("timediference", timediference);
		initialValues.put("direction", direction);

		return db.insert(TableBattery, null, initialValues);
	}

	/**
	 * values goes into the SELECT list as given, so it can name one column or several separated by
	 * commas. With id DESC the first row is the most recently inserted reading.
	 */
	public Cursor queryLastEvent(String values) {

		String orderBy = "id DESC";

		return db.query(TableBattery, new String[] { values }, null, null, null, null, orderBy);
	}

	/**
	 * where is raw SQL with no bound arguments, so the caller must already have quoted any string
	 * literals in it. A null where selects every row.
	 */
	public Cursor queryLastEventsDes(String values, String where) {

		String orderBy = "id DESC";

		return db.query(TableBattery, new String[] { values }, where, null, null, null, orderBy);
	}

	/**
	 * Same as queryLastEventsDes, but the oldest reading comes first.
	 */
	public Cursor queryLastEventsAsc(String values, String where) {

		String orderBy = "id ASC";

		return db.query(TableBattery, new String[] { values }, where, null, null, null, orderBy);
	}

	public long insertStaDay(int YY, int MH, int DD, String speed, int Today) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("YY", YY);
		initialValues.put("MH", MH);
		initialValues.put("DD", DD);
		initialValues.put("speed", speed);
		// The Today argument is stored in the DoW column.
		initialValues.put("DoW", Today);

		return db.insert(TableBSD, null, initialValues);
	}

	public Cursor queryDaily(String values) {

		String orderBy = "id DESC";

		// Newest daily summary first, by insertion id.
		return db.query(TableBSD, new String[] { values }, null, null, null, null, orderBy);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// Both tables are made on a new file, so even a read-only open of a fresh database
				// finds them.
				db.execSQL(TableBatteryCreate);
				db.execSQL(TableBSDCreate);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

}
