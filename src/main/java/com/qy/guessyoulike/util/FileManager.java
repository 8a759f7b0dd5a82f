package com.qy.guessyoulike.util;

public class FileManager {
	/**
	 * Ends with a slash, so callers can append a file name.
	 */
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "com.geniuseoe2012/files/";
		} else {
			return CommonUtil.getRootFilePath() + "com.geniuseoe2012/files/";
		}
	}
}
