package com.elveza.avemlivesdkandroid.media;

/**
 * the bytes trans util, a lazily created singleton.
 */
public class BytesTransUtil
{
    private BytesTransUtil()
    {
    }

    private String tag = "BytesTransUtil";

    private static BytesTransUtil instance = null;

    /**
     * Creates the single instance on the first call; the private constructor stops other code from
     * making more.
     */
    public static BytesTransUtil getInstance() {
        if (instance == null)
            instance = new BytesTransUtil();
        return instance;
    }
}
