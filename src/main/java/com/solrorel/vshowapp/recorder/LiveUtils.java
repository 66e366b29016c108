/*
 * Declares the Java side of a native media recorder: setup and release, video and audio
 * parameters, output path, start, stop, flush, and pushes of PCM and YUV buffers, each reporting
 * success as a boolean. Two plain methods log an error code and an average per-frame time.
 */
package com.solrorel.vshowapp.recorder;

import android.util.Log;

public class LiveUtils {
	
	static {
	    // Loading runs once, when the class is first initialized, before any native call can be
	    // made.
	    System.loadLibrary("vshowRecoder");
	}
    public native boolean nativeMediaNativeIinit();

    public native boolean nativeMediaRelease();

    public native boolean nativeSetVideoParam(int Width,int Height,int Bitrate);
    public native boolean nativeSetAudioParam(int Sample,int Channel);
    
    public native boolean nativeSetRecorderPath(String path);
    
    public native boolean nativeMediaRecoderStart();
    public native boolean nativeMediaRecoderStop();
    
    public native boolean nativePushPcmData(byte[] buffer, long userData);
    public native boolean nativePushYuvData(byte data[], long userData);
    
    public native boolean nativeMediaRecoderFlushBuffer();
    
   
    public void recoderException(int err){
    	Log.d("XXX", "recoderException   "+err);
    }
    public void recoderAvgTimePerFrame(int time){
    	Log.e("shajiefeng", "the average time is -------------"+time);
    }
    
    
}
