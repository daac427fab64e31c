/*
 * Shared key strings for parameter maps; StatisticSDK uses the first six, so validation errors
 * name the argument by these values.
 */
package com.talvetra.statistics.contant;

public class Fields {

	public static final String APPID = "appid";
	public static final String USERID  = "userId";
	public static final String CHANNELID = "channelId";
	public static final String TRADENO = "tradeNo";
	public static final String TRADEFEE = "tradeFee";
	public static final String PROPID = "propId";
	
	/**
	 * Further request field keys, kept apart from the caller-argument keys above.
	 */
	public static final String UID = "uid";
	public static final String SIGN = "sign";
	public static final String MODEL = "model";
	public static final String GVERSION = "gversion";
	public static final String SVERSION = "sversion";
	public static final String NETWORK = "network";
	public static final String CLIENT = "client";
	public static final String USERAGENT = "ua";
	public static final String ROM = "rom";
	public static final String KID = "kid";
}
