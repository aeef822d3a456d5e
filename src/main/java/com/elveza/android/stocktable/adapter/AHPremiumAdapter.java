/*
 * Binds AHPremiumInfo rows, each with an A-share side, an H-share side and a premium ratio, into a
 * reused row layout. getView fills each side's name, price and rate and colours them from the
 * item's colour codes. It then passes each price block and the ratio cell to a flash routine. Both
 * flash routines share priceCache, which keeps the last value and change time per key, so a rise
 * or fall since the previous bind paints an up or down gradient that a later bind clears once the
 * value has stayed the same for two seconds. Taps on either price block go, with the row position,
 * to an optional PriceClickListener.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter2.PriceStamp;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.ViewHolderUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.AHPremiumInfo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.HqTableTextSize;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于 A+H股溢价率表格
 */
public class AHPremiumAdapter extends BaseAdapter {
    /**
     * Last value and change time per key. Price entries use the stock's full code, and ratio
     * entries use "ratio" plus the A-share code. Entries live as long as the adapter, so each bind
     * compares with the previous bind of the same key.
     */
    private Map<String, PriceStamp> priceCache = Collections.synchronizedMap(new HashMap<String, PriceStamp>());
    /**
     * Held by reference, so changes the caller makes show up on the next bind. Every element must
     * be an AHPremiumInfo, or the cast in getView throws.
     */
    private List<?> dataList;
    private LayoutInflater inflater;

    protected float hsTextSize = HqTableTextSize.getTitleTextSize();
    protected float rateTextSize = HqTableTextSize.getBodyTextSize();

    public AHPremiumAdapter(Context context, List<?> dataList) {
        this.dataList = dataList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(final int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each bind rewrites the texts, colours, sizes and both click listeners of the reused row.
     * Only the backgrounds of the two price blocks and the ratio cell are left to the flash
     * routines.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rightpartrow_ah_premium, null, false);
        }
        AHPremiumInfo item = (AHPremiumInfo) dataList.get(position);

        TextView tv_name = (TextView) ViewHolderUtil.get(convertView, R.id.tv_name);
        tv_name.setText(item.getHsName());
        tv_name.setEnabled(SelfStockManager.getInstance().hasStock(item.getHsFullCode(), true)
                || SelfStockManager.getInstance().hasStock(item.getHkFullCode(), true));
        tv_name.setVisibility(View.VISIBLE);
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, hsTextSize);

        // A raw price of 0 is treated as suspended: price and rate show
        // PriceFormatter.PLACEHOLDER, while the colour still follows the item.
        boolean isSuspendedHS = (item.getHsPrice() == 0);
        TextView tv_hs_current_price = (TextView) ViewHolderUtil.get(convertView, R.id.tv_hs_current_price);
        int color = getStatusColor(item.getHsColor());
        tv_hs_current_price.setText(isSuspendedHS ? PriceFormatter.PLACEHOLDER : item.getHsCurrentPrice());
        tv_hs_current_price.setTextColor(color);
        tv_hs_current_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, rateTextSize);

        TextView tv_hs_rate = (TextView) ViewHolderUtil.get(convertView, R.id.tv_hs_rate);
        String itemHSRate;
        if (isSuspendedHS) {
            itemHSRate = PriceFormatter.PLACEHOLDER;
        } else {
            // Prefixes "+" unless the rate text contains a minus: "1.23" becomes "+1.23%", "-0.50"
            // becomes "-0.50%", and "0.00" becomes "+0.00%".
            itemHSRate = (item.getHsRate().contains("-") ? "" : "+");
            itemHSRate += item.getHsRate() + "%";
        }
        tv_hs_rate.setText(itemHSRate);
        tv_hs_rate.setTextColor(color);
        tv_hs_rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, rateTextSize);

        updatePriceBackground(ViewHolderUtil.get(convertView, R.id.hs_price_layout), item.getHsFullCode(), item.getHsPrice());

        boolean isSuspendedHK = (item.getHkPrice() == 0);
        color = getStatusColor(item.getHkColor());
        TextView tv_hk_current_price = (TextView) ViewHolderUtil.get(convertView, R.id.tv_hk_current_price);
        tv_hk_current_price.setText(isSuspendedHK ? PriceFormatter.PLACEHOLDER : item.getHkCurrentPrice());
        tv_hk_current_price.setTextColor(color);
        tv_hk_current_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, rateTextSize);

        TextView tv_hk_rate = (TextView) ViewHolderUtil.get(convertView, R.id.tv_hk_rate);
        String itemHKRate;
        if (isSuspendedHK) {
            itemHKRate = PriceFormatter.PLACEHOLDER;
        } else {
            itemHKRate = (item.getHkRate().contains("-") ? "" : "+");
            itemHKRate += item.getHkRate() + "%";
        }

        tv_hk_rate.setText(itemHKRate);
        tv_hk_rate.setTextColor(color);
        tv_hk_rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, rateTextSize);

        updatePriceBackground(ViewHolderUtil.get(convertView, R.id.hk_price_layout), item.getHkFullCode(), item.getHkPrice());

        TextView tv_premium = (TextView) ViewHolderUtil.get(convertView, R.id.tv_ratio);
        tv_premium.setText(item.getsRatio());
        tv_premium.setTextColor(getStatusColor(item.getRatioColor()));
        tv_premium.setTextSize(TypedValue.COMPLEX_UNIT_PX, rateTextSize);
        // The "ratio" prefix keeps this row's ratio stamp apart from the price stamps in the
        // shared cache. The numeric getdRatio drives the flash, while getsRatio is only displayed.
        updateRatioBackground(tv_premium, "ratio" + item.getHsCode(), item.getdRatio());

        LinearLayout linearLayout = ((LinearLayout) ViewHolderUtil.get(convertView, R.id.hs_price_layout));
        // Attached on each bind so it captures this row's position. The listener field is read at
        // tap time, so with no listener set the tap does nothing.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHsPriceClick(position);
                }
            }
        });

        linearLayout = ((LinearLayout) ViewHolderUtil.get(convertView, R.id.hk_price_layout));
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHkPriceClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Colour code 1 gives the skin's up colour, 2 gives the down colour, and any other value gives
     * the neutral em_skin_color_60.
     */
    @ColorInt
    private int getStatusColor(int colorType) {
        if (colorType == 1) {
            return ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getUp());
        } else if (colorType == 2) {
            return ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getDown());
        }
        return ResourceUtil.getColor(R.color.em_skin_color_60);
    }


    /**
     * The first sight of a key stores a stamp and leaves the cell transparent. A rise or fall
     * stores the new price and time and paints the up or down gradient. An equal price keeps the
     * current background until 2000 ms after the last change, then clears it and restarts the
     * clock. Example: stamp 1050 at t=0; 1060 at t=100 paints up and resets the clock; 1060 at
     * t=1500 keeps the gradient; 1060 at t=2100 clears it. Any exception ends with a transparent
     * cell.
     */
    private void updatePriceBackground(View v, String key, long value) {
        try {
            PriceStamp p = priceCache.get(key);
            if (p != null) {
                if (value > p.price) {
                    p.price = value;
                    p.time = System.currentTimeMillis();
                    v.setBackgroundDrawable(ResourceUtil.getDrawable(SkinColorPairs.gradientColors.getUp()));
                } else if (value < p.price) {
                    p.price = value;
                    p.time = System.currentTimeMillis();
                    v.setBackgroundDrawable(ResourceUtil.getDrawable(SkinColorPairs.gradientColors.getDown()));
                } else {
                    p.price = value;
                    if (System.currentTimeMillis() - p.time >= 2000) {
                        p.time = System.currentTimeMillis();
                        v.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
                    }
                }
            } else {
                priceCache.put(key, new PriceStamp(value, System.currentTimeMillis()));
                v.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
            }
        } catch (Exception e) {
            Logger.e("GlobalIndexAdapter", "exception setPriceItemBackground:" + e.getMessage());
            e.printStackTrace();
            v.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        }
    }

    /**
     * Same scheme for the ratio, but only a difference of at least 0.01 from the cached ratio
     * counts as a change. The cached ratio is overwritten on every bind, so drift is measured from
     * the last bind. For example, 12.340, 12.345, 12.350 never flash, while 12.34 then 12.36
     * flashes up.
     */
    private void updateRatioBackground(View v, String key, Double value) {
        try {
            PriceStamp p = priceCache.get(key);
            if (p != null) {
                // A null value throws on unboxing here when a stamp exists, and the catch leaves
                // the cell transparent.
                double diff = value - p.ratio;
                if (Math.abs(diff) >= 0.01) {
                    if (diff > 0) {
                        p.ratio = value;
                        p.time = System.currentTimeMillis();
                        v.setBackgroundDrawable(ResourceUtil.getDrawable(
                                SkinColorPairs.globalIndexRateGradientColors.getUp()));
                    } else {
                        p.ratio = value;
                        p.time = System.currentTimeMillis();
                        v.setBackgroundDrawable(ResourceUtil.getDrawable(
                                SkinColorPairs.globalIndexRateGradientColors.getDown()));
                    }
                } else {
                    p.ratio = value;
                    if (System.currentTimeMillis() - p.time >= 2000) {
                        p.time = System.currentTimeMillis();
                        v.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
                    }
                }
            } else {
                priceCache.put(key, new PriceStamp(value, System.currentTimeMillis()));
                v.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
            }
        } catch (Exception e) {
            Logger.e("GlobalIndexAdapter", "exception setPriceItemBackground:" + e.getMessage());
            e.printStackTrace();
            v.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        }
    }


    // 点击事件
    private PriceClickListener listener;

    public void setPriceClickListener(PriceClickListener listener) {
        this.listener = listener;
    }

    public interface PriceClickListener {
        void onHsPriceClick(int pos);

        void onHkPriceClick(int pos);
    }

    /**
     * Applies only to rows bound after the call; no refresh is triggered here.
     */
    public void setTextSizes(float hsTextSize, float rateTextSize) {
        this.hsTextSize = hsTextSize;
        this.rateTextSize = rateTextSize;
    }
}
