/*
 * Forwards each engine callback to whatever EngineEvent is stored in the MagicView's mEngineEvent
 * field at the moment of the call, and drops the event when that field is null. Because the field
 * is read on every call, a listener later swapped on the view takes effect without registering
 * this bridge again.
 */
package com.melteTec.www;

class JavaEngineEvent implements EngineEvent
{
	
	private MagicView	mMagicView = null;
	/**
	 * The view must be non-null, since every callback reads its field without checking the view
	 * itself.
	 */
	JavaEngineEvent(MagicView view)
	{
		mMagicView = view;

	}

	public void onCurrentTimeLine(long time) {
		if(mMagicView.mEngineEvent!=null)
			mMagicView.mEngineEvent.onCurrentTimeLine(time);
	}
	public void onError(int errorId) {
		if(mMagicView.mEngineEvent!=null)
			mMagicView.mEngineEvent.onError(errorId);
	}

	public void onFinish(long duration) {
		if(mMagicView.mEngineEvent!=null)
			mMagicView.mEngineEvent.onFinish(duration);
	}

	public void onInit() {
		if(mMagicView.mEngineEvent!=null)
			mMagicView.mEngineEvent.onInit();
	}

	public void onTotalTimeLine(long time) {
		if(mMagicView.mEngineEvent!=null)
			mMagicView.mEngineEvent.onTotalTimeLine(time);
	}

	public void onUninit() {
		if(mMagicView.mEngineEvent!=null)
			mMagicView.mEngineEvent.onUninit();
	}

}
