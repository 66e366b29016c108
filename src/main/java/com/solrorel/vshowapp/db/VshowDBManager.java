/*
 * Lazily opens one writable connection to the database and keeps it for the life of the process.
 * It makes sure the video table exists before any query or delete reaches it. getInstance hands
 * out the single manager, and queryData and deleteData both go through getDatabase.
 */
package com.solrorel.vshowapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrorel.vshowapp.MainApplication;

/**
 * Generic queries over the app's database (the same file as MusicDBManager's). The video table is
 * created here on first use.
 */
public class VshowDBManager {

	private static VshowDBManager vshowDBManager = null;
	private static String DB_NAME = "vhsow";
	private int version = 1;
	private VshowDBhelper vshowDBhelper;
	private SQLiteDatabase database;

	private VshowDBManager() {
		// Uses the application context, so the helper outlives any screen; version 1 is passed to
		// the helper.
		vshowDBhelper = new VshowDBhelper(MainApplication.getContext(), DB_NAME, null, version);
	}

	public static VshowDBManager getInstance() {
		if (vshowDBManager == null) {
			vshowDBManager = new VshowDBManager();
		}
		return vshowDBManager;
	}

	private SQLiteDatabase getDatabase() {
		if (database == null) {
			database = vshowDBhelper.getWritableDatabase();
			// Runs once, when the connection is first opened; "if not exists" leaves an existing
			// table as it is.
			database.execSQL("create table if not exists " + VideoTable.TABLE_NAME + VideoTable.CREATE_SQL);
		}
		return database;
	}

	/**
	 * SQLiteDatabase.query with the same arguments.
	 */
	public Cursor queryData(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * Deletes the rows whose column equals the value(s) given.
	 */
	public int deleteData(String table, String column, String[] values) {
		// The clause has one placeholder, so values needs exactly one element. For example
		// ("video", "id", {"7"}) deletes the rows with id 7 and returns how many there were.
		return getDatabase().delete(table, column + "=?", values);
	}
}
