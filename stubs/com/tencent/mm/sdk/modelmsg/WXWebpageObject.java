/*
 * Stand-in for the WeChat SDK's web page object (the WeChat app is not here); not the real SDK.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
