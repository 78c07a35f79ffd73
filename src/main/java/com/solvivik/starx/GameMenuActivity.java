/*
 * Main menu that routes each button to another screen and manages play credits, stored encoded
 * under the signature key through GameControl.putC and getC. A new game costs one credit, which is
 * saved before the game screen starts, and an empty balance shows a dialog instead. onPause copies
 * the current difficulty into mPreviousDifficulty, and onResume compares it with the saved
 * difficulty; switching between Easy and Pro clears the saved level. Continue is enabled only
 * while a saved level exists.
 */
package com.solvivik.starx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class GameMenuActivity extends Activity {

	private ImageButton mNewGameButton;
	private ImageButton mContinueButton;
	private ImageButton mOptionsButton;
	private ImageButton mHelpButton;
	private ImageButton mAboutButton;
	private ImageButton mTopScoresButton;
	private ImageButton mLogoButton;
	private TextView mDifficultyText;
	private TextView mCreditsText;
	private SharedPreferences mSettings;

	/**
	 * Stays -1 until the first pause, so the first onResume never counts as a difficulty change.
	 */
	private int mPreviousDifficulty = -1;
	private int mCurrentDifficulty = -1;
	/**
	 * The value 1000000 is shown as unlimited rather than as a number.
	 */
	private int mCredits = 0; 

	/**
	 * Called when the activity is first created.
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		
		// Used to detect a difficulty change made in the options screen
		mPreviousDifficulty = -1;

		// Buttons Graphics
		mNewGameButton = (ImageButton) findViewById(R.id.new_game);
		mOptionsButton = (ImageButton) findViewById(R.id.options);
		mContinueButton = (ImageButton) findViewById(R.id.continue_game);
		mTopScoresButton = (ImageButton) findViewById(R.id.top_scores);
		mHelpButton = (ImageButton) findViewById(R.id.help);
		mAboutButton = (ImageButton) findViewById(R.id.about);
		mLogoButton = (ImageButton) findViewById(R.id.Title);
		mDifficultyText = (TextView) findViewById(R.id.difficulty_value);
		mCreditsText = (TextView) findViewById(R.id.credits_value);

		// Same preference file the options screen edits, which is why difficulty changes made
		// there are visible here.
		mSettings = getSharedPreferences("GamePrefs", 0);

		// Here a level below 1 disables Continue; onResume checks for -1 instead and overrides
		// this state.
		if (mSettings.getInt("gameCurrentLevel", 0) < 1) {
			mContinueButton.setEnabled(false);
		} else {
			mContinueButton.setEnabled(true);
		}


		// signature holds the encoded number of credits the player has.
		// With no stored signature the default's length is used as the starting credits.
		String signature = mSettings.getString("signature", "mar");
		// On first launch the default mar, length 3, is encoded and saved, giving 3 starting
		// credits.
		if (signature == "mar") {
			SharedPreferences.Editor editor = mSettings.edit();
			editor.putString("signature", GameControl.putC(signature.length()));
			editor.commit();
			mCredits = signature.length();
		} else {
			mCredits = GameControl.getC(signature);
		}
		// Any stored count other than exactly 1000000 is displayed as a plain number.
		if (mCredits != 1000000) {
			mCreditsText.setText(Integer.toString(mCredits));
		} else {
			mCreditsText.setText("unlimited");
		}

		// Register onClick event handlers
		mNewGameButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Every new game costs one credit
				if (mCredits <= 0) {	
					// Opens the out-of-credits dialog built in onCreateDialog under id 0.
					showDialog(0);
					return;
				}
				mCredits =mCredits -1;
				SharedPreferences.Editor editor = mSettings.edit();
				// we set this variable to 'true' to signify we are trying to start a new game
				editor.putBoolean("newGame", true);
				// Saving the reduced balance before launching means leaving the game early still
				// spends the credit.
				editor.putString("signature", GameControl.putC(mCredits));
				editor.commit(); // Save user preferences
				Intent myIntent = new Intent(v.getContext(),
						GameScreenGLActivity.class);
				startActivity(myIntent);
			};

		});

		mLogoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						GameCreditsActivity.class);
				startActivity(myIntent);
			};
		
		});

		mContinueButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						GameScreenGLActivity.class);
				startActivity(myIntent);
			}
		});

		mOptionsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						GameOptionsActivity.class);
				startActivity(myIntent);
			}
		});

		mTopScoresButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						GameScoreActivity.class);
				myIntent.putExtra("InputMode", false);
				startActivity(myIntent);
			}
		});

		mHelpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						GameHelpActivity.class);
				startActivity(myIntent);
			}
		});

		mAboutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						GameAboutActivity.class);
				startActivity(myIntent);
				
			}
		});


	}


	@Override
	public void onPause() {
		super.onPause();
		
		// Records the difficulty seen before leaving, so the next onResume can tell whether the
		// options screen changed it.
		mPreviousDifficulty = mCurrentDifficulty;

	}
	@Override
	public void onResume() {
		super.onResume();

		// This default only applies when no signature is stored; its length, 5, would then be the
		// shown credit count.
		String signature = mSettings.getString("signature", "mariu");
		if (signature == "mariu") {
			mCredits = signature.length();
		} else {
			mCredits = GameControl.getC(signature);
		}
		if (mCredits != 1000000) {
			mCreditsText.setText(Integer.toString(mCredits));
		} else {
			mCreditsText.setText("unlimited");
		}
		
		// The difficulty is stored as a string and parsed here; a non-numeric value makes parseInt
		// throw.
		mCurrentDifficulty = Integer.parseInt(mSettings.getString("gameDifficulty", "1"));
		
		// Every value other than 1 is shown as Pro.
		if (mCurrentDifficulty == 1) {
			mDifficultyText.setTextColor(Color.rgb(0,170,0));
			mDifficultyText.setText("Easy");
		} else {
			mDifficultyText.setTextColor(Color.rgb(0,223,0));
			mDifficultyText.setText("Pro");		
		}
		

		// Only a switch between 1 and 2 counts. For example, leaving on Easy (1) and returning on
		// Pro (2) sets the level to -1, while a first resume with previous -1 changes nothing.
		if ((mCurrentDifficulty == 1 && mPreviousDifficulty == 2 ) || (mCurrentDifficulty == 2 && mPreviousDifficulty == 1 )  ) { // Difficulty changed
			SharedPreferences.Editor editor = mSettings.edit();
			editor.putInt("gameCurrentLevel", -1); // Set level as free
			editor.commit(); // Save user preferences
		}


		// A missing level or one just reset to -1 leaves nothing to continue.
		if (mSettings.getInt("gameCurrentLevel",-1) == -1) {// No game to continue
			mContinueButton.setEnabled(false);
		} else {
			mContinueButton.setEnabled(true);
		}

	};


	/**
	 * Only id 0 builds a dialog; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 0: {

			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setMessage(
					"Sorry you have no more credits. Every 'New Game' costs you 1 credit.\n\nPlease click StarX logo, to get new credits.")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// The handler does nothing, so pressing Ok just closes the dialog.
							return;
						}
					});

			dialog = builder.create();

			break;
		}
		}
		return dialog;
	}

}
