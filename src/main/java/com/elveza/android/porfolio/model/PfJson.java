package com.elveza.android.porfolio.model;

import com.elveza.service.portfolio.bean.base.PfDR;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the JSON data of the portfolio service's generic replies as the beans the pages use.
 */
public final class PfJson {
    private static final Gson GSON = new Gson();

    private PfJson() {
    }

    /** The whole reply read again as the given reply type, such as PfDR&lt;PfBasicInfo&gt;. */
    public static <R> R retype(Object reply, Type type) {
        if (reply == null) {
            return null;
        }
        return GSON.fromJson(GSON.toJsonTree(reply), type);
    }

    /** The reply's data as a list of items: an array gives its items, an object one item. */
    public static <T> List<T> items(Object reply, Class<T> itemType) {
        List<T> result = new ArrayList<>();
        if (!(reply instanceof PfDR)) {
            return result;
        }
        Object data = ((PfDR<?>) reply).getData();
        if (data == null) {
            return result;
        }
        JsonElement element = data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
        if (element.isJsonArray()) {
            @SuppressWarnings("unchecked")
            T[] array = (T[]) GSON.fromJson(element, java.lang.reflect.Array.newInstance(itemType, 0).getClass());
            result.addAll(Arrays.asList(array));
        } else if (element.isJsonObject()) {
            result.add(GSON.fromJson(element, itemType));
        }
        return result;
    }
}
