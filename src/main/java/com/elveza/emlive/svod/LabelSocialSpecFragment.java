/*
 * Lists posts for one label on top of BaseLabelStockSpecFragment. newInstance stores the label id,
 * name and image URL as arguments, and onCreate reads them, setting hasImage when the URL is
 * non-empty. initViews hands the label id to the adapter and sets up the title bar and
 * refresh/scroll behaviour using hasImage, and addExtraHeaders adds a picture header only in that
 * case. Loads go to LabelSocialPresenter in pages of 20, and each callback stops the refresh
 * spinner before giving the presenter's list to the adapter or showing an empty or error state.
 */
package com.elveza.emlive.svod;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.elveza.emlive.R;
import com.elveza.emlive.common.ui.QuickAdapterHelper;
import com.elveza.emlive.sdk.label.model.LabelSocialEntity;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;

public class LabelSocialSpecFragment extends BaseLabelStockSpecFragment implements View.OnClickListener, LabelSocialView {

    private static final String TAG3 = "LabelSocialSpecFragment";

    private LabelSocialPresenter presenter3;
    private int labelId;
    private String labelName;
    private String labelImgUrl;
    private TitleImage titleImage;
    private TitleBar titleBar;
    private boolean hasImage = false;
    private ArgbEvaluator argbEvaluator;
    private View statusBarView;

    public static LabelSocialSpecFragment newInstance(int labelId, String labelName, String labelImgUrl) {
        LabelSocialSpecFragment fragment = new LabelSocialSpecFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("label_id", labelId);
        bundle.putString("label_name", labelName);
        bundle.putString("label_img_url", labelImgUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            labelId = getArguments().getInt("label_id");
            labelName = getArguments().getString("label_name");
            labelImgUrl = getArguments().getString("label_img_url");
            // With no URL, no picture header is added and hasImage stays false for the title bar
            // setup.
            if (!TextUtils.isEmpty(labelImgUrl)) {
                hasImage = true;
            } else {
                hasImage = false;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_label_social_spec;
    }

    @Override
    protected void initData() {
        // Reads the arguments without a null check, so the fragment must be created through
        // newInstance.
        labelId = getArguments().getInt("label_id");
        labelName = getArguments().getString("label_name");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The adapter uses this id in bindTitle, where an id of 0 sets the label box flag;
        // onResume sets it again.
        adapter.setLabelId(labelId);
        setupTitleBar(labelName, titleBar, hasImage, statusBarView);
        setupRefreshAndScroll(titleBar, hasImage, argbEvaluator, statusBarView);
    }

    @Override
    protected void addExtraHeaders() {
        if (hasImage) {
            // Header counting is switched on before the header is added so that item positions
            // include it; setTitleVisible(true) then sets the same flag again.
            adapter.setHeaderVisible(true);
            titleImage = new TitleImage(getContext());
            adapter.addHeaderView(titleImage);
            adapter.setTitleVisible(true);
            titleImage.showImg(labelImgUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setLabelId(labelId);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        statusBarView = view.findViewById(R.id.status_bar);
        titleBar = view.findViewById(R.id.title_bar);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter3 = new LabelSocialPresenter(this);
    }

    @Override
    protected void loadRefreshData() {
        // Each request sends the page size of 20 together with both the label id and the label
        // name.
        presenter3.requestRefresh(20, labelId, labelName);
    }

    @Override
    protected void initHook() {
        // Asks the presenter for the next page of 20 for the same label.
        presenter3.requestMore(20, labelId, labelName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter3 != null) {
            presenter3.release();
        }
    }

    @Override
    public void onSocialLoaded(LabelSocialEntity labelSocialEntity) {
        swipeRefreshLayout.setRefreshing(false);
        // The presenter's list already holds this page after the earlier ones.
        QuickAdapterHelper.applyListData(presenter3.getData(), 20, adapter,
                getString(R.string.empty_base), R.drawable.img_content_default, false, null, null, null, true, false);
    }

    @Override
    public void showPublishTip(String publishTips) {
        swipeRefreshLayout.setRefreshing(false);
        // Stops the spinner and passes the presenter's list to the adapter with the tip and image
        // for the empty case, and also shows the tip as a toast.
        QuickAdapterHelper.setDataOrShowEmpty(adapter, presenter3.getData(), publishTips, R.drawable.img_content_default);
        ToastUtil.showToast(publishTips);
    }

    @Override
    public void onNetworkError() {
        swipeRefreshLayout.setRefreshing(false);
        // Same as showPublishTip but with the network error text, the signal image and the
        // standard network-error toast.
        QuickAdapterHelper.setDataOrShowEmpty(adapter, presenter3.getData(), getString(R.string.network_error), R.drawable.img_signal_default);
        ToastUtil.showNetworkError();
    }
}
