/*
 * Binds a grouped list of global index, forex and commodity quotes into list rows, each showing a
 * flag icon, name, change and rate. Rows come from a caller-supplied list of StockItem. A group
 * header appears on the first row of each run of equal type and takes its label from titles by
 * that type. Text sizes are read from HqTableTextSize at construction and refreshed through a
 * registered preference listener. Each bind also compares the row's price with a per-code stamp to
 * choose a rise, fall or transparent background.
 */
package com.elveza.android.stocktable.adapter2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.IStock;
import com.elveza.android.stocktable.listener.ItemClickListener;
import com.elveza.android.stocktable.category.IndexCategories;
import com.elveza.android.ui.DividerBar;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.TextViewUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.HqTableTextSize;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全球指数的adapter
 */
public class GlobalIndexAdapter extends BaseAdapter {

    /**
     * Rows in display order. It may be null, and then getCount reports 0, but getStock and getView
     * assume it is non-null. Items of the same type must be contiguous for each group to get a
     * single header.
     */
    private List<StockItem> items;
    private LayoutInflater inflater;
    /**
     * Used only to load flag drawables in getMarketFlagDrawable.
     */
    private Resources resources;
    /**
     * Group header labels indexed by StockItem type, so every type in items must be a valid index
     * here. The titles at indices 0 and 3 also decide which headers lose their arrow.
     */
    private String[] titles;

    /** 记录行的时间戳，用于控制行背景的渐变 */
    private Map<String, PriceStamp> priceStamps = Collections.synchronizedMap(new HashMap<String, PriceStamp>());

    /** 股票名称字体大小 */
    private float nameTextSize;
    /** 股票涨跌字体大小 */
    private float valueTextSize;

    /**
     * Recomputes both text sizes when the hq_table_text_size preference changes. Only getView
     * reads the new values, so rows already on screen keep the old size until they are bound
     * again.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key != null && key.equals("hq_table_text_size")) {
                nameTextSize = HqTableTextSize.getTitleTextSize();
                valueTextSize = HqTableTextSize.getBodyTextSize();
            }
        }
    };

    /**
     * Receives header clicks. It may be null or set later, because the click handler reads it at
     * click time rather than at bind time.
     */
    private ItemClickListener clickListener;

    /**
     * Registers prefListener with HqTableTextSize and reads the initial sizes. The list and titles
     * array are stored as given, so later changes to them show once the list view redraws, for
     * example after notifyDataSetChanged.
     */
    public GlobalIndexAdapter(Context context, List<StockItem> items, String[] titles) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.resources = context.getResources();
        this.titles = titles;
        HqTableTextSize.addListener(prefListener);
        this.nameTextSize = HqTableTextSize.getTitleTextSize();
        this.valueTextSize = HqTableTextSize.getBodyTextSize();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getStock(position);
    }

    /**
     * There is no bounds or null check, so position must lie within items.
     */
    public StockItem getStock(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child views are inflated and looked up only for a fresh row. A recycled row reuses the
        // ViewHolder stored as its tag, so these lookups run once per row view.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.global_item_child, null);
            holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.linearHQchild);
            holder.divider = (DividerBar) convertView.findViewById(R.id.txt_child_type);
            holder.flagIcon = (ImageView) convertView.findViewById(R.id.imageV_child_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_child_name);
            holder.changeText = (TextView) convertView.findViewById(R.id.txt_child_num1);
            holder.rateText = (TextView) convertView.findViewById(R.id.txt_child_num2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StockItem item = getStock(position);
        final int type = item.getType();
        holder.divider.setTag(type);
        // A header shows at position 0 and wherever the type differs from the previous row's. For
        // example, types 0,0,1,1,2 put headers at positions 0, 2 and 4. Both branches set
        // visibility explicitly because the view may be recycled from a row in the other state.
        if (position != 0 && type == items.get(position - 1).getType()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            String title = titles[type];
            holder.divider.getTitleTV().setText(title);
            // 设置箭头：第0和第3个分组不显示箭头
            if (title.equals(titles[0]) || title.equals(titles[3])) {
                // The test compares title text, so any group whose title equals that of group 0 or
                // 3 also loses its arrow. The listener is cleared because a recycled divider may
                // still hold a handler from an arrowed group.
                holder.divider.getRightIV().setVisibility(View.GONE);
                holder.divider.setOnClickListener(null);
            } else {
                holder.divider.getRightIV().setVisibility(View.VISIBLE);
                // A new listener is made on each bind and captures this row's type and holder. On
                // click it forwards the divider and the type to clickListener.
                holder.divider.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(holder.divider, type);
                        }
                    }
                });
            }
        }

        // The flag is looked up by the full market-qualified code. Unknown codes get the fallback
        // drawable.
        holder.flagIcon.setImageDrawable(getMarketFlagDrawable(item.getCodeWithMarket()));

        // The name view's enabled state follows whether SelfStockManager reports this code.
        boolean selfStockFlag = SelfStockManager.getInstance().hasStock(item.getCodeWithMarket(), true);
        holder.nameText.setEnabled(selfStockFlag);
        holder.nameText.setText(item.getName());
        // The size is set on every bind so that recycled rows pick up a size changed by
        // prefListener.
        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);

        TextViewUtil.autoFitTextSize(holder.nameText, 9.0F, LocaleResources.getString(""));

        // change and rate are shown as pre-formatted strings and share the item's color int.
        // Nothing here derives them from price.
        holder.changeText.setText(item.getChange());
        holder.rateText.setText(item.getRate());
        holder.changeText.setTextColor(item.getColor());
        holder.rateText.setTextColor(item.getColor());
        holder.changeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
        holder.rateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);

        // price is used only for the background highlight, keyed by the market-qualified code.
        String code = item.getCodeWithMarket();
        Long newPrice = item.getPrice();
        updateRowBackground(holder.container, code, newPrice);
        return convertView;
    }

    /**
     * Flashes a rise or fall background when a code's price differs from the last one seen, and
     * clears it once the price has stayed equal for at least 2000 ms. Trace: the first bind at 100
     * stores the stamp and sets transparent. A bind at 105 sets the rise gradient and restamps.
     * Binds at 105 within 2000 ms leave the background as the view already has it. The first bind
     * at 105 after that sets transparent and restamps.
     */
    private void updateRowBackground(View row, String code, Long newPrice) {
        try {
            // The map is shared by all rows and outlives rebinding, so each code compares against
            // a single stamp.
            PriceStamp ps = priceStamps.get(code);
            if (ps != null) {
                if (newPrice > ps.price) {
                    ps.price = newPrice;
                    ps.time = System.currentTimeMillis();
                    row.setBackgroundDrawable(ResourceUtil.getDrawable(SkinColorPairs.priceGradientBackgrounds.getRise()));
                } else if (newPrice < ps.price) {
                    ps.price = newPrice;
                    ps.time = System.currentTimeMillis();
                    row.setBackgroundDrawable(ResourceUtil.getDrawable(SkinColorPairs.priceGradientBackgrounds.getFall()));
                } else {
                    // For an unchanged price the time is left alone, so the 2000 ms count runs
                    // from the last change or the last clear.
                    ps.price = newPrice;
                    if (System.currentTimeMillis() - ps.time >= 2000) {
                        ps.time = System.currentTimeMillis();
                        row.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
                    }
                }
            } else {
                // A code seen for the first time has nothing to compare with, so its price is
                // recorded and no highlight is shown.
                priceStamps.put(code, new PriceStamp(newPrice, System.currentTimeMillis()));
                row.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
            }
        } catch (Exception e) {
            Logger.e("GlobalIndexAdapter", "exception compareAndSetItemBackground:" + e.getMessage());
            e.printStackTrace();
            row.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        }
    }

    /**
     * Maps a market-qualified code to a flag drawable through an ordered chain of string
     * comparisons, where the first equal branch returns. The three IndexCategories codes share the
     * branch that returns marketprice_flag_cn. Any code that matches no branch gets
     * marketprice_flag_de. market must be non-null, because equals is called on it.
     */
    private Drawable getMarketFlagDrawable(String market) {
        if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_hl);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_az);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_az);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_grc);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_aut);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_en);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_bl);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_bx);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_us);
        } else if (market.equals("QQZS|CSEALL")) { // CSEALL,斯里兰卡
            return resources.getDrawable(R.drawable.marketprice_flag_lka);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_us);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_fr);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_en);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_gr);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_fin);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_fin);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_hk);
        } else if (market.equals("") || market.equals(IndexCategories.category1.getCodeWithMarket())
                || market.equals(IndexCategories.category2.getCodeWithMarket())
                || market.equals(IndexCategories.category3.getCodeWithMarket())) {
            return resources.getDrawable(R.drawable.marketprice_flag_cn);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_hk);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_esp);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_icl);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_irl);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_yn);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_ml);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_kr);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_kr);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_pak);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_ita);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_mex);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_jp);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_us);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_nzl);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_dnk);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_swe);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_nor);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_phl);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_prt);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_cze);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_rus);
        } else if (market.equals("QQZS|SENSEX")) {// sensex
            return resources.getDrawable(R.drawable.marketprice_flag_ind);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_th);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_us);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_rs);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_hx);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_eu);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_zaf);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_ca);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_cn);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_us);
        } else if (market.equals("QQZS|VNINDEX")) { // 越南
            return resources.getDrawable(R.drawable.marketprice_flag_vnm);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_pol);
        } else if (market.equals("") || market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_audcny);
        } else if (market.equals("FOREX|AUDUSD")) {// 澳元美元
            return resources.getDrawable(R.drawable.marketprice_flag_audusd);
        } else if (market.equals("") || market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_cadcny);
        } else if (market.equals("") || market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_eurcny);
        } else if (market.equals("FOREX|EURUSD")) {// 欧元美元
            return resources.getDrawable(R.drawable.marketprice_flag_eurusd);
        } else if (market.equals("") || market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_gbpcny);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_gbpusd);
        } else if (market.equals("") || market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_hkdcny);
        } else if (market.equals("") || market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_jpycny);
        } else if (market.equals("") || market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_nzdcny);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_nzdusd);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_usdchf);
        } else if (market.equals("") || market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_usdcny);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_usdhkd);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_usdjpy);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_usdkrw);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_usdcny);
        } else if (market.equals("COMEX|ZS00Y")) {
            return resources.getDrawable(R.drawable.marketprice_flag_commodity_zn);
        } else if (market.equals("COMEX|GC00Y")) {
            return resources.getDrawable(R.drawable.marketprice_flag_commodity_au);
        } else if (market.equals("COMEX|SI00Y")) {
            return resources.getDrawable(R.drawable.marketprice_flag_commodity_ag);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_commodity_oil);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_commodity_ai);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_commodity_cu);
        } else if (market.equals("")) {
            return resources.getDrawable(R.drawable.marketprice_flag_commodity_zn);
        } else if (market.equals("NYMEX|CL00Y")) {// 美国原油
            return resources.getDrawable(R.drawable.marketprice_flag_commodity_oil);
        } else {
            return resources.getDrawable(R.drawable.marketprice_flag_de);
        }
    }

    /**
     * Passing null makes header clicks do nothing.
     */
    public void setClickListener(ItemClickListener l) {
        this.clickListener = l;
    }

    /**
     * Plain holder for one row's data, filled by the caller through setters. type both groups rows
     * and indexes titles. color is a color int applied to both the change and rate text. price is
     * a raw long compared only for the row highlight. change and rate are displayed unchanged.
     */
    public static class StockItem implements IStock {
        private String code;
        private String name;
        private int type;
        private int color;
        private long price;
        private String change;
        private String rate;

        @Override
        public String getCodeWithMarket() {
            return code;
        }

        @Override
        public String getName() {
            return name;
        }

        public void setCodeWithMarket(String code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public String getChange() {
            return change;
        }

        public void setChange(String change) {
            this.change = change;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }
    }

    /**
     * Keeps a row's child views in the row's tag so getView avoids repeated findViewById calls.
     * container is the view whose background gets the highlight.
     */
    private class ViewHolder {
        DividerBar divider;
        View container;

        TextView nameText;
        TextView changeText;
        TextView rateText;

        ImageView flagIcon;
    }

}
