/*
 * Options screen that reads and writes the GamePrefs file and picks one of two preference layouts
 * depending on the gameC flag.
 */
package com.solvivik.starx;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class GameOptionsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Use the GamePrefs storage instead of the default preferences
		getPreferenceManager().setSharedPreferencesName("GamePrefs");
        // Defaults to false, so options_a is shown unless gameC has been stored as true.
        boolean showHiddenMenu = getSharedPreferences("GamePrefs",0).getBoolean("gameC",false);

        if (!showHiddenMenu) {
        	addPreferencesFromResource(R.xml.options_a);
        } else {
        	addPreferencesFromResource(R.xml.options_b);  
	     }
	}
}
