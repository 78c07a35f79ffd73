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

	/** The stand-in's texts are all in one language. */
	public void setLanguage(String language) {
	}

	/** The stand-in's checkout asks for no address and computes no amounts. */
	public void setShippingEnabled(boolean enabled) {
	}

	public void setDynamicAmountCalculationEnabled(boolean enabled) {
	}

	public CheckoutButton getCheckoutButton(Context context, int style, int textType) {
		return new CheckoutButton(context);
	}

	/** The Intent to start for a result; the checkout screen answers unpaid. */
	public Intent checkout(PayPalPayment payment, Context context) {
		return new Intent(context, PayPalActivity.class).putExtra(PayPalActivity.EXTRA_PAYMENT, payment);
	}
}
