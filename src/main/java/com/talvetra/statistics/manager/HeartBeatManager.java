/*
 * Sends a periodic heartbeat post while the app is in the foreground, and pauses it while the
 * screen is off. startHeartBeat registers the screen receiver once, builds a one-thread scheduler
 * and schedules a single task. stopHeartBeat shuts that scheduler down and clears both, so the
 * next start builds new ones. The screen receiver switches between the two and restarts with the
 * ids held by StatisticSDKKit. The singleton is built on the first getInstance call from
 * StatisticSDKKit's context, so StatisticSDKKit.init must run before that call.
 */
package com.talvetra.statistics.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talvetra.statistics.exception.MDKException;
import com.talvetra.statistics.http.BaseAPI;
import com.talvetra.statistics.util.Log4Android;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HeartBeatManager extends BaseAPI{

	private Runnable heartBeatTask;
	private int intervalMinutes = 1;
	/**
	 * Static so the static receiver methods can use it; only the private constructor sets it.
	 */
	private static Context appContext;
	private static Log4Android logger 			 = new Log4Android("StatisticHeartBeatManager");
	/**
	 * Keeps the receiver from being registered twice; only unregisterScreenActionReceiver resets
	 * it.
	 */
	private static boolean screenReceiverRegistered = false;
	
	private static BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
		public void onReceive(Context context, Intent intent) {
            // Screen off cancels the schedule and screen on rebuilds it, so after unlocking the
            // first heartbeat waits a full interval.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            	logger.i("锁屏=======");
            	getInstance().stopHeartBeat();
            } 
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            	logger.i("打开锁屏=======");
            	getInstance().startHeartBeat(StatisticSDKKit.getInstance().getAppId(),
                        StatisticSDKKit.getInstance().getUserId(),StatisticSDKKit.getInstance().getChannelId());
            }
		}
    };

    
    public static HeartBeatManager getInstance() {
		return HolderClass.instance;
	}


	private static class HolderClass {
		private static final HeartBeatManager instance = new HeartBeatManager(StatisticSDKKit.getInstance().getContext());
	}


	private ScheduledExecutorService scheduler;

	private HeartBeatManager(Context context){
		appContext = context;
	}


	public synchronized void startHeartBeat(final String appId,final String userId,final String channelId){
		
		if (!screenReceiverRegistered) {
			registerScreenActionReceiver();
		}
		
		if(scheduler == null){
			scheduler = Executors.newScheduledThreadPool(1);
		}
		
		// When a task already exists, a repeated call does nothing, so the ids captured by the
		// first call stay in use until stopHeartBeat clears the task.
		if(heartBeatTask == null){
			heartBeatTask = new Runnable() {
				@Override
				public void run() {
					try {
						String result = uploadHeartBeat(appId,userId,channelId);
						logger.i("uploadHeartBeat result = " + result);
					} catch (MDKException e) {
						// Any failed post ends the whole schedule, which resumes only on the next
						// startHeartBeat, such as on screen on.
						stopHeartBeat();
						e.printStackTrace();
					}
				}
			};

			// With intervalMinutes at 1, the first run comes 60 seconds after start and each later
			// run 60 seconds after the previous one ends, because the delay is fixed rather than
			// the rate.
			int startTime = intervalMinutes * 60;
			int each = intervalMinutes * 60;
			scheduler.scheduleWithFixedDelay(heartBeatTask, startTime, each, TimeUnit.SECONDS);
		}
	}

	//否则此次作为心跳上传数据
	private String uploadHeartBeat(String appid, String userId, String channelId) throws MDKException {
		String result="";
		 	// When the app is not in the foreground, nothing is posted and the empty string is
		 	// returned.
		 	if(StatisticSDKKit.isAppOnForeground(appContext)){
	            Map<String, Object> map = new HashMap<String, Object>();
	            map.put("appid", appid);
	            map.put("channelId", channelId);
	            map.put("userId",userId);
	            map.put("ua",StatisticSDKKit.getInstance().getUserAgentStr());
	            logger.i("心跳 = " + map);
	    		logger.i("程序在前台，提交统计时长的心跳，一分钟一次请求。。。。。");
	            result = doPost("http://game-api.example/game/ows/dc/heartbeat ", map);
		 	}
		 //程序切换到后台
		 else{
			 logger.i("程序在后台，不进行提交数据======");
	    	}
		return result;
	}

	public synchronized void stopHeartBeat(){
		if(scheduler != null){
			// shutdown lets a run in progress finish, and nulling both fields is what lets
			// startHeartBeat schedule again.
			scheduler.shutdown();
			heartBeatTask = null;
			scheduler = null;
		}

	}

    private static void registerScreenActionReceiver() {
        if (appContext!=null && screenReceiver!=null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            appContext.registerReceiver(screenReceiver, filter);
            screenReceiverRegistered = true;
        }
    }
    
    public static void unregisterScreenActionReceiver() {
        if (appContext!=null && screenReceiver!=null) {
            if (screenReceiverRegistered) {
            	appContext.unregisterReceiver(screenReceiver);
            }
            // The flag is cleared even when nothing was registered, and the heartbeat is stopped,
            // so a later start registers the receiver afresh.
            screenReceiverRegistered = false;
            logger.i("lockscreen broadcastReceviver is unregister");
            getInstance().stopHeartBeat();
        }
    }
}
