/*
 * Asks for the follow state of a set of themes by their category codes and keeps only the latest
 * answer. The request is built from the codes that setThemes last collected, so it has to be
 * called before requesting. Only one answer is ever loaded, since there is no next-page request.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.FocusedSituation;
import com.elveza.service.bean.RptThemeSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the signed-in user follows each of the given themes, one list replaced on each request.
 */
public class FocusedThemeRequest extends PagedListModel<Object, FocusedSituation> {

    private final List<String> categoryCodes = new ArrayList<>();

    public FocusedThemeRequest(boolean canGetMore, DataListener listener) {
        super(canGetMore, listener);
    }

    /** The themes whose follow state is asked for. */
    public void setThemes(List<RptThemeSearch> themes) {
        // Clearing first makes each call replace the themes rather than add to them; an empty list
        // leaves no codes to send.
        categoryCodes.clear();
        for (RptThemeSearch theme : themes) {
            categoryCodes.add(theme.getCategoryCode());
        }
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestFocusedSituation(categoryCodes);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        // Returning null means no next page; this model loads one answer only.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean fillListData(Object o, boolean isRefresh) {
        // The list is cleared even when the answer is null, so a null answer leaves it empty;
        // returning false reports nothing more to load.
        this.dataList.clear();
        if (o != null) {
            this.dataList.addAll((List<FocusedSituation>) o);
        }
        return false;
    }
}
