/*
 * Stand-in for the WeChat SDK's factory (the WeChat app is not here); not the real SDK. It acts as
 * an installed WeChat app whose API level supports the timeline, unless a test says it is missing;
 * sendReq keeps and prints the request it got.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {

	private static final int TIMELINE_API_LEVEL = 0x21020001;

	private static boolean installed = true;
	private static SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				// The id is ignored here, unlike the WeChat SDK, which registers it with WeChat;
				// this stub only reports whether WeChat counts as installed.
				return installed;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public int getWXAppSupportAPI() {
				return installed ? TIMELINE_API_LEVEL : 0;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				String what = req.message.mediaObject instanceof WXWebpageObject
						? "url=" + ((WXWebpageObject) req.message.mediaObject).webpageUrl
						: "image=" + ((WXImageObject) req.message.mediaObject).image.getWidth() + "x"
								+ ((WXImageObject) req.message.mediaObject).image.getHeight();
				System.out.println("WeChat stand-in (" + appId + "): scene=" + req.scene + " title=" + req.message.title
						+ " " + what + " thumb=" + req.message.thumbData.length + " bytes");
				synchronized (WXAPIFactory.class) {
					lastReq = req;
				}
				return installed;
			}
		};
	}

	/** For tests only: whether WeChat is installed. */
	public static void setWXAppInstalled(boolean isInstalled) {
		installed = isInstalled;
	}

	public static synchronized SendMessageToWX.Req lastReq() {
		return lastReq;
	}
}
