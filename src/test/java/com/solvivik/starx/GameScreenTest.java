/*
 * Robolectric tests of drawing. They cover the draw-texture extension check, the end bonus after
 * level ten, and the sizes the planet and HUD draw. Sizes are captured by wrapping a StandInGL GL
 * in a dynamic proxy that logs each glDrawTexfOES call and passes every call through.
 */
package com.solvivik.starx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.gl.StandInGL;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	@Test
	public void missingDrawTextureExtensionShowsDialogAndStopsDrawing() {
		Game.prefs().edit().putBoolean("newGame", true).commit();
		// Only GL_OES_matrix_get is offered, so the draw-texture extension is absent: dialog 0
		// appears after idling, and frames draw nothing.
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
		// Each row holds a difficulty, its bonus and the expected gameC flag: "1" adds 2000 and
		// leaves gameC false, "2" adds 4500 and sets it.
		String[][] runs = { { "1", "2000", "false" }, { "2", "4500", "true" } };
		for (String[] run : runs) {
			Game game = Game.newGame(10, run[0]);
			assertTrue(game.until(10, 3));
			GameControl.mScore = 100;
			// Completing level 10 adds the bonus on the next frame (100 + 2000 = 2100 on "1"), and
			// the later frames must not add it again.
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

	/** The x, y, width and height of each glDrawTexfOES call made through the returned GL. */
	private static GL10 recording(List<float[]> draws) {
		GL10 gl = StandInGL.create(StandInGL.EXTENSIONS);
		return (GL10) Proxy.newProxyInstance(GameScreenTest.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, (proxy, method, args) -> {
					if (method.getName().equals("glDrawTexfOES"))
						draws.add(new float[] { (Float) args[0], (Float) args[1], (Float) args[3], (Float) args[4] });
					return method.invoke(gl, args);
				});
	}

	@Test
	public void levelFourDrawsItsSmallPlanetAtTheSmallSize() {
		List<float[]> draws = new ArrayList<>();
		GL10 gl = recording(draws);
		PlanetBackground planets = new PlanetBackground(Game.start().activity);
		planets.loadTextures(gl, 4);
		planets.drawGL(gl, 0);
		// Level 4 draws a 128-wide texture first, then its small planet at 64 by 64.
		assertEquals(128, draws.get(0)[2], 0);
		assertEquals(64, draws.get(1)[2], 0);
		assertEquals(64, draws.get(1)[3], 0);
	}

	@Test
	@Config(qualifiers = "ldpi")
	public void hudStripCoversTheScreenToItsRightEdgeOnALowDensityScreen() {
		Game game = Game.start();
		List<float[]> draws = new ArrayList<>();
		HUD hud = Game.field(game.control, "mHUD");
		hud.drawGL(recording(draws));
		float[] strip = draws.get(0);
		// On ldpi the first HUD draw's x plus width must equal the display width in pixels.
		assertEquals(game.activity.getResources().getDisplayMetrics().widthPixels, strip[0] + strip[2], 0);
	}
}
