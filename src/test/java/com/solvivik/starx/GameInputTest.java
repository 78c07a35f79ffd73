/*
 * Robolectric tests of how the game view turns keys, trackball motion and touches into
 * GameControl's action fields. Each test starts a Game and sends events straight to the view's
 * handlers. It then reads the movement type, action and strength, the weapon action and the pause
 * flag. Preference edits are committed before Game.start, so each new screen picks up the changed
 * control settings.
 */
package com.solvivik.starx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameInputTest {

	private static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and no meta state is set.
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/** Touches down and reports what the view set, then releases. */
	private static String touch(Game game, float x, float y) {
		GameControl c = game.control;
		// All four fields are cleared first, so the result shows only what this touch set.
		c.mMovementType = MyShip.SHIP_MVM_TRACKBALL;
		c.mMovementAction = MyShip.SHIP_ACTION_NONE;
		c.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		c.mPauseAction = false;
		game.view.onTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		// The result reads type/movement/weapon/pause, for example "0/0/3/false" for a fire tap.
		String result = c.mMovementType + "/" + c.mMovementAction + "/" + c.mWeaponAction + "/" + c.mPauseAction;
		game.view.onTouchEvent(event(MotionEvent.ACTION_UP, x, y));
		// Every release must clear the weapon action, whatever the touch started.
		assertEquals("released", MyShip.SHIP_ACTION_NONE, c.mWeaponAction);
		return result;
	}

	@Test
	public void keysMoveFireAndSwitchWeapons() {
		Game game = Game.start();
		GameControl c = game.control;
		// The KeyEvent is null, so the handlers must decide on the key code alone.
		assertTrue(game.view.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null));
		assertEquals(MyShip.SHIP_MVM_KEYBOARD, c.mMovementType);
		assertEquals(MyShip.SHIP_ACTION_MOVE_UP, c.mMovementAction);
		game.view.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, null);
		assertEquals(MyShip.SHIP_ACTION_NONE, c.mMovementAction);
		game.view.onKeyDown(KeyEvent.KEYCODE_S, null);
		assertEquals(MyShip.SHIP_ACTION_MOVE_DOWN, c.mMovementAction);
		game.view.onKeyDown(KeyEvent.KEYCODE_SPACE, null);
		assertEquals(MyShip.SHIP_ACTION_FIRE, c.mWeaponAction);
		game.view.onKeyUp(KeyEvent.KEYCODE_SPACE, null);
		assertEquals(MyShip.SHIP_ACTION_NONE, c.mWeaponAction);
		int[][] weapons = { { KeyEvent.KEYCODE_1, MyShip.SHIP_ACTION_MISSILE },
				{ KeyEvent.KEYCODE_2, MyShip.SHIP_ACTION_BLASTER }, { KeyEvent.KEYCODE_3, MyShip.SHIP_ACTION_INVISIB } };
		for (int[] weapon : weapons) {
			game.view.onKeyDown(weapon[0], null);
			assertEquals(weapon[1], c.mWeaponAction);
		}
		// Q is not mapped and is reported as not handled.
		assertFalse(game.view.onKeyDown(KeyEvent.KEYCODE_Q, null));

		// With KeyboardFire and DpadTrackballMvm off, a newly started game rejects both space and
		// the d-pad.
		Game.prefs().edit().putBoolean("KeyboardFire", false).putBoolean("DpadTrackballMvm", false).commit();
		Game off = Game.start();
		assertFalse(off.view.onKeyDown(KeyEvent.KEYCODE_SPACE, null));
		assertFalse(off.view.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null));
	}

	@Test
	public void trackballMovesAndFires() {
		Game game = Game.start();
		GameControl c = game.control;
		game.view.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
		game.view.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, null);
		// A y of -0.5 means a move up at strength 0.5, and it switches the type back to trackball
		// after the d-pad key set keyboard.
		game.view.onTrackballEvent(event(MotionEvent.ACTION_MOVE, 0, -0.5f));
		assertEquals("trackball movement after a key", MyShip.SHIP_MVM_TRACKBALL, c.mMovementType);
		assertEquals(MyShip.SHIP_ACTION_MOVE_UP, c.mMovementAction);
		assertEquals(0.5f, c.mMovementStrength, 0.001f);
		game.view.onTrackballEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
		assertEquals(MyShip.SHIP_ACTION_FIRE, c.mWeaponAction);
		game.view.onTrackballEvent(event(MotionEvent.ACTION_UP, 0, 0));
		assertEquals(MyShip.SHIP_ACTION_NONE, c.mWeaponAction);
	}

	@Test
	public void touchZonesFollowTheOnScreenSettings() {
		Game game = Game.start();
		// Zones on the 480 by 320 surface: the left edge fires at y 300, with missile, blaster and
		// invisibility (3 is fire, 4 to 6 the weapons) at y 50, 120 and 190. The right edge moves
		// up at y 230 and down at y 300, and the middle pauses.
		assertEquals("fire, left by default", "0/0/3/false", touch(game, 10, 300));
		assertEquals("move down, right by default", "2/2/0/false", touch(game, 450, 300));
		assertEquals("move up", "2/1/0/false", touch(game, 450, 230));
		assertEquals("pause in the middle", "0/0/0/true", touch(game, 240, 100));
		assertEquals("missile", "0/0/4/false", touch(game, 10, 50));
		assertEquals("blaster", "0/0/5/false", touch(game, 10, 120));
		assertEquals("invisibility", "0/0/6/false", touch(game, 10, 190));

		// firePos 2 and mvmPos 1 swap the two sides.
		Game.prefs().edit().putString("firePos", "2").putString("mvmPos", "1").commit();
		Game swapped = Game.start();
		assertEquals("fire on the right", "0/0/3/false", touch(swapped, 450, 300));
		assertEquals("move down on the left", "2/2/0/false", touch(swapped, 10, 300));

		Game.prefs().edit().putBoolean("OnScreenFire", false).putBoolean("OnScreenMvm", false).commit();
		Game hidden = Game.start();
		assertEquals("no buttons", "0/0/0/false", touch(hidden, 10, 300));
		assertEquals("no buttons", "0/0/0/false", touch(hidden, 450, 300));
	}

	@Test
	public void slideModeMovesByFingerTravel() {
		// mvmKind 2 selects slide movement, in which taps on the button zones set nothing.
		Game.prefs().edit().putString("mvmKind", "2").commit();
		Game game = Game.start();
		assertEquals("no button taps in slide mode", "0/0/0/false", touch(game, 450, 300));
		long now = SystemClock.uptimeMillis();
		MotionEvent move = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 450, 240, 0);
		// The event carries two samples, y 240 then 270, and those 30 pixels of downward travel
		// must read as MOVE_DOWN at strength 2.0.
		move.addBatch(now + 10, 450, 270, 1, 1, 0);
		game.view.onTouchEvent(move);
		assertEquals(MyShip.SHIP_MVM_TOUCH_TRACKB, game.control.mMovementType);
		assertEquals("finger down moves down", MyShip.SHIP_ACTION_MOVE_DOWN, game.control.mMovementAction);
		assertEquals(2.0f, game.control.mMovementStrength, 0.001f);
	}
}
