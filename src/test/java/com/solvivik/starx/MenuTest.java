/*
 * Exercises GameMenuActivity against the preferences from Game.prefs(). Credits are kept there as
 * a signature string made and read by GameControl.putC and getC, the difficulty under
 * gameDifficulty and a saved level under gameCurrentLevel. Each test seeds these before building
 * the activity, because the screen shows the values present when it starts or resumes. It then
 * clicks buttons and inspects either the intent Robolectric recorded or the preferences the click
 * changed.
 */
package com.solvivik.starx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static SharedPreferences prefs() {
		return Game.prefs();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Activity menu() {
		return Robolectric.buildActivity(GameMenuActivity.class).setup().get();
	}

	/**
	 * Clicks the view and returns the short class name of the activity it started, such as
	 * ".GameHelpActivity", or null when the click started nothing. getNextStartedActivity removes
	 * the intent it returns, so successive calls each see only the newest start.
	 */
	private static String started(Activity a, int button) {
		a.findViewById(button).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName();
	}

	@Test
	public void firstRunGrantsThreeCreditsOnEasy() {
		Activity a = menu();
		assertEquals("3", text(a, R.id.credits_value));
		assertEquals("Easy", text(a, R.id.difficulty_value));
		// A first run must store the three credits as well as show them, so a later launch does
		// not grant them again.
		assertEquals(3, GameControl.getC(prefs().getString("signature", "")));
		assertFalse("no saved game", a.findViewById(R.id.continue_game).isEnabled());
	}

	@Test
	public void storedCreditsAreShownAndUnlimitedIsNamed() {
		// The difficulty is stored as a string; "2" is shown as Pro.
		prefs().edit().putString("signature", GameControl.putC(7)).putString("gameDifficulty", "2").commit();
		Activity a = menu();
		assertEquals("7", text(a, R.id.credits_value));
		assertEquals("Pro", text(a, R.id.difficulty_value));
		// UNLIMITED is shown as a word rather than a count. A new menu is built because the first
		// one has already displayed the old signature.
		prefs().edit().putString("signature", GameControl.putC(GameControl.UNLIMITED)).commit();
		assertEquals("unlimited", text(menu(), R.id.credits_value));
	}

	@Test
	public void newGameCostsACreditAndStartsTheGame() {
		prefs().edit().putString("signature", GameControl.putC(2)).commit();
		Activity a = menu();
		// With 2 credits, starting a game sets newGame and leaves 1 credit in the signature.
		assertEquals(".GameScreenGLActivity", started(a, R.id.new_game));
		assertTrue(prefs().getBoolean("newGame", false));
		assertEquals(1, GameControl.getC(prefs().getString("signature", "")));
	}

	@Test
	public void withoutCreditsNewGameShowsDialogAndStartsNothing() {
		prefs().edit().putString("signature", GameControl.putC(0)).commit();
		Activity a = menu();
		assertNull(started(a, R.id.new_game));
		// Dialog 0 is looked up by its showDialog id. No intent is recorded and newGame stays
		// unset, so no credit could have been spent.
		assertTrue(shadowOf(a).getDialogById(0).isShowing());
		assertFalse(prefs().getBoolean("newGame", false));
	}

	@Test
	public void continueNeedsASavedGameOfTheSameDifficulty() {
		// Only a level is saved, so the difficulty is the default Easy; that is enough to enable
		// Continue.
		prefs().edit().putInt("gameCurrentLevel", 3).commit();
		ActivityController<GameMenuActivity> controller = Robolectric.buildActivity(GameMenuActivity.class).setup();
		Activity a = controller.get();
		assertTrue(a.findViewById(R.id.continue_game).isEnabled());

		// Pausing and resuming the same activity shows that the menu re-checks preferences on
		// resume. The changed difficulty makes it overwrite the saved level with -1 and disable
		// Continue.
		controller.pause();
		prefs().edit().putString("gameDifficulty", "2").commit();
		controller.resume();
		assertEquals("Pro", text(a, R.id.difficulty_value));
		assertEquals(-1, prefs().getInt("gameCurrentLevel", 0));
		assertFalse(a.findViewById(R.id.continue_game).isEnabled());
	}

	@Test
	public void eachButtonOpensItsScreen() {
		// A saved level is needed so that Continue is enabled and its click starts the game
		// screen.
		prefs().edit().putInt("gameCurrentLevel", 2).commit();
		Activity a = menu();
		assertEquals(".GameScreenGLActivity", started(a, R.id.continue_game));
		assertEquals(".GameOptionsActivity", started(a, R.id.options));
		assertEquals(".GameHelpActivity", started(a, R.id.help));
		assertEquals(".GameAboutActivity", started(a, R.id.about));
		// Tapping the title view opens GameCreditsActivity.
		assertEquals(".GameCreditsActivity", started(a, R.id.Title));
		a.findViewById(R.id.top_scores).performClick();
		Intent scores = shadowOf(a).getNextStartedActivity();
		assertEquals(GameScoreActivity.class.getName(), scores.getComponent().getClassName());
		// getBooleanExtra defaults to true here, so this assertion passes only if the menu puts
		// InputMode=false explicitly; the score screen opens in view mode from the menu.
		assertFalse(scores.getBooleanExtra("InputMode", true));
	}
}
