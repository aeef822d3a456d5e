/*
 * Lists RevocableEntrust items, each row being a three-column SimpleTabLayout with a revoke
 * button. getView pairs name with code, direction with price, and order quantity with filled
 * quantity, and colors the price as buy or sell. Revoke taps go to the OnRevokeListener with the
 * row position. The price format follows two flags that are set before the rows are drawn.
 */
package com.elveza.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.common.trade.SkinColors;
import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter.OnRevokeListener;
import com.elveza.android.hk.trade.order.PriceTickHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.util.ResourceUtil;
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.trade.util.OrderStatusChecker;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class RevocableEntrustAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy; changes to it show after notifyDataSetChanged.
     */
    private ArrayList<RevocableEntrust> entrusts;

    private Context context;

    private OnRevokeListener revokeListener;

    private boolean showPlainPrice = true;

    private boolean showDiscountPrice = true;

    public RevocableEntrustAdapter(Context context, ArrayList<RevocableEntrust> entrusts) {
        this.entrusts = entrusts;
        this.context = context;

    }

    public void setRevokeListener(OnRevokeListener listener) {
        revokeListener = listener;
    }

    /**
     * Takes effect on the next getView; the adapter does not refresh itself.
     */
    public void setPlainPrice(boolean showPlainPrice) {
        this.showPlainPrice = showPlainPrice;
    }

    public void setDiscountPrice(boolean showDiscountPrice) {
        this.showDiscountPrice = showDiscountPrice;
    }

    @Override
    public int getCount() {
        return entrusts.size();
    }

    @Override
    public Object getItem(int position) {
        return entrusts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell entrusts apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View row = convertView;
        if (row == null) {
            viewHolder = new ViewHolder();
            row = LayoutInflater.from(context).inflate(R.layout.view_list_item_thunder_revoke, null);
            viewHolder.revokeButton = row.findViewById(R.id.btn_revoke);
            viewHolder.tabLayout = row.findViewById(R.id.simple_tab_layout);
            viewHolder.wrapLayout = row.findViewById(R.id.revoke_change_order_wrap_layout);

            // Caching the looked-up views in the row tag lets reused rows skip findViewById.
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        RevocableEntrust entrust = entrusts.get(position);
        String zqjtmc = entrust.getmZqjtmc();
        String zqdm = entrust.getmZqdm();
        String mmfx = entrust.getMmfxValue();
        // Plain takes precedence over discount. With both flags true, the defaults,
        // formatPriceThreeDecimals is used; plain false with discount true gives
        // formatPriceFourDecimals; both false give formatThreeDecimalPrice.
        String wtjg = showPlainPrice ? PriceTickHelper.formatPriceThreeDecimals(entrust.getmWtjg())
                : showDiscountPrice ? PriceTickHelper.formatPriceFourDecimals(entrust.getmWtjg())
                : PriceTickHelper.formatThreeDecimalPrice(entrust.getmWtjg());
        String wtsl = entrust.getmWtsl();
        String cjsl = entrust.getmCjsl();

        // Column i pairs tabTitles[i] with values[i]: name/code, direction/price, ordered/filled
        // quantity.
        String[] tabTitles = {zqjtmc, mmfx, wtsl};
        String[] values = {zqdm, wtjg, cjsl};
        List<SimpleTabLayout.TabItem> tabsData = SimpleTabLayout.TabItemFactory.createTabs(tabTitles, values);
        if (OrderStatusChecker.isBuy(entrust.getMmfxKey())) {
            // Index 1 is the direction/price column; its content takes the buy or sell skin color
            // chosen from the direction key.
            tabsData.get(1).contentColor = ResourceUtil.getColor(SkinColors.colorPairSkin20Alt.buyColor());
        } else {
            tabsData.get(1).contentColor = ResourceUtil.getColor(SkinColors.colorPairSkin20Alt.sellColor());
        }

        // Only the first column's title gets this skin color.
        tabsData.get(0).titleColor = SkinManager.getInstance().getColor(R.color.em_skin_color_16);

        viewHolder.tabLayout.showData(tabsData);

        // The listener is replaced on each bind, so a recycled row reports its current position,
        // not the one it was created for.
        viewHolder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (revokeListener != null) {
                    revokeListener.onRevoke(position);
                }
            }
        });
        return row;
    }

    /**
     * Holds the views looked up once for each inflated row.
     */
    public class ViewHolder {
        public Button revokeButton;
        public SimpleTabLayout tabLayout;
        public LinearLayout wrapLayout;
    }

}
