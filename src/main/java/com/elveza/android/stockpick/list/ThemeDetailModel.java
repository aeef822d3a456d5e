package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.DeepestThemeDetailTop;

import java.util.List;

/**
 * Loads the head of a theme's detail and hands on its topic code, which names the theme's hot
 * discussion page; an empty answer hands on null.
 */
public class ThemeDetailModel extends RequestModel<String> {

    private String themeId;

    public ThemeDetailModel(DataCallback<String> callback) {
        super(callback);
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestDeepestThemeDetailTop(themeId);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected String convert(Object data, Object extra) {
        List<DeepestThemeDetailTop> list = (List<DeepestThemeDetailTop>) data;
        if (list == null || list.isEmpty() || list.get(0) == null) {
            return null;
        }
        return list.get(0).getTopicCode();
    }
}
