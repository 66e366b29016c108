/*
 * Opens the app's SQLite file through SQLiteOpenHelper and creates only the music table when the
 * file is first created. When the version rises, it calls an optional listener rather than
 * changing the schema.
 */
package com.solrorel.vshowapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 类描述： Vshow的数据库帮助类
 * 
 * 
 */
public class VshowDBhelper extends SQLiteOpenHelper {

	public static final String TABLE_MUSIC = MusicTable.TABLE_NAME;

	// 数据更新监听器
	public interface OnDatabaseUpdateListener {
		public void onDataUpdate();
	}
	private OnDatabaseUpdateListener listener;

	public VshowDBhelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);

	}

	/**
	 * 初始化数据库表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建表
		db.execSQL("create table " + TABLE_MUSIC + MusicTable.CREATE_SQL);
		System.out.println("创建表成功");
	}

	/**
	 * 当数据库版本升高时通知监听器
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The listener has to be set before the first open that sees the higher version; if it is
		// set later, it is never told of that upgrade.
		if (newVersion > oldVersion) {
			if (null != listener) {
				listener.onDataUpdate();
			}
		}
	}

	/**
	 * 设置数据库升级回调
	 * 
	 * @param listener
	 */
	public void setOnDatabaseUpdateListener(OnDatabaseUpdateListener listener) {
		this.listener = listener;
	}
}
