/*
 * Stand-in for the AdMob ad view. There is no ad network here, so once the view is attached to a
 * window it reports to its listener that no ad arrived. Only the members the game calls.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener mListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	/** Seconds between ad requests; there is no ad network to ask. */
	public void setRequestInterval(int seconds) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mListener != null) {
			mListener.onFailedToReceiveAd(this);
		}
	}
}
