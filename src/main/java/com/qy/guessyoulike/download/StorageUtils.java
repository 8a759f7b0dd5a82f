package com.qy.guessyoulike.download;

import android.os.Environment;

import java.io.File;

public class StorageUtils
{
    /**
     * The download folder on external storage.
     */
    public static final String FILE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/guessyoulike/download";

    /**
     * @return the bytes free to this app in FILE_ROOT, which it creates when missing
     */
    public static long getAvailableStorage()
    {
        File root = new File(FILE_ROOT);
        // Created first, because getUsableSpace gives 0 for a path that does not exist.
        root.mkdirs();
        return root.getUsableSpace();
    }
}
