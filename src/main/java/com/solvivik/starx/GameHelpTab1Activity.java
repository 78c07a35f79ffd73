/*
 * Shows a fixed help list whose rows pair ten drawables with two string arrays from resources, and
 * tapping a row does nothing.
 */
package com.solvivik.starx;

import android.app.ListActivity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

public class GameHelpTab1Activity extends ListActivity {
	
	/**
	 * Passed to the adapter in this order beside the two string arrays, so adding or reordering
	 * icons means editing those arrays to match.
	 */
	private int[] mRowDrawables = {R.drawable.help_progress_bar,R.drawable.help_pause, R.drawable.help_missile, R.drawable.help_blaster,R.drawable.help_invisib,R.drawable.help_reload,R.drawable.help_life,R.drawable.help_fire,R.drawable.help_mvm,R.drawable.help_slide} ;
	private String[] mTopRow;
	private String[] mRowTexts;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		mTopRow = res.getStringArray(R.array.help_tab1_top_row);

		mRowTexts = res.getStringArray(R.array.help_tab1_texts);

		setListAdapter(new HelpListAdapter(this, mTopRow, mRowDrawables, mRowTexts, false, 0));
	}
	
	/**
	 * Left empty on purpose, so rows are informational only.
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
	}
}
