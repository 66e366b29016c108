/*
 * Holds one tag's id, activity type, name, online flag, shoot type and description as Strings, and
 * implements Serializable. The two SHOOT_TYPE constants give the values 0 and 1 as named Strings
 * for shoot_type.
 */
package com.solrorel.vshowapp.bean;

import java.io.Serializable;

public class TagBean implements Serializable{
	
	public static final String SHOOT_TYPE_NORMAL = "0";
	public static final String SHOOT_TYPE_VOICE_CHANGE = "1";
	private String tag_id;			//活动Id
	private String activity_type;	//活动类型
	private String tag_name;		//活动名称
	private String is_online;		//是否上线
	private String shoot_type;		//活动的录制类型
	private String tag_description;	//活动的描述
	
	/**
	 * Leaves shoot_type and tag_description null, so getShootType returns null, which equals
	 * neither SHOOT_TYPE constant.
	 */
	public TagBean(String id, String activityType, String name, String online){
		this.tag_id = id;
		this.activity_type = activityType;
		this.tag_name = name;
		this.is_online = online;
	}
	
	
	public TagBean(String id, String activityType, String name, String online, String shootType, String description){
		this.tag_id = id;
		this.activity_type = activityType;
		this.tag_name = name;
		this.is_online = online;
		this.shoot_type = shootType;
		this.tag_description = description;
	}
	
	public String getTagName(){
		return tag_name;
	}
	
	public String getTagId(){
		return tag_id;
	}
	
	public String getTagDescription(){
		return tag_description;
	}

	public int getActivityType(){
		// Parses on each call: 3 as text gives the int 3, while null or non-numeric text throws
		// NumberFormatException.
		return Integer.parseInt(activity_type);
	}
	
	public String getShootType(){
		return shoot_type;
	}
}
