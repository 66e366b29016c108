/*
 * Column names of the user table and the column list built from them: an autoincrement _id key,
 * then one column per name in field order.
 */
package com.solrorel.vshowapp.db;

/**
 * 创建用户数据库用户表结构类
 * 
 * 
 */
public class UserTable {

	public static final String TABLE_NAME = "user";
	public static String UID = "uid";
	public static String LUSS = "luss";
	public static String SOCIALLOGIN = "socialLogin";
	public static String NAME = "name";
	public static String ICON_URL = "icon";
	public static String ICON_PATH = "path";
	public static String GENDER = "gender";
	public static String CITY = "city";
	public static String INTRO = "intro";
	// 用户类型
	public static String TYPE = "type";
	// 用户等级
	public static String LEVEL = "level";
	// 用户积分
	public static String SCORE = "score";
	// 点赞数
	public static String LOVE_COUNT = "love_count";

	/**
	 * SQLite ignores the lengths in text(20) and text(100); city and intro, declared boolean, get
	 * numeric affinity, while the rest are text.
	 */
	public static final String CREATE_SQL = "(_id integer primary key autoincrement,"
			+ UID
			+ " text(20),"
			+ LUSS
			+ " text(20),"
			+ SOCIALLOGIN
			+ " text(100),"
			+ NAME
			+ " text(100),"
			+ ICON_URL
			+ " text(100),"
			+ ICON_PATH
			+ " text(100),"
			+ GENDER
			+ " text(100),"
			+ CITY
			+ " boolean,"
			+ INTRO
			+ " boolean,"
			+ TYPE
			+ " text(100),"
			+ LEVEL
			+ " text(100)," + SCORE + " text(100)," + LOVE_COUNT + " text(100));";

}
