/*
 * Plays a video from the URL passed in the "url" extra, with standard media controls.
 */
package com.lanmenex.lanmenex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanmenex.R;
import com.lanmenex.lanmenex.application.LanmenexApplication;

public class PlayVideoActivty  extends Activity{
	public static final String EXTRA_URL = "url";

	private VideoView mVideoview;
	private String mUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LanmenexApplication.trace(getString(R.string.VideoscreenID));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_play_video);

		// Without extras, mUrl is left null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mUrl = extras.getString(EXTRA_URL);
		}
		mVideoview = (VideoView)findViewById(R.id.Videoview);
				
	}

	/**
	 * initiating the videoview - set nessasery properties and start the play
	 */
	private void initVideoview() {
		// This runs from onResume, so each return to the screen sets the path again, attaches a
		// new MediaController and starts playback.
		mVideoview.setVideoPath(mUrl);
		mVideoview.setMediaController(new MediaController(this));
		mVideoview.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initVideoview();
	}

}
