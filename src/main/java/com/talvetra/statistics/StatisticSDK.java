/*
 * Public entry point that checks caller arguments and then hands login and payment events to the
 * manager singletons. Each report builds a map of its required arguments, and validateParams
 * throws MDKException if any value is null or prints as an empty string. A login passes the
 * application context to StatisticSDKKit before it starts the heartbeat and sends the login
 * request. A payment also bounds the fee, and exit unregisters the heartbeat's screen receiver.
 */
package com.talvetra.statistics;

import android.content.Context;

import com.talvetra.statistics.contant.Fields;
import com.talvetra.statistics.exception.MDKError;
import com.talvetra.statistics.exception.MDKException;
import com.talvetra.statistics.manager.HeartBeatManager;
import com.talvetra.statistics.manager.StatisticPayManager;
import com.talvetra.statistics.manager.StatisticSDKKit;
import com.talvetra.statistics.manager.StatisticUserManager;
import com.talvetra.statistics.util.Log4Android;
import com.talvetra.statistics.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class StatisticSDK {
	
	private static Log4Android logger = new Log4Android();
	
	/**
	 * 用户登录统计接口
	 * @param appid	应用的唯一标识, 不能为空
	 * @param userid	应用的用户id, 不能为空
	 * @param channelId  渠道id, 不能为空
	 * @param ctx	不能为null
	 * @throws MDKException 
	 */
	public static void statisticUser(String appid, String userid, String channelId,
			Context ctx) throws MDKException {
		// Keys come from Fields so the exception message names the failing argument; HashMap order
		// decides which one is reported when several are bad.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Fields.APPID, appid);
		param.put(Fields.USERID, userid);
		param.put(Fields.CHANNELID, channelId);
		boolean isLegal = validateParams(param);
		if(isLegal){
			// ctx is used only after validation, so a null ctx with valid strings throws
			// NullPointerException here, not MDKException.
			StatisticSDKKit.getInstance().init(ctx.getApplicationContext(), appid, userid, channelId);
			HeartBeatManager.getInstance().startHeartBeat(appid, userid, channelId);
			StatisticUserManager.getInstance().loginStatisticHttp(appid, userid, channelId, ctx.getApplicationContext());	
			logger.i("======= 调用登录统计接口 =====");
		}
		
	}
	
	/**
	 * 支付统计接口
	 * @param appid	应用的唯一标识, 不能为空
	 * @param channelId 渠道id, 不能为空
	 * @param tradeNo	交易id, 不能为空, 非NULL
	 * @param tradeFee	交易金额, 须为有限值且小于2^31
	 * @param propId	商品id, 非空, 非NULL
	 * @param ctx
	 * @throws MDKException 
	 */
	public static void statisticPay(String appid, String channelId, String tradeNo, double tradeFee, String propId, Context ctx) throws MDKException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Fields.APPID, appid);
		param.put(Fields.CHANNELID, channelId);
		param.put(Fields.TRADENO, tradeNo);
		// The fee is boxed to Double, which is never null and never prints empty, so validation
		// cannot reject it; the range check below does.
		param.put(Fields.TRADEFEE, tradeFee);
		param.put(Fields.PROPID, propId);
		logger.i("tradeFee = "+tradeFee);
		boolean isLegal = validateParams(param);
		if(isLegal){
			// NaN fails isWithinLimit because any comparison with NaN is false, while negative
			// infinity is caught only by isInfinite; negative fees pass both checks.
			if (Double.isInfinite(tradeFee) || !isWithinLimit(tradeFee)) {
				throw new MDKException(MDKError.TRADEFEE_VALUE_INFINITY, "交易金额过大！");
			}
			StatisticPayManager.getInstance().payStatisticHttp(appid, channelId, tradeNo, tradeFee, propId, ctx.getApplicationContext());
			logger.i("======= 调用支付统计接口 =====");
		}
		
	}
	
	private static boolean isWithinLimit(double tradeFee) {
		// The comparison is strict: 2147483647.0 leaves 1 and passes, while 2147483648.0 leaves 0
		// and is rejected.
		if ((Math.pow(2, 31)-tradeFee) > 0) 
			return true;
		else
			return false;
	}

	/**
	 * 退出后需要注销注册的Receiver
	 */
	public static void exit() {
		HeartBeatManager.unregisterScreenActionReceiver();
	}
	
	/**
	 * Returns true or throws; it never returns false, so the callers' isLegal branches always run
	 * when it returns.
	 */
	private static boolean validateParams(Map<String, Object> param) throws MDKException{
		String key = null;
		Set<Entry<String, Object>> entrys = param.entrySet();
		Iterator<Entry<String, Object>> entryIterator = entrys.iterator();
		while (entryIterator.hasNext()) {
			Entry<String, Object> entry = entryIterator.next();
			key = entry.getKey();
			Object obj = entry.getValue();
			if (obj == null) {
				throw new MDKException(MDKError.CLIENT_PARAMETERS, "The key" + " = " + key + ", its value is null");
			}else if(StringUtils.isEmpty(obj.toString())){
				throw new MDKException(MDKError.CLIENT_PARAMETERS, "The key" + " = " + key + ", its value size is zero");
			}
		}
		return true;
		
	}
}
