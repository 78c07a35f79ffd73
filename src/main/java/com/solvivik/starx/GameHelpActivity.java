/*
 * Tabbed help screen with three tabs, each hosting its own activity: GameHelpTab1Activity under
 * tag "general", GameHelpTab2Activity under "levels" and GameHelpTab3Activity under "credits".
 * Each tab's indicator is a TextView built by hand with the same size, centring, background and
 * text colours, so a style change must be made to all three.
 */
package com.solvivik.starx;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TextView;

public class GameHelpActivity extends TabActivity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

        // Each indicator needs its own view, since one view can have only one parent.
        TextView tab1 = new TextView(this);
        tab1.setText("Game");
        tab1.setTextSize(14.0f);
        tab1.setGravity(Gravity.CENTER_HORIZONTAL);
        tab1.setBackgroundResource(R.drawable.tab_indicator);
        tab1.setTextColor(getResources().getColorStateList(R.color.tab_text_color));

        TextView tab2 = new TextView(this);
        tab2.setText("Levels");
        tab2.setTextSize(14.0f);
        tab2.setGravity(Gravity.CENTER_HORIZONTAL);
        tab2.setBackgroundResource(R.drawable.tab_indicator);
        tab2.setTextColor(getResources().getColorStateList(R.color.tab_text_color));

        TextView tab3 = new TextView(this);
        tab3.setText("Credits");
        tab3.setTextSize(14.0f);
        tab3.setGravity(Gravity.CENTER_HORIZONTAL);
        tab3.setBackgroundResource(R.drawable.tab_indicator);
        tab3.setTextColor(getResources().getColorStateList(R.color.tab_text_color));
        
		TabHost tabHost = getTabHost();
		
		Intent intent = new Intent().setClass(this, GameHelpTab1Activity.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("general");
		spec.setIndicator(tab1);
		spec.setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, GameHelpTab2Activity.class);
		spec = tabHost.newTabSpec("levels");
		spec.setIndicator(tab2);
		spec.setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, GameHelpTab3Activity.class);
		spec = tabHost.newTabSpec("credits");
		spec.setIndicator(tab3);
		spec.setContent(intent);
		tabHost.addTab(spec);
		
		// Index 0 is the first tab added, the one tagged "general".
		tabHost.setCurrentTab(0);
	}
}
