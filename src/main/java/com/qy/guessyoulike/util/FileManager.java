package com.qy.guessyoulike.util;

public class FileManager {
	/**
	 * Ends with a slash, so callers can append a file name.
	 */
	public static String getSaveFilePath() {
		// getRootFilePath already chooses the SD card or the data root.
		return CommonUtil.getRootFilePath() + "com.geniuseoe2012/files/";
	}
}
