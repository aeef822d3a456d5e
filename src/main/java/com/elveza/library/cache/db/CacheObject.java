package com.elveza.library.cache.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * One stored cache row: where it sits (key, sub key, version) and its JSON content, which
 * {@link #parseTo} turns back into an object.
 */
public class CacheObject {

    private static final Gson GSON = new Gson();

    private final String key;
    private final String subKey;
    private final int version;
    private final String content;
    private final long updateTime;

    CacheObject(String key, String subKey, int version, String content, long updateTime) {
        this.key = key;
        this.subKey = subKey;
        this.version = version;
        this.content = content;
        this.updateTime = updateTime;
    }

    public String getKey() {
        return key;
    }

    public String getSubKey() {
        return subKey;
    }

    public int getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Null when the content is empty or does not parse as the given type.
     */
    public <T> T parseTo(TypeToken<T> typeToken) {
        if (content == null) {
            return null;
        }
        try {
            return GSON.fromJson(content, typeToken.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public <T> T parseTo(Class<T> clazz) {
        if (content == null) {
            return null;
        }
        try {
            return GSON.fromJson(content, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
