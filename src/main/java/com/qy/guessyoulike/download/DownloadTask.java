/*
 * Runs one download on its own thread and reports to a DownloadTaskListener: first preDownload,
 * then updateProcess after each block written, then finishDownload or errorDownload. If
 * stopDownload ended the run, there is no final callback. Progress goes into the shared BaseItem
 * fields totalSize, downloadSize and downloadPercent, which other threads read.
 */
package com.qy.guessyoulike.download;

import com.qy.guessyoulike.bean.BaseItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one item's APK to FILE_ROOT/PName@#@Version.apk, writing under a temporary name until
 * the last byte and resuming from the bytes that file already holds.
 */
public class DownloadTask extends Thread
{
    private final BaseItem baseItem;
    private final String url;
    private final DownloadTaskListener listener;
    private final File file;
    private final File tempFile;
    private volatile boolean stopped = false;

    public DownloadTask(BaseItem baseItem, String url, DownloadTaskListener listener)
    {
        this.baseItem = baseItem;
        this.url = url;
        this.listener = listener;
        file = new File(StorageUtils.FILE_ROOT + "/" + baseItem.PName + "@#@" + baseItem.Version + ".apk");
        tempFile = new File(file.getPath() + ".download");
    }

    public BaseItem getBaseItem()
    {
        return baseItem;
    }

    public File getTempFile()
    {
        return tempFile;
    }

    /**
     * Stops the download and waits until it has written its last byte; the partial file stays.
     */
    public void stopDownload()
    {
        // The copy loop reads this volatile flag before each read, and join waits for that thread
        // to end. On a thread that was never started, join returns at once.
        stopped = true;
        try
        {
            join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run()
    {
        listener.preDownload(this);
        HttpURLConnection conn = null;
        try
        {
            if (file.exists())
            {
                // An existing final file counts as a failure and reaches errorDownload without any
                // request being made.
                throw new FileAlreadyExistException(file.getPath() + " already exists");
            }
            long done = tempFile.length();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (done > 0)
            {
                // Asks only for the bytes past those already in the partial file: 1000 saved bytes
                // give "bytes=1000-".
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK)
            {
                // A 200 means the server sent the whole file. Counting starts over, and the stream
                // below is opened without append, so the partial file is overwritten.
                done = 0;
            }
            else if (code != HttpURLConnection.HTTP_PARTIAL)
            {
                throw new IOException("HTTP " + code + " from " + url);
            }
            // This is the length of this response alone, and a 206 counts only the missing bytes,
            // so totalSize adds done. For example, 1000 saved plus 4000 sent gives 5000, and after
            // 2500 more bytes the percent is 3500 * 100 / 5000 = 70.
            long left = conn.getContentLengthLong();
            if (left > StorageUtils.getAvailableStorage())
            {
                throw new NoMemoryException(left + " bytes needed for " + file.getName());
            }
            baseItem.totalSize = done + left;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tempFile, done > 0);
            try
            {
                byte[] buf = new byte[8192];
                int n;
                // stopped is checked before each read, so a stop takes effect after the current
                // block. A read that is already blocked can delay the join by up to the 30 s read
                // timeout.
                while (!stopped && (n = in.read(buf)) != -1)
                {
                    out.write(buf, 0, n);
                    done += n;
                    baseItem.downloadSize = done;
                    baseItem.downloadPercent = (int) (done * 100 / baseItem.totalSize);
                    listener.updateProcess(this);
                }
            }
            finally
            {
                out.close();
                in.close();
            }
            if (stopped)
            {
                // A stopped task returns without a final callback; whoever called stopDownload
                // does the list bookkeeping.
                return;
            }
            // A short body and a failed rename both end as errors, leaving the temporary file in
            // place to resume from.
            if (done < baseItem.totalSize || !tempFile.renameTo(file))
            {
                throw new IOException("download of " + file.getName() + " incomplete");
            }
            listener.finishDownload(this);
        }
        catch (Exception e)
        {
            if (!stopped)
            {
                listener.errorDownload(this, e);
            }
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }
}
