/*
 * Stand-in for the PayPal payments library's payment description. Only the members the game
 * calls.
 */
package com.paypal.android.MEP;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalPayment implements Serializable {
	private String mCurrencyType;
	private String mRecipient;
	private BigDecimal mSubtotal;
	private String mMerchantName;

	public void setCurrencyType(String currencyType) {
		mCurrencyType = currencyType;
	}

	public void setRecipient(String recipient) {
		mRecipient = recipient;
	}

	public void setSubtotal(BigDecimal subtotal) {
		mSubtotal = subtotal;
	}

	public void setMerchantName(String merchantName) {
		mMerchantName = merchantName;
	}

	@Override
	public String toString() {
		return mSubtotal + " " + mCurrencyType + " to " + mRecipient + " (" + mMerchantName + ")";
	}
}
