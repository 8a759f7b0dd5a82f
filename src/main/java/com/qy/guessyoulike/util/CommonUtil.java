package com.qy.guessyoulike.util;

import android.os.Environment;

public class CommonUtil {

	public static boolean hasSDCard() {
		// Only fully mounted storage counts; read-only storage counts as missing.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The external storage root with a trailing slash when it is mounted, else the apps' data
	 * root.
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			// Both branches end in a slash, so callers can append a name directly.
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
}
