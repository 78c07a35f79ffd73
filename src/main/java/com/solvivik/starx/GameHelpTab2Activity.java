/*
 * Lists per-level help rows and opens the enemies screen for a tapped row, but only for levels up
 * to the highest one saved in the shared game preferences.
 */
package com.solvivik.starx;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

public class GameHelpTab2Activity extends ListActivity {
	
	private String[] mTopRow;
	private String[] mRowTexts;
	private int mMaxLevel;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences(GameScreenGLActivity.PREFS_NAME, MODE_PRIVATE);
		// Falls back to 1 when no highest level has been saved yet.
		mMaxLevel = settings.getInt("gameMaxLevel",1);
		Resources res = getResources();
		mTopRow = res.getStringArray(R.array.help_tab2_top_row); 

		mRowTexts = res.getStringArray(R.array.help_tab2_texts);

		setListAdapter(new HelpListAdapter(this, mTopRow, null, mRowTexts, true, mMaxLevel));
	}


	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {

		// Positions start at 0, so with mMaxLevel 3 the rows at 0 to 3 open and later rows ignore
		// taps; the position itself is sent as the level.
		if (position <= mMaxLevel ) {
			Intent myIntent = new Intent(v.getContext(),
					GameHelpEnemiesActivity.class);
			myIntent.putExtra("level", position);
			startActivity(myIntent);
		}

	}
}
