package com.qy.guessyoulike.util;

public class FileManager {
	/**
	 * Only the SD card path ends with a slash; callers appending a file name get different
	 * results.
	 */
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "com.geniuseoe2012/files/";
		} else {
			return CommonUtil.getRootFilePath() + "com.geniuseoe2012/files";
		}
	}
}
