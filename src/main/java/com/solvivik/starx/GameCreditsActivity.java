/*
 * Menu offering two ways to get credits: one button opens GameAdsActivity and the other opens
 * GamePayPalActivity. Connectivity is checked once, in onCreate. Without an active, connected
 * network both buttons are hidden and two notice texts are shown instead, and this is not
 * rechecked while the screen stays open.
 */
package com.solvivik.starx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class GameCreditsActivity extends Activity {
    private ImageButton mPayPalButton;
    private ImageButton mAdButton;
    private TextView mNetText1;
    private TextView mNetText2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_credits);

        mAdButton = (ImageButton) findViewById(R.id.ads);
        mPayPalButton = (ImageButton) findViewById(R.id.paypal);
        mNetText1 = (TextView) findViewById(R.id.no_net_text1);
        mNetText2 = (TextView) findViewById(R.id.no_net_text2);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check
        // handles before isConnected is called.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
        	mAdButton.setVisibility(View.VISIBLE);
        	mPayPalButton.setVisibility(View.VISIBLE);
        	mNetText1.setVisibility(View.GONE);
        	mNetText2.setVisibility(View.GONE);
        } else {
        	mAdButton.setVisibility(View.GONE);
        	mPayPalButton.setVisibility(View.GONE);
        	mNetText1.setVisibility(View.VISIBLE);
        	mNetText2.setVisibility(View.VISIBLE);
        }
        
        // Listeners are set even when the buttons are hidden; a view that is gone receives no
        // clicks.
        mAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // launch GameAdsActivity
                Intent myIntent = new Intent(v.getContext(), GameAdsActivity.class);
                startActivity(myIntent);
            }
        });

        mPayPalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // launch PayPal activity
                Intent myIntent = new Intent(v.getContext(), GamePayPalActivity.class);
                startActivity(myIntent);
            }
        });
    }
}
