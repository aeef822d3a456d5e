/*
 * Holds one flag method, isDebugOff, which always returns false.
 */
package com.elveza.android.kline;

public class KlineFlags
{
    public static final boolean isDebugOff()
    {
        return false;
    }
}
