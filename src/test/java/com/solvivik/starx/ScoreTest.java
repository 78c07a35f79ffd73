/*
 * Checks GameScoreActivity against the "Scores" preferences file. Ranks are stored under letter
 * keys ("a" first, "f" sixth, "h" eighth), with "an" holding the first name, and the last nickname
 * is kept under HelpNick. With InputMode true the screen shows the pending GameControl.mScore and
 * a name field; Add01 inserts the score, reveals the table and saves it. Without the extra it
 * shows the stored table, and menu item Menu.FIRST restores the defaults.
 */
package com.solvivik.starx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

	private static SharedPreferences scores() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Scores", 0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void newScoreIsEnteredAtItsPlaceAndStored() {
		scores().edit().putString("HelpNick", "Ace").commit();
		// 12345 is below the default 15000 in fifth place, so it lands sixth. Every lower entry
		// moves down one, and the former seventh, 05000, becomes eighth, the last rank.
		GameControl.mScore = 12345;
		Activity a = Robolectric.buildActivity(GameScoreActivity.class,
				new Intent().putExtra("InputMode", true)).setup().get();
		assertEquals("12345", text(a, R.id.Points));
		assertEquals("Ace", text(a, R.id.Nickname));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ScoreTable).getVisibility());

		((EditText) a.findViewById(R.id.Nickname)).setText("Bob");
		a.findViewById(R.id.Add01).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ScoreTable).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ScoreInput).getVisibility());
		// Scores are zero-padded to five digits, and names are padded with underscores to ten
		// characters, so "Bob" becomes "Bob_______".
		assertEquals("5. 15000 RoboticsTM", text(a, R.id.Text5));
		assertEquals("6. 12345 Bob_______", text(a, R.id.Text6));
		assertEquals("8. 05000 RoboticsTM", text(a, R.id.Text8));
		assertEquals(12345, scores().getInt("f", 0));
		assertEquals("lowest top score, the game's new minimum", 5000, scores().getInt("h", 0));
		assertEquals("Bob", scores().getString("HelpNick", ""));
	}

	@Test
	public void tableShowsStoredScoresAndMenuRestoresDefaults() {
		// The name is stored already padded, and the table prints it unchanged.
		scores().edit().putInt("a", 99999).putString("an", "Zed_______").commit();
		Activity a = Robolectric.buildActivity(GameScoreActivity.class).setup().get();
		assertEquals("1. 99999 Zed_______", text(a, R.id.Text1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ScoreTable).getVisibility());

		// Restoring the defaults rewrites the stored entries as well as the visible rows.
		shadowOf(a).clickMenuItem(Menu.FIRST);
		assertEquals("1. 35000 RoboticsTM", text(a, R.id.Text1));
		assertEquals(35000, scores().getInt("a", 0));
		assertEquals("RoboticsTM", scores().getString("an", ""));
	}
}
