/*
 * Shares an image or a web link to the WeChat timeline, using the url, iconUrl, title and
 * shareType extras read in onCreate. The first onResume checks the WeChat install and API version,
 * then picks shareImg or shareLink by shareType. Both of those download a bitmap on a worker
 * thread and send the request through the api registered in onCreate. The next onResume, after
 * WeChat hands back control, reports shareResult. Every exit goes through closeWithResult, which
 * finishes the activity and ends the process.
 */
package com.taldevio.dragonwolf.wxtool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;

public class WXShareActivity extends Activity 
{	
	private ProgressDialog mDialog;
    private IWXAPI api;
     
	/**
	 * Lowest API level reported by getWXAppSupportAPI that shareWX accepts; anything below it ends
	 * the share with result "2".
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
    public String url = "";
    public String iconUrl = "";
    public String title = "";
    public int shareType = 0;	// 0--未知   1--图片    2--连接
    public boolean bClose = false;
    private static WXShareActivity s_instance;  //公开接口使用
    
	/**
	 * Static, so it keeps its value across instances; onCreate resets it to "0" for each new
	 * share.
	 */
	public static String shareResult = "0";//0 unknown 2 wechat not installed or unsupported
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInstance and getWXApi return this activity once it has been created here.
		s_instance = this;
		
		mDialog = new ProgressDialog(this);
		mDialog.setTitle("提示");
		mDialog.setMessage("正在加载...");
		mDialog.show();
		
		this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		this.api.registerApp("YOUR_WECHAT_APP_ID");
		
		Intent intent=getIntent();
		
		//以下是分享参数
		shareResult = "0";
		url = intent.getStringExtra("url");
		iconUrl = intent.getStringExtra("iconUrl");
		title = intent.getStringExtra("title");
		shareType = intent.getIntExtra("shareType", 0);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// bClose starts false, so the first resume starts the share and the next one (e.g. on
		// returning from WeChat) closes with the stored shareResult.
		if (bClose) 
		{	
			if (mDialog != null)
			{
				mDialog.dismiss(); 
				mDialog = null;
			}
			
			//关闭activity
			closeWithResult(shareResult);
		}
		else
		{ 
			bClose = true;
			shareWX();
		}
	}
	
	/**
	 * When no activity has been created yet, this builds one with new; such an instance never ran
	 * onCreate, so its api field is unset.
	 */
	public static WXShareActivity getInstance() {
	    if (s_instance == null) {
	    	s_instance = new WXShareActivity();
	    }
	    return s_instance;
	}
	
	public static IWXAPI getWXApi() {
	    if (s_instance == null) s_instance = new WXShareActivity();
	    return s_instance.api;
	}
	
	//判断微信客户端是否安装及其支持的API版本
	public void shareWX() 
	{		
		boolean timeLineSupported = false;
		int wxSdkVersion = this.api.getWXAppSupportAPI();
		// A missing client and a too-old client both give result "2"; closeWithResult ends the
		// process, so the type check below only runs when this passes.
		if (this.api.isWXAppInstalled() && wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {//判断是否安装 微信 以及微信支持的API接口
			timeLineSupported = true;
		} else {
			//not installed or unsupported version
			//关闭activity
			closeWithResult("2");
		}
		

		// A shareType other than 1 or 2, including the default 0 when the extra is absent, closes
		// with "0".
		if (timeLineSupported) {
			if (shareType == 1)
			{
				shareImg(); 
			}
			else if (shareType == 2)
			{
				shareLink();
			}
			else
			{
				//关闭activity
				closeWithResult("0");
			}
		} 
	} 
	
	// Hands the result to the caller with result code 100 and ends the share's process.
	private void closeWithResult(String result)
	{
		Intent data = new Intent();
		data.putExtra("wechat_share_result", result);
		setResult(100, data);
		finish();
		System.exit(0);
	}
	
	public void shareImg()
	{
		// The image is fetched over the network on a separate thread; a failure ends the share with
		// result "0".
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL picurl = new URL(url);
	                InputStream in = picurl.openStream();
	                Bitmap bmp = BitmapFactory.decodeStream(in);
	                in.close();
					WXImageObject imgObj = new WXImageObject(bmp);
					
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;
	
					// The thumbnail is a fixed 140 by 140, so a non-square image is stretched
					// rather than cropped.
					Bitmap thumb = Bitmap.createScaledBitmap(bmp, 140, 140, true);
					bmp.recycle();
					msg.thumbData = Util.bmpToByteArray(thumb, true);
	
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The send time in milliseconds labels the request, giving a different
					// transaction string for each share.
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
					api.sendReq(req);
				} catch (Exception e) {
					e.printStackTrace();
					closeWithResult("0");
				}				
			}
		}).start();
	}
	
	public void shareLink()
	{
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = url;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = title;
					msg.description = "description";
					// Unlike shareImg, the downloaded icon goes straight into thumbData without
					// being scaled.
					URL picurl = new URL(iconUrl);
	                InputStream in = picurl.openStream();
	                Bitmap bmp = BitmapFactory.decodeStream(in);
	                in.close();
					msg.thumbData = Util.bmpToByteArray(bmp, true);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline; 
					api.sendReq(req);
				} catch (Exception e) {
					e.printStackTrace();
					closeWithResult("0");
				}				
			}
		}).start();
	}
}
