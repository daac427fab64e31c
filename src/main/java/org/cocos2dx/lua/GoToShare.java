/*
 * Starts WXShareActivity for a result and passes on the share parameters that came from Lua.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.taldevio.dragonwolf.wxtool.WXShareActivity;

/**
 * Opens the WeChat share; its result comes back to AppActivity.onActivityResult.
 */
public class GoToShare {

	private static final int REQUEST_WX_SHARE = 1;

	public static void ShareWX(Bundle data) {
		AppActivity activity = AppActivity.getInstance();
		Intent intent = new Intent(activity, WXShareActivity.class);
		// Every entry of the bundle becomes an intent extra, such as url, iconUrl, title and
		// shareType.
		intent.putExtras(data);
		activity.startActivityForResult(intent, REQUEST_WX_SHARE);
	}
}
