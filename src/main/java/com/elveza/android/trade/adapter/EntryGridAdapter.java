/*
 * Draws the trade entry grid. Each cell shows an icon, a title and an optional badge taken from
 * its TradeEntryGridItem. A tap on a cell is logged and then forwarded to an EntryClickListener.
 * Two update methods change the badge text of the new-stock cells or the company-action cell, then
 * redraw the grid. Null entries in the list become blank cells 80 dp tall that do not respond to
 * taps.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.MessageIconView;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.my.TradeEntryGridItem;

import java.util.List;

import skin.lib.SkinManager;

public class EntryGridAdapter extends BaseAdapter {

    private boolean skinEnabled;
    private List<TradeEntryGridItem> items;
    private Context context;

    private EntryClickListener listener;

    public EntryGridAdapter(Context context, List<TradeEntryGridItem> items) {
        this.items = items;
        this.context = context;
        // skinEnabled is assigned only here, so getView always inflates the skinned layout.
        skinEnabled = true;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntryViewHolder holder;
        View view = null;
        if (convertView == null) {
            if (skinEnabled) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.adapter_trade_entry_gridview, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(
                        R.layout.adapter_trade_entry_no_skin_support_gridview, parent, false);
            }
            holder = new EntryViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.descText = (TextView) view.findViewById(R.id.imageDesc);
            holder.extraBadge = (MessageIconView) view.findViewById(R.id.text_extra);
            holder.titleText = (TextView) view.findViewById(R.id.imageTitle);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (EntryViewHolder) view.getTag();
        }

        // items cannot be null here, because getCount returns 0 for a null list and no rows are
        // bound then.
        final TradeEntryGridItem item = getItemAt(position);
        if (item != null) {

            final int edgeDwableId = getEdgeDrawableId(item);
            ImageLoader.load(item.getmIconUrl(), holder.icon, 35, 35,
                    edgeDwableId, edgeDwableId);
            holder.titleText.setText(item.getmText());
            // A non-empty import text is shown as a badge on the cell. The description text is
            // hidden in both branches.
            if (!TextUtils.isEmpty(item.getmImportText())) {
                holder.descText.setVisibility(View.GONE);
                holder.extraBadge.setVisibility(View.VISIBLE);
                holder.extraBadge.setText(item.getmImportText());
            } else {
                holder.descText.setVisibility(View.GONE);
                holder.extraBadge.setVisibility(View.GONE);
            }

            final View rootView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap first calls ClickFeedback.disableTemporarily on the whole cell with
                    // 1000, then logs the item's event, and only then notifies the listener.
                    ClickFeedback.disableTemporarily(rootView, 1000);
                    EMLogEvent.w(v, item.getLogevent());
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        } else {
            // Because the view may be recycled from a real item, its old click listener is cleared
            // before it becomes a blank filler cell.
            view.setOnClickListener(null);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 80.0F)));
        }

        return view;
    }

    /**
     * 获得边缘色域
     */
    private int getEdgeDrawableId(TradeEntryGridItem item) {
        return SkinManager.getInstance().getId(LocaleResources.getResourceId(R.drawable.ic_jgg_edge_default));
    }

    /**
     * The badge is written only when oldCount is 0. A newCount of 0 or less clears it, and a
     * positive count shows that number. For example, (3, 0) shows "3", while (3, 2) leaves the
     * text unchanged. The grid is still redrawn whenever a new-stock cell exists.
     */
    public void updateNewStockCount(int newCount, int oldCount){
        TradeEntryGridItem newStockItem = null;
        // When both the A-share and HK new-stock cells are present, the loop keeps the last one it
        // finds, so only that cell is updated.
        for(TradeEntryGridItem item : items) {
            if(item != null && isNewStockMenu(item.getmMenuName())) {
                newStockItem = item;
            }
        }
        if(newStockItem != null) {
            if(oldCount == 0) {
                if(newCount < 0) {
                    newStockItem.setmImportText("");
                } else if(newCount == 0) {
                    newStockItem.setmImportText("");
                } else {
                    newStockItem.setmImportText("" + newCount);
                }
            }
            notifyDataSetChanged();
        }

    }

    private boolean isNewStockMenu(String menu) {
        if(menu == null) {
            return false;
        } else if(menu.equals("grid_newstock")  || menu.equals("grid_hk_newstock")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isCompanyActionMenu(String menu) {
        if(menu == null) {
            return false;
        } else if(menu.equals("grid_hk_companyaction")) {
            return true;
        } else {
            return false;
        }
    }

    public void updateCompanyActionText(String text) {
        TradeEntryGridItem item = null;
        for(TradeEntryGridItem gridItem : items) {
            if(gridItem != null && isCompanyActionMenu(gridItem.getmMenuName())) {
                item = gridItem;
            }
        }
        if(item != null) {
            // An empty text or the string "0" clears the company-action badge. Any other text,
            // such as "5", is shown as it is.
            if(TextUtils.isEmpty(text) || "0".equals(text)) {
                item.setmImportText("");
            } else {
                item.setmImportText(text);
            }
            notifyDataSetChanged();
        }
    }

    public void setListener(EntryClickListener listener) {
        this.listener = listener;
    }

    private TradeEntryGridItem getItemAt(int index) {
        return items.get(index);
    }

    private static class EntryViewHolder {
        ImageView icon;
        TextView titleText;
        TextView descText;
        MessageIconView extraBadge;
    }

    public interface EntryClickListener {
        public void onItemClick(TradeEntryGridItem item);
    }

}
