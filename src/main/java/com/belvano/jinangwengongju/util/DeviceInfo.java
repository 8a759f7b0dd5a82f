package com.belvano.jinangwengongju.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfo {

	/**
	 * @return the device id, or "" where the system has none or refuses it
	 */
	public static String getIMEI(Context context) {
		// Any exception, such as a refused permission, gives the empty string, so callers never
		// get null.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}
}
