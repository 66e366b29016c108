/*
 * Opaque engine handle that Java only carries between melteTec calls; the native side fills
 * mNativeEngine.
 */
package com.melteTec.www;

/**
 * Handle of an engine, made by melteTec.createEngine. The native side keeps the engine's address in
 * mNativeEngine; Java code only passes the handle back.
 */
public class Engine {
	private long mNativeEngine;
}
