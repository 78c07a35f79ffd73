/*
 * Stand-in for the PayPal payments library (a billing service, not rebuilt here). It initialises
 * without a network and hands out a plain checkout button; its checkout runs PayPalActivity, which
 * always answers unpaid. Only the members the game calls.
 */
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {
	private static PayPal sInstance;

	private boolean mInitialized;
	private String mLanguage;
	private boolean mShippingEnabled;
	private boolean mDynamicAmountCalculationEnabled;

	/** Null until initWithAppID has run. */
	public static PayPal getInstance() {
		return sInstance;
	}

	public static PayPal initWithAppID(Context context, String appId, int server) {
		sInstance = new PayPal();
		sInstance.mInitialized = true;
		return sInstance;
	}

	public boolean isLibraryInitialized() {
		return mInitialized;
	}

	public void setLanguage(String language) {
		mLanguage = language;
	}

	public void setShippingEnabled(boolean enabled) {
		mShippingEnabled = enabled;
	}

	public void setDynamicAmountCalculationEnabled(boolean enabled) {
		mDynamicAmountCalculationEnabled = enabled;
	}

	public CheckoutButton getCheckoutButton(Context context, int style, int textType) {
		return new CheckoutButton(context);
	}

	/** The Intent to start for a result; the checkout screen answers unpaid. */
	public Intent checkout(PayPalPayment payment, Context context) {
		return new Intent(context, PayPalActivity.class).putExtra(PayPalActivity.EXTRA_PAYMENT, payment);
	}
}
