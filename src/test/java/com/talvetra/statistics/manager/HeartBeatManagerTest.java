/*
 * Robolectric test of the heartbeat. It swaps HeartBeatManager's private scheduler for a
 * FastScheduler by reflection. It then checks that beats reach the server while the app is in the
 * foreground, stop when the process is cached or the screen turns off, resume when the screen
 * turns on, and end at StatisticSDK.exit. Each phase is measured by counting the server's
 * heartbeat records.
 */
package com.talvetra.statistics.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talvetra.statistics.StatisticSDK;

import gameapi.StatisticServer;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Await;
import testutil.StatisticHost;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatManagerTest {

	private StatisticServer server;

	/** Runs the heartbeat every 100 ms instead of every minute, and notes the period asked for. */
	static class FastScheduler extends ScheduledThreadPoolExecutor {
		/**
		 * The period the manager asked for, in seconds, which the test reads after statisticUser.
		 */
		long requestedSeconds;

		FastScheduler() {
			super(1);
		}

		@Override
		public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
			requestedSeconds = unit.toSeconds(delay);
			// Ignores the requested delays and runs at once, then every 100 ms, so beats arrive
			// quickly.
			return super.scheduleWithFixedDelay(command, 0, 100, TimeUnit.MILLISECONDS);
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void useScheduler(FastScheduler scheduler) throws Exception {
		// Replacing the field before statisticUser makes the manager start on the test's
		// scheduler.
		Field field = HeartBeatManager.class.getDeclaredField("scheduler");
		field.setAccessible(true);
		field.set(HeartBeatManager.getInstance(), scheduler);
	}

	private int beats() {
		return server.records("heartbeat").size();
	}

	private void setImportance(Application app, int importance) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = app.getPackageName();
		info.importance = importance;
		// ActivityManager then lists only this process, with the given importance, and that
		// importance decides whether beats are sent.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(info));
	}

	private void assertNoBeatsFor(long millis) throws InterruptedException {
		// The first wait lets a beat that is already in flight land before counting starts.
		Thread.sleep(150);
		int before = beats();
		Thread.sleep(millis);
		assertEquals(before, beats());
	}

	@Test
	public void heartbeatPostsInForegroundStopsOnScreenOffAndAtExit() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = StatisticHost.start(app);
		// statisticUser sets the kit's context before the heartbeat manager starts; so does this.
		StatisticSDKKit.getInstance().init(app, "app1", "user1", "ch1");
		FastScheduler first = new FastScheduler();
		useScheduler(first);

		setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		StatisticSDK.statisticUser("app1", "user1", "ch1", app);
		// The manager asks for a 60-second period, even though FastScheduler runs every 100 ms.
		assertEquals(60, first.requestedSeconds);
		Await.until("two heartbeats", () -> beats() >= 2);
		Map<String, String> beat = server.records("heartbeat").get(0);
		assertEquals("app1", beat.get("appid"));
		assertEquals("user1", beat.get("userId"));
		assertEquals("ch1", beat.get("channelId"));

		setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		// With the process cached, about five 100 ms periods pass without a beat.
		assertNoBeatsFor(500);
		setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Await.until("scheduler stopped", first::isShutdown);
		assertNoBeatsFor(500);

		FastScheduler second = new FastScheduler();
		// The first scheduler has been shut down, so a fresh one is installed before the screen
		// turns on again.
		useScheduler(second);
		int before = beats();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Await.until("heartbeat again", () -> beats() > before);

		StatisticSDK.exit();
		assertTrue(second.isShutdown());
		// Exit also unregisters the screen receiver, so a later screen-on cannot restart the
		// beats.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
	}
}
