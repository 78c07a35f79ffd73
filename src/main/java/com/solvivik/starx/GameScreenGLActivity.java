/*
 * Runs the game full screen around a GameScreenGLView and gives the GL renderer a way to reach the
 * UI thread. onCreate reads the mute setting, opens the high-score preferences, stores the display
 * size in static fields for other classes, and builds mMainHandler before creating the view. The
 * renderer sends message 0 through that handler when the GL_OES_draw_texture extension is missing;
 * message 1 is the out-of-credits case. Either message pauses the view and shows a dialog whose Ok
 * button closes the activity. onResume re-reads the minimum high score and then resumes the view.
 */
package com.solvivik.starx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class GameScreenGLActivity extends Activity {

	private GameScreenGLView mGLSurfaceView;
	public Handler mMainHandler;
	private SharedPreferences mScore;

	public static final String PREFS_NAME = "GamePrefs";
	public static final int PANEL_HEIGHT = 31;
	/**
	 * Set in onCreate from the display size in pixels; they stay 0 until then and are not updated
	 * afterwards.
	 */
	public static int CANVAS_WIDTH = 0;
	public static int CANVAS_HEIGHT = 0;

	/**
	 * Refreshed on every onResume from the "h" entry, falling back to
	 * GameScoreActivity.MIN_DEFAULT_SCORE when nothing is stored.
	 */
	public static int mMinScore = 0; // minimum score to enter as high-score

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		boolean mute = settings.getBoolean("soundMuted", false);

		// for the hardware volume control
		if (mute == false) {
			// Lets the hardware volume keys adjust the music stream, which GameSounds also plays
			// on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}

		// get last high score
		mScore = getSharedPreferences(GameScoreActivity.SCORE_FILENAME, MODE_PRIVATE);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		CANVAS_WIDTH = display.getWidth();
		CANVAS_HEIGHT = display.getHeight();

		// Built on the UI thread, so handleMessage runs there even when the message is sent from
		// the GL thread.
		mMainHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The view is paused before the dialog opens so the game stops updating behind it;
				// any other message value is ignored.
				if (msg.what == 0) {
					mGLSurfaceView.onPause();
					showDialog(0);
				} else if (msg.what == 1) {
					mGLSurfaceView.onPause();
					showDialog(1);
				}
			}
		};

		mGLSurfaceView = new GameScreenGLView(this);
		setContentView(mGLSurfaceView);
		mGLSurfaceView.requestFocus();
		mGLSurfaceView.setFocusableInTouchMode(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// High Score!
		mMinScore = mScore.getInt("h", GameScoreActivity.MIN_DEFAULT_SCORE);
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog alert = null;

		if (id == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMessage(
							"Game requires OpenGL ES 1.1 extension: GL_OES_draw_texture.\n"
									+ "Your phone does not support it.\n\n"
									+ "Game can not run on this phone.")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							GameScreenGLActivity.this.finish();
						}
					});
			alert = builder.create();
		} else if (id == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMessage(
							"Sorry you have no more credits. Every new game costs you 1 credit.\n\n"
									+ "Please click StarX logo, to get new credits.")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							GameScreenGLActivity.this.finish();
						}
					});
			alert = builder.create();
		}
		// Stays null for ids other than 0 and 1.
		return alert;
	}
}
