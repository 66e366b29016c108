/*
 * Holds the server address and endpoint paths as mutable static strings. Most entries are bare
 * paths that carry no host, while the four auth entries already include HOST.
 */
package com.solrorel.vshowapp.http;

public class HttpUrl {

	/**
	 * Taken from the vshow.host system property, falling back to the built-in address when the
	 * property is unset.
	 */
	public static String HOST = System.getProperty("vshow.host", "https://www.shortvideo.example");

	public static String STARTUP = "/startup";
	public static String HOME_VIDEOS = "/data/index";
	public static String FOLLOW_LIST = "/data/followList";
	public static String VIDEO_RANK = "/data/rankList";
	public static String USER_RANK = "/user/rankList"; 

	public static String HOT_VIDEO = "/data/tag/hot";
	public static String NEWEST_VIDEO = "/data/tag/new";
	public static String ACTIVITY_DETAIL = "/event/data";

	public static String VIDEO_PLAY = "/data/play";
	public static String LOVECARD_DETAIL = "/data/lovecardDetail";
	public static String SHARE = "/data/share";
	public static String COLLECT = "/data/favorite";
	public static String FEEDBACK = "/user/feedback";
	public static String REPORT = "/data/report";

	public static String COMMENT_LIST = "/comment/list";
	public static String COMMENT_PUBLISH = "/comment/publish";
	public static String COMMENT_DELETE = "/comment/delete";

	public static String VIDEOINFO_UPLOAD = "/file/create";
	public static String VIDEO_UPLOAD = "/file/recv";
	public static String VIDEO_DELETE = "/file/delete";
	
	public static String USER_PROFILE = "/user/profile";
	public static String USER_VIDEOS_SELF = "/user/videos";
	public static String USER_LIKES = "/user/likes"; 
	public static String USER_COLLECTIONS = "/user/collections";
	public static String GET_LOVECARD = "/user/getLovecard"; 
	public static String GET_FANS = "/user/getFans";
	public static String GET_FOLLOWERS = "/user/getFollowers";
	public static String BIND_SOCIETY = "/user/bind";
	public static String AUTH = "/user/auth";
	public static String FOLLOW = "/user/follow";
	
	public static String SEND_LOVECARD = "/user/sendLovecard";	
	public static String USERINFO_UPDATE = "/user/update";
	/**
	 * The auth URLs are built from HOST when the class initializes, so they keep the host in
	 * effect at that moment even if HOST is reassigned later. USER_LOGIN ends in type= and takes a
	 * login type appended to it.
	 */
	public static String USER_LOGIN = HOST + "/auth/start?type=";
	public static String USER_LOGINSTATE = HOST + "/auth/info";
	public static String USER_SHARE = HOST + "/auth/share";
	public static String UER_LOGOUT = HOST + "/auth/logout";
	
	public static String MESSAGE_NEWCOUNT = "/message/newCount";
	public static String MESSAGE_LIST = "/message/list";
	
	public static String TAG_LIST = "/tag/list";
	public static String MUSIC_LIST = "/music/list";
	
	/**
	 * These four have no initializer, so they are null until assigned.
	 */
	public static String deviceId;
	public static String language;
	public static String signature;
	public static String force;

}
