package com.elveza.android.lib.tracking.core.data;

import com.elveza.android.lib.tracking.core.utils.JsonUtils;

/**
 * Base of the records the library stores and uploads; each serializes itself as JSON.
 */
public abstract class BaseEntity {

    public String toJson() {
        return JsonUtils.toJson(this);
    }
}
