/*
 * Null-safe emptiness check: returns true for null or a zero-length string.
 */
package com.qy.guessyoulike.download;

public class TextUtils
{
    public static boolean isEmpty(String str)
    {
        return str == null || str.equals("");
    }
}
