/*
 * Image view whose background is either a looping playing animation or a static play icon,
 * depending on the flag passed to init. The one- and two-argument constructors start in the static
 * state because flag is false.
 */
package com.solrorel.vshowapp.ui.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solrorel.vshowapp.R;

public class MuiscItemImagePlay extends ImageView{
	private boolean flag = false;
	
	
	public MuiscItemImagePlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(flag);
	}
	
	public MuiscItemImagePlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	public MuiscItemImagePlay(Context context) {
		this(context,null);
	}

	/**
	 * With true, the background is cast to AnimationDrawable, so music_playing_animation must be
	 * an animation list; otherwise the cast throws.
	 */
	public void init(boolean flag){
		if(flag){
			setBackgroundResource(R.drawable.music_playing_animation);
			// Get the background, it's an object of type AnimationDrawable
			AnimationDrawable rocketAnimation = (AnimationDrawable)
			getBackground();
			// Start the animation (looped playback by default).
			rocketAnimation.start();
			
		}else{
			setBackgroundResource(R.drawable.music_lib_play);
		}
	}
}
