/*
 * Records consumption rows (date parts, a day number, percent, memory, app and event) in the
 * SQLite database "consumption" and reads them back by date, by day number or by event.
 * DatabaseHelper creates the table on first open. Callers must call openRO or openRW before any
 * insert or query, because db stays null until then, and close releases the helper's connection.
 * Every query returns the same three columns in the order percent, memory, app.
 */
package com.mivonia.battery.indicator.full;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseCon {

	private static final String DATABASE_NAME = "consumption";
	private static final int DATABASE_VERSION = 1;
	private static final String TableCon = "consumption";

	private static final String TableConCreate = "CREATE TABLE IF NOT EXISTS consumption " + "("
			+ "id INTEGER primary key autoincrement," 
			+ "YY INTEGER,"
			+ "MM INTEGER," 
			+ "DD INTEGER,"
			+ "day INTEGER," 
			+ "percent INTEGER," 
			+ "memory TEXT," 
			+ "app TEXT,"
			+ "event LONG" 
			+ ");";

	private final Context context;
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public DatabaseCon(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public DatabaseCon openRO() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public DatabaseCon openRW() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * percent arrives as a String, and the INTEGER column affinity stores numeric text such as
	 * "42" as the integer 42. Returns the new row id, or -1 if the insert fails.
	 */
	public long insertEvent(int YY, int MM, int DD, int day, String percent, String memory, String app, long event) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("YY", YY);
		initialValues.put("MM", MM);
		initialValues.put("DD", DD);
		initialValues.put("day", day);
		initialValues.put("percent", percent);
		initialValues.put("memory", memory);
		initialValues.put("app", app);
		initialValues.put("event", event);
		return db.insert(TableCon, null, initialValues);
	}

	public Cursor queryDay(int YY, int MM, int DD) {

		String orderBy = "app ASC";
		String where = "YY='" + YY + "' and MM='" + MM + "' and DD='" + DD + "'";

		// The single column string is pasted into the SELECT as it stands, so the cursor still
		// holds three columns: index 0 is percent, 1 is memory and 2 is app. Sorting by app keeps
		// each app's rows together.
		return db.query(TableCon, new String[] { "percent,memory,app" }, where, null, null, null, orderBy);
	}

	public Cursor queryDayApp(int YY, int MM, int DD, String app) {

		// The app name is bound as an argument so quotes in it cannot break the query
		String where = "YY='" + YY + "' and MM='" + MM + "' and DD='" + DD + "' and app=?";

		return db.query(TableCon, new String[] { "percent,memory,app" }, where, new String[] { String.valueOf(app) },
				null, null, null);
	}

	/**
	 * Filters on the day column only, so rows from different dates with the same day value come
	 * back together.
	 */
	public Cursor queryWeek(int day) {

		String orderBy = "app ASC";
		String where = "day='" + day + "'";

		return db.query(TableCon, new String[] { "percent,memory,app" }, where, null, null, null, orderBy);
	}

	public Cursor queryWeekApp(int day, String app) {

		// The app name is bound as an argument so quotes in it cannot break the query
		String where = "day='" + day + "' and app=?";

		return db.query(TableCon, new String[] { "percent,memory,app" }, where, new String[] { String.valueOf(app) },
				null, null, null);
	}

	/**
	 * Highest percent first, so the first row is the largest consumer stored for that event.
	 */
	public Cursor queryEvent(long event) {

		String orderBy = "percent DESC";
		String where = "event='" + event + "'";

		return db.query(TableCon, new String[] { "percent,memory,app" }, where, null, null, null, orderBy);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A failed CREATE is printed and swallowed, and the open itself still succeeds.
			try {
				db.execSQL(TableConCreate);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Does nothing, so raising DATABASE_VERSION alone would leave an existing table unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
