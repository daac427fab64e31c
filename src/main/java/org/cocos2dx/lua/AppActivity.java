/*
 * Hosts the game and carries out on the main thread the native work that Lua asks for: web views,
 * delayed notifications, BDGameSDK login, payment and panels, and exit. The static handler and
 * GoToShare reach the running activity through s_instance, which onCreate sets, so a request must
 * not arrive before onCreate. Results go back to Lua through Cocos2dxLuaJavaBridge function
 * handles, and callLuaOnce releases each handle after its single call.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.talvetra.statistics.StatisticSDK;
import com.talvetra.statistics.exception.MDKException;
import com.talvetra.statistics.manager.StatisticSDKKit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The game's activity. m_handler runs on the main thread the requests that JavaProxy posts from
 * Lua, chosen by msg.what, with the Bundle keys that JavaProxy writes.
 */
public class AppActivity extends Cocos2dxActivity {

	/**
	 * Set in onCreate; read by m_handler and by getInstance, which GoToShare uses.
	 */
	private static AppActivity s_instance;
	/**
	 * Static and only ever incremented, so every notification in the process gets its own id,
	 * starting at 1.
	 */
	private static int notificationId = 0;

	/**
	 * Lua function handle that onActivityResult calls once with the share result.
	 */
	public int wxsharefcn;
	private WebView m_webView;

	/**
	 * Bound to the main looper, so messages sent from any thread run on the UI thread, where the
	 * views and SDK calls are made.
	 */
	public static Handler m_handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			s_instance.handleRequest(msg.what, msg.getData());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_instance = this;
	}

	public static AppActivity getInstance() {
		return s_instance;
	}

	private void handleRequest(int what, Bundle data) {
		switch (what) {
		case 1:
			showWebView(data.getString("htmlStr"), data.getInt("x"), data.getInt("y"), data.getInt("w"), data.getInt("h"));
			break;
		case 2:
			closeWebView();
			break;
		case 3:
			StatisticSDK.exit();
			finish();
			break;
		case 4:
			login(data.getInt("ifcn"), data.getInt("relogonfcn"));
			break;
		case 5:
			pushNotification(data.getString("context"), data.getLong("time"));
			break;
		case 6:
			pay(data);
			break;
		case 7:
			for (int i = 1; i <= 8; i++) {
				// Checks up to eight numbered pairs, alertBody1 with haveTime1 and so on, and
				// skips any body that is missing or empty.
				if (!TextUtils.isEmpty(data.getString("alertBody" + i))) {
					pushNotification(data.getString("alertBody" + i), data.getInt("haveTime" + i));
				}
			}
			break;
		case 8:
			BDGameSDK.showUserCenter(this);
			break;
		case 9:
			BDGameSDK.showFeedback(this);
			break;
		case 10:
			// pushTime arrives as text; text that is not a whole number makes parseLong throw on
			// the main thread.
			pushNotification(data.getString("pushText"), Long.parseLong(data.getString("pushTime")));
			break;
		}
	}

	private void showWebView(String htmlStr, int x, int y, int w, int h) {
		// Each call creates a new WebView, and m_webView keeps only the newest one, which is the
		// one closeWebView removes.
		m_webView = new WebView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.leftMargin = x;
		params.topMargin = y;
		// Laid over the game view, with the margins placing its top-left corner at x, y.
		addContentView(m_webView, params);
		m_webView.loadUrl(htmlStr);
	}

	private void closeWebView() {
		if (m_webView != null) {
			((ViewGroup) m_webView.getParent()).removeView(m_webView);
			// Detached from its parent before it is destroyed; clearing the field afterwards means
			// a second close does nothing.
			m_webView.destroy();
			m_webView = null;
		}
	}

	private void login(final int ifcn, final int relogonfcn) {
		// This handle is never released, so it can report every later session loss to relogonfcn.
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void t) {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(relogonfcn, resultDesc);
			}
		});
		BDGameSDK.login(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void t) {
				// Lua receives resultCode, uid and access token joined by |, and ifcn is then
				// released.
				callLuaOnce(ifcn, resultCode + "|" + BDGameSDK.getLoginUid() + "|" + BDGameSDK.getLoginAccessToken());
			}
		});
	}

	/**
	 * A paid order is reported to the statistics server under the appid and channel of the login
	 * that SubmitData reported.
	 */
	private void pay(final Bundle data) {
		final String orderId = data.getString("orderId");
		BDGameSDK.pay(this, orderId, data.getString("productName"), data.getInt("amount"), new IResponse<String>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, String t) {
				// Only a successful payment (resultCode 0) is reported to statistics; a failed
				// report is printed and does not stop the Lua callback.
				if (resultCode == 0) {
					try {
						StatisticSDK.statisticPay(StatisticSDKKit.getInstance().getAppId(), StatisticSDKKit.getInstance().getChannelId(),
								orderId, data.getInt("amount"), data.getString("productId"), AppActivity.this);
					} catch (MDKException e) {
						e.printStackTrace();
					}
				}
				// Runs for every result, so Lua always learns the outcome as code|orderId, for
				// example 0|order-2.
				callLuaOnce(data.getInt("ifcn"), resultCode + "|" + orderId);
			}
		});
	}

	private void pushNotification(final String text, long seconds) {
		// The id is taken now rather than when the notification fires, so notifications queued
		// together still get distinct ids.
		final int id = ++notificationId;
		// The delay is given in seconds: 30 becomes 30000 ms on the main handler, and the
		// notification is only built when it fires.
		m_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Notification notification = new Notification.Builder(AppActivity.this)
						.setSmallIcon(android.R.drawable.sym_def_app_icon)
						.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
						.setContentText(text)
						.setAutoCancel(true)
						.build();
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, notification);
			}
		}, seconds * 1000);
	}

	private void callLuaOnce(int luaFunction, String value) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, value);
		// Once released the handle is no longer valid, so each handle passed here must be used
		// only once.
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunction);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the result code the share activity returns with its wechat_share_result extra;
		// any other code reaches no Lua function.
		if (resultCode == 100) {
			callLuaOnce(wxsharefcn, data.getStringExtra("wechat_share_result"));
		}
	}
}
