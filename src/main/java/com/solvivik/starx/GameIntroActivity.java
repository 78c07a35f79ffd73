/*
 * Plays a logo video, then opens the main menu when playback completes. Playback begins from the
 * prepared callback, and the video resource is chosen by screen density before loading starts.
 */
package com.solvivik.starx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class GameIntroActivity extends Activity {
    
        private VideoView mVideoView;
        private Context mContext;
    
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            setContentView(R.layout.intro);
            
            // Kept so the anonymous completion listener has a context for building its intent.
            mContext = this;
            
    		mVideoView = (VideoView) findViewById(R.id.video_view);
    		// Fires once the clip ends, moving the player on to the menu.
    		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    		
    			public void onCompletion(MediaPlayer mp) {
    				Intent myIntent = new Intent(mContext,GameMenuActivity.class);
    				startActivity(myIntent);
    			}
    		});
    		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
    		
    			public void onPrepared(MediaPlayer mp) {
    				// Starting here waits until the source is loaded; calling start right after
    				// setVideoURI could run before preparation finishes.
    				mVideoView.start();
    			}
    		});
    		
    		// Pick the high resolution logo video on dense screens
    		if ( getResources().getDisplayMetrics().density > 1.0f) {
    			// Density above 1.0, such as 1.5 on an hdpi screen, picks logo_hd; a density of
    			// exactly 1.0 or lower plays the standard clip.
    			mVideoView.setVideoURI(Uri.parse("android.resource://com.solvivik.starx/raw/logo_hd"));
    		} else {
    			mVideoView.setVideoURI(Uri.parse("android.resource://com.solvivik.starx/raw/logo"));
    		}
    }

}
