/*
 * Stand-in for the Baidu game SDK (sign-in and billing service); not the real SDK. Init and login
 * always succeed for one stand-in account with a new token each login; pay answers unpaid unless a
 * test's own call to setPaid says otherwise; the user centre and the feedback page are toasts.
 * Every answer comes on the main thread.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.UUID;

public class BDGameSDK {

	private static final int RESULT_SUCCESS = 0;
	private static final int RESULT_UNPAID = -1;

	private static final String STAND_IN_UID = "bd-stand-in-user";

	private static String loginUid;
	private static String accessToken;
	private static IResponse<Void> sessionInvalidListener;
	private static boolean paid = false;

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		System.out.println("BDGameSDK stand-in: init " + setting);
		answer(response, RESULT_SUCCESS, "init ok", null);
	}

	public static void login(IResponse<Void> response) {
		loginUid = STAND_IN_UID;
		accessToken = UUID.randomUUID().toString();
		System.out.println("BDGameSDK stand-in: login " + loginUid);
		answer(response, RESULT_SUCCESS, "login ok", null);
	}

	public static String getLoginUid() {
		return loginUid;
	}

	public static String getLoginAccessToken() {
		return accessToken;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	/** Reports the session lost, as the service does when the account signs in elsewhere. */
	public static void fireSessionInvalid() {
		loginUid = null;
		accessToken = null;
		if (sessionInvalidListener != null) {
			answer(sessionInvalidListener, RESULT_SUCCESS, "session invalid", null);
		}
	}

	public static void pay(Activity activity, String orderId, String productName, int amount,
			IResponse<String> response) {
		System.out.println("BDGameSDK stand-in: pay " + orderId + " " + productName + " " + amount + " paid=" + paid);
		if (paid) {
			answer(response, RESULT_SUCCESS, "paid", orderId);
		} else {
			answer(response, RESULT_UNPAID, "unpaid", orderId);
		}
	}

	/** For tests only: whether the next payments succeed. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void showUserCenter(Activity activity) {
		Toast.makeText(activity, "用户中心", Toast.LENGTH_SHORT).show();
	}

	public static void showFeedback(Activity activity) {
		Toast.makeText(activity, "意见反馈", Toast.LENGTH_SHORT).show();
	}

	private static <T> void answer(final IResponse<T> response, final int code, final String desc, final T t) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				response.onResponse(code, desc, t);
			}
		});
	}
}
