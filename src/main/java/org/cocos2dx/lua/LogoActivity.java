/*
 * Splash screen that initializes the game SDK when created. Only if that succeeds does it wait one
 * second on a Timer, hop back through a Handler and start AppActivity. A failed init shows a toast
 * and closes the activity instead, and the activity finishes itself whenever it stops.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.taldevio.dragonwolf.baidu.R;

import java.util.Timer;
import java.util.TimerTask;

public class LogoActivity extends Activity {
	
	/**
	 * These three are created only in the success branch of the init callback, so they stay null
	 * if init fails.
	 */
	private LogoHandler mHandler = null;
	private LogoTask mTask = null;
	private Timer mTimer = null;
	
	/**
	 * Set once init returns code 0 and never reset here, so other classes can read it to tell
	 * whether the SDK came up.
	 */
	public static boolean isInited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBDGameSDK();
		setContentView(R.layout.logo_layout);

	}
	
	private void initBDGameSDK() {
        BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
        mBDGameSDKSetting.setAppID(0);
        mBDGameSDKSetting.setAppKey("YOUR_BAIDU_APP_KEY");
        mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        BDGameSDK.init(LogoActivity.this, mBDGameSDKSetting,
                new IResponse<Void>() {

                    @Override
                    public void onResponse(int resultCode, String resultDesc,
                            Void t) {
                        // Only result code 0 counts as success, and any other code ends the splash
                        // without opening AppActivity.
                        switch (resultCode) {
                        case 0:
                        	isInited = true;
                        	mHandler = new LogoHandler();
                    		mTask = new LogoTask();
                    		mTimer = new Timer();
                    		// One-shot delay of 1000 ms before the message that starts the main
                    		// activity is sent.
                    		mTimer.schedule(mTask, 1000);
                            break;
                        default:
                            Toast.makeText(LogoActivity.this, "启动失败",
                                    Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });
    }
	
	class LogoTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's background thread. Cancelling stops that thread after this task,
			// and the empty message moves the activity start onto the handler's thread.
			mTimer.cancel();
			Message.obtain(mHandler).sendToTarget();
		}

	}

	@SuppressLint("HandlerLeak")
	class LogoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(LogoActivity.this, AppActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop removes the splash once AppActivity covers it, so Back does not return
		// here.
		finish();
	}

}
