/*
 * Shows recently searched themes, each with a follow toggle. Records come from SearchRecordStore,
 * which is saved only in onDestroy. ThemeSearchSegment adds new records through the SearchCallback
 * methods. Follow state is filled in two ways. On resume, FocusedThemeRequest fetches the state of
 * all records, and FocusStateListener writes it into the matching rows. Tapping a toggle sends a
 * one-off SetFocusedThemesList request. Its callback then applies the server's state or restores
 * the previous state, and finally removes the request from the dispatcher.
 */
package com.elveza.android.stockpick.segment;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.SearchRecordAdapter;
import com.elveza.android.stockpick.store.SearchRecordStore;
import com.elveza.android.stockpick.list.FocusedThemeRequest;
import com.elveza.android.stockpick.list.SetFocusedThemesList;
import com.elveza.android.stockpick.ui.FollowHintDialog;
import com.elveza.android.util.DialogUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.service.bean.FocusedSituation;
import com.elveza.service.bean.RptThemeSearch;
import com.elveza.service.bean.SetFocusedThemes;

import java.util.List;

/**
 * Implements two onFollowChanged overloads with different parameter order. The (String, boolean)
 * one comes from SearchCallback and reports a follow already confirmed from the search results.
 * The (boolean, String) one comes from the adapter when a row's toggle is tapped.
 */
public class ThemeSearchRecordSegment extends ModelSegment implements SearchRecordAdapter.OnFollowChangeListener, ThemeSearchSegment.SearchCallback{
    private RecyclerView recyclerView;
    private TextView clearButton;
    private SearchRecordAdapter adapter;
    private SearchRecordStore recordStore;
    private FocusedThemeRequest followRequest;

    public ThemeSearchRecordSegment(Fragment fragment, @NonNull View rootView, EventDispatcher model) {
        super(fragment, rootView, model);
        initViews();
        recordStore = new SearchRecordStore();
        adapter = new SearchRecordAdapter();
        adapter.setDataList(recordStore.getRecords());


        // 设置关注监听
        adapter.setOnFollowChangeListener(this);

        recyclerView.setAdapter(adapter);

        // The clear button is only made visible here and in onRecordAdded. The positive button of
        // the clear dialog hides it again.
        if (!adapter.isEmpty()) {
            clearButton.setVisibility(View.VISIBLE);
        }

        // This request stays registered for the whole life of the segment, unlike the per-tap
        // follow requests, which are removed after their result arrives.
        followRequest = new FocusedThemeRequest(false, new FocusStateListener());
        model.addHandler(followRequest);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_recent_search);
        LinearLayoutItemDecoration itemDecoration = new LinearLayoutItemDecoration(RecyclerView.VERTICAL);
        itemDecoration.setDividerColor(R.color.em_skin_color_10_1);
        itemDecoration.setShowFirstDivider(false);
        // Unlike the search result list, this list draws a divider after the last row.
        itemDecoration.setShowLastDivider(true);
        itemDecoration.setOffsets(DensityUtil.dpToPx(10.0F), 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getViewContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setNestedScrollingEnabled(false);

        clearButton = (TextView) findView(R.id.tv_clear_history);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Casts the clicked view's context to Activity, so the button must be inflated
                // with an Activity context.
                DialogUtil.showDialog((Activity) v.getContext(),null ,
                        LocaleResources.getString(""),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Clears the records in memory only. The store writes them out
                                // later, in onDestroy.
                                recordStore.getRecords().clear();
                                adapter.notifyDataSetChanged();
                                clearButton.setVisibility(View.GONE);
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.cancel();
                            }
                        });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the follow state of every record on each resume, so follows changed elsewhere
        // show up here. Skipped when there are no records.
        if (!adapter.isEmpty()) {
            followRequest.setThemes(recordStore.getRecords());
            followRequest.request();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Records added or cleared during this segment's life are written only at this point.
        recordStore.save();
    }

    @Override
    public void onFollowChanged(String categoryCode, boolean state) {
        updateFollowState(categoryCode, state);
    }

    @Override
    public void onRecordAdded(RptThemeSearch rptThemeSearch) {
        // The store decides where the new record goes. The adapter is then handed the store's list
        // again and fully redrawn.
        recordStore.addRecord(rptThemeSearch);
        adapter.setDataList(recordStore.getRecords());
        adapter.notifyDataSetChanged();
        if (!adapter.isEmpty()) {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFollowChanged(boolean isFollow, String categoryCode) {
        // Order matters. The callback must receive the request before send(), because its result
        // methods read isFlag and getThemeId from that request. The request is also registered
        // with the dispatcher before it is sent.
        SearchRecordFollowCallback callback = new SearchRecordFollowCallback();
        SetFocusedThemesList request = new SetFocusedThemesList(callback);
        callback.setRequest(request);
        getModel().addHandler(request);
        request.setParams(categoryCode, isFollow);
        request.send();
    }

    /**
     * Updates only the first record whose category code matches. The payload is the new follow
     * flag, so the row can rebind just its toggle.
     */
    private void updateFollowState(String categoryCode, boolean state) {
        if (adapter.isEmpty()) {
            return;
        }
        List<RptThemeSearch> dataList = adapter.getDataList();
        int size = dataList.size();
        for (int i=0; i<size; i++) {
            RptThemeSearch theme = dataList.get(i);
            if (theme.getCategoryCode().equals(categoryCode)) {
                theme.setFocused(state);
                adapter.notifyItemChanged(i, theme.isFollow());
                break;
            }
        }
    }

    /**
     * 处理关注或取消关注的结果
     */
    private class SearchRecordFollowCallback implements DataCallback {
        /**
         * Assigned through setRequest before the request is sent. Every result path reads this
         * field and then removes the request from the dispatcher.
         */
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
                // A nonzero result shows a hint and restores the opposite of the requested flag.
                // For example, if a follow (isFlag true) is rejected, the row goes back to
                // unfollowed.
                if (result == 0) {
                    // 关注或取消关注成功
                    String code = setFocusedThemes.getCategoryCode();
                    boolean isFocus = setFocusedThemes.isFollow();
                    updateFollowState(code, isFocus);
                } else {
                    // 关注或取消关注失败
                    boolean isFlag = request.isFlag();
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
            // On a transport error, the message is shown as a toast and the toggle is restored
            // just as for a rejected result.
            updateFollowState(request.getThemeId(), !request.isFlag());
            releaseRequest();
        }

        private void releaseRequest() {
            getModel().removeHandler(request);
        }
    }


    /**
     * Applies each returned follow state to the first record with the same category code. onNoData
     * and onError do nothing, so the rows keep the state they already have.
     */
    private class FocusStateListener implements DataListener{

        @Override
        public void onNoData(String msg) {

        }

        @Override
        public void onSuccess(boolean refresh, boolean cached, boolean hasMore) {
            if (adapter.isEmpty()) {
                return;
            }
            List<FocusedSituation> dataList = followRequest.getDataList();
            for (FocusedSituation item : dataList) {
                // 匹配更新关注状态
                List<RptThemeSearch> list = adapter.getDataList();
                int size = list.size();
                for (int i=0; i < size; i++) {
                    RptThemeSearch rptThemeSearch = list.get(i);
                    if (rptThemeSearch.getCategoryCode().equals(item.getCategoryCode())) {
                        rptThemeSearch.setFocused(item.isFocused());
                        adapter.notifyItemChanged(i, item.isFocused());
                        break;
                    }
                }
            }
        }

        @Override
        public void onError(int code, String msg, boolean canceled) {

        }
    }
}
