/*
 * Shows a static help page whose link button opens the credits screen.
 */
package com.solvivik.starx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class GameHelpTab3Activity extends Activity {

	private Button mGetCreditsButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must contain LinkButton, otherwise findViewById returns null and registering
		// the listener throws.
		setContentView(R.layout.help_tab3_layout); 

		// Set OnClickListener for button
		
		mGetCreditsButton = (Button) findViewById(R.id.LinkButton);
		mGetCreditsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Open the credits screen
				Intent myIntent = new Intent(v.getContext(),
						GameCreditsActivity.class);
				startActivity(myIntent);

			}
		});
	}
	
}
