/*
 * Plays an about video and closes the screen when the video ends. onCreate inflates the layout and
 * registers the completion and prepared listeners before it sets the video URI. Playback therefore
 * starts from onPrepared, and the activity finishes from onCompletion.
 */
package com.solvivik.starx;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class GameAboutActivity extends Activity {
    
        /**
         * Kept in a field because the prepared listener, which runs later, starts playback through
         * it.
         */
        private VideoView mVideoView;
    
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            setContentView(R.layout.about);
            
    		mVideoView = (VideoView) findViewById(R.id.video_view);
    		// When the about video ends this screen finishes, back to the menu.
    		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    		
    			public void onCompletion(MediaPlayer mp) {
    				finish();
    			}
    		});
    		// Playback waits until the video is prepared.
    		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
    		
    			public void onPrepared(MediaPlayer mp) {
    				mVideoView.start();
    			}
    		});
    		
    		// Pick the high resolution about video on dense screens
    		if ( getResources().getDisplayMetrics().density > 1.0f) {
    			mVideoView.setVideoURI(Uri.parse("android.resource://com.solvivik.starx/raw/about_hd"));
    		} else {
    			mVideoView.setVideoURI(Uri.parse("android.resource://com.solvivik.starx/raw/about"));
    		}
    }

}
