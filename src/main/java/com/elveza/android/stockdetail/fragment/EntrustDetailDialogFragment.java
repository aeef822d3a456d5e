/*
 * Shows a small centred dialog with an order's side label, its price and its volume, and embeds a
 * chart child fragment chosen by the stock's code type. setStock and setOrderParams must be called
 * before the view is created, because onCreateView reads the fields they set and builds the chart
 * only when a stock is present. After that, updateQuote rewrites the price and volume text in
 * place, reusing the precision and reference price already stored. onResume and onPause activate
 * and inactivate the chart, so it runs only while the dialog is in the foreground.
 */
package com.elveza.android.stockdetail.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BuySellFlag;
import com.elveza.android.stock.R;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealHelper;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 委买、委卖明细弹窗fragment
 */
@SuppressWarnings("all")
public class EntrustDetailDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Both sizes are converted to pixels once, when the class loads. onStart uses them to make the
     * window 230dp wide and 180dp + 20dp = 200dp tall.
     */
    public static final int DIALOG_WIDTH = DensityUtil.dpToPx(230.0F);
    public static final int CHART_HEIGHT = DensityUtil.dpToPx(180.0F);

    /**
     * Set only when the stock code is of the legacy or standard type, and null otherwise, so every
     * lifecycle use first checks for null.
     */
    private AbsEntrustChartFragment chartFragment;

    private Stock stock;
    /**
     * 0 selects the first label and BuySellFlag.BUY; any other value is treated as sell.
     */
    private int buySellType;
    private long price;
    /**
     * 手数
     */
    private long volume;
    /**
     * 保留的小数点位数
     */
    private int precision;
    /**
     * Baseline compared with the price to choose the price colour, both here and in updateQuote.
     */
    private long referencePrice;

    private TextView volumeView, priceView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting STYLE_NO_TITLE in onCreate means the dialog is built without a title area.
        setStyle(STYLE_NO_TITLE, R.style.MMTheme_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_intrust_detail, container, false);
        TextView buyOrSell = rootView.findViewById(R.id.bid_tag);
        // Each label is looked up by its locale key, and the side tag is fixed when the view is
        // created.
        buyOrSell.setText(LocaleResources.getString(this.buySellType == 0 ? "tydsvb" : "gayrer"));

        // The raw long price is formatted with the stored number of decimal places, so
        // setOrderParams must run first or precision stays 0.
        String priceStr = PriceFormatter.formatPrice(this.price, this.precision);
        priceView = rootView.findViewById(R.id.bid_price);
        priceView.setText(priceStr);
        //设置颜色
        priceView.setTextColor(BuyDealHelper.getSkinColorForColor(
                PriceFormatter.getChangeType(this.price, referencePrice)));

        String volumeStr = AmountFormat.formatCompact(this.volume);
        volumeView = rootView.findViewById(R.id.bid_volume);
        volumeView.setText(volumeStr);

        // add fragment
        if (stock != null) {
            // The legacy check runs first. A code that matches neither type leaves chartFragment
            // null, and the else branch below logs it.
            if (StockMarketUtil.isLegacyCode(stock.getStockCodeWithMarket())) {
                chartFragment = (AbsEntrustChartFragment)replaceChartFragment(R.id.intrust_chart_fragment,
                        SHEntrustChartFragment.class, "SHEntrustChartFragment");
            } else if (StockMarketUtil.isStandardCode(stock.getStockCodeWithMarket())) {
                chartFragment = (AbsEntrustChartFragment)replaceChartFragment(R.id.intrust_chart_fragment,
                        SZEntrustChartFragment.class, "SZEntrustChartFragment");
            }
            // The chart is told the order price and side before it is bound to the stock.
            if (chartFragment != null) {
                chartFragment.setOrder(this.price, this.buySellType == 0 ? BuySellFlag.BUY : BuySellFlag.SELL);
                chartFragment.bindStock(stock);
            } else {
                Logger.e("EntrustDialogFragment", "Stock must be SH or SZ!!!");
            }
        }
        View closeView = rootView.findViewById(R.id.close_btn);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    /**
     * The chart is shown through the child fragment manager, so it lives and dies with this dialog
     * rather than with the host activity.
     */
    public Fragment replaceChartFragment(int id, Class<? extends Fragment> clz, String tag){
        return FragmentUtils.showFragment(getChildFragmentManager(), id, clz, tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so its size and gravity can be set here; dimAmount 0
        // leaves the screen behind undimmed.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.gravity = Gravity.CENTER;
        attrs.width = DIALOG_WIDTH;
        attrs.height = CHART_HEIGHT + DensityUtil.dpToPx(20.0F);
        attrs.dimAmount = 0f;
        window.setAttributes(attrs);
        window.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColor(R.color.stock_minute_bg_color)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chart is activated only when it was actually created for a stock.
        if (stock != null && chartFragment != null) {
            chartFragment.activate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (stock != null && chartFragment != null) {
            chartFragment.inactivate();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from the framework's show is printed and swallowed, so the dialog simply
        // does not appear instead of crashing the caller.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    /**
     * 设置下单参数
     */
    public void setOrderParams(int buySellType, long price, long volume, long referencePrice, int precision) {
        // Only stores the values; they reach the views the next time onCreateView runs.
        this.buySellType = buySellType;
        this.price = price;
        this.volume = volume;
        this.precision = precision;
        this.referencePrice = referencePrice;
    }

    /**
     * 更新盘口全量快照
     */
    public void updateQuote(long volume, long price) {
        // Null views mean the dialog has no view yet, and the update is dropped. For a legacy-type
        // code a volume of 0 is skipped, so the last shown volume stays; any other volume is
        // formatted compactly.
        if (volumeView != null) {
            //上证的手数为0时不更新
            if (!(StockMarketUtil.isLegacyCode(stock.getStockCodeWithMarket()) && volume == 0)) {
                volumeView.setText(AmountFormat.formatCompact(volume));
            }
        }
        if (priceView != null) {
            // Reuses the precision and reference price from setOrderParams, so the colour rule
            // matches the initial display.
            String priceStr = PriceFormatter.formatPrice(price, precision);
            priceView.setText(priceStr);
            priceView.setTextColor(BuyDealHelper.getSkinColorForColor(PriceFormatter.getChangeType(price, referencePrice)));
        }
    }

    @Override
    public void onClick(View v) {
        // Any click routed to this listener closes the dialog.
        dismiss();
    }
}
