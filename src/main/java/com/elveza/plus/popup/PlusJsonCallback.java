package com.elveza.plus.popup;

import org.json.JSONObject;

/**
 * 配置文件解析回调
 */

public interface PlusJsonCallback {
    /**
     * 配置文件解析完成回调
     */
    void onConfigParsed(JSONObject jsonObject);
}
