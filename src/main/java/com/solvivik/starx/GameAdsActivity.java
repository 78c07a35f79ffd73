/*
 * Screen where clicking an ad adds credits. The count is read in onCreate by passing the stored
 * "signature" preference string to GameControl.getC. Ad clicks change it in memory, and onPause
 * writes it back through GameControl.putC, so a gain is kept only once the activity pauses. The ad
 * callbacks enable the ad view only while an ad is loaded.
 */
package com.solvivik.starx;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;

public class GameAdsActivity extends Activity implements AdListener {
    private final int CREDITS_FOR_CLICK = 3;
	private TextView mCreditsText;
	private TextView mAdMobStatusText;
	private AdView mAdMobView;
	private SharedPreferences mSettings;
    private int mC = 0;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads_layout);
		
		mCreditsText = (TextView) findViewById(R.id.credits_val);
		mAdMobStatusText = (TextView) findViewById(R.id.admob_status);
		mAdMobView = (AdView) findViewById(R.id.admob_ad);
		mSettings = getSharedPreferences("GamePrefs", 0);
        String signature = mSettings.getString("signature", "");
        mC = GameControl.getC(signature);

        // A count of 1000000 is shown as "unlimited" and is never increased.
        if(mC != 1000000){
			mCreditsText.setText(Integer.toString(mC));
		} else {
			mCreditsText.setText("unlimited");
		}

        mAdMobView.setAdListener(this);
		// Starts disabled; the receive callbacks enable it, and a click or a failed load disables
		// it again, so each loaded ad rewards at most once.
		mAdMobView.setEnabled(false);
		mAdMobView.setRequestInterval(30);
		// Adds CREDITS_FOR_CLICK in memory only; the new total is saved in onPause.
		mAdMobView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
                if(mC != 1000000){
                    mC += CREDITS_FOR_CLICK;
                }
				mAdMobStatusText.setText("Thank you, " + CREDITS_FOR_CLICK +" credits gained.");
	        	mAdMobStatusText.setVisibility(View.VISIBLE);
				mAdMobView.setEnabled(false);
				if(mC != 1000000){
					mCreditsText.setText(Integer.toString(mC));
				} else {
					mCreditsText.setText("unlimited");
				}
			}
		});
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// save some data
		SharedPreferences.Editor mEditor = mSettings.edit();
		// commit() writes synchronously, so the total is stored before the activity may be
		// stopped.
		mEditor.putString("signature", GameControl.putC(mC));
        mEditor.commit();
	}
	
	// AdMob delegate
	public void onFailedToReceiveAd(AdView arg0) {
		mAdMobStatusText.setText("Sorry, no ads try again later.");
    	mAdMobStatusText.setVisibility(View.VISIBLE);
		mAdMobView.setEnabled(false);
	}

	public void onFailedToReceiveRefreshedAd(AdView arg0) {
		mAdMobStatusText.setText("Sorry, no ads try again later.");
    	mAdMobStatusText.setVisibility(View.VISIBLE);
		mAdMobView.setEnabled(false);
	}

	public void onReceiveAd(AdView arg0) {
		mAdMobStatusText.setText("");
    	mAdMobStatusText.setVisibility(View.GONE);
		mAdMobView.setEnabled(true);
	}

	public void onReceiveRefreshedAd(AdView arg0) {
		mAdMobStatusText.setText("");
    	mAdMobStatusText.setVisibility(View.GONE);
		mAdMobView.setEnabled(true);		
	}

}
