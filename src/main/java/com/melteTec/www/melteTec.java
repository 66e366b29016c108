/*
 * Declares the native entry points behind the views. One group configures an Engine's inputs,
 * audio, video, encoder output and templates, and drives it with pulse, run, pause and stop.
 * Another group reads, replaces and removes frames of an Edit, and a last one enumerates movie
 * templates. The Engine and Edit handles returned by createEngine and createEdit are passed back
 * into the other calls and released by destroyEngine or destroyEdit.
 */
package com.melteTec.www;

/**
 * JNI bindings into the melteTec native library. The library loads once, on first use of the class,
 * and a missing library throws UnsatisfiedLinkError.
 */
public class melteTec {
	static {
		System.loadLibrary("melteTec");
	}

	public native Engine	createEngine();
	public native void		destroyEngine(Engine engine);
	public native int		setEventSink(Engine engine, EngineEvent event);
	public native boolean 	setContext(Engine engine, Object context);
	public native boolean	setAudioParam(Engine engine, int param, int param2);
	public native boolean	setVideoParam(Engine engine, int width, int height, int bitrate);
	public native int		setBackgroundMusic(Engine engine, String url);
	public native void		enableOriginalAudio(Engine engine, boolean enable);
	public native void		enableBackgroundMusic(Engine engine, boolean enable);
	public native int		setInputMedia(Engine engine, int index, String url, long trimStart, long trimEnd);
	public native void		setMode(Engine engine, int mode);
	public native boolean	setEncoderUrl(Engine engine, String url);
	public native boolean	setEncoderLogo(Engine engine, String url, int x, int y, float alpha);
	public native int		setResourcePath(Engine engine, String path);
	public native void		setTemplateName(Engine engine, String path);
	public native void		setMaxDuration(Engine engine, int dur);
	public native void		setLoop(Engine engine, boolean Loop);
	public native void		setVoicePitch(Engine engine, int pitch);
	public native int		loadCustomEffects(Engine engine, String path);
	public native boolean	setFrameEdit(Engine engine, Edit edit);
	public native int		pulse(Engine engine);
	public native void		stop(Engine engine);
	public native void		pause(Engine engine);
	public native void		run(Engine engine);
	
	public native Edit		createEdit();
	/**
	 * VideoEditView treats a 0 return as success.
	 */
	public native int		setVideoUrl(Edit edit, String url, int width, int height);
	public native int		getFrameCount(Edit edit);
	public native long		getDuration(Edit edit);
	/**
	 * Returns a plain Object; VideoEditView casts it to Bitmap and skips drawing when it is null.
	 */
	public native Object	getVideoFrame(Edit edit, int frameNo);
	public native int		setFrameImage(Edit edit, int frameNo, Object bitmap);
	/**
	 * Overload taking a byte and a size instead of a bitmap object.
	 */
	public native int		setFrameImage(Edit edit, int frameNo, byte data, int size);
	public native int		removeFrame(Edit edit, int frameNo);
	public native void		destroyEdit(Edit edit);

	public native int		enumMovieTemplate(String path, Object callback);
}
