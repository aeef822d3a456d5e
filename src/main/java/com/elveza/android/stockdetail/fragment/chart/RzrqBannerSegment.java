/*
 * Drives a banner on the chart page made of a tip view and a leverage label. The tip view's text,
 * icon and tag follow the user's trade account state. The leverage label is filled from a network
 * query. When update is asked to show the banner, it cancels any query in flight and starts a new
 * one, and the callback decides the label's visibility and text. refresh re-reads the account
 * state, reset clears the stored stock and flag so the next update runs in full, and onDestroy
 * cancels the pending query. A click on the tip view picks its action from the tag that
 * updateTipStyle last set.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.mvp.segment.Segment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.dealinfo.response.LeverageResponse;
import com.elveza.android.stockdetail.dealinfo.service.DealInfoService;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: 融资融券segment
 */

public class RzrqBannerSegment extends Segment implements View.OnClickListener {
    /**
     * Null before the first update and after reset, which lets the next update pass its duplicate
     * check; otherwise it holds the last show flag passed in.
     */
    private Boolean showing;
    private final TextView tipView;
    private final TextView labelView;
    /**
     * The leverage query in flight, kept so it can be cancelled when a new one starts, on reset
     * and on destroy.
     */
    private Call<LeverageResponse> request;
    private Stock stock = null;

    private final Callback<LeverageResponse> callback = new Callback<LeverageResponse>() {
        @Override
        public void onResponse(@NonNull Call<LeverageResponse> call, @NonNull Response<LeverageResponse> response) {
            // Any exception while reading the reply is logged instead of thrown, including a
            // non-numeric leverage string failing to parse in showLabel.
            try {
                LeverageResponse info = response.body();
                if (info != null && info.isSuccess()) {
                    if (info.getData() != null) {
                        String label = info.getData().getLeverage();
                        RzrqBannerSegment.this.showLabel(label);
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage() + "");
            }
        }

        // Failures, including a call cancelled by cancelRequest, leave the label unchanged.
        @Override
        public void onFailure(@NonNull Call<LeverageResponse> call, @NonNull Throwable t) {

        }
    };

    RzrqBannerSegment(Fragment fragment, @NonNull View itemView) {
        super(fragment, itemView);
        this.labelView = itemView.findViewById(R.id.rzrq_label_leverage);
        tipView = itemView.findViewById(R.id.rzrq_tip);
        tipView.setOnClickListener(this);
    }

    public void refresh() {
        this.updateTipStyle();
        // The boxed flag is checked for null before unboxing, which would otherwise throw.
        if (this.showing != null && this.showing) {
            if (this.labelView.getVisibility() != View.VISIBLE) {
                this.update(true, stock);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }

    void update(boolean show, Stock stock) {
        // Returns early when the same stock, compared by code with market, arrives with the same
        // show flag, so repeated binds do not re-query; while a stock is stored, the incoming
        // stock must be non-null.
        if (this.stock != null && this.stock.getStockCodeWithMarket().equals(stock.getStockCodeWithMarket())
                && this.showing != null && this.showing == show) {
            return;
        }
        this.showing = show;
        this.stock = stock;

        if (show) {
            show();
            // The old call is cancelled before the new one is stored, so a slower reply for an
            // earlier stock cannot overwrite the label for this one.
            cancelRequest();
            request = DealInfoService.queryHkRzrqCodeList(stock.getRequestCode(),
                    ModuleRouter.getService(TradeHelper.class).getTradeAccount(),
                    DealInfoService.getMarketFlag(stock, false, false), callback
            );
        } else {
            hide();
        }
    }

    @Override
    public void onClick(View v) {
        String url = "";
        if (v instanceof TextView) {
            // The tag is set by updateTipStyle; a tip view without a tag would throw here.
            String operation = ((TextView) v).getTag().toString();

            int operationIndex = -1;
            // The tag is mapped to an action index by hash code, and equals then confirms the
            // match against hash collisions; an unmatched tag leaves the index at -1.
            int hashCode = operation.hashCode();
            if (hashCode != -1248331545) {
                if (hashCode != -677225573) {
                    if (hashCode != 957788991) {
                        if (hashCode == 957974594 && operation.equals("")) {
                            operationIndex = 1;
                        }
                    } else if (operation.equals("")) {
                        operationIndex = 0;
                    }
                } else if (operation.equals("")) {
                    operationIndex = 2;
                }
            } else if (operation.equals("")) {
                operationIndex = 3;
            }
            // Index 0 takes its URL from the trade service's entry, index 2 opens the trade screen
            // directly without a URL, and -1 does nothing.
            switch (operationIndex) {
                case 0:
                    url = ModuleRouter.getService(TradeHelper.class).getEntryUrl();
                    break;
                case 1:
                    url = "";
                    break;
                case 2:
                    ModuleRouter.getService(TradeHelper.class).openTrade(getContext());
                    break;
                case 3:
                    url = "";
                    break;
                default:
                    break;
            }
            // Only a non-empty URL opens a browser, so the direct-trade case and unmatched tags
            // open none.
            if (!TextUtils.isEmpty(url))
                BrowserUtil.openUrl(getContext(), url);
        }
    }

    private void updateTipStyle() {
        // Each of four account states sets its own tag and text: not bound, bound but offline,
        // online without credit access, and online with a credit account or permission. The two
        // online states add a right-side arrow with 5 dp left and 3 dp right padding; the other
        // two clear the icon and padding.
        if (ModuleRouter.getService(TradeHelper.class).isAccountBound()) {
            if (ModuleRouter.getService(TradeHelper.class).isOnline()) {
                if (ModuleRouter.getService(TradeHelper.class).hasCreditAccount() || ModuleRouter.getService(TradeHelper.class).hasCreditPermission()) {
                    tipView.setTag("");
                    tipView.setText(LocaleResources.getString(""));
                    tipView.setCompoundDrawablesWithIntrinsicBounds(0, 0, skin.lib.SkinManager.getInstance().getId(R.drawable.mkt_ic_circular_arrow_right), 0);
                    tipView.setPadding(DensityUtil.dpToPx(5), 0, DensityUtil.dpToPx(3), 0);
                    tipView.setBackgroundResource(skin.lib.SkinManager.getInstance().getId(R.drawable.shape_bg_transp_border_1px_color100_2_corner_8dp));
                } else {
                    tipView.setTag("");
                    tipView.setText(LocaleResources.getString(""));
                    tipView.setCompoundDrawablesWithIntrinsicBounds(0, 0, skin.lib.SkinManager.getInstance().getId(R.drawable.mkt_ic_circular_arrow_top), 0);
                    tipView.setPadding(DensityUtil.dpToPx(5), 0, DensityUtil.dpToPx(3), 0);
                    tipView.setBackgroundResource(skin.lib.SkinManager.getInstance().getId(R.drawable.shape_bg_transp_border_1px_color100_2_corner_8dp));
                }
            } else {
                tipView.setTag("");
                tipView.setText(LocaleResources.getString(""));
                tipView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tipView.setPadding(0, 0, 0, 0);
                tipView.setBackgroundResource(skin.lib.SkinManager.getInstance().getId(R.drawable.shape_bg_transp_border_1px_color100_2_corner_8dp));
            }
        } else {
            tipView.setTag("");
            tipView.setText(LocaleResources.getString(""));
            tipView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tipView.setPadding(0, 0, 0, 0);
            tipView.setBackgroundResource(skin.lib.SkinManager.getInstance().getId(R.drawable.shape_bg_transp_border_1px_color100_2_corner_8dp));
        }
    }

    private void showLabel(String labelText) {
        // The label shows only for a leverage above 1: "2.5" is shown, while "1", "0.8" or an
        // empty value hide it. INVISIBLE rather than GONE keeps its space in the layout.
        if (TextUtils.isEmpty(labelText) || Float.valueOf(labelText.trim()) <= 1) {
            labelView.setVisibility(View.INVISIBLE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            // The alpha byte is masked off so the hex string holds only the RGB part of the
            // colour, for example 0xFF3366CC gives "3366cc".
            int color = ResourceUtil.getColor(R.color.em_skin_color_3) & 0x00FFFFFF;
            String htmlStr = LocaleResources.getString("") + "" + Integer.toHexString(color) + ""
                    + labelText + "" + LocaleResources.getString("");
            labelView.setText(Html.fromHtml(htmlStr));
        }
    }

    public void reset() {
        // Nulling both fields makes the next update skip its duplicate check and apply in full.
        this.stock = null;
        this.showing = null;
        cancelRequest();
        hide();
    }

    private void cancelRequest() {
        if (this.request != null) {
            this.request.cancel();
            // Nulling after cancel makes repeated calls no-ops.
            this.request = null;
        }
    }

}
