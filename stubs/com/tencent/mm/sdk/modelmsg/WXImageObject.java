/*
 * Stand-in for the WeChat SDK's image object (the WeChat app is not here); not the real SDK.
 * The picture is copied at once, so the caller may recycle its bitmap afterwards.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public Bitmap image;

	public WXImageObject(Bitmap bmp) {
		image = bmp.copy(bmp.getConfig(), false);
	}
}
