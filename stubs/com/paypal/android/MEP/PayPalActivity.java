/*
 * Stand-in for the PayPal checkout screen. No payment can be made here: it always finishes with
 * the library's failure result code 2 and the error extras.
 */
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayPalActivity extends Activity {
	public static final String EXTRA_PAYMENT = "com.paypal.android.PAYMENT";
	public static final int RESULT_FAILURE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("com.paypal.android.ERROR_ID", "-1");
		result.putExtra("com.paypal.android.ERROR_MESSAGE", "No payment service here for "
				+ getIntent().getSerializableExtra(EXTRA_PAYMENT));
		setResult(RESULT_FAILURE, result);
		finish();
	}
}
