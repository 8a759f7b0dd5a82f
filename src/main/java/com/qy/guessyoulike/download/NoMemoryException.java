/*
 * A DownloadException subtype whose constructor only passes its reason text to the parent.
 */
package com.qy.guessyoulike.download;

public class NoMemoryException extends DownloadException
{

    private static final long serialVersionUID = 1L;

    public NoMemoryException(String reason)
    {
        super(reason);
    }

}
