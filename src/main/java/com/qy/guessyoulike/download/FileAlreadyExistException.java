/*
 * A DownloadException subtype whose constructor just hands the reason text upward.
 */
package com.qy.guessyoulike.download;

public class FileAlreadyExistException extends DownloadException
{

    private static final long serialVersionUID = 1L;

    public FileAlreadyExistException(String reason)
    {
        super(reason);
    }

}
