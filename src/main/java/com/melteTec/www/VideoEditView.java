/*
 * Abstract SurfaceView that shows frames of a video held in a native Edit handle and lets
 * subclasses paint overlays on each frame. The Edit is created in surfaceCreated and destroyed in
 * surfaceDestroyed, so SetVideoUrl, RemoveFrame, ApplyFrame and the frame count reach native code
 * only while the surface exists. DrawFrame locks the surface canvas, draws the video frame through
 * draw, then calls the subclass's OnCustomDraw. ApplyFrame instead renders OnCustomDraw into a
 * shared 480x480 bitmap and passes it to native setFrameImage for that frame.
 */
package com.melteTec.www;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 自定义的视频类
 * 
 */
public abstract class VideoEditView extends SurfaceView implements  SurfaceHolder.Callback{

	private SurfaceHolder mSurfaceHolder = null;
	private String TAG     = "VideoEditView";
	/**
	 * -1 means not fetched yet; while it stays -1, DrawFrame and ApplyFrame reject every frame
	 * number.
	 */
	protected int mTotalFrames  = -1;
	protected int mCurrentFrame = -1;
	/**
	 * Off-screen target reused by every ApplyFrame call; mCanvas draws into it.
	 */
	Bitmap mBitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
	private melteTec _libs = new melteTec();
	private Edit   _edit  = null;
	protected   Canvas mCanvas = new Canvas(mBitmap);
	public VideoEditView(Context context) {
		super(context);
		init();
	}
	public VideoEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public VideoEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	//负责重绘画面
	public abstract void OnCustomDraw(Canvas canvas , int frameNo);
	
	public  boolean SetVideoUrl(String url)
	{
		if(_libs!=null && _edit!=null)
		{
			// A return of 0 from native setVideoUrl counts as success; any other value leaves
			// mTotalFrames unchanged.
			if(_libs.setVideoUrl(_edit ,
					url ,
					480, 480)==0)
			{
				// The new video's count is fetched again.
				mTotalFrames = _libs.getFrameCount(_edit);
				return true;
			}
		}
		return false;
	}
	
	public int GetFrameCount()
	{
		if(mTotalFrames==-1&&_libs!=null && _edit!=null)
		{
			mTotalFrames = _libs.getFrameCount(_edit);
		}
		return mTotalFrames;
	}
	
	public int RemoveFrame(int frameno)
	{
		if(_libs!=null && _edit!=null)
		{
			return _libs.removeFrame(_edit, frameno);
		}
		return -1;
	}
	/**
	 *  根据frameNo显示指定的画面。
	 * @param frameNo
	 * @return 返回true表示设定成功
	 */
	public boolean DrawFrame(int frameNo)
	{
		// Example: with 100 frames the valid numbers are 0 to 99, so 100 or -1 returns false.
		if(frameNo<0 || frameNo >=mTotalFrames)
			return false;
		
		if(mSurfaceHolder!=null)
		{
			Canvas canvas = mSurfaceHolder.lockCanvas();
			
			DrawVideoFrame(canvas, frameNo);
	
			OnCustomDraw(canvas, frameNo);
	
			mSurfaceHolder.unlockCanvasAndPost(canvas);
			
			return true;
		}
		
		return false;
	}
	
	public boolean ApplyFrame(int frameNo)
	{
		if(frameNo<0 || frameNo >=mTotalFrames)
			return false;

		// Clearing to transparent keeps the previous frame's overlay out of this frame's bitmap.
		mBitmap.eraseColor(Color.TRANSPARENT);
		OnCustomDraw(mCanvas, frameNo);
	
		if(_libs!=null && _edit!=null)
		{
			_libs.setFrameImage(_edit, frameNo, mBitmap);
			return true;
		}

		return false;
	}

	private void DrawVideoFrame(Canvas canvas, int frameNo)
	{
		// draw reads mCurrentFrame to pick the video frame, so it has to be set before draw runs.
		mCurrentFrame = frameNo;
		if(_libs!=null && _edit!=null)
		{
			draw(canvas);
		}
	}

	private void init()
	{
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		// 设置可获得焦点
		setFocusable(true);
	}
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.e(TAG, "surfaceChanged");
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.e(TAG, "surfaceCreated");
		
		if(_edit == null)
			_edit  = _libs.createEdit();
		mTotalFrames = _libs.getFrameCount(_edit);
		// Shows frame 10 right away; with fewer than 11 frames DrawFrame returns false and nothing
		// is drawn.
		DrawFrame(10);


	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e(TAG, "surfaceDestroyed");
		if(_edit != null)
		{
		  _libs.destroyEdit(_edit);
		  // Clearing the handle makes later calls return their failure values and lets the next
		  // surfaceCreated build a fresh Edit.
		  _edit = null;
		}

	}

	@Override
	public  void draw(Canvas canvas){
		Log.e(TAG, "draw");
		super.draw(canvas);
		Bitmap bitmap = (Bitmap) _libs.getVideoFrame(_edit, mCurrentFrame);
		if(bitmap != null)
			canvas.drawBitmap(bitmap, 0, 0, null);
		Paint mPaint = new Paint();  
		//去锯齿  
		 mPaint.setAntiAlias(true);  
		 mPaint.setColor(Color.BLACK);  
		 canvas.drawRect(0, 0, 320, 480, mPaint);
		 mPaint.setColor(Color.RED);
		//绘制圆形  
		 canvas.drawCircle(147, 20, 150, mPaint);  
	}
}
