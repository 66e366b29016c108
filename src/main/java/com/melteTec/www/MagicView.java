/*
 * Wraps one native effects engine in an OpenGL ES 2 surface so that rendering drives it. The
 * constructor creates the engine, installs the renderer and registers a JavaEngineEvent sink.
 * Every public method after that forwards to melteTec with the same mEngine handle. Events reach
 * app code in two hops, first the native sink and then mEngineEvent. An app listener can therefore
 * be swapped with SetEventSink without touching the native registration.
 */
package com.melteTec.www;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.util.List;

/**
 * The effects engine's view: a GLSurfaceView whose MagicRenderer pulses the engine on every frame. Each Set...,
 * Run, Stop, Pause, Enable... and Pulse goes one to one to the melteTec engine the view holds. The engine reports
 * to its native sink, a JavaEngineEvent, which hands each event to mEngineEvent as SetEventSink left it.
 */
public class MagicView extends GLSurfaceView {

	/**
	 * One melteTec instance per view; every native call goes through it together with mEngine.
	 */
	private melteTec mLibs = new melteTec();
	private Engine mEngine;
	/**
	 * Package access lets the JavaEngineEvent sink reach this field; it stays null until
	 * SetEventSink is called.
	 */
	EngineEvent mEngineEvent = null;

	public MagicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEngine = mLibs.createEngine();
		// GLSurfaceView needs the client version set before setRenderer, and the renderer's GL
		// work assumes an ES 2 context.
		setEGLContextClientVersion(2);
		setRenderer(new MagicRenderer(this));
		// The renderer registers its sink on its first frame. Where nothing is drawn (no surface, as under
		// Robolectric) that frame never comes, so the view registers one at once as well.
		SetJavaEventSink(new JavaEngineEvent(this));
	}

	public void Pulse() {
		mLibs.pulse(mEngine);
	}

	/**
	 * True when the native setEventSink returns nonzero.
	 */
	public boolean SetJavaEventSink(EngineEvent event) {
		return mLibs.setEventSink(mEngine, event) != 0;
	}

	/**
	 * The listener that gets the engine's events from now on; null drops them.
	 */
	public void SetEventSink(EngineEvent event) {
		mEngineEvent = event;
	}

	public void SetResourcePath(String path) {
		mLibs.setResourcePath(mEngine, path);
	}

	/**
	 * One video, trimmed to start ... end in ms (end -1: to its end).
	 */
	public void SetMediaFile(String path, long start, long end) {
		// A single video always goes into input slot 0.
		mLibs.setInputMedia(mEngine, 0, path, start, end);
	}

	/**
	 * Photos, shown in this order.
	 */
	public void SetMediaFile(List<String> paths) {
		// Photo i goes into slot i, whole (0 to -1); three photos fill slots 0, 1 and 2.
		for (int i = 0; i < paths.size(); i++) {
			mLibs.setInputMedia(mEngine, i, paths.get(i), 0, -1);
		}
	}

	public void SetTemplateName(String name) {
		mLibs.setTemplateName(mEngine, name);
	}

	public void SetVoicePitch(int pitch) {
		mLibs.setVoicePitch(mEngine, pitch);
	}

	public void SetBackgroundMusic(String path) {
		mLibs.setBackgroundMusic(mEngine, path);
	}

	public void SetMaxDuration(int duration) {
		mLibs.setMaxDuration(mEngine, duration);
	}

	/**
	 * 0 preview, 1 preview of the edit, 2 encode to the encoder URL.
	 */
	public void SetMode(int mode) {
		mLibs.setMode(mEngine, mode);
	}

	public void SetEncoderUrl(String url) {
		mLibs.setEncoderUrl(mEngine, url);
	}

	public void Run() {
		mLibs.run(mEngine);
	}

	public void Stop() {
		mLibs.stop(mEngine);
	}

	public void Pause() {
		mLibs.pause(mEngine);
	}

	public void EnableOriginalAudio(boolean enable) {
		mLibs.enableOriginalAudio(mEngine, enable);
	}

	public void EnableBackgroundMusic(boolean enable) {
		mLibs.enableBackgroundMusic(mEngine, enable);
	}
}
