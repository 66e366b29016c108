/*
 * GLSurfaceView renderer that, for each frame on the render thread, lets the MagicView advance by
 * calling Pulse. It then keeps trying to register a JavaEngineEvent bridge through
 * SetJavaEventSink until the view reports success. ResetEventObject re-arms that registration for
 * the next frame, reusing the bridge created the first time. Each frame also logs the wall-clock
 * gap since the previous frame.
 */
package com.melteTec.www;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MagicRenderer implements GLSurfaceView.Renderer {

	private static final String TAG = "MagicRenderer";
	private MagicView mMagicView = null;
	private  long lasttime = 0;
	private  boolean resetEvent = true;
	private EngineEvent mEngineEvent = null;
	MagicRenderer(MagicView view)
	{
		mMagicView = view;
		
			
	}
	public void ResetEventObject()
	{
		resetEvent = true;
	}
	public void onDrawFrame(GL10 gl) {
	
		long time = System.currentTimeMillis();
		if (mMagicView != null) {
			mMagicView.Pulse();

            //在渲染线程中注册事件回调，直到注册成功
            if (resetEvent) {
                if (mEngineEvent == null) {
                    mEngineEvent = new JavaEngineEvent(mMagicView);
                }
                boolean success = mMagicView.SetJavaEventSink(mEngineEvent);
                if (success) {
                    resetEvent = false;
                }
            }

		}
		// lasttime starts at 0, so the first frame logs the whole epoch time rather than a real
		// interval.
		long tick = time - lasttime;
		lasttime = time;
		Log.d(TAG,"duration="+tick);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {

	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

	}
}
