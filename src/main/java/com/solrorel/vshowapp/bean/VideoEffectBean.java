/*
 * Describes one video-editing effect by image name, file path, display name and type code, and
 * builds lists of them from parallel arrays. Only music effects resolve their path against the
 * shared music directory.
 */
package com.solrorel.vshowapp.bean;

import com.solrorel.vshowapp.tools.ExternalStorageTool;

import java.util.ArrayList;
import java.util.List;

public class VideoEffectBean {
	public static final int VIDEO_EDIT_MUSIC_EFFECT = 1;
	public static final int VIDEO_EDIT_FILTER_EFFECT = 2;
	public static final int VIDEO_EDIT_VOICE_CHANGE_EFFECT = 3;

	/**
	 * Read once at class initialization; getPath joins it to effectPath with no separator, so
	 * musicPath "m/" and effectPath "a.mp3" give "m/a.mp3".
	 */
	public static final String musicPath = ExternalStorageTool.MusicFilePath;
	private String imageName;
	private String effectPath;
	private String effectName;
	private int effectType;

	/**
	 * @param image
	 *            效果图片小图像名字
	 * @param path
	 *            效果文件路径
	 * @param name
	 *            音效，滤镜，或者变声的名字
	 * @param type
	 *            类型：音效 滤镜 变声
	 */
	public VideoEffectBean(String image, String path, String name, int type) {
		super();
		this.imageName = image;
		this.effectPath = path;
		this.effectName = name;
		this.effectType = type;
	}

	/**
	 * 获取效果文件路径，音效需要拼接音效路径
	 */
	public String getPath() {
		return effectType == VIDEO_EDIT_MUSIC_EFFECT ? musicPath + effectPath : effectPath;
	}

	public int getEffectType() {
		return effectType;
	}

	public String getImageName() {
		return imageName;
	}

	public String getName() {
		return effectName;
	}

	/**
	 * Entry i of each array forms one bean: images[i] becomes imageName, values[i] the path,
	 * names[i] the name. Any null array or length mismatch returns null rather than throwing;
	 * empty arrays give an empty list.
	 */
	public static List<VideoEffectBean> CreateEffectList(String[] effectNames, String[] effectImages,
			String[] effectValues, int type) {
		List<VideoEffectBean> list = null;
		if (effectImages == null || effectValues == null || effectNames == null
				|| effectImages.length != effectValues.length || effectImages.length != effectNames.length
				|| effectNames.length != effectValues.length) {
			return null;
		}
		list = new ArrayList<VideoEffectBean>();
		for (int i = 0, len = effectImages.length; i < len; i++) {
			list.add(new VideoEffectBean(effectImages[i], effectValues[i], effectNames[i], type));
		}
		return list;
	}

	/**
	 * Copies each list to an array and defers to the static version; a null list throws
	 * NullPointerException at toArray.
	 */
	public List<VideoEffectBean> CreateEffectList(List<String> effectNames, List<String> effectImages,
			List<String> effectValues, int type) {
		return CreateEffectList(effectNames.toArray(new String[0]), effectImages.toArray(new String[0]),
				effectValues.toArray(new String[0]), type);
	}
}
