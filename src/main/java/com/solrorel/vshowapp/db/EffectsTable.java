/*
 * Column names for the effects table, joined into a column list that follows "create table " plus
 * the table name.
 */
package com.solrorel.vshowapp.db;

public class EffectsTable {

	public static final String TABLE_NAME = "effects";
	public static String EFFECTS_ID = "eid";
	public static String NAME = "name";
	public static String TYPE = "type";
	public static String PICTURE = "picture";
	public static String SIZE = "size";
	public static String IS_NEW = "isnew";
	public static String VIP = "vip";
	public static String DOWN_TIME = "downtime";
	public static String PATH = "path";

	/**
	 * Built at class load from the fields above; declared before them, it would read "null
	 * text(20),...".
	 */
	public static final String CREATE_SQL = "(_id integer primary key autoincrement,"
			+ EFFECTS_ID
			+ " text(20),"
			+ NAME
			+ " text(100),"
			+ TYPE
			+ " text(100),"
			+ PICTURE
			+ " text(100),"
			+ SIZE
			+ " text(100),"
			+ IS_NEW
			+ " text(100),"
			+ VIP
			+ " boolean,"
			+ DOWN_TIME
			+ " boolean," + PATH + " text(100));";

}
