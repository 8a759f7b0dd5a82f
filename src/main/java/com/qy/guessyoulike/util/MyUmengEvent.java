/*
 * Reports download activity to Umeng analytics: each method puts the item's PName and Pid under
 * the keys mName and mPid and sends them as a named event, download, downloaded or open.
 */
package com.qy.guessyoulike.util;

import android.content.Context;

import com.qy.guessyoulike.bean.BaseItem;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MyUmengEvent {
	/**
	 * Send event when download
	 */
	public static void download(Context mContext, BaseItem baseItem) {
		// A fresh map is built per call, and baseItem must be non-null because its fields are read
		// directly.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mName",baseItem.PName);
		map.put("mPid", baseItem.Pid );
		MobclickAgent.onEvent(mContext, "download", map);
	}
	/**
	 * send event when downloaded
	 */
	public static void downloaded(Context mContext, BaseItem baseItem) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mName",baseItem.PName);
		map.put("mPid", baseItem.Pid );
		MobclickAgent.onEvent(mContext, "downloaded", map);
	}
/**
 * send event when opened
 */
	public static void open(Context mContext, BaseItem baseItem) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mName",baseItem.PName);
		map.put("mPid", baseItem.Pid );
		MobclickAgent.onEvent(mContext, "open", map);
	}
}
