/*
 * Robolectric tests that play levels through Game. They start a new game, step frames and set
 * GameControl's action fields as input would, then check the static level, lives, score, ticks and
 * active weapon. To skip ahead they often write statics such as mTicks, mScore or mLifes directly
 * and run frames until the effect shows. Pausing the controller saves the game, and a later
 * Game.start restores it.
 */
package com.solvivik.starx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

	@Test
	public void newGameLoadsLevelOneThenMovesFiresScoresAndLosesLives() {
		Game game = Game.newGame(1, "1");
		// Level 0 is the start screen, and the first few frames load level 1.
		assertEquals("start screen", 0, GameControl.mCurrentLevel);
		assertTrue(game.until(1, 3));
		assertEquals(3, GameControl.mLifes);

		MyShip ship = Game.field(game.control, "mPlayerShip");
		int y = Game.field(ship, "mShipPosY");
		game.control.mMovementType = MyShip.SHIP_MVM_KEYBOARD;
		game.control.mMovementAction = MyShip.SHIP_ACTION_MOVE_UP;
		game.frames(5);
		// Moving up increases mShipPosY.
		assertTrue("moved up", (Integer) Game.field(ship, "mShipPosY") > y);
		game.control.mMovementAction = MyShip.SHIP_ACTION_NONE;

		// At most 3000 shots of two frames each, stopping at the first score.
		for (int i = 0; i < 3000 && GameControl.mScore == 0; i++) game.fire();
		assertTrue("a shot hit an enemy", GameControl.mScore > 0);
		game.control.mWeaponAction = MyShip.SHIP_ACTION_BLASTER;
		game.frames(1);
		assertEquals(MyShip.ACTIVE_WEAPON_BLASTER, MyShip.mActiveWeapon);
		game.control.mWeaponAction = MyShip.SHIP_ACTION_INVISIB;
		game.frames(1);
		assertEquals(MyShip.ACTIVE_WEAPON_INVISIB, MyShip.mActiveWeapon);
		game.fire();
		// Firing while invisible switches the active weapon to the blaster.
		assertEquals("fire ends invisibility", MyShip.ACTIVE_WEAPON_BLASTER, MyShip.mActiveWeapon);
		game.control.mWeaponAction = MyShip.SHIP_ACTION_MISSILE;
		game.frames(1);
		assertEquals(MyShip.ACTIVE_WEAPON_MISSILE, MyShip.mActiveWeapon);
		game.control.mWeaponAction = MyShip.SHIP_ACTION_NONE;

		ship.shipHit();
		// The life is taken some frames after shipHit, so this waits up to 500 frames; the level
		// stays at 1.
		for (int i = 0; i < 500 && GameControl.mLifes == 3; i++) game.frames(1);
		assertEquals(2, GameControl.mLifes);
		assertEquals(1, GameControl.mCurrentLevel);
	}

	@Test
	public void chargersComeOnScheduleAndGiveALifeAndAmmo() {
		Game game = Game.newGame(1, "1");
		game.until(1, 3);
		MyShip ship = Game.field(game.control, "mPlayerShip");
		int x = Game.field(ship, "mShipPosX");
		int y = Game.field(ship, "mShipPosY");

		O_LifeCharger life = Game.field(game.control, "mLifeChargerObj");
		// A score of 5000 brings the life charger on the next frame; placing it on the ship
		// collects it, giving 3 + 1 = 4 lives.
		GameControl.mScore = 5000;
		game.frames(1);
		assertTrue("life charger after 5000 points", life.mActive);
		life.set(x, y, 0);
		game.frames(1);
		assertEquals(4, GameControl.mLifes);

		Object missiles = Game.field(ship, "mMissile");
		int full = Game.field(missiles, "mMissileCount");
		for (int i = 0; i < 20; i++) game.fire();
		// Twenty shots must use missiles, so the count ends below its starting value.
		assertTrue((Integer) Game.field(missiles, "mMissileCount") < full);
		O_EnergyCharger energy = Game.field(game.control, "mShipChargerObj");
		// Each running frame adds one tick, so 499 reaches 500 on the next update and the energy
		// charger appears; collecting it refills the missiles.
		GameControl.mTicks = 499;
		game.frames(1);
		assertTrue("energy charger every 500 ticks", energy.mActive);
		energy.set(x, y, 0);
		game.frames(1);
		assertEquals(full, (int) (Integer) Game.field(missiles, "mMissileCount"));
	}

	@Test
	public void levelEndShowsTransitionAndFireStartsNextLevel() {
		Game game = Game.newGame(1, "1");
		game.until(1, 3);
		// Jumping to one tick before LEVEL_END, with 9 lives to spare, lets the level finish;
		// level -1 is the screen between levels.
		GameControl.mTicks = EnemyForce.LEVEL_END - 1;
		GameControl.mLifes = 9;
		assertTrue("level completed", game.until(-1, 5000));
		int score = GameControl.mScore;
		// Holding fire there passes through level 0 and then loads level 2 with the score
		// unchanged.
		game.control.mWeaponAction = MyShip.SHIP_ACTION_FIRE;
		assertTrue(game.until(0, 100));
		game.control.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		assertTrue(game.until(2, 3));
		assertEquals("level points kept", score, GameControl.mScore);
	}

	@Test
	public void everyLevelPlaysSavesAndContinuesWhereItWasLeft() {
		for (int level = 1; level <= 10; level++) {
			// Odd levels are played on difficulty "1" and even levels on "2".
			Game game = Game.newGame(level, level % 2 == 0 ? "2" : "1");
			assertTrue(game.until(level, 3));
			GameControl.mLifes = 9;
			// Level 8 jumps to just before SECOND_PHASE_END, the others to level * 400 ticks (1600
			// for level 4), so each save happens mid-level.
			GameControl.mTicks = level == 8 ? EnemyForce.SECOND_PHASE_END - 1 : level * 400;
			for (int i = 0; i < 150; i++) game.fire();
			game.control.mMovementType = MyShip.SHIP_MVM_KEYBOARD;
			game.control.mMovementAction = MyShip.SHIP_ACTION_MOVE_UP;
			game.frames(3);
			game.control.mMovementAction = MyShip.SHIP_ACTION_NONE;
			game.frames(1);
			MyShip ship = Game.field(game.control, "mPlayerShip");
			// -1 marks a ship that was hit, whose position is then not compared after the reload.
			int shipY = ship.mHit ? -1 : (Integer) Game.field(ship, "mShipPosY");
			int ticks = GameControl.mTicks;
			int score = GameControl.mScore;
			int lives = GameControl.mLifes;
			game.controller.pause();

			assertFalse(Game.prefs().getBoolean("newGame", true));
			assertEquals(level, Game.prefs().getInt("gameCurrentLevel", 0));
			assertTrue(game.activity.getFileStreamPath("enemy_data").length() > 0);
			assertTrue(game.activity.getFileStreamPath("ship_data").length() > 0);

			// Ticks and score are zeroed so that only the saved data can bring them back.
			GameControl.mTicks = 0;
			GameControl.mScore = 0;
			Game again = Game.start();
			assertEquals(lives, GameControl.mLifes);
			assertTrue(again.until(level, 3));
			assertEquals("level " + level, ticks, GameControl.mTicks);
			assertEquals(score, GameControl.mScore);
			if (shipY >= 0) assertEquals(shipY, (int) (Integer) Game.field(Game.field(again.control, "mPlayerShip"), "mShipPosY"));
			// A restored game starts paused, so five frames leave the ticks alone. Setting
			// mPauseAction resumes it, and then 100 frames add exactly 100 ticks.
			again.frames(5);
			assertEquals("continues paused", ticks, GameControl.mTicks);
			again.control.mPauseAction = true;
			again.frames(100);
			assertEquals(ticks + 100, GameControl.mTicks);
		}
	}

	@Test
	public void lastLifeLostEndsGameAndRestartCostsACreditUntilNoneAreLeft() {
		Game game = Game.newGame(1, "1");
		game.until(1, 3);
		GameControl.mLifes = 1;
		GameControl.mScore = 5000;
		MyShip ship = Game.field(game.control, "mPlayerShip");
		ship.shipHit();
		// Losing the last life goes to level -1 and starts GameScoreActivity with InputMode true.
		assertTrue("game over screen", game.until(-1, 500));
		Intent scores = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(GameScoreActivity.class.getName(), scores.getComponent().getClassName());
		assertTrue(scores.getBooleanExtra("InputMode", false));

		// Fire on the game-over screen restarts at level 1 with 3 lives, and the 5000-point life
		// charger works again. The restart used one of the 3 credits, leaving 2.
		game.control.mWeaponAction = MyShip.SHIP_ACTION_FIRE;
		assertTrue(game.until(1, 100));
		assertEquals(3, GameControl.mLifes);
		GameControl.mScore = 5000;
		game.frames(1);
		assertTrue("life charger after 5000 points again", ((O_LifeCharger) Game.field(game.control, "mLifeChargerObj")).mActive);
		game.controller.pause();
		assertEquals(2, GameControl.getC(Game.prefs().getString("signature", "")));

		Game broke = Game.start();
		broke.until(1, 3);
		broke.controller.pause();
		// Credits are set to 0 while paused and the game is resumed, so the next game over has
		// nothing to restart with.
		Game.prefs().edit().putString("signature", GameControl.putC(0)).commit();
		broke.controller.resume();
		broke.until(1, 3);
		// The reloaded game is paused, and the pause action lets it run so the ship can be lost.
		broke.control.mPauseAction = true;
		GameControl.mLifes = 1;
		ship = Game.field(broke.control, "mPlayerShip");
		ship.shipHit();
		broke.until(-1, 500);
		broke.control.mWeaponAction = MyShip.SHIP_ACTION_FIRE;
		// With no credits, 40 frames of fire leave the level at -1, and dialog 1 shows once the
		// main looper has run.
		broke.frames(40);
		Game.idle();
		assertEquals(-1, GameControl.mCurrentLevel);
		assertNotNull(shadowOf(broke.activity).getDialogById(1));
		assertTrue(shadowOf(broke.activity).getDialogById(1).isShowing());
	}
}
