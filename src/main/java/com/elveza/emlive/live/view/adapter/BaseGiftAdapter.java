/*
 * Shared part of the gift grid adapters. It owns the gift list, gives each cell a square size from
 * the parent width divided by getSpanCount, and leaves holder creation to subclasses through
 * createViewHolder. The holder builds the cell views and hands the clicked gift to the listener
 * given to it; selectGift flips the selected flags and refreshes just the changed cells, and the
 * bind helpers draw icon, name, price and selection from the gift.
 */
package com.elveza.emlive.live.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emlive.live.widget.OnGiftClickListener;
import com.elveza.emlive.live.widget.gift.GiftIconView;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the gift grid adapters: square cells sized to the span count, clicks handed to the
 * gift click listener, the selection of one gift and the binding of icon, name and price.
 */
public abstract class BaseGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    /**
     * The caller's list is kept as is, not copied, so addData changes it too.
     */
    protected final List<GiftItem> items;
    protected OnGiftClickListener giftClickListener;

    public BaseGiftAdapter(Context context, List<GiftItem> items) {
        this.context = context;
        // null is replaced by an empty list so the adapter never works on null.
        this.items = items != null ? items : new ArrayList<GiftItem>();
    }

    public List<GiftItem> getItems() {
        return items;
    }

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.giftClickListener = listener;
    }

    public void addData(List<GiftItem> gifts) {
        // Example: 8 gifts plus 4 new ones notifies positions 8 to 11 as inserted.
        int start = items.size();
        items.addAll(gifts);
        notifyItemRangeInserted(start, gifts.size());
    }

    /** Marks this gift selected (null: none) and every other one unselected. */
    public void selectGift(GiftItem selected) {
        for (int i = 0; i < items.size(); i++) {
            GiftItem item = items.get(i);
            // Compared by identity, so only that very object is selected; null matches no item and
            // clears all.
            boolean select = item == selected;
            // Only rows whose flag changes are refreshed.
            if (item.isSelected() != select) {
                item.setSelected(select);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected int getSpanCount() {
        // Columns of the grid; subclasses with another column count override it so cells stay
        // square and fill the row.
        return 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Before layout the parent width is 0, so the screen width is used; example: 1080 pixels
        // and 4 columns make 270 by 270 cells.
        int size = parent.getWidth() > 0 ? parent.getWidth() / getSpanCount()
                : parent.getResources().getDisplayMetrics().widthPixels / getSpanCount();
        return createViewHolder(parent, viewType, new RecyclerView.LayoutParams(size, size));
    }

    protected abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType,
                                                                ViewGroup.LayoutParams layoutParams);

    protected void bindIcon(GiftItem giftItem, BaseGiftItemViewHolder holder) {
        holder.iconView.bindGiftItemInAdapter(giftItem);
    }

    protected void bindName(GiftItem giftItem, BaseGiftItemViewHolder holder) {
        holder.nameView.setText(giftItem.getGiftName());
    }

    protected void bindPrice(GiftItem giftItem, BaseGiftItemViewHolder holder) {
        holder.priceView.setText(String.valueOf(giftItem.getDiamondNum()));
    }

    protected void bindSelection(GiftItem giftItem, BaseGiftItemViewHolder holder) {
        // A selected cell gets a quarter-opaque white background (alpha 0x40 of 0xFF).
        holder.itemView.setBackgroundColor(giftItem.isSelected() ? Color.argb(0x40, 0xFF, 0xFF, 0xFF) : Color.TRANSPARENT);
        holder.badgeView.setVisibility(giftItem.isSelected() ? View.VISIBLE : View.INVISIBLE);
        // tagView follows isFullPreview, independent of selection.
        holder.tagView.setVisibility(giftItem.isFullPreview() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A gift cell: the icon, name and price are added below the cell's own views; badgeView (a
     * bar under them) marks the selected gift and tagView a gift with a full-screen effect.
     */
    public abstract static class BaseGiftItemViewHolder extends RecyclerView.ViewHolder {

        protected GiftIconView iconView;
        protected TextView nameView;
        protected TextView priceView;
        protected View badgeView;
        protected View tagView;

        protected BaseGiftItemViewHolder(View itemView, final BaseGiftAdapter adapter,
                                         final OnGiftClickListener giftClickListener) {
            super(itemView);
            initViews(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is -1 while the holder has no known position, and the
                    // list may have shrunk since binding; both cases ignore the click.
                    int position = getAdapterPosition();
                    if (position < 0 || position >= adapter.getItems().size()) {
                        return;
                    }
                    // Uses the listener passed to this holder at construction.
                    if (giftClickListener != null) {
                        giftClickListener.onGiftClick(adapter.getItems().get(position));
                    }
                }
            });
        }

        protected void initViews(View itemView) {
            Context context = itemView.getContext();
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            iconView = new GiftIconView(context);
            // The icon is 40 dp square, converted to pixels by the screen density.
            int icon = (int) (40 * context.getResources().getDisplayMetrics().density);
            column.addView(iconView, new LinearLayout.LayoutParams(icon, icon));
            nameView = new TextView(context);
            nameView.setTextColor(Color.WHITE);
            nameView.setTextSize(12);
            column.addView(nameView);
            priceView = new TextView(context);
            priceView.setTextColor(Color.rgb(0xFF, 0xC8, 0x00));
            priceView.setTextSize(10);
            column.addView(priceView);
            badgeView = new View(context);
            badgeView.setBackgroundColor(Color.rgb(0xFF, 0xC8, 0x00));
            badgeView.setVisibility(View.INVISIBLE);
            tagView = new TextView(context);
            ((TextView) tagView).setText("★");
            ((TextView) tagView).setTextColor(Color.rgb(0xFF, 0xC8, 0x00));
            tagView.setVisibility(View.INVISIBLE);
            // Views are attached only to a ViewGroup cell; tagView goes in first, then the column,
            // then badgeView, a full-width bar 3 dp tall.
            if (itemView instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) itemView;
                group.addView(tagView);
                group.addView(column);
                int mark = (int) (3 * context.getResources().getDisplayMetrics().density);
                group.addView(badgeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mark));
            }
        }
    }
}
