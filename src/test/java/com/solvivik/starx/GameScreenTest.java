package com.solvivik.starx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	@Test
	public void missingDrawTextureExtensionShowsDialogAndStopsDrawing() {
		Game.prefs().edit().putBoolean("newGame", true).commit();
		Game game = Game.start("GL_OES_matrix_get");
		Game.idle();
		Dialog dialog = shadowOf(game.activity).getDialogById(0);
		assertTrue(dialog.isShowing());
		game.renderer.onDrawFrame(game.gl);
		game.renderer.onDrawFrame(game.gl);
		assertFalse("start screen never drawn", (Boolean) Game.field(game.control, "mBasicDrawn"));

		Game fine = Game.start();
		fine.renderer.onDrawFrame(fine.gl);
		assertTrue((Boolean) Game.field(fine.control, "mBasicDrawn"));
	}

	@Test
	public void completingLevelTenAwardsEndPointsOnceAndProMarksGameCompleted() {
		String[][] runs = { { "1", "2000", "false" }, { "2", "4500", "true" } };
		for (String[] run : runs) {
			Game game = Game.newGame(10, run[0]);
			assertTrue(game.until(10, 3));
			GameControl.mScore = 100;
			GameControl.mLevelCompleted = true;
			game.frames(1);
			assertEquals(100 + Integer.parseInt(run[1]), GameControl.mScore);
			game.frames(20);
			assertEquals("awarded once", 100 + Integer.parseInt(run[1]), GameControl.mScore);
			Intent scores = shadowOf(game.activity).getNextStartedActivity();
			assertEquals(GameScoreActivity.class.getName(), scores.getComponent().getClassName());
			game.controller.pause();
			assertEquals(Boolean.parseBoolean(run[2]), Game.prefs().getBoolean("gameC", false));
		}
	}
}
