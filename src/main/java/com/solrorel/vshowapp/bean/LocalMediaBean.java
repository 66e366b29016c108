/*
 * Value holder built from MediaStore rows, with no setters: all state is set once in the
 * constructor. It holds only strings and numbers, so being Serializable lets it go into an Intent
 * extra whole.
 */
package com.solrorel.vshowapp.bean;

import java.io.Serializable;

/**
 * A picture or video on the device, as MediaStore lists it. Passed between screens as a
 * Serializable extra. Type is 1 for a picture, 2 for a video; duration is in milliseconds (0 for
 * a picture).
 */
public class LocalMediaBean implements Serializable {
	private String id;
	private String displayName;
	private String path;
	private String thumb;
	private long size;
	private long duration;
	private int type;

	/**
	 * A video.
	 */
	public LocalMediaBean(String id, String displayName, String path, String thumb, long size, long duration) {
		// The six-argument form always sets type to 2, so a picture must use the seven-argument
		// constructor with 1.
		this(id, displayName, path, thumb, size, duration, 2);
	}

	public LocalMediaBean(String id, String displayName, String path, String thumb, long size, long duration, int type) {
		this.id = id;
		this.displayName = displayName;
		this.path = path;
		this.thumb = thumb;
		this.size = size;
		this.duration = duration;
		this.type = type;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPath() {
		return path;
	}

	public String getThumb() {
		return thumb;
	}

	public long getSize() {
		return size;
	}

	public long getDuration() {
		return duration;
	}

	public int getType() {
		return type;
	}
}
