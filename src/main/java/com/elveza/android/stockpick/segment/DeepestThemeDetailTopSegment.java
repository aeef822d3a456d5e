/*
 * Builds the header of a deep-theme detail screen from one detail record: introduction, follow
 * toggle, an optional topic link and an optional representative stock with its live change.
 * detailModel reports to this segment's DataListener methods. followModel reports to the inner
 * DetailSetFocusedCallback, which corrects the follow button to the server's answer. setCategory
 * gives detailModel its theme code, and onResume then requests it. When a record has usable stock
 * data, onSuccess shows a placeholder and loadQuote fills in the quote.
 */
package com.elveza.android.stockpick.segment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.list.DeepestThemeDetailList;
import com.elveza.android.stockpick.list.SetFocusedThemesList;
import com.elveza.android.stockpick.ui.FollowHintDialog;
import com.elveza.android.stockpick.ui.FollowOrCancelView;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.stockpick.util.QuoteJobs;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.core.error.ErrorMessages;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.bean.DeepestThemeDetailTop;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.SetFocusedThemes;

import java.util.List;
import java.util.Map;

/**
 * 题材详情-深度题材-头部Segment
 */
public class DeepestThemeDetailTopSegment extends ModelSegment implements DataListener {

    /**
     * Passed to QuoteJobs.fetchQuotes as the request tag.
     */
    private static final String TAG = DeepestThemeDetailTopSegment.class.getSimpleName();

    private InvestLoadingView loadingView;
    private View detailLayout; // 头部题材详情
    private TextView introText;
    private FollowOrCancelView followButton;  //关注或取消关注
    //专题
    private TextView topicHeader; //专题头标签
    private TextView topicTitleText; //专题文字
    //代表股
    private TextView stockHeader; //代表股头标签
    private LinearLayout stockLayout;
    private TextView secuNameText;  //名称
    private TextView percentText; //涨跌幅
    /**
     * The single quote fetch for the representative stock; cancelled on pause.
     */
    private Job quoteJob;

    private DeepestThemeDetailList detailModel;  //获取头部title数据
    private SetFocusedThemesList followModel;  //关注深度题材

    /**
     * detailModel is added to the passed dispatcher, while followModel is added to the segment's
     * own model.
     */
    public DeepestThemeDetailTopSegment(Activity activity, @NonNull View view, @NonNull EventDispatcher dispatcher) {
        super(activity, view, dispatcher);

        //头部题材
        loadingView = (InvestLoadingView) findView(R.id.v_loading);
        detailLayout = findView(R.id.ll_detail_top);
        introText = (TextView) findView(R.id.tv_intro);
        followButton = (FollowOrCancelView) findView(R.id.v_follow_or_cancel);
        topicHeader = (TextView) findView(R.id.tv_topic_header);
        topicTitleText = (TextView) findView(R.id.tv_topic_title);
        stockHeader = (TextView) findView(R.id.tv_stock_header);
        stockLayout = (LinearLayout) findView(R.id.ll_stock);
        secuNameText = (TextView) findView(R.id.tv_secu_name);
        percentText = (TextView) findView(R.id.tv_secu_percent);

        //请求头部题材数据
        detailModel = new DeepestThemeDetailList(false, this);
        dispatcher.addHandler(detailModel);
        //关注深度题材接口
        followModel = new SetFocusedThemesList(new DetailSetFocusedCallback());
        getModel().addHandler(followModel);

        // Retrying shows the loading state again and repeats the detail request.
        loadingView.setOnReloadListener(new InvestLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                loadingView.load();
                detailModel.request();
            }
        });
    }

    /**
     * The loading view is shown only while the detail block is hidden, that is before a first
     * success or after no data. The request repeats on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (detailLayout.getVisibility() == View.GONE) {
            loadingView.load();
        }

        detailModel.request();
    }

    @Override
    public void onPause() {
        super.onPause();

        cancelQuoteJob();
    }

    /**
     * Hides the detail block and shows a hint in the loading view instead.
     */
    @Override
    public void onNoData(String message) {
        detailLayout.setVisibility(View.GONE);
        loadingView.hint(LocaleResources.getString(""));
    }

    /**
     * Expects the model to hold at least one record and uses the first. Every click listener is
     * set again here and captures this record, so clicks always act on the latest data.
     */
    @Override
    public void onSuccess(boolean isPullToRefresh, boolean isPartData, boolean hasMorePage) {
        detailLayout.setVisibility(View.VISIBLE);
        loadingView.hide();
        //获取头部题材数据
        final DeepestThemeDetailTop detail = (DeepestThemeDetailTop) detailModel.getDataList().get(0);

        //题材简介
        String intro = detail.getIntroduction();
        introText.setVisibility(TextUtils.isEmpty(intro) ? View.GONE : View.VISIBLE);
        introText.setText(intro);

        // Sets the button from the server's state before the listener is attached, so this initial
        // value is not sent back as a follow request.
        followButton.setIsFollowed(detail.isFollow());
        //关注或取消关注
        followButton.setOnFollowOrCancelListener(new FollowOrCancelView.FollowOrCancelListener() {
            @Override
            public void onFollowChanged(View followView, boolean followStatus) {
                // followStatus is the state just requested; followModel keeps it as its flag, and
                // the callback uses that flag to revert on failure.
                followModel.setParams(detail.getCategoryCode(), followStatus);
                followModel.request();
            }
        });

        //专题
        String title = detail.getTopicTitle();
        // Both the topic label and its text are hidden when the record has no topic title.
        if(TextUtils.isEmpty(title)){
            topicHeader.setVisibility(View.GONE);
            topicTitleText.setVisibility(View.GONE);
        }else {
            topicHeader.setVisibility(View.VISIBLE);
            topicTitleText.setVisibility(View.VISIBLE);
            topicTitleText.setText(title);
            topicTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StockPickNavigator.openTopicDetail(getViewContext(), detail.getTopicCode());
                }
            });
        }

        if (detail.isStockDataValid()) {
            stockHeader.setVisibility(View.VISIBLE);
            stockLayout.setVisibility(View.VISIBLE);

            secuNameText.setText(detail.getSecuName());
            // Until a quote arrives, the change shows the placeholder in the color for a zero
            // value.
            percentText.setTextColor(StockColors.getColorForValue(0));
            percentText.setText(PriceFormatter.PLACEHOLDER);

            stockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StockPickNavigator.openStockDetail(getViewContext(), detail.getCodeWithMarket(), detail.getSecuName());
                }
            });

            loadQuote();
        } else {
            stockHeader.setVisibility(View.GONE);
            stockLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int errCode, String errMsg, boolean isPullToRefresh) {
        if (detailLayout.getVisibility() != View.VISIBLE) {
            loadingView.hint(ErrorMessages.getErrorMessage(errCode, errMsg));
        }
    }

    /**
     * Reads the first record again and skips the fetch when it fails isSendHQStockDataValid; the
     * one code sent is market+secuCode.
     */
    private void loadQuote() {
        final DeepestThemeDetailTop detail = (DeepestThemeDetailTop) detailModel.getDataList().get(0);
        if (!detail.isSendHQStockDataValid()) {
            return;
        }

        String[] codes = {detail.getMarket() + detail.getSecuCode()};
        quoteJob = QuoteJobs.fetchQuotes(getActivity(), TAG, codes, new QuoteJobs.DataCallback() {
            @Override
            public void onDataLoaded(Map<String, HQData> quotes) {
                applyQuote(detail, quotes);
            }
        });
        quoteJob.start();
    }

    /**
     * Looks the quote up by getCodeWithMarket; if the map has no entry, the placeholder stays. The
     * view update is posted to the UI thread because the callback's thread is not fixed here.
     */
    private void applyQuote(final DeepestThemeDetailTop detail, Map<String, HQData> quotes) {
        final HQData quote = quotes.get(detail.getCodeWithMarket());
        if (quote != null) {
            postToUi(new Runnable() {
                @Override
                public void run() {
                    percentText.setTextColor(StockColors.getColorForValue(quote.getChange()));
                    // The change is formatted by PriceFormatter with the quote's own decimal
                    // setting.
                    String addr = PriceFormatter.formatPrice(quote.getChange(), quote.getDecimal(), 2) + "";
                    percentText.setText(addr);
                }
            });
        }
    }

    private void cancelQuoteJob() {
        if (quoteJob != null) {
            quoteJob.cancel();
        }
    }

    /**
     * Stores the theme code in detailModel for the next request; it does not trigger a request.
     */
    public void setCategory(String themeCode) {
        if (detailModel != null) {
            detailModel.setThemeCode(themeCode);
        }
    }

    /**
     * Receives follow or unfollow results and keeps the button matching what the server accepted.
     */
    private class DetailSetFocusedCallback implements DataCallback {

        @Override
        public void onSuccess(Object extraData) {
            // The result arrives as an untyped object and is cast to a list of follow results
            // without a check.
            List<SetFocusedThemes> dataList = (List<SetFocusedThemes>) extraData;
            onSetFocusedResult(dataList);
        }

        /**
         * isFlag is the state that was requested. An empty result shows a toast, with the text
         * chosen by isFlag, and reverts the button. A result code of 0 takes the follow state the
         * server returned. Any other code opens FollowHintDialog with that code and reverts the
         * button.
         */
        public void onSetFocusedResult(List<SetFocusedThemes> dataList) {
            boolean isFlag = followModel.isFlag();
            if (dataList.isEmpty()) {
                com.vellebex.android.socialsdk.a.SocialToast.show(isFlag ? LocaleResources.getString("") : LocaleResources.getString(""));
                followButton.setIsFollowed(!isFlag); // 当按钮状态维系不下去，更回原状态。
            } else {
                SetFocusedThemes focusedThemes = dataList.get(0);
                int result = focusedThemes.getResult();
                if (result == 0) {
                    followButton.setIsFollowed(focusedThemes.isFollow());
                } else {
                    FollowHintDialog.showFollowHint(getViewContext(), result, isFlag);
                    followButton.setIsFollowed(!isFlag);
                }
            }
        }

        /**
         * On a request failure the button goes back to the opposite of the requested state, and
         * the error text is shown as a toast.
         */
        @Override
        public void onError(int errCode, String errMsg) {
            followButton.setIsFollowed(!followModel.isFlag());
            Toast.makeText(getViewContext(), errMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
