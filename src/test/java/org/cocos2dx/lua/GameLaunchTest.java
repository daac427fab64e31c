/*
 * Robolectric test of start-up. It finds the launcher activity through the manifest's launch
 * intent, checks the splash background colour, and waits for the splash to start AppActivity.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Await;

/**
 * Starts the game as the launcher does: the manifest's launcher activity, then the game after
 * the splash. Run it alone with: mvn test -Dtest=GameLaunchTest
 */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {

	@Test
	public void launcherShowsLogoThenOpensAppActivityAfterOneSecond() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is looked up by name, so the test needs no compile-time link to the splash
		// class.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// Taken before setup, so the elapsed time below covers the whole splash.
		long start = System.currentTimeMillis();
		Activity logo = Robolectric.buildActivity(launcher, launch).setup().get();

		ViewGroup content = logo.findViewById(android.R.id.content);
		assertEquals(0xFF1E3A5F, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());

		// peekNextStartedActivity leaves the intent in place for getNextStartedActivity below.
		Await.until("AppActivity started", () -> shadowOf(logo).peekNextStartedActivity() != null);
		assertEquals(AppActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(System.currentTimeMillis() - start >= 1000);
	}
}
