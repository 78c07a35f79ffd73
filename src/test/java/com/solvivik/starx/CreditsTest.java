/*
 * Robolectric tests of the credit screens: the chooser, the ad screen and the donation screen.
 * Credits are kept as an encoded string under "signature" in GamePrefs, written with
 * GameControl.putC and decoded with getC. Each test seeds that string, drives an activity through
 * clicks, callbacks or results, and reads the labels. It then pauses the controller and decodes
 * the stored value again, to check what the activity saved.
 */
package com.solvivik.starx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CreditsTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Decodes what is committed to preferences, so it shows only what an activity has already
	 * saved, not its on-screen count.
	 */
	private static int credits() {
		return GameControl.getC(Game.prefs().getString("signature", ""));
	}

	@Test
	public void getCreditsOffersBothWaysOnlyWhenOnline() {
		// The first activity is built while the shadow connectivity still reports a network, so it
		// shows the ad and donation options.
		Activity online = Robolectric.buildActivity(GameCreditsActivity.class).setup().get();
		assertEquals(View.VISIBLE, online.findViewById(R.id.ads).getVisibility());
		assertEquals(View.GONE, online.findViewById(R.id.no_net_text1).getVisibility());
		online.findViewById(R.id.ads).performClick();
		// getNextStartedActivity removes the intent it returns, so the next check sees only the
		// intent from the second click.
		assertEquals(GameAdsActivity.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());
		online.findViewById(R.id.paypal).performClick();
		assertEquals(GamePayPalActivity.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network affects only activities built afterwards; the first one is
		// not checked again.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity offline = Robolectric.buildActivity(GameCreditsActivity.class).setup().get();
		assertEquals(View.GONE, offline.findViewById(R.id.ads).getVisibility());
		assertEquals(View.GONE, offline.findViewById(R.id.paypal).getVisibility());
		assertEquals(View.VISIBLE, offline.findViewById(R.id.no_net_text1).getVisibility());
		assertEquals(View.VISIBLE, offline.findViewById(R.id.no_net_text2).getVisibility());
	}

	@Test
	public void adClickGivesThreeCreditsOnceAnAdArrived() {
		// The 5 credits are committed before setup because the screen shows the count straight
		// away.
		Game.prefs().edit().putString("signature", GameControl.putC(5)).commit();
		ActivityController<GameAdsActivity> controller = Robolectric.buildActivity(GameAdsActivity.class).setup();
		GameAdsActivity ads = controller.get();
		AdView ad = (AdView) ads.findViewById(R.id.admob_ad);
		assertEquals("5", text(ads, R.id.credits_val));
		assertEquals("Sorry, no ads try again later.", text(ads, R.id.admob_status));
		// Until an ad arrives, the ad view stays disabled and the status shows the no-ads text.
		assertFalse(ad.isEnabled());

		// Calling the listener method directly simulates a received ad, which enables the view.
		ads.onReceiveAd(ad);
		assertTrue(ad.isEnabled());
		ad.performClick();
		// One click awards three credits: 5 + 3 = 8.
		assertEquals("8", text(ads, R.id.credits_val));
		assertEquals("Thank you, 3 credits gained.", text(ads, R.id.admob_status));
		// The view is disabled again after the award, so a second click on the same ad gains
		// nothing.
		assertFalse("one award per ad", ad.isEnabled());
		// Pausing is what writes the count, so credits() reads 8 only after this call.
		controller.pause();
		assertEquals(8, credits());

		// With UNLIMITED stored, a click leaves the display at "unlimited" and the stored value
		// unchanged rather than adding 3. The AdView from the first activity is only the callback
		// argument; the click goes to this activity's own view.
		Game.prefs().edit().putString("signature", GameControl.putC(GameControl.UNLIMITED)).commit();
		ActivityController<GameAdsActivity> unlimited = Robolectric.buildActivity(GameAdsActivity.class).setup();
		unlimited.get().onReceiveAd(ad);
		unlimited.get().findViewById(R.id.admob_ad).performClick();
		assertEquals("unlimited", text(unlimited.get(), R.id.credits_val));
		unlimited.pause();
		assertEquals(GameControl.UNLIMITED, credits());
	}

	@Test
	public void donationShowsItsSplitAndCredits() {
		Activity pay = Robolectric.buildActivity(GamePayPalActivity.class).setup().get();
		// The default donation gives 80 credits, and its split 0.23 $ + 2.77 $ adds up to 3 $.
		assertEquals("80", text(pay, R.id.credits_awarded_val));
		assertEquals("0.23 $", text(pay, R.id.paypal_fee_val));
		assertEquals("2.77 $", text(pay, R.id.developer_gets_val));
		((SeekBar) pay.findViewById(R.id.donation_bar)).setProgress(4);
		// At progress 4 the label reads 4 $ and the award becomes unlimited.
		assertEquals("unlimited", text(pay, R.id.credits_awarded_val));
		assertEquals("4 $", text(pay, R.id.donation_val));
		((SeekBar) pay.findViewById(R.id.donation_bar)).setProgress(2);
		((Spinner) pay.findViewById(R.id.spinner)).setSelection(2);
		// Idling the main looper lets the spinner's selection callback run before the labels are
		// read.
		Game.idle();
		assertEquals("0", text(pay, R.id.credits_awarded_val));
		// With spinner entry 2 at progress 2 the award drops to 0 and the fee is shown in ZL;
		// progress 12 in that currency reaches unlimited again.
		assertEquals("0.5 ZL", text(pay, R.id.paypal_fee_val));
		((SeekBar) pay.findViewById(R.id.donation_bar)).setProgress(12);
		assertEquals("unlimited", text(pay, R.id.credits_awarded_val));
	}

	/** Waits for the library thread, then returns the donate button it added. */
	private static CheckoutButton donateButton(Activity pay) throws InterruptedException {
		ViewGroup summary = (ViewGroup) pay.findViewById(R.id.summary_details);
		// Polls at most 500 times, 10 ms apart (about five seconds), running posted main-looper
		// work each time. If the second child never appears, getChildAt returns null and the
		// caller fails on first use.
		for (int i = 0; i < 500 && summary.getChildCount() < 2; i++) {
			Thread.sleep(10);
			Game.idle();
		}
		return (CheckoutButton) summary.getChildAt(1);
	}

	@Test
	public void checkoutAnswersUnpaidAndOnlyAPaidResultAddsCredits() throws Exception {
		Game.prefs().edit().putString("signature", GameControl.putC(10)).commit();
		ActivityController<GamePayPalActivity> controller = Robolectric.buildActivity(GamePayPalActivity.class).setup();
		GamePayPalActivity pay = controller.get();
		CheckoutButton donate = donateButton(pay);
		assertEquals("PayPal is ready to process your donation.", text(pay, R.id.donation_status));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) donate.getLayoutParams();
		// The button must sit below the status text through a RelativeLayout BELOW rule.
		assertEquals(R.id.donation_status, params.getRules()[RelativeLayout.BELOW]);

		donate.performClick();
		// While a checkout is open the button is hidden, so the donation can't be started twice.
		assertEquals(View.INVISIBLE, donate.getVisibility());
		Intent checkoutIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertEquals(PayPalActivity.class.getName(), checkoutIntent.getComponent().getClassName());
		// PayPalActivity, built with the captured intent, is already finishing after setup.
		// receiveResult then delivers its result code and data to the donation screen's
		// onActivityResult.
		Activity checkout = Robolectric.buildActivity(PayPalActivity.class, checkoutIntent).setup().get();
		assertTrue(checkout.isFinishing());
		shadowOf(pay).receiveResult(checkoutIntent, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
		assertTrue(text(pay, R.id.donation_status).startsWith("FAILED - "));
		assertEquals(View.VISIBLE, donate.getVisibility());
		// A failed checkout shows the button again and leaves the credits at 10.
		assertEquals("10", text(pay, R.id.credits_current_val));

		donate.performClick();
		// Request code 75 with RESULT_CANCELED and no data gives a CANCEL status and no credit
		// change.
		pay.onActivityResult(75, Activity.RESULT_CANCELED, null);
		assertTrue(text(pay, R.id.donation_status).startsWith("CANCEL - "));
		assertEquals("10", text(pay, R.id.credits_current_val));

		donate.performClick();
		// Only RESULT_OK adds the award, 10 + 80 = 90, and pausing then stores 90.
		pay.onActivityResult(75, Activity.RESULT_OK, null);
		assertEquals("90", text(pay, R.id.credits_current_val));
		controller.pause();
		assertEquals(90, credits());
	}
}
