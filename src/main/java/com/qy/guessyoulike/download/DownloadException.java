package com.qy.guessyoulike.download;

/**
 * Base of the download failures; holds only the reason text.
 */
public class DownloadException extends Exception
{

    /**
     * Kept fixed so that serialised instances stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    public DownloadException(String reason)
    {
        super(reason);
    }

}
