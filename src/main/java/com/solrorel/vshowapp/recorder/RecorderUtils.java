/*
 * Binds to a second native recorder library with the same setup calls as LiveUtils, except that
 * YUV pushes also carry a rotation in degrees and start takes the output path.
 */
package com.solrorel.vshowapp.recorder;

public class RecorderUtils {
	static {   
        System.loadLibrary("melteTec");
    }


    public native boolean nativeMediaNativeIinit();

    // 传入摄像头采集到的数据流
    public native boolean nativePushYuvData(byte data[], long userData, int rotation);
    public native boolean nativePushPcmData(byte[] buffer, long userData);

    public native boolean nativeSetVideoParam(int Width,int Height,int Bitrate);
    public native boolean nativeSetAudioParam(int Sample,int Channel);

    public native boolean nativeMediaRecoderStart(String path);
    public native boolean nativeMediaRecoderStop();
}
