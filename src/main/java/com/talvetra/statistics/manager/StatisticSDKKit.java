/*
 * Holds the app context and ids that the other managers read, and builds shared request parts from
 * them: a sign over sorted parameters, a JSON user agent, and network and foreground checks. init
 * must run first. Without a context, getGameVersion, getGameVersionName, getPackageName and the
 * network-type methods fall back to -1 or null, while isNetworkAvailable reads the context
 * directly.
 */
package com.talvetra.statistics.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.talvetra.statistics.contant.VersionInfo;
import com.talvetra.statistics.util.DeviceIdUtils;
import com.talvetra.statistics.util.Log4Android;
import com.talvetra.statistics.util.MD5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计上传数据的类
 *
 */
public class StatisticSDKKit {

    /**
     * 客户端app内存内的上下文
     */
    private Context context = null;
    private Log4Android logger = new Log4Android();
    private String appId;
    private String userId;
    private String channelId;//渠道游戏ID

    private static class HolderClass {
        private static final StatisticSDKKit instance = new StatisticSDKKit();
    }

    public static StatisticSDKKit getInstance() {
        return HolderClass.instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }
    
    public String getChannelId() {
        return channelId;
    }

    /**
     * No values are checked, and a later call replaces all four; later reports and heartbeat
     * restarts read the new ones.
     */
    public void init(Context context, String appId, String userId, String channelId) {
        this.context = context;
        this.appId = appId;
        this.userId = userId;
        this.channelId = channelId;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Entries are sorted by key and the list's text form is hashed, so {uid=7, appid=3} becomes
     * "[appid=3, uid=7]"; any change to key names, value text or order changes the sign.
     */
    public String getSign(Map<String, Object> signParam) {
        List<Map.Entry<String, Object>> signList = sortParams(signParam);
        logger.i("签名参数 = " + signList.toString());
        return MD5Util.MD5(signList.toString());
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true as soon as any network reports CONNECTED, not just the active one.
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Builds a fresh JSON object on each call with the SDK version, app version code, platform,
     * API level, two device ids, model and detailed network type; a JSONException leaves out the
     * keys not yet added, and the partial object is still returned.
     */
    public String getUserAgentStr() {
    	DeviceIdUtils did = new DeviceIdUtils(context);
    	JSONObject json = new JSONObject();
        try {
        	json.put("sversion", VersionInfo.SDKVersionCode);
        	json.put("gversion", getGameVersion());
        	json.put("client", "android");
        	json.put("rom", Build.VERSION.SDK_INT);
        	json.put("uid", did.getDeviceIdSP());
        	json.put("kid", did.getDeviceIdFile());
        	json.put("model", Build.MODEL);
        	// org.json drops a key whose value is null, so with no active wifi or mobile network
        	// the "network" field is absent.
        	json.put("network", getNetworkTypeDetail());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        logger.i("json = " + json);
		return json.toString();
	}

    private List<Map.Entry<String,Object>> sortParams(Map<String,Object> param){
        List<Map.Entry<String,Object>> entryList = new ArrayList<Map.Entry<String,Object>>(param.entrySet());
        Collections.sort(entryList, new Comparator<Map.Entry<String,Object>>() {
            @Override
            public int compare(Map.Entry<String,Object> lhs, Map.Entry<String,Object> rhs) {
                // Plain String.compareTo orders by char code, so any key that starts with an
                // uppercase letter sorts before all lowercase ones.
                return lhs.getKey().compareTo(rhs.getKey());
            }
        });

        return entryList;
    }
    
    public int getGameVersion(){
    	// Stays -1 when there is no context or the package lookup fails; the exception is
    	// swallowed.
    	int versionCode = -1;
        if(context != null){
        	try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				versionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}
        }
        return versionCode;
    }
    
    public String getGameVersionName(){
    	// Stays null when there is no context or the package lookup fails.
    	String versionName = null;
        if(context != null){
        	try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
        }
        return versionName;
    }
    
    public String getPackageName(){
    	if(context == null) return null;
    	
    	return context.getPackageName();
    }
    
    /**
     * 判断是否是wifi网络.
     */
    public static boolean isWifi() {
        // Comparing from the literal side means a null connection type gives false.
        return "wifi".equals(StatisticSDKKit.getInstance().getConnectionType());
    }
    
    /**
     * 判断程序是否在前台运行.
     */
    public static boolean isAppOnForeground(Context context) {
        // Only a process whose name equals the package name counts, and only at
        // IMPORTANCE_FOREGROUND; a null process list also counts as background.
        if(context == null){
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context
                .getApplicationContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager
                    .RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 获取网络类型[mobile, wifi].
     */
    String getConnectionType() {
        // Null when there is no context, no active network, or an active network that is neither
        // wifi nor mobile.
        String connType = null;
        if (context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Unlike isNetworkAvailable, this looks only at the active network.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    connType = "wifi";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    connType = "mobile";
                }
            }
        }
        return connType;
    }

    /**
     * 获取网络类型详细 [2g, 3g, 4g, wifi, unknown].
     */
    String getNetworkTypeDetail() {
        // Null in the same cases as getConnectionType; a mobile network is narrowed by its
        // subtype, so an LTE link gives "4g" and an unlisted subtype gives "unknown".
        String netType = null;
        if (context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "wifi";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    netType = toNetworkGeneration(networkInfo.getSubtype());
                }
            }
        }
        return netType;
    }
    
    /**
     * Groups telephony subtypes into generations: 1xRTT, CDMA, EDGE, GPRS and IDEN are 2g, LTE is
     * 4g, and the EVDO, HSPA-family, EHRPD and UMTS types are 3g.
     */
    private static String toNetworkGeneration(int subType) {
        String netType;
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                netType = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                netType = "4g";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                netType = "3g";
                break;
            default:
                netType = "unknown";
        }
        return netType;
    }
}
