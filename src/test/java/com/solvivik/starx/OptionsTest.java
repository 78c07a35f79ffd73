/*
 * Drives GameOptionsActivity, a PreferenceActivity, through its list rows and preference dialogs,
 * and checks what reaches Game.prefs() and the running game. Some preferences stay off the screen
 * until the gameC flag is set. The difficulty list stores the value of the chosen entry. The
 * key-binding dialog records the key that was released, stores its code under gameFireKey, and the
 * game's view then treats that key as fire.
 */
package com.solvivik.starx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	private static PreferenceActivity options() {
		return Robolectric.buildActivity(GameOptionsActivity.class).setup().get();
	}

	/** Taps the preference's row in the list, as a user does. */
	@SuppressWarnings("deprecation")
	private static void tap(PreferenceActivity a, String key) {
		// Scans the adapter for the Preference with the key, because list positions also count
		// non-preference rows. Clicking that row with its index as position and id reaches the
		// preference as a touch would. A key that is not found fails the test instead of tapping
		// nothing.
		ListView list = a.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	@Test
	@SuppressWarnings("deprecation")
	public void hiddenSettingsShowOnceAProGameIsCompleted() {
		PreferenceActivity a = options();
		assertNotNull(a.findPreference("KeyWeaponInvisibPref"));
		assertNull(a.findPreference("levelPref"));
		assertNull(a.findPreference("DebugStats"));
		// A second activity is built after the flag is set, so the flag is already in place when
		// the screen is created.
		Game.prefs().edit().putBoolean("gameC", true).commit();
		PreferenceActivity b = options();
		assertNotNull(b.findPreference("levelPref"));
		assertNotNull(b.findPreference("DebugStats"));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void choosingProStoresItInGamePrefs() {
		PreferenceActivity a = options();
		tap(a, "gameDifficulty");
		Dialog dialog = ((DialogPreference) a.findPreference("gameDifficulty")).getDialog();
		ListView choices = ((AlertDialog) dialog).getListView();
		// Position 1 is the second entry, whose stored value "2" the menu shows as Pro.
		choices.performItemClick(null, 1, 1);
		// The list posts its dismiss to the dialog's view, which Robolectric leaves queued.
		dialog.dismiss();
		Game.idle();
		assertEquals("2", Game.prefs().getString("gameDifficulty", ""));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void keyBindingRecordsTheReleasedKeyAndTheGameHonoursIt() {
		PreferenceActivity a = options();
		KeyboardPreferenceDialog fire = (KeyboardPreferenceDialog) a.findPreference("KeyFirePref");
		assertEquals("Space", fire.getSummary().toString());
		tap(a, "KeyFirePref");
		AlertDialog dialog = (AlertDialog) fire.getDialog();
		// Both the press and the release of F are sent. The message names the key, and the dialog
		// stays open until the positive button confirms.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F));
		TextView message = (TextView) dialog.findViewById(android.R.id.message);
		assertEquals("Key pressed: F", message.getText().toString());
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.idle();
		// The key code is stored as an int, and the summary changes from the default Space to the
		// new key's label.
		assertEquals(KeyEvent.KEYCODE_F, Game.prefs().getInt("gameFireKey", 0));
		assertEquals("F", fire.getSummary().toString());

		// With a game running, pressing F must be reported as handled and must set the ship's
		// weapon action to fire.
		Game game = Game.start();
		assertTrue(game.view.onKeyDown(KeyEvent.KEYCODE_F, null));
		assertEquals(MyShip.SHIP_ACTION_FIRE, game.control.mWeaponAction);
	}
}
