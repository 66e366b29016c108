/*
 * Gives the app one shared handle on the music table of the database named by DB_NAME at version
 * 1, opened through VshowDBhelper. getDatabase opens the handle on demand and every insert or
 * query goes through it, so no caller has to open the database first. closeDB closes the handle
 * and the next call reopens it. Inserting turns a MusicInfo into one row, and the queries read
 * rows back into MusicInfo objects and close their cursor before returning.
 */
package com.solrorel.vshowapp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.bean.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicDBManager {

	private static MusicDBManager musicDBManager = null;
	private SQLiteDatabase readableDatabase;
	private static String DB_NAME = "vhsow";
	private int version = 1;
	private VshowDBhelper vshowDBhelper;

	/**
	 * Created on the first getInstance call; the helper made here does not open the file until
	 * getDatabase first needs it.
	 */
	private MusicDBManager() {
		vshowDBhelper = new VshowDBhelper(MainApplication.getContext(),
				DB_NAME, null, version);
	}

	public static MusicDBManager getInstance() {
		if (musicDBManager == null) {
			musicDBManager = new MusicDBManager();
		}
		return musicDBManager;
	}

	/**
	 * 初始化数据库
	 * 
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase getDatabase() {
		// Opened on first use and after closeDB, then reused by every later call.
		if (readableDatabase == null) {
			readableDatabase = vshowDBhelper.getReadableDatabase();
		}
		return readableDatabase;
	}

	/**
	 * 插入一条下载历史
	 * 
	 */
	public long insertMuisc(MusicInfo info) {

		ContentValues values = new ContentValues();
		values.put(MusicTable.MIS_ID, info.getMid());
		values.put(MusicTable.MIS_NAME, info.getName());
		values.put(MusicTable.MIS_TYPE, info.getType());
		values.put(MusicTable.MIS_SIZE, info.getSize());
		values.put(MusicTable.DOWN_TIME, info.getDowntime());
		values.put(MusicTable.DOWN_URL, info.getUrl());
		values.put(MusicTable.PATH, info.getPath());
		values.put(MusicTable.ISDOWN, info.isDownload());
		// Writes through the handle from getReadableDatabase, which SQLiteOpenHelper opens
		// writable unless the disk only allows reading; the result is the new row id, or -1 if the
		// insert failed.
		return getDatabase().insert(MusicTable.TABLE_NAME, null, values);
	}

	/**
	 * 查询所有已经下载的音乐
	 * 
	 */
	public List<MusicInfo> selectAll() {
		Cursor cs = getDatabase().query(MusicTable.TABLE_NAME, null, null,
				null, null, null, null);
		List<MusicInfo> historyList = new ArrayList<MusicInfo>();
		// An empty table gives an empty list, not null; the columns have text affinity, and getInt
		// and getLong convert their values back to numbers.
		if (cs != null && cs.getCount() > 0) {
			while (cs.moveToNext()) {
				String mid = cs.getString(cs
						.getColumnIndex(MusicTable.MIS_ID));
				String name = cs.getString(cs
						.getColumnIndex(MusicTable.MIS_NAME));
				int type = cs.getInt(cs
						.getColumnIndex(MusicTable.MIS_TYPE));
				long size = cs.getLong(cs
						.getColumnIndex(MusicTable.MIS_SIZE));
				long downtime = cs.getLong(cs
						.getColumnIndex(MusicTable.DOWN_TIME));
				String url = cs.getString(cs
						.getColumnIndex(MusicTable.DOWN_URL));
				String path = cs.getString(cs
						.getColumnIndex(MusicTable.PATH));
				int isDown = cs.getInt(cs.getColumnIndex(MusicTable.ISDOWN));
				boolean isdown = false;
				// A stored true flag reads back as 1, so only that value marks the item
				// downloaded.
				if (1 == isDown) {
					isdown = true;
				}
				// The eighth argument is always false for rows read from the table.
				MusicInfo history = new MusicInfo(mid, name, size, type,
						downtime, path, url, false, isdown);
				historyList.add(history);
			}
		}
		if (cs != null)
			cs.close();
		return historyList;
	}
	
	/**
	 * 根据类型查询音乐
	 * 
	 */
	public List<MusicInfo> selectMusicByType(String type) {
		// The column is named by the literal "type" rather than MusicTable.MIS_TYPE, so renaming
		// that column means changing this string too.
		Cursor cs = getDatabase().query(MusicTable.TABLE_NAME, null, "type=?",
				new String[] { type }, null, null, null);
		List<MusicInfo> historyList = new ArrayList<MusicInfo>();
		if (cs != null && cs.getCount() > 0) {
			while (cs.moveToNext()) {
				String mid = cs.getString(cs
						.getColumnIndex(MusicTable.MIS_ID));
				String name = cs.getString(cs
						.getColumnIndex(MusicTable.MIS_NAME));
				int music_type = cs.getInt(cs
						.getColumnIndex(MusicTable.MIS_TYPE));
				long size = cs.getLong(cs
						.getColumnIndex(MusicTable.MIS_SIZE));
				long downtime = cs.getLong(cs
						.getColumnIndex(MusicTable.DOWN_TIME));
				String url = cs.getString(cs
						.getColumnIndex(MusicTable.DOWN_URL));
				String path = cs.getString(cs
						.getColumnIndex(MusicTable.PATH));
				int isDown = cs.getInt(cs.getColumnIndex(MusicTable.ISDOWN));
				boolean isdown = false;
				if (1 == isDown) {
					isdown = true;
				}
				MusicInfo history = new MusicInfo(mid, name, size, music_type,
						downtime, path, url, false, isdown);
				historyList.add(history);
			}
		}
		if (cs != null)
			cs.close();
		return historyList;
	}

	/**
	 * 根据mid查询
	 * 
	 * @param mid
	 */
	public String selectMusicPathByMid(String mid) {
		Cursor cs = getDatabase().query(MusicTable.TABLE_NAME, null,
				"mid=?", new String[] { mid }, null, null, null);
		String musicPath = "";
		// mid is not unique in the table and the query has no ordering, so with duplicates which
		// row supplies the path is not fixed; no match returns the empty string.
		if (cs != null && cs.getCount() > 0 && cs.moveToNext()) {
			musicPath = cs.getString(cs.getColumnIndex(MusicTable.PATH));
		}
		if (cs != null) {
			cs.close();
		}
		return musicPath;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		if (readableDatabase != null && readableDatabase.isOpen()) {
			readableDatabase.close();
		}
		// Dropped, so that the next getDatabase opens a new handle.
		readableDatabase = null;

	}
}
