/*
 * Robolectric tests that call JavaProxy the way Lua does and check what AppActivity then does.
 * They cover the web view, delayed notifications, login and session loss, payment reporting, the
 * user centre and feedback panels, exit, role submission and the share result. setUp builds
 * AppActivity first, because its handler needs the instance, and starts a local StatisticServer
 * for the SDK's records. Lua callbacks are read back by handle through
 * Cocos2dxLuaJavaBridge.lastString. tearDown resets the SDK and the paid flag, so each test starts
 * unpaid.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.baidu.gamesdk.BDGameSDK;
import com.taldevio.dragonwolf.wxtool.WXShareActivity;
import com.talvetra.statistics.StatisticSDK;
import com.talvetra.statistics.exception.MDKException;

import gameapi.StatisticServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testutil.Await;
import testutil.StatisticHost;

/** Calls JavaProxy as the Lua scripts do, with AppActivity running. */
@RunWith(RobolectricTestRunner.class)
public class JavaProxyTest {

	private AppActivity activity;
	private StatisticServer server;

	@Before
	public void setUp() throws Exception {
		// setup runs onCreate, which sets the instance that AppActivity's handler uses.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		server = StatisticHost.start(activity);
	}

	@After
	public void tearDown() {
		StatisticSDK.exit();
		BDGameSDK.setPaid(false);
		server.stop();
	}

	private static void idle() {
		// Runs everything already due on the main looper, which is where JavaProxy's requests are
		// handled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The WebView that showWebView added, or null once it has been removed.
	 */
	private WebView webView() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof WebView) {
				return (WebView) content.getChildAt(i);
			}
		}
		return null;
	}

	private List<String> notificationTexts() {
		List<String> texts = new ArrayList<String>();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
		return texts;
	}

	@Test
	public void webViewIsShownAtItsPlaceAndClosed() {
		JavaProxy.showWebView("http://game-api.example/notice.html", 10, 20, 300, 200, 0);
		idle();
		WebView web = webView();
		assertEquals("http://game-api.example/notice.html", shadowOf(web).getLastLoadedUrl());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) web.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(200, params.height);

		// AppActivity's close request reads none of these arguments.
		JavaProxy.closeWebView("", 0, 0, 0, 0, 0);
		idle();
		assertNull(webView());
	}

	@Test
	public void notificationsShowTheirTextAfterTheirDelay() {
		JavaProxy.showWebView("http://game-api.example/notice.html", 0, 0, 100, 100, 0);
		// Delays are energy is full 60 s, a 5 s, b 10 s and come back 30 s; AppActivity parses the
		// text 30 into a number.
		JavaProxy.pushMessage("energy is full", 60, 1);
		JavaProxy.pushService("a", "b", "", "", "", "", "", "", 5, 10, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
		JavaProxy.CocosPush("come back", "30", 1, 0);
		idle();
		// A message is not a close request: the web view stays.
		assertTrue(webView() != null);
		// Nothing has fired yet, because idle only runs what is already due.
		assertTrue(notificationTexts().isEmpty());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// After 10 s only a and b, due at 5 and 10 s, have appeared.
		assertEquals(2, notificationTexts().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		assertTrue(notificationTexts().containsAll(List.of("a", "b", "come back", "energy is full")));
		// By 60 s come back and energy is full have followed, for four notifications in all.
		assertEquals(4, notificationTexts().size());
	}

	@Test
	public void loginResultAndLaterSessionLossReachLua() {
		// 11 is the login callback handle and 12 the session-loss handle.
		JavaProxy.LogonBaidu(0, 11, 12);
		idle();
		String[] result = Cocos2dxLuaJavaBridge.lastString(11).split("\\|");
		assertEquals("0", result[0]);
		assertEquals(BDGameSDK.getLoginUid(), result[1]);
		assertEquals(BDGameSDK.getLoginAccessToken(), result[2]);
		// The session-loss handle is not called on login.
		assertNull(Cocos2dxLuaJavaBridge.lastString(12));

		// A later session loss calls handle 12, which was never released.
		BDGameSDK.fireSessionInvalid();
		idle();
		assertTrue(Cocos2dxLuaJavaBridge.lastString(12) != null);
	}

	@Test
	public void payIsUnpaidByDefaultAndAPaidOrderIsReported() throws Exception {
		// SubmitData logs in to statistics with the role id as userId, and pay reports then use
		// that login's appid and channel.
		JavaProxy.SubmitData("role1", "hero", "1", "zone", 10);
		Await.until("login record", () -> !server.records("login").isEmpty());
		assertEquals("role1", server.records("login").get(0).get("userId"));

		JavaProxy.PayBaidu("gem60", "60 gems", "order-1", 6, 21);
		idle();
		// An unpaid order returns a nonzero code to Lua and is not reported.
		assertFalse(Cocos2dxLuaJavaBridge.lastString(21).startsWith("0|"));

		BDGameSDK.setPaid(true);
		JavaProxy.PayBaidu("gem60", "60 gems", "order-2", 6, 22);
		idle();
		assertEquals("0|order-2", Cocos2dxLuaJavaBridge.lastString(22));
		Await.until("pay record", () -> !server.records("pay").isEmpty());
		Map<String, String> pay = server.records("pay").get(0);
		assertEquals("order-2", pay.get("tradeNo"));
		// The amount 6 is reported with two decimals.
		assertEquals("6.00", pay.get("tradeFee"));
		assertEquals("gem60", pay.get("propId"));
		// Only order-2 was reported; the unpaid order-1 sent nothing.
		assertEquals(1, server.records("pay").size());
	}

	@Test
	public void userCentreFeedbackAndExit() throws Exception {
		JavaProxy.CenterBaidu(0);
		idle();
		assertEquals("用户中心", ShadowToast.getTextOfLatestToast());
		JavaProxy.FeedbackMomo(0);
		idle();
		assertEquals("意见反馈", ShadowToast.getTextOfLatestToast());

		JavaProxy.SubmitData("role1", "hero", "1", "zone", 10);
		// SubmitData's login registers the screen receiver that exit has to remove.
		assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
		JavaProxy.exit(0);
		idle();
		// The exit request calls StatisticSDK.exit and then finishes the activity.
		assertTrue(activity.isFinishing());
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
	}

	@Test
	public void submitDataRejectsEmptyRoleAndDeviceQueriesAnswer() {
		try {
			JavaProxy.SubmitData("", "hero", "1", "zone", 10);
			fail();
		} catch (MDKException e) {
			assertEquals(40105, e.getErrorCode());
		}
		// These answers come straight back to the caller rather than through a Lua callback.
		assertEquals(StatisticHost.ANDROID_ID, JavaProxy.SetAndroidID(0));
		assertEquals("android_baidu", JavaProxy.GetMYPlatform(0));
	}

	@Test
	public void shareResultReachesWxsharefcn() {
		JavaProxy.ShareWX("http://game-api.example/share.html", "http://game-api.example/icon.png", "Dragon", 2, 31);
		// ShareWX goes through GoToShare, which starts WXShareActivity for a result.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WXShareActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("Dragon", started.intent.getStringExtra("title"));
		assertEquals(2, started.intent.getIntExtra("shareType", 0));

		// Result code 100 makes onActivityResult call share handle 31 with the wechat_share_result
		// extra.
		shadowOf(activity).receiveResult(started.intent, 100, new Intent().putExtra("wechat_share_result", "1"));
		assertEquals("1", Cocos2dxLuaJavaBridge.lastString(31));
	}
}
