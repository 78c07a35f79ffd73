/*
 * Robolectric tests of enemies and enemy groups built outside a running level. Each test borrows a
 * started Game's activity context, and takes its sounds and player ship from GameControl by
 * reflection. It then constructs enemies directly and steps them with explicit update calls and
 * tick values. Private state is read back through Game.field.
 */
package com.solvivik.starx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.gl.StandInGL;

@RunWith(RobolectricTestRunner.class)
public class EnemyTest {

	/**
	 * JUnit creates a new test object for each test method, so every test gets its own freshly
	 * started game.
	 */
	private final Game game = Game.start();
	private final Context context = game.activity;
	private final GameSounds sounds = Game.field(game.control, "mSounds");
	private final MyShip ship = Game.field(game.control, "mPlayerShip");

	@Test
	public void battleshipFreezesAtTheCageBorderEvenWhenDrawnBetweenUpdates() {
		E_BattleshipEnemy battleship = new E_BattleshipEnemy(context, sounds, ship, null);
		battleship.activate(206, 100, 100, E_BattleshipEnemy.MOVEMENT_PROGRESSIVE, 0, 0, 50);
		battleship.update();
		// The draw at interpolation 0.5 falls between the two updates, and the freeze must still
		// be set after the second update.
		battleship.drawGL(StandInGL.create(StandInGL.EXTENSIONS), 0.5f);
		battleship.update();
		assertTrue((Boolean) Game.field(battleship, "mFreeze"));
	}

	@Test
	public void formationSwitchedBackOnBeforeTheLastEnemyLeavesKeepsTheGroupOn() {
		E_MinesGroup mines = new E_MinesGroup(context, sounds, ship);
		mines.activate(E_MinesGroup.FORMATION_SINGLE_RANDOM);
		// Each group is activated, given movement parameters and updated once at tick 0. It is
		// then switched off and straight back on before any of its enemies has left.
		mines.setMovementParams(2000, 100, 100);
		mines.update(0);
		mines.activate(E_MinesGroup.FORMATION_NONE);
		mines.activate(E_MinesGroup.FORMATION_SINGLE_RANDOM);

		E_SpiderRGroup spiders = new E_SpiderRGroup(context, sounds, ship);
		spiders.activate(E_SpiderRGroup.FORMATION_ARROW);
		spiders.setMovementParams(2000, 50000, 50000);
		spiders.update(0);
		spiders.activate(E_SpiderRGroup.FORMATION_NONE);
		spiders.activate(E_SpiderRGroup.FORMATION_ARROW);

		E_StonesGroup stones = new E_StonesGroup(context, sounds, ship);
		stones.activate(E_StonesGroup.FORMATION_WALL);
		stones.setMovementParams(2000, 50, 150);
		stones.update(0);
		stones.activate(E_StonesGroup.FORMATION_NONE);
		stones.activate(E_StonesGroup.FORMATION_WALL);

		// Ticks 1 to 1999 run all three groups, and each must still report mGroupActive
		// afterwards, so the off-then-on switch must not leave a group off.
		for (int t = 1; t < 2000; t++) {
			mines.update(t);
			spiders.update(t);
			stones.update(t);
		}
		assertTrue("mines", mines.mGroupActive);
		assertTrue("spiders", spiders.mGroupActive);
		assertTrue("stones", stones.mGroupActive);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void mineWallsStartAtTheScreenEdgeAndAreSpacedForTheDensity() {
		// The pixel offsets below are checked under hdpi only: first mine x plus mDeltaS is 720,
		// and the second mine is 90 to the right and 105 further in y.
		E_MinesPGroup walls = new E_MinesPGroup(context, sounds, ship);
		walls.activate(E_MinesPGroup.FORMATION_SLOPE);
		walls.setMovementParams(1000, 40, 100);
		walls.update(0);
		Object[] mines = Game.field(walls, "group");
		int x = Game.field(mines[0], "mPosX");
		assertEquals(720, x + (Integer) Game.field(mines[0], "mDeltaS"));
		assertEquals(90, (Integer) Game.field(mines[1], "mPosX") - x);
		assertEquals(105, (Integer) Game.field(mines[1], "mPosY") - (Integer) Game.field(mines[0], "mPosY"));
	}

	@Test
	public void arrowPodSteersTheSameAfterSaveAndLoad() throws Exception {
		E_SpiderYEnemy pod = new E_SpiderYEnemy(context, sounds, ship);
		pod.activateArrow(400, 100, 300, 200, 100);
		// Mode 0 is MODE_PRIVATE; the pod is written to the app's enemy_data file and read back
		// into a fresh instance.
		FileOutputStream out = context.openFileOutput("enemy_data", 0);
		pod.serialize(out);
		out.close();
		E_SpiderYEnemy loaded = new E_SpiderYEnemy(context, sounds, ship);
		FileInputStream in = context.openFileInput("enemy_data");
		loaded.deserialize(in);
		in.close();
		// The loaded pod must return 104 for 250, so every value getNextY uses has to be part of
		// the serialized data.
		assertEquals(104, loaded.getNextY(250));
	}

	@Test
	public void slotReusedAfterAResetDuringItsExplosionFliesAgain() {
		E_SpiderYGroup pods = new E_SpiderYGroup(context, sounds, ship);
		pods.activate(E_SpiderYGroup.FORMATION_ARROW);
		pods.setMovementParams(1000, 50000, 50000);
		pods.update(0);
		// A 2000 by 2000 rectangle hits a pod and starts its explosion, and the reset then happens
		// while that explosion is still running.
		assertTrue(pods.collision(new MyRect(0, 0, 2000, 2000), 1));
		pods.reset();
		pods.activate(E_SpiderYGroup.FORMATION_ARROW);
		pods.update(1000);
		// After reactivation and an update at tick 1000, slot 0 must be active and not hit, so
		// reset has to clear the hit state left by the explosion.
		E_SpiderYEnemy first = ((E_SpiderYEnemy[]) Game.field(pods, "group"))[0];
		assertTrue(first.mActive);
		assertFalse(first.mHit);
	}
}
