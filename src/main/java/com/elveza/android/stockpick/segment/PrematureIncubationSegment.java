/*
 * Shows early-stage themes in a horizontal list where each item can be followed or unfollowed.
 * incubationRequest loads the list and reports back through this segment's DataListener callbacks.
 * Each follow toggle creates its own SetFocusedThemesList and FocusResultCallback, registers the
 * request with the model, sends it and removes it once a result or error arrives. A result of 0
 * updates the item and passes the change to hotSpotFragment. Other outcomes set the item back to
 * the opposite of the requested state.
 */
package com.elveza.android.stockpick.segment;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.PrematureIncubationAdapter;
import com.elveza.android.stockpick.fragment.HotSpotFragment;
import com.elveza.android.stockpick.list.PrematureIncubationRequest;
import com.elveza.android.stockpick.list.SetFocusedThemesList;
import com.elveza.android.stockpick.ui.FollowHintDialog;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.error.ErrorMessages;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.service.bean.PrematureIncubation;
import com.elveza.service.bean.SetFocusedThemes;

import java.util.List;

public class PrematureIncubationSegment extends ModelSegment implements DataListener {

    /**
     * Kept so a confirmed follow change can be passed on through updateSegments.
     */
    private HotSpotFragment hotSpotFragment;

    private InvestLoadingView loadingView;
    private RecyclerView recyclerView;
    private PrematureIncubationAdapter adapter;
    private PrematureIncubationRequest incubationRequest;

    public PrematureIncubationSegment(HotSpotFragment hotSpotFragment, @NonNull View view, @NonNull EventDispatcher
            eventDispatcher) {
        super(hotSpotFragment, view, eventDispatcher);
        this.hotSpotFragment = hotSpotFragment;
        loadingView = findView(R.id.v_loading);
        recyclerView = findView(R.id.rv_advance_lurk);
        recyclerView.setLayoutManager(new LinearLayoutManager(getViewContext(), LinearLayoutManager.HORIZONTAL, false));
        LinearLayoutItemDecoration dividerItemDecoration = new LinearLayoutItemDecoration(0);
        dividerItemDecoration.setDividerColor(R.color.transparent);
        dividerItemDecoration.setDividerSize(DensityUtil.dpToPx(10f));
        dividerItemDecoration.setShowFirstDivider(true);
        dividerItemDecoration.setShowLastDivider(true);
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new PrematureIncubationAdapter();
        incubationRequest = new PrematureIncubationRequest(false, this);
        eventDispatcher.addHandler(incubationRequest);
        adapter.setDataList(incubationRequest.getDataList());
        recyclerView.setAdapter(adapter);
        loadingView.setOnReloadListener(new InvestLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                loadingView.load();
                incubationRequest.request();
            }
        });
        adapter.setListener(new IncubationItemListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading is shown only while the list is hidden, so items already on screen are not
        // covered during a refresh.
        if (recyclerView.getVisibility() == View.GONE) {
            loadingView.load();
        }
        incubationRequest.request();
    }

    @Override
    public void onNoData(String stateMsg) {
        // Unlike an error, no data always hides the list and shows a localized hint, while the
        // segment itself stays visible.
        recyclerView.setVisibility(View.GONE);
        loadingView.hint(LocaleResources.getString(""));
    }

    @Override
    public void onSuccess(boolean changed, boolean complete, boolean isVolatile) {
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.hide();
    }

    @Override
    public void onError(int errorCode, String errorMsg, boolean isCacheData) {
        // Existing items stay on screen after a failed refresh; the error hint appears only when
        // the adapter is empty.
        if (adapter.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            loadingView.hint(ErrorMessages.getErrorMessage(errorCode, errorMsg));
        }
    }

    public void updateFocus(String categoryCode, boolean isFollow) {
        // Linear search by category code; only the first match is updated, and with no match
        // nothing changes. The payload is the item's follow state read back after setting it.
        List<PrematureIncubation> incubationList = incubationRequest.getDataList();
        int size = incubationList.size();
        for (int index = 0; index < size; index++) {
            PrematureIncubation prematureIncubation = incubationList.get(index);
            if (prematureIncubation.getCategoryCode().equals(categoryCode)) {
                prematureIncubation.setFocused(isFollow);
                adapter.notifyItemChanged(index, prematureIncubation.isFollow());
                break;
            }
        }
    }

    /**
     * One instance per toggle; setFocusRequest must be called before sending, since the error and
     * empty-result paths read the theme id and flag from it.
     */
    private class FocusResultCallback implements DataCallback {
        private SetFocusedThemesList focusRequest;

        @Override
        public void onSuccess(Object focusThemes) {
            // The result object is cast to a list of SetFocusedThemes.
            handleFocusResult((List<SetFocusedThemes>) focusThemes);
        }

        public void setFocusRequest(SetFocusedThemesList focusRequest) {
            this.focusRequest = focusRequest;
        }

        @SuppressWarnings("WeakerAccess")
        public void handleFocusResult(List<SetFocusedThemes> focusThemes) {
            if (!focusThemes.isEmpty()) {
                SetFocusedThemes setFocusedThemes = focusThemes.get(0);
                int retAdd = setFocusedThemes.getResult();
                // Only 0 takes the accepted path; the item's new state comes from the server's
                // isFollow.
                if (retAdd == 0) {
                    String categoryCode = setFocusedThemes.getCategoryCode();
                    boolean isFollow = setFocusedThemes.isFollow();
                    updateFocus(categoryCode, isFollow);
                    hotSpotFragment.updateSegments(categoryCode, isFollow, true, true, false);
                } else {
                    // Example: a follow request (flag true) returning a non-zero code shows the
                    // hint dialog and sets the item back to unfollowed.
                    boolean isFocus = focusRequest.isFlag();
                    FollowHintDialog.showFollowHint(getViewContext(), retAdd, isFocus);
                    updateFocus(setFocusedThemes.getCategoryCode(), !isFocus);
                }
            } else {
                // An empty result is treated as a failure and reverts using the id and flag sent
                // in the request.
                updateFocus(focusRequest.getThemeId(), !focusRequest.isFlag());
            }
            // The handler is removed in every path of this method and in onError, so each toggle's
            // request is registered only until it answers.
            finishFocus();
        }

        @Override
        public void onError(int retAdd, String errStr) {
            // The server's message is shown as a toast, then the item is reverted the same way as
            // for an empty result.
            Toast.makeText(getViewContext(), errStr, Toast.LENGTH_SHORT).show();
            updateFocus(focusRequest.getThemeId(), !focusRequest.isFlag());
            finishFocus();
        }

        private void finishFocus() {
            getModel().removeHandler(focusRequest);
        }
    }

    private class IncubationItemListener implements PrematureIncubationAdapter.PrematureIncubationListener {

        @Override
        public void onTopicClick(boolean needFocus, String requestKey, String categoryType, String code) {
            StockPickNavigator.openThemeDetail(getViewContext(), needFocus, requestKey, categoryType, code);
        }

        @Override
        public void onFollowChanged(boolean isFollow, String categoryId) {
            // The callback gets its request before the request is registered and sent; params are
            // set just before send.
            FocusResultCallback focusResultCallback = new FocusResultCallback();
            SetFocusedThemesList setFocusedThemesList = new SetFocusedThemesList(focusResultCallback);
            focusResultCallback.setFocusRequest(setFocusedThemesList);
            getModel().addHandler(setFocusedThemesList);
            setFocusedThemesList.setParams(categoryId, isFollow);
            setFocusedThemesList.send();
        }
    }
}
