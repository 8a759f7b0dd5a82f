/*
 * Holds shared constants: intent action strings for the receivers and the download service, plus
 * the app-list and download URLs.
 */
package com.qy.guessyoulike.util;

public class Contant {
	/**
	 * 广播接收者过滤器：一次接收者和二次接收者，以及下载服务
	 */
	public final static String FIRST_RECEIVER_ACTION = "com.cainixihuan.DownReceiverService";
	public final static String SECOND_RECEIVER_ACTION = "com.cainixihuan.XiaZaiFragment";
	public final static String SERVICE_ACTION = "com.cainixihuan.DownloadService";
	
	/**
	 * Builds one page of the app-list URL, with pager filling the pi value, e.g. 2 gives
	 * "...&pi=2&mid=31".
	 */
	public static String getAppListUrl(int pager){
		return "http://appstore.example/api/get/ModelCase.aspx?td=1008001&w=1080&h=1920&pr=20&pi="
				+pager+"&mid=31";
	}
	
	public static final String APP_XIAZAI_URL ="http://appstore.example/api/get/down.ashx?td=1008001&down&pid="; 
}
