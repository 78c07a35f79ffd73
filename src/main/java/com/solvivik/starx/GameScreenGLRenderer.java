package com.solvivik.starx;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs game logic at a fixed 25 updates per second and draws every frame, passing an interpolation
 * fraction so motion stays smooth between updates.
 */
public class GameScreenGLRenderer implements GLSurfaceView.Renderer {

	public GameControl mGameControl;
	private Context mContext;
	private Stats mGameDrawFPS;
	private boolean mShowStats;
	private boolean mSkipRendering = false;

	private long mNextRefreshTime;
	private static final int MAX_FRAME_SKIP = 5; // skip maximum 5 frames
	private static final int GAME_UPDATES_PER_SEC = 25; // 25 times per second
	/**
	 * 1000 / 25 = 40 ms per update.
	 */
	private static final int SKIP_TICKS = 1000 / GAME_UPDATES_PER_SEC; // ~ms between time frames

	public GameScreenGLRenderer(Context context) {

		// Get Preferences
		SharedPreferences settings = context.getSharedPreferences(GameScreenGLActivity.PREFS_NAME, Context.MODE_PRIVATE);
		mShowStats = settings.getBoolean("DebugStats", false);

		mGameDrawFPS = new Stats(Stats.DRAW_SPEED);
		mContext = context;

		mGameControl = new GameControl(context);
	}

	public void onPause() {
		mGameControl.storeGameState();
	}

	public void onResume() {
		mGameControl.restoreGameState();
	}

	// Body of game loop
	@Override
	public void onDrawFrame(GL10 gl) {

		/*
		 * The game is updated at a fixed rate (GAME_UPDATES_PER_SEC) independent of the frame
		 * rate, so it runs at the same speed on every device. If rendering falls behind, several
		 * updates are run per frame, up to MAX_FRAME_SKIP + 1.
		 */
		int loops = 0;
		// When the cap stops the loop, mNextRefreshTime stays behind the clock, so the remaining
		// backlog is worked off over the following frames.
		while (System.currentTimeMillis() > mNextRefreshTime && loops <= MAX_FRAME_SKIP) {
			mGameControl.update(gl);
			mNextRefreshTime += SKIP_TICKS;
			loops++;
		}

		//tell View to interpolate rendering to match current frame
		float interpolation = (float) (System.currentTimeMillis() + SKIP_TICKS - mNextRefreshTime)
				/ (float) SKIP_TICKS;

		if (mShowStats)
			mGameDrawFPS.updateFPS();

		// Draw background color
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// Draw Game data!
		if (!mSkipRendering) {
			// Interpolation is (now + 40 − next) / 40. With the next update due in 10 ms it is
			// 0.75. It can exceed 1 when the update cap left a backlog.
			mGameControl.drawGameData(gl, interpolation);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// Runs on the GL thread, so the dialog is requested through the activity's handler.
		// Updates keep running; only drawing stops.
		if (!(gl.glGetString(GL10.GL_EXTENSIONS).contains("GL_OES_draw_texture"))) {
			mSkipRendering = true;
			((GameScreenGLActivity) mContext).mMainHandler.sendEmptyMessage(0);
		}

		/*
		 * Some one-time OpenGL initialization can be made here probably based on features of this
		 * particular context
		 */
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glShadeModel(GL10.GL_FLAT);
		gl.glClearColor(0, 0, 0, 1);

		// Load Game Textures
		mGameControl.loadGameData(gl);

		// Enable vertex buffer
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		// Set after textures load, so loading time does not count as a backlog of updates.
		mNextRefreshTime = System.currentTimeMillis();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int screenWidth, int screenHeight) {

		// Set the Viewport
		gl.glViewport(0, 0, screenWidth, screenHeight); // whole screen

		/*
		 * Orthographic projection: left, right, bottom, top, near and far coordinates of the
		 * clipping planes, so one unit equals one pixel with the origin at the bottom-left.
		 */
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, screenWidth, 0, screenHeight, 0, 1);

		// Flat shading
		gl.glShadeModel(GL10.GL_FLAT);

		// Enable Alpha
		gl.glEnable(GL10.GL_BLEND);
		// This blend setup expects premultiplied-alpha colours, which is how Android bitmaps are
		// uploaded by GLUtils.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// set color as white
		gl.glColor4x(0x10000, 0x10000, 0x10000, 0x10000);

		// Enable Textures
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * EGL attribute list, terminated by EGL_NONE. It asks for no depth buffer, matching the
	 * disabled depth test.
	 */
	public int[] getConfigSpec() {
		// No depth buffer needed, don't care about the
		// details of the color buffer.
		int[] configSpec = { EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_NONE };
		return configSpec;
	}
}
