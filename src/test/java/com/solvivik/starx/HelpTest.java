/*
 * Robolectric tests of the help screens: the tab host, the game list, the levels list that unlocks
 * by the stored highest level, the per-level enemy screen, and the link from the credits tab. Each
 * test builds one activity and reads its adapter rows or views. It then compares them with
 * resource text or checks the intent the activity starts.
 */
package com.solvivik.starx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	@SuppressWarnings("deprecation")
	public void helpOpensOnTheGameTabOfThree() {
		TabActivity help = Robolectric.buildActivity(GameHelpActivity.class).setup().get();
		TabHost tabs = help.getTabHost();
		// general is the first tab shown, and each indicator is a TextView labelled Game, Levels
		// or Credits.
		assertEquals("general", tabs.getCurrentTabTag());
		String[][] specs = { { "general", "Game" }, { "levels", "Levels" }, { "credits", "Credits" } };
		for (String[] spec : specs) {
			View indicator = shadowOf(shadowOf(tabs).getSpecByTag(spec[0])).getIndicatorAsView();
			assertEquals(spec[1], ((TextView) indicator).getText().toString());
		}
	}

	@Test
	public void gameTabListsTheTopRowAndTenRowsWithIcons() {
		ListActivity tab = Robolectric.buildActivity(GameHelpTab1Activity.class).setup().get();
		ListAdapter adapter = tab.getListAdapter();
		String[] top = tab.getResources().getStringArray(R.array.help_tab1_top_row);
		String[] texts = tab.getResources().getStringArray(R.array.help_tab1_texts);
		// 11 rows: row 0 holds the two top-row strings, and rows 1 to 10 hold help_tab1_texts
		// shifted by one, each with an icon.
		assertEquals(11, adapter.getCount());
		View first = adapter.getView(0, null, tab.getListView());
		assertEquals(top[0], text(first, R.id.Text));
		assertEquals(top[1], text(first, R.id.Text2));
		for (int p = 1; p <= 10; p++) {
			View row = adapter.getView(p, null, tab.getListView());
			assertEquals(texts[p - 1], text(row, R.id.TextDesc));
			assertNotNull(((ImageView) row.findViewById(R.id.ImageIcon)).getDrawable());
		}
	}

	@Test
	public void levelsTabOpensOnlyReachedLevels() {
		// With gameMaxLevel 3, position 3 is enabled, while position 4 is disabled as a view, in
		// its description and in the adapter.
		Game.prefs().edit().putInt("gameMaxLevel", 3).commit();
		ListActivity tab = Robolectric.buildActivity(GameHelpTab2Activity.class).setup().get();
		ListAdapter adapter = tab.getListAdapter();
		View reached = adapter.getView(3, null, tab.getListView());
		View locked = adapter.getView(4, null, tab.getListView());
		assertTrue(reached.isEnabled());
		assertFalse(locked.isEnabled());
		assertFalse(locked.findViewById(R.id.TextDesc).isEnabled());
		assertTrue(adapter.isEnabled(3));
		assertFalse(adapter.isEnabled(4));

		// An enabled row starts GameHelpEnemiesActivity with its position as the "level" extra,
		// and a locked row starts nothing.
		tab.getListView().performItemClick(reached, 3, 3);
		Intent enemies = shadowOf(tab).getNextStartedActivity();
		assertEquals(GameHelpEnemiesActivity.class.getName(), enemies.getComponent().getClassName());
		assertEquals(3, enemies.getIntExtra("level", 0));
		tab.getListView().performItemClick(locked, 4, 4);
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void enemiesScreenShowsTheSlotsALevelUses() {
		Activity four = Robolectric.buildActivity(GameHelpEnemiesActivity.class,
				new Intent().putExtra("level", 4)).setup().get();
		// The helper takes a View, so the decor view is passed to search the whole screen. Level 4
		// fills slot 1 with obj_4 and hides slot 2.
		assertEquals(four.getString(R.string.obj_4), text(four.getWindow().getDecorView(), R.id.helpEnemiesTitle1));
		assertEquals(View.GONE, four.findViewById(R.id.enemyIcon2).getVisibility());
		assertEquals(View.GONE, four.findViewById(R.id.helpEnemiesDesc2).getVisibility());

		Activity ten = Robolectric.buildActivity(GameHelpEnemiesActivity.class,
				new Intent().putExtra("level", 10)).setup().get();
		// Level 10 shows slot 2 with the fighter description but hides slot 3.
		assertEquals(View.VISIBLE, ten.findViewById(R.id.enemyIcon2).getVisibility());
		assertEquals(ten.getString(R.string.fighter_desc), text(ten.getWindow().getDecorView(), R.id.helpEnemiesDesc2));
		assertEquals(View.GONE, ten.findViewById(R.id.helpEnemiesTitle3).getVisibility());
	}

	@Test
	public void creditsTabButtonOpensGetCredits() {
		Activity tab = Robolectric.buildActivity(GameHelpTab3Activity.class).setup().get();
		// LinkButton must open GameCreditsActivity.
		tab.findViewById(R.id.LinkButton).performClick();
		assertEquals(GameCreditsActivity.class.getName(),
				shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}
}
