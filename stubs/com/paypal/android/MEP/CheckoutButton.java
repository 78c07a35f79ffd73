/*
 * Stand-in for the PayPal payments library's checkout button: a plain clickable button.
 */
package com.paypal.android.MEP;

import android.content.Context;
import android.widget.Button;

public class CheckoutButton extends Button {

	public CheckoutButton(Context context) {
		super(context);
		setText("Donate with PayPal");
	}

	/** Called after a checkout ends; the plain button has nothing to redraw. */
	public void updateButton() {
	}
}
