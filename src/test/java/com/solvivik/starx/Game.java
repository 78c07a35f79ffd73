/*
 * Starts a GameScreenGLActivity through Robolectric and exposes the view, renderer and GameControl
 * it built. The renderer's surface callbacks are called here with a GL from StandInGL. Tests then
 * advance the game by calling update and drawGameData themselves on the test thread. It also gives
 * access to GamePrefs, idles the main looper and reads private fields by reflection.
 */
package com.solvivik.starx;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.gl.StandInGL;

/**
 * The game screen as the tests drive it: the activity Robolectric starts, and the renderer it
 * built, called with the stand-in GL in place of GLSurfaceView's GL thread.
 */
final class Game {
	final ActivityController<GameScreenGLActivity> controller;
	final GameScreenGLActivity activity;
	final GameScreenGLView view;
	final GameScreenGLRenderer renderer;
	final GameControl control;
	final GL10 gl;

	/**
	 * Tests commit edits to this file before starting an activity, so the activity reads them
	 * during setup.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("GamePrefs", 0);
	}

	/** A new game at the given start level and difficulty, with 3 credits. */
	static Game newGame(int level, String difficulty) {
		// Everything is committed before start(), because the activity reads these values when it
		// sets up.
		prefs().edit().putBoolean("newGame", true).putString("levelPref", Integer.toString(level))
				.putString("gameDifficulty", difficulty).putString("signature", GameControl.putC(3)).commit();
		return start();
	}

	static Game start() {
		return start(StandInGL.EXTENSIONS);
	}

	Game(String extensions) {
		controller = Robolectric.buildActivity(GameScreenGLActivity.class).setup();
		activity = controller.get();
		// The GL view is taken as the first child of the content frame, so the activity must set
		// it directly as its content view.
		view = (GameScreenGLView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		renderer = view.mRenderer;
		control = renderer.mGameControl;
		gl = StandInGL.create(extensions);
		// Created then changed, in the order Android calls them, with a 480 by 320 surface that
		// the touch tests' coordinates assume.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 320);
	}

	static Game start(String extensions) {
		return new Game(extensions);
	}

	/** Runs n game updates, each followed by a drawn frame. */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			control.update(gl);
			// Every frame is drawn with interpolation 0.5.
			control.drawGameData(gl, 0.5f);
		}
	}

	/** Presses and releases fire, one update each. */
	void fire() {
		control.mWeaponAction = MyShip.SHIP_ACTION_FIRE;
		frames(1);
		control.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		frames(1);
	}

	/** Runs updates until the level is the given one, at most n of them. */
	boolean until(int level, int n) {
		// Checks the level before each frame, so it may run no frames at all; it returns false if
		// n frames pass without reaching the level.
		for (int i = 0; i < n && GameControl.mCurrentLevel != level; i++) frames(1);
		return GameControl.mCurrentLevel == level;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			// getDeclaredField sees only fields declared on the runtime class itself, not
			// inherited ones; any lookup or access failure becomes an AssertionError, failing the
			// test.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
