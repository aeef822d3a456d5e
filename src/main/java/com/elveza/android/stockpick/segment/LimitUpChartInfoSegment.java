/*
 * Shows a day's limit-up statistics in two gauge panels and a set of text fields, with loading,
 * error and empty states. limitUpRequest is registered with the model and answers through the
 * inner LimitUpResultCallback. A first result item that is present is bound field by field, with a
 * placeholder for each empty value, and its date is passed to an optional DateListener. A missing
 * first item or no data puts the panels in an error state with placeholder text. A failed request
 * keeps the current content only when it belongs to the same key that was last bound. Requests are
 * sent on resume, on reload and through refreshByDate.
 */
package com.elveza.android.stockpick.segment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.LimitUpSubjectActivity;
import com.elveza.android.stockpick.list.LimitUpChartList;
import com.elveza.android.stockpick.ui.PanelView;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.SimpleScaleTextView;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.loading.ReloadCallbacks;
import com.elveza.service.bean.LimitUpChartInfo;

import skin.lib.SkinManager;

public class LimitUpChartInfoSegment extends ModelSegment implements LimitUpSubjectActivity.Refreshable {

    private PanelView earnEffectPanel;
    private PanelView holdSuggestionPanel;
    private SimpleScaleTextView limitUpNumView;
    private SimpleScaleTextView natureLimitUpView;
    private SimpleScaleTextView yiZiLimitUpView;
    private SimpleScaleTextView kaiBanLimitUpView;
    private SimpleScaleTextView limitUpRateView;
    private SimpleScaleTextView limitUpCountView;
    private SimpleScaleTextView getLimitUpView;
    private SimpleScaleTextView yesterdayConditionView;
    private SimpleScaleTextView yesterdayLimitUpNumView;
    private View panelLayout;
    private View chartLayout;

    private LoadingView loadingView;

    private LimitUpChartList limitUpRequest;
    /**
     * Stock code (used here as the date) of the last result that was bound; stays null until the
     * first bind and is compared in onRequestFailed.
     */
    private String lastRequestKey;
    /**
     * Optional; when set, it receives the non-empty date of each bound result.
     */
    private DateListener dateListener;

    /**
     * Only stores the date as the request's stock code without sending it; the next onResume or
     * reload uses it.
     */
    public void setDate(String date) {
        limitUpRequest.setStockCode(date);
    }

    public void setDateListener(DateListener listener) {
        this.dateListener = listener;
    }

    public LimitUpChartInfoSegment(Activity activity, @NonNull View view, @NonNull EventDispatcher eventDispatcher) {
        super(activity, view, eventDispatcher);
        earnEffectPanel = findView(R.id.pl_earn_effect);
        holdSuggestionPanel = findView(R.id.pl_hold_suggestion);
        limitUpNumView = findView(R.id.tv_ztjs);
        natureLimitUpView = findView(R.id.tv_ztjs_zr);
        yiZiLimitUpView = findView(R.id.tv_ztjs_yz);
        kaiBanLimitUpView = findView(R.id.tv_ztjs_kb);
        limitUpRateView = findView(R.id.tv_fbl);
        limitUpCountView = findView(R.id.tv_fbl_zt);
        getLimitUpView = findView(R.id.tv_fbl_cj);
        yesterdayConditionView = findView(R.id.tv_zrztbx);
        yesterdayLimitUpNumView = findView(R.id.tv_zrztbx_zrzt);
        panelLayout = findView(R.id.layout_panel);
        chartLayout = findView(R.id.layout_chart);
        loadingView = findView(R.id.v_loading);

        // Retry from the hint shows loading and re-sends with the current key.
        loadingView.setOnReloadListener(new ReloadCallbacks.OnReloadListener() {
            @Override
            public void onReload() {
                loadingView.load();
                requestData();
            }
        });

        // Results are delivered to the inner callback rather than to the segment itself.
        limitUpRequest = new LimitUpChartList(new LimitUpResultCallback());
        getModel().addHandler(limitUpRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume sends the request again, whatever is currently shown.
        requestData();
    }

    private void requestData() {
        limitUpRequest.request();
    }


    @Override
    public void refreshByDate(String date) {
        limitUpRequest.setStockCode(date);
        limitUpRequest.request();
    }

    @Override
    public void refresh() {

    }

    public String getSummary() {
        // Built from the first loaded item: localized text joined with its limit-up number and
        // rate; a null first item gives a separate localized fallback string.
        LimitUpChartInfo chartInfo = limitUpRequest.getDataList().get(0);
        if (chartInfo != null) {
            return LocaleResources.getString("") + chartInfo.getLimitUpNum() + LocaleResources.getString("") + chartInfo.getLimitUpRate() + "";
        }
        return LocaleResources.getString("");
    }

    private class LimitUpResultCallback implements DataListener {
        @Override
        public void onSuccess(boolean changed, boolean complete, boolean isVolatile) {
            // A null first item is handled like onNoData.
            LimitUpChartInfo chart = limitUpRequest.getDataList().get(0);
            if (chart == null) {
                showError();
                return;
            }
            bindInfo(chart);
        }

        @Override
        public void onNoData(String message) {
            showError();
        }

        @Override
        public void onError(int errorCode, String errorMsg, boolean isCacheData) {
            onRequestFailed();
        }

        private void bindInfo(LimitUpChartInfo chart) {
            showContent();

            // The date is reported before any field is filled, so a listener sees it even though
            // the views have not yet changed.
            if (dateListener != null && !TextUtils.isEmpty(chart.getDate())) {
                dateListener.onDate(chart.getDate());
            }

            // Recorded at bind time so a later failure for this same key keeps showing these
            // numbers.
            lastRequestKey = limitUpRequest.getStockCode();
            earnEffectPanel.setValue(chart.getEarnEffectValue()).show();
            holdSuggestionPanel.setValue(chart.getSuggestHoldValue()).show();
            // Computed once because the same value, or the placeholder, also fills
            // limitUpCountView below.
            String limitUpNum = TextUtils.isEmpty(chart.getLimitUpNum()) ? PriceFormatter.PLACEHOLDER : chart.getLimitUpNum();
            limitUpNumView.setText(limitUpNum);
            String natureLimitUp = chart.getNatureLimitUp();
            natureLimitUpView.setText(TextUtils.isEmpty(natureLimitUp) ? PriceFormatter.PLACEHOLDER : natureLimitUp);
            String yiZiLimitUp = chart.getYiZiLimitUp();
            yiZiLimitUpView.setText(TextUtils.isEmpty(yiZiLimitUp) ? PriceFormatter.PLACEHOLDER : yiZiLimitUp);
            String kaiBanLimitUp = chart.getKaiBanLimitUp();
            kaiBanLimitUpView.setText(TextUtils.isEmpty(kaiBanLimitUp) ? PriceFormatter.PLACEHOLDER : kaiBanLimitUp);
            String limitUpRate = chart.getLimitUpRate();
            // A present rate is colored by comparing it with a reference value; a missing rate
            // falls back to the placeholder in the rise color, as clearViews does.
            if (!TextUtils.isEmpty(limitUpRate)) {
                limitUpRateView.setText(String.format("", limitUpRate));
                limitUpRateView.setTextColor(StockColors.getColorForComparison(limitUpRate, ""));
            } else {
                limitUpRateView.setText(PriceFormatter.PLACEHOLDER);
                limitUpRateView.setTextColor(SkinManager.getInstance().getColor(R.color.invest_stock_rise));
            }
            limitUpCountView.setText(limitUpNum);
            String getLimitUp = chart.getGetLimitUp();
            getLimitUpView.setText(TextUtils.isEmpty(getLimitUp) ? PriceFormatter.PLACEHOLDER : getLimitUp);
            String zuoriLimitUpCondition = chart.getZuoriLimitUpCondition();
            // The text color comes from the condition value itself through getColorForValue.
            if (!TextUtils.isEmpty(zuoriLimitUpCondition)) {
                yesterdayConditionView.setText(String.format("", zuoriLimitUpCondition));
                yesterdayConditionView.setTextColor(StockColors.getColorForValue(zuoriLimitUpCondition));
            } else {
                yesterdayConditionView.setText(PriceFormatter.PLACEHOLDER);
                yesterdayConditionView.setTextColor(SkinManager.getInstance().getColor(R.color.invest_stock_rise));
            }
            String zuoriLimitUpNum = chart.getZuoriLimitUpNum();
            yesterdayLimitUpNumView.setText(TextUtils.isEmpty(zuoriLimitUpNum) ? PriceFormatter.PLACEHOLDER : zuoriLimitUpNum);
        }

        /**
         * Unlike showEmptyHint, the layouts stay visible: the panels show their error state and
         * every text field is reset.
         */
        private void showError() {
            showContent();
            earnEffectPanel.setError().show();
            holdSuggestionPanel.setError().show();
            clearViews();
        }

        private void onRequestFailed() {
            // Example: data for key A is bound, then a request for B fails, so the keys differ and
            // the layouts are hidden behind the hint rather than showing A's numbers as B. If a
            // request for A fails, the A content stays. A null key (nothing bound yet) also shows
            // the hint.
            if (lastRequestKey == null || !lastRequestKey.equals(limitUpRequest.getStockCode())) {
                showEmptyHint();
            } else {
                showContent();
            }
        }

        private void showContent() {
            loadingView.hide();
            // Visibility is changed only when it differs from the target.
            if (panelLayout.getVisibility() != View.VISIBLE) {
                panelLayout.setVisibility(View.VISIBLE);
            }
            if (chartLayout.getVisibility() != View.VISIBLE) {
                chartLayout.setVisibility(View.VISIBLE);
            }
        }

        private void showEmptyHint() {
            loadingView.hint();
            if (panelLayout.getVisibility() == View.VISIBLE) {
                panelLayout.setVisibility(View.GONE);
            }
            if (chartLayout.getVisibility() == View.VISIBLE) {
                chartLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Colors are reset along with the text so a comparison color from earlier data does not
         * stay on a placeholder.
         */
        private void clearViews() {
            limitUpNumView.setText(PriceFormatter.PLACEHOLDER);
            natureLimitUpView.setText(PriceFormatter.PLACEHOLDER);
            yiZiLimitUpView.setText(PriceFormatter.PLACEHOLDER);
            kaiBanLimitUpView.setText(PriceFormatter.PLACEHOLDER);
            limitUpRateView.setText(PriceFormatter.PLACEHOLDER);
            limitUpRateView.setTextColor(SkinManager.getInstance().getColor(R.color.invest_stock_rise));
            limitUpCountView.setText(PriceFormatter.PLACEHOLDER);
            getLimitUpView.setText(PriceFormatter.PLACEHOLDER);
            yesterdayConditionView.setText(PriceFormatter.PLACEHOLDER);
            yesterdayConditionView.setTextColor(SkinManager.getInstance().getColor(R.color.invest_stock_rise));
            yesterdayLimitUpNumView.setText(PriceFormatter.PLACEHOLDER);
        }
    }

    /**
     * Callback for the date carried by a bound result.
     */
    public static interface DateListener {
        void onDate(String date);
    }

}
