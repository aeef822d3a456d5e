/*
 * A full-width popup under an anchor view that shows flag items in a four-column grid beneath a 1
 * px line. showAt loads the items and the stock, sizes the window to reach from the anchor's
 * bottom to the bottom of the visible frame, and shows it. Each item's enabled state and click
 * action are evaluated against that stock. Tapping the root outside the items dismisses the popup,
 * and so does tapping an item after its own action runs.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.model.StockFlagItem;
import com.elveza.emis.lib.ui.recyclerview.decoration.GridDividerItemDecoration;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.stock.bean.Stock;
import skin.lib.SkinManager;

import java.util.List;

public class StockFlagPopup extends PopupWindow implements View.OnClickListener {
    private final FlagAdapter adapter;
    /**
     * Set in showAt and read whenever items bind or are clicked, so each showing uses the stock
     * passed in last.
     */
    private Stock stock;

    public StockFlagPopup(Context context) {
        super(context);
        adapter = new FlagAdapter();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        View v = new View(context);
        v.setBackgroundResource(SkinManager.getInstance().getId(R.color.em_skin_color_73));
        // A line one pixel high spanning the full width above the grid.
        root.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new GridLayoutManager(context, 4));
        rv.setBackgroundResource(SkinManager.getInstance().getId(R.color.em_skin_color_67));
        rv.setAdapter(adapter);
        root.addView(rv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Clicks on the root that fall outside the grid's item views land here and close the
        // popup.
        root.setOnClickListener(this);
        GridDividerItemDecoration itemDecoration = new GridDividerItemDecoration();
        itemDecoration.setShowTopDivider(false);
        rv.addItemDecoration(itemDecoration);

        setContentView(root);
        // The translucent background fills the part of the window that the grid does not cover.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.dialog_translucent_bg)));
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void showAt(List<StockFlagItem> items, View anchor,Stock stock) {
        adapter.setDataList(items);
        adapter.notifyDataSetChanged();
        // The grid is attached only when the popup is shown below, so items bind after this
        // assignment and see this stock.
        this.stock = stock;
        Rect visibleRect = new Rect();
        Rect r = new Rect();
        anchor.getWindowVisibleDisplayFrame(r);
        anchor.getGlobalVisibleRect(visibleRect);
        // Example: a visible frame bottom of 2000 and an anchor bottom of 600 give a height of
        // 1400. Placed at y 600, the popup covers everything below the anchor.
        int height = r.bottom - visibleRect.bottom;
        setHeight(height);
        showAtLocation(anchor, Gravity.TOP, 0, visibleRect.bottom);
    }

    class FlagAdapter extends SimpleRecyclerAdapter {

        @Override
        public int onGetItemLayoutId() {
            return R.layout.mkt_stock_flag_window_item;
        }

        @Override
        public void onFillItemView(CommonViewHolder holder, Object data, int position) {
            bindFlag(holder, (StockFlagItem) data, position);
        }

        public void bindFlag(CommonViewHolder h, final StockFlagItem item, int position) {
            ((ImageView) h.findView(R.id.iv_flag_icon)).setImageResource(item.getIconRes());
            ((TextView) h.findView(R.id.tv_flag_name)).setText(item.getName());
            TextView tvFlagDesc = (TextView) h.findView(R.id.tv_flag_desc);
            if (TextUtils.isEmpty(item.getDescription())) {
                // INVISIBLE rather than GONE keeps the description's space, so items with and
                // without text keep the same layout.
                tvFlagDesc.setVisibility(View.INVISIBLE);
            } else {
                tvFlagDesc.setText(item.getDescription());
                tvFlagDesc.setVisibility(View.VISIBLE);
            }
            // A disabled item view does not deliver clicks, so the listener below only runs for
            // items enabled for this stock.
            h.itemView.setEnabled(item.isEnabled(stock));
            // The listener is replaced on every bind, so it captures the item currently held by
            // this holder.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.onClick(v,stock);
                    dismiss();
                }
            });
        }
    }

}
