/*
 * A preference that lets the user pick a game key by pressing it inside its dialog. The
 * preference's key name is matched against six substrings. Each one selects the SharedPreferences
 * entry and default key code to use. The constructor shows the stored key's label as the summary.
 * onKey remembers the last key released, and a positive close writes that code under the matching
 * entry and refreshes the summary. Labels come from a string array indexed by key code minus one.
 */
package com.solvivik.starx;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

public class KeyboardPreferenceDialog extends DialogPreference implements DialogInterface.OnKeyListener {
	
	private SharedPreferences mSettings;
	/**
	 * Kept across openings of the dialog; if no key is released before the first positive close, 0
	 * is saved and shown as "Unknown Key".
	 */
	private int mKeyCode = 0;
	private TextView mView;
	private Context mContext;
	/**
	 * Loaded on the first getKeyLabel call and reused after that.
	 */
	private String[] mKeyLabels;

	public KeyboardPreferenceDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mSettings = context.getSharedPreferences(GameScreenGLActivity.PREFS_NAME, Context.MODE_PRIVATE); 

		String keyStr = getKey();
		// The first matching substring wins; a key matching none of them leaves the summary
		// untouched.
		if (keyStr.contains("KeyFirePref")) {
			int key = mSettings.getInt("gameFireKey", KeyEvent.KEYCODE_SPACE);
			this.setSummary(getKeyLabel(key));
		} else if (keyStr.contains("KeyMvmUpPref")) {
			int key = mSettings.getInt("gameMvmUpKey", KeyEvent.KEYCODE_W);
			this.setSummary(getKeyLabel(key));
		} else if (keyStr.contains("KeyMvmDownPref")) {
			int key = mSettings.getInt("gameMvmDownKey", KeyEvent.KEYCODE_S);
			this.setSummary(getKeyLabel(key));
		} else if (keyStr.contains("KeyWeaponMissilePref")) {
			int key = mSettings.getInt("gameMissileKey", KeyEvent.KEYCODE_1);
			this.setSummary(getKeyLabel(key));
		} else if (keyStr.contains("KeyWeaponBlasterPref")) {
			int key = mSettings.getInt("gameBlasterKey", KeyEvent.KEYCODE_2);
			this.setSummary(getKeyLabel(key));
		}	else if (keyStr.contains("KeyWeaponInvisibPref")) {
			int key = mSettings.getInt("gameInvisibKey", KeyEvent.KEYCODE_3);
			this.setSummary(getKeyLabel(key));
		}
	}
	
	public String getKeyLabel(int keycode) {

		String result = "Unknown Key";
		if (mKeyLabels == null) {
			mKeyLabels = mContext.getResources().getStringArray(R.array.keycode_labels);
		}

		// labels start at keycode 1
		if (keycode > 0 && keycode <= mKeyLabels.length) {
			result = mKeyLabels[keycode - 1];
		}
		return result;
	}

	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		// The dialog exists only after super.showDialog, so the listener can be attached only
		// here.
		getDialog().setOnKeyListener(this);
		getDialog().takeKeyEvents(true);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			SharedPreferences.Editor editor = mSettings.edit();
			
			String keyStr = getKey();
			if (keyStr.contains("KeyFirePref")) {
				editor.putInt("gameFireKey", mKeyCode);
			} else if (keyStr.contains("KeyMvmUpPref")) {
				editor.putInt("gameMvmUpKey", mKeyCode);
			} else if (keyStr.contains("KeyMvmDownPref")) {
				editor.putInt("gameMvmDownKey", mKeyCode);
			} else if (keyStr.contains("KeyWeaponMissilePref")) {
				editor.putInt("gameMissileKey", mKeyCode);
			} else if (keyStr.contains("KeyWeaponBlasterPref")) {
				editor.putInt("gameBlasterKey", mKeyCode);
			}	else if (keyStr.contains("KeyWeaponInvisibPref")) {
				editor.putInt("gameInvisibKey", mKeyCode);
			}
			
			// commit writes the change before returning, so the summary below matches what is
			// stored.
			editor.commit();
			this.setSummary(getKeyLabel(mKeyCode));
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only key-up counts, so each press is recorded once; returning true for every event also
		// stops keys from reaching the dialog's default handling.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			mView = (TextView) getDialog().getWindow().findViewById(android.R.id.message);

			// android.R.id.message is the dialog's message text; the null check skips the update
			// when that view is absent.
			if (mView != null) {
				mView.setText("Key pressed: " + getKeyLabel(keyCode));
			}

			mKeyCode = keyCode;
		}
		return true;
	}
}
