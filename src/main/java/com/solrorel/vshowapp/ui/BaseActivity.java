/*
 * Records that onDestroy has run, so work that finishes later, such as a network callback, can ask
 * isActivityDestroyed before it touches the views.
 */
package com.solrorel.vshowapp.ui;

import android.app.Activity;

/**
 * Base of the plain (non-fragment) screens. It sets no content view: subclasses call
 * requestWindowFeature after super.onCreate and then set their own layout.
 */
public abstract class BaseActivity extends Activity implements BaseActivityListener {
	/** Set once onDestroy has run. */
	private boolean activityDestroyed = false;

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy, so anything run from the framework's teardown already sees
		// true.
		activityDestroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean isActivityDestroyed() {
		return activityDestroyed;
	}
}
