package com.elveza.android.advertisement.bean.net;

import java.io.Serializable;

/**
 * Arguments of an ad request whose answer is cached under a key made from them by the subclass.
 */
public abstract class CachedRequest implements Serializable {

    protected abstract String generateInnerCacheKey();

    public String getCacheKey() {
        return generateInnerCacheKey();
    }
}
