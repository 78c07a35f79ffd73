/*
 * Starts the app through Robolectric the way a user meets it, and judges each step by its effects.
 * The launcher activity is found from the manifest rather than named, its VideoView must hold the
 * logo resource, and ending that video must start GameMenuActivity, which on a fresh install shows
 * three credits. A second test holds GameAboutActivity to the same pattern: it must finish once
 * its own video ends.
 */
package com.solvivik.starx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** Starts the app the way Android does: the launcher from the manifest, its video, then the menu. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherPlaysLogoThenOpensMenu() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.solvivik.starx");
		// get(0) takes the first activity the package manager resolves for MAIN/LAUNCHER in this
		// package; when none is declared the list is empty and get(0) throws, so the test fails
		// here.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity intro = Robolectric.buildActivity(launcher, launch).setup().get();

		ShadowVideoView video = shadowOf((VideoView) intro.findViewById(R.id.video_view));
		assertEquals("android.resource://com.solvivik.starx/raw/logo", video.getVideoURIString());
		// Robolectric plays no media, so the test calls the registered completion listener itself
		// and passes null for the MediaPlayer; the listener therefore must not use that argument.
		video.getOnCompletionListener().onCompletion(null);

		// The started intent is only recorded, not run, so the menu is built from it by hand
		// below; if ending the video started nothing, next is null and the test fails.
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(GameMenuActivity.class.getName(), next.getComponent().getClassName());
		Activity menu = Robolectric.buildActivity(GameMenuActivity.class, next).setup().get();
		String credits = ((TextView) menu.findViewById(R.id.credits_value)).getText().toString();
		System.out.println("StarX started: " + launcher.getSimpleName() + " played " + video.getVideoURIString()
				+ ", then " + menu.getClass().getSimpleName() + " shows " + credits + " credits");
		assertEquals("3", credits);
	}

	@Test
	public void aboutPlaysItsVideoAndFinishesOnCompletion() {
		Activity about = Robolectric.buildActivity(GameAboutActivity.class).setup().get();
		ShadowVideoView video = shadowOf((VideoView) about.findViewById(R.id.video_view));
		assertEquals("android.resource://com.solvivik.starx/raw/about", video.getVideoURIString());
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(about.isFinishing());
	}
}
