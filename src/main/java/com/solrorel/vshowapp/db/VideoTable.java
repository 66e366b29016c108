/*
 * Column names of the video table and the column list built from them, with one column per field
 * in declaration order after an autoincrement _id key.
 */
package com.solrorel.vshowapp.db;

public class VideoTable {

	public static final String TABLE_NAME = "video";
	// 用户id
	public static String UID = "uid";
	// 视频的id
	public static String VID = "vid";
	// 创建时间
	public static String CREATE_TIME = "createTime";
	// 上传时间
	public static String UPLOAD_TIME = "uploadTime";
	// 时长
	public static String DURATION = "duration";
	/**
	 * 视频类型
	 */
	public static String TYPE = "type";
	/**
	 *  封面图地址
	 */
	public static String LOCAL_PIC = "localPic";
	// 封面图源地址
	public static String SOURCE_PIC = "sourcePic";
	// 本地地址
	public static String LOCAL_PATH = "localPath";
	// 原始地址
	public static String SOURCE_URL = "sourceUrl";
	// 视频标题名
	public static String TITLE = "title";
	// 名称
	public static String NAME = "name";
	// 文件大小
	public static String SIZE = "size";
	// 视频标识
	public static String ID = "identifier";
	// MV的名字
	public static String MV_NAME = "mvName";
	// 音乐的名字
	public static String MUSIC_NAME = "misName";
	// 滤镜名字
	public static String FILTER_NAME = "filterName";

	/**
	 * ID names the "identifier" column, which is separate from the _id primary key. localPic and
	 * sourcePic are declared boolean and take numeric affinity, and SQLite ignores the lengths on
	 * the text columns. The list is fixed at class load from the field values at that moment.
	 */
	public static final String CREATE_SQL = "(_id integer primary key autoincrement,"
			+ UID
			+ " text(20),"
			+ VID
			+ " text(20),"
			+ CREATE_TIME
			+ " text(100),"
			+ UPLOAD_TIME
			+ " text(100),"
			+ DURATION
			+ " text(100),"
			+ TYPE
			+ " text(100),"
			+ LOCAL_PIC
			+ " boolean,"
			+ SOURCE_PIC
			+ " boolean,"
			+ LOCAL_PATH
			+ " text(100),"
			+ SOURCE_URL
			+ " text(100),"
			+ TITLE
			+ " text(100),"
			+ NAME
			+ " text(100),"
			+ SIZE
			+ " text(100),"
			+ ID
			+ " text(100),"
			+ MV_NAME
			+ " text(100),"
			+ MUSIC_NAME
			+ " text(100)," + FILTER_NAME + " text(100));";

}
