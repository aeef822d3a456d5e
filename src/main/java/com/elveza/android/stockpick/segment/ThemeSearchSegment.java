/*
 * Shows paged theme search results and reports selections and follow changes to a SearchCallback.
 * A DisplayController runs the list. Through the EmptyHintHost overrides, this segment gives it a
 * SearchResultAdapter, a SearchResultRequest registered with the dispatcher, and the RecyclerView
 * setup. search() sets the keyword and requests. Tapping a follow toggle sends a one-off
 * SetFocusedThemesList request. FollowRequestCallback handles its result by updating the row,
 * reporting a success to the listener, and then unregistering the request. Selecting a result
 * reports it through onRecordAdded, which ThemeSearchRecordSegment implements to keep its
 * recent-search list.
 */
package com.elveza.android.stockpick.segment;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.list.DisplayController;
import com.elveza.android.display.list.EmptyHintHost;
import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.ThemeSearchActivity;
import com.elveza.android.stockpick.adapter.SearchResultAdapter;
import com.elveza.android.stockpick.list.SearchResultRequest;
import com.elveza.android.stockpick.list.SetFocusedThemesList;
import com.elveza.android.stockpick.ui.FollowHintDialog;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.service.bean.RptThemeSearch;
import com.elveza.service.bean.SetFocusedThemes;

import java.util.List;

public class ThemeSearchSegment extends ModelSegment implements EmptyHintHost {
    /**
     * Created with this segment as its host. The overrides below provide its adapter, its model
     * and its RecyclerView setup.
     */
    private DisplayController<SearchResultRequest, SearchResultAdapter> presenter = new DisplayController<>(this);
    /**
     * Stays null until setListener is called. Every use checks for null first, so results without
     * a listener are simply not reported.
     */
    private SearchCallback listener;

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener dataListener) {
        return createModel(dataListener);
    }

    public ThemeSearchSegment(Fragment fragment, @NonNull View rootView, EventDispatcher model) {
        super(fragment, rootView, model);
        presenter.attach(rootView);
        presenter.getAdapter().setBackgroundColorRes(R.color.em_skin_color_5_1);
        presenter.setNoDataHint(LocaleResources.getString(""));
    }

    /**
     * Errors and no-data results need no extra handling here beyond what the controller and its
     * no-data hint already do.
     */
    @Override
    public void onListRequestError(int code, String msg, boolean canceled) {

    }

    @Override
    public void onListRequestNoData() {

    }

    @Override
    public void onListRequestSuccess(boolean refresh, boolean cached, boolean hasMore) {
        // Only a refresh result scrolls back to the top. Other results leave the scroll position
        // where it is.
        if (refresh) {
            presenter.getRecyclerView().scrollToPosition(0);
        }
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        LinearLayoutItemDecoration itemDecoration = new LinearLayoutItemDecoration(RecyclerView.VERTICAL);
        itemDecoration.setDividerColor(R.color.em_skin_color_10_1);
        itemDecoration.setShowFirstDivider(false);
        itemDecoration.setShowLastDivider(false);
        itemDecoration.setOffsets(DensityUtil.dpToPx(10.0F), 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getViewContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The activity is told when the user starts dragging the list, and only when the
                // context is a ThemeSearchActivity.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (getViewContext() instanceof ThemeSearchActivity){
                        ((ThemeSearchActivity) getViewContext()).onResultListDragged();
                    }
                }
            }
        });
    }

    public SearchResultAdapter createAdapter() {
        SearchResultAdapter adapter = new SearchResultAdapter();
        adapter.setOnThemeSearchListener(new SearchResultAdapter.OnThemeSearchListener() {
            @Override
            public void onFollowChanged(boolean isFollow, String categoryCode) {
                // Same per-tap pattern as in ThemeSearchRecordSegment. The callback gets the
                // request before send() and removes it from the dispatcher when the result
                // arrives.
                FollowRequestCallback callback = new FollowRequestCallback();
                SetFocusedThemesList request = new SetFocusedThemesList(callback);
                callback.setRequest(request);
                getModel().addHandler(request);
                request.setParams(categoryCode, isFollow);
                request.send();
            }

            @Override
            public void onThemeSelected(RptThemeSearch rptThemeSearch) {
                if (listener != null) {
                    listener.onRecordAdded(rptThemeSearch);
                }
            }
        });
        return adapter;
    }

    public SearchResultRequest createModel(DataListener listener) {
        // Registers the request with the dispatcher before handing it to the controller, so its
        // responses reach the list callbacks.
        SearchResultRequest request = new SearchResultRequest(true, listener);
        getModel().addHandler(request);
        return request;
    }

    @Override
    public String onGetNoDateHint() {
        return LocaleResources.getString("");
    }

    @Override
    public void hide() {
        presenter.hide();
    }

    @Override
    public void show() {
        presenter.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the current query on resume only when results are already shown. An empty or
        // hidden list is left alone.
        if (presenter.getRecyclerView().getVisibility() == View.VISIBLE && !presenter.getModel().isEmpty()) {
            presenter.getModel().request();
        }
    }

    public void search(String searchText) {
        // The keyword must be set before request(). Each call runs the query again with the new
        // text.
        presenter.getModel().setKeyword(searchText);
        presenter.getModel().request();
    }

    private void updateFollowState(String categoryCode, boolean state) {
        // Scans the model's result list and updates only the first row whose category code
        // matches. The payload is the follow flag, so only the toggle is rebound.
        List<RptThemeSearch> list = presenter.getModel().getDataList();
        int size = list.size();
        for (int i=0; i<size; i++) {
            RptThemeSearch rptThemeSearch = list.get(i);
            if (rptThemeSearch.getCategoryCode().equals(categoryCode)) {
                rptThemeSearch.setFocused(state);
                presenter.getAdapter().notifyItemChanged(i, rptThemeSearch.isFollow());
                break;
            }
        }
    }

    public void setListener(SearchCallback listener) {
        this.listener = listener;
    }

    private class FollowRequestCallback implements DataCallback {
        private SetFocusedThemesList request;

        @Override
        public void onSuccess(Object out) {
            handleFollowResult((List<SetFocusedThemes>) out);
        }

        public void setRequest(SetFocusedThemesList request) {
            this.request = request;
        }

        public void handleFollowResult(List<SetFocusedThemes> data) {
            if (!data.isEmpty()) {
                SetFocusedThemes setFocusedThemes = data.get(0);
                int result = setFocusedThemes.getResult();
                if (result == 0) {
                    // 关注或取消关注成功
                    String code = setFocusedThemes.getCategoryCode();
                    boolean isFocus = setFocusedThemes.isFollow();
                    updateFollowState(code, isFocus);
                    // Only confirmed successes are passed on, so the recent-search list mirrors
                    // only states the server accepted.
                    if (listener != null) {
                        listener.onFollowChanged(code, isFocus);
                    }
                } else {
                    // 关注或取消关注失败
                    boolean isFlag = request.isFlag();
                    // A rejected change shows a hint for the result code and then restores the
                    // opposite of the requested flag on the row.
                    FollowHintDialog.showFollowHint(getViewContext(), result, isFlag);
                    // 回退关注状态
                    updateFollowState(setFocusedThemes.getCategoryCode(), !isFlag);
                }
            } else {
                // 关注或取消关注失败
                updateFollowState(request.getThemeId(), !request.isFlag());
            }
            releaseRequest();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            Toast.makeText(getViewContext(), errMsg, Toast.LENGTH_SHORT).show();
            // On a transport error, the message is shown as a toast and the row is restored. The
            // listener is not told.
            updateFollowState(request.getThemeId(), !request.isFlag());
            releaseRequest();
        }

        private void releaseRequest() {
            getModel().removeHandler(request);
        }
    }

    /**
     * 搜索回调
     */
    public interface SearchCallback {
        /**
         * 记录查询记录
         */
        void onRecordAdded(RptThemeSearch rptThemeSearch);

        /**
         * 关注状态改变
         */
        void onFollowChanged(String categoryCode, boolean isFollow);
    }

}
