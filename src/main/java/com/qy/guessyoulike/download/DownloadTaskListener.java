package com.qy.guessyoulike.download;

/**
 * 下载回调
 */
public interface DownloadTaskListener
{
    /**
     * 更新下载进度
     * 
     * @param downloadTask
     */
    void updateProcess(DownloadTask downloadTask);

    /**
     * 下载完成后 回调函数
     * 
     * @param downloadTask
     */
    void finishDownload(DownloadTask downloadTask);

    /**
     * 下载失败 回调函数
     * 
     * @param downloadTask
     * @param e
     *            :失败异常
     */
    void errorDownload(DownloadTask downloadTask, Throwable e);

    /**
     * 下载前 回调函数
     * 
     * @param downloadTask
     */
    void preDownload(DownloadTask downloadTask);
}
