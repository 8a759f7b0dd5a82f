/*
 * Callback contract with one method that receives a download size as an int.
 */
package com.qy.guessyoulike.download;

public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
