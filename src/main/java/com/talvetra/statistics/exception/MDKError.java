/*
 * Error codes and user-facing message texts for MDKException; the codes run from 40105 to 40212
 * and the messages are in Chinese.
 */
package com.talvetra.statistics.exception;

public interface MDKError {
	// 客户端定义的错误
	public static final int CLIENT_PARAMETERS = 40105; //参数错误
	public static final String EMSG_UNKNOWN = "请求失败，请重试";//未知异常
	public static final String EMSG_SSL = "网络认证失败，请确认手机时间正确";//认证失败
	public static final String EMSG_REQUEST_TIMEOUT= "网络请求超时";//网络超时
	public static final String EMSG_HTTP_STATUSERROR = "网络请求失败，请稍后重试";//网络请求失败
	public static final String EMSG_NETWORK_UNAVAILABLE = "当前网络不可用，请检查";// 网络不可用
	
	public static final int CLIENT_NETWORK_UNFIND = 40106;//没有检测到网络,网络不可用
	public static final int CLIENT_HTTP_STATUSERROR = 40107;
	public static final int CLIENT_NET = 40200;
	public static final int CLIENT_OTHER = 40201;
	public static final int CLIENT_TIMEOUT = 40210;
	public static final int CLIENT_SSL = 40211;
	/**
	 * Thrown by StatisticSDK.statisticPay when the fee is infinite, NaN or not below 2^31.
	 */
	public static final int TRADEFEE_VALUE_INFINITY = 40212;
			
}
