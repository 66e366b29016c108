/*
 * Shows the lipsync screen, whose music-library button opens MusicLibraryActivity.
 */
package com.solrorel.vshowapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.ui.BaseActivity;

public class LipsyncActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_music_library;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lipsync);
		initView();
	}

	private void initView() {
		btn_music_library = (Button) findViewById(R.id.btn_music_library);
		btn_music_library.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_music_library:
			// This activity is not finished, so pressing Back in the music library returns here.
			Intent intent  = new Intent(this,MusicLibraryActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	
}
