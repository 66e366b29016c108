/*
 * Column names of the music table used by MusicDBManager, and the column list
 * VshowDBhelper.onCreate creates the table with.
 */
package com.solrorel.vshowapp.db;

public class MusicTable {

	public static String TABLE_NAME = "music";
	public static String MIS_ID = "mid";
	public static String MIS_NAME = "name";
	public static String MIS_TYPE = "type";
	public static String MIS_SIZE = "size";
	public static String DOWN_TIME = "downtime";
	public static String PATH = "path";
	public static String DOWN_URL = "url";
	public static String ISDOWN = "isDownload";
	

	/**
	 * Every column has TEXT affinity, so numbers such as the download flag 1 are kept as text and
	 * converted back by getInt and getLong.
	 */
	public static final String CREATE_SQL = "(_id integer primary key autoincrement,"
			+ MIS_ID
			+ " text(20),"
			+ MIS_NAME
			+ " text(100),"
			+ MIS_TYPE
			+ " text(100),"
			+ MIS_SIZE
			+ " text(100),"
			+ DOWN_TIME
			+ " text(100),"
			+ PATH
			+ " text(100),"
			+ DOWN_URL
			+ " text(100),"
			+ ISDOWN
			+ " text(100));";

}
