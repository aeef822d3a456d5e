/*
 * Displays gift items in a RecyclerView, using a red-packet cell for items whose gift type equals
 * "1003" and a regular gift cell for every other item. getItemViewType picks the type from the
 * item, createViewHolder inflates the matching layout, and onBindViewHolder dispatches on the
 * holder's class to the bind helper for that cell. Click listeners are handed to each holder when
 * it is created, so the gift and red-packet listeners must be set before the list first lays out;
 * later changes do not reach holders that already exist.
 */
package com.elveza.emlive.live.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emlive.R;
import com.elveza.emlive.live.widget.OnGiftClickListener;
import com.elveza.emlive.live.widget.gift.OnRedPacketClickListener;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.List;

public class GiftAdapter extends BaseGiftAdapter {
    private static final String TAG = "GiftAdapter";

    /**
     * Passed into each red-packet holder at creation, so replacing it later only affects holders
     * created afterwards.
     */
    private OnRedPacketClickListener redPacketClickListener;

    public GiftAdapter(Context context, List<GiftItem> items) {
        super(context, items);
    }

    public void setRedPacketClickListener(OnRedPacketClickListener listener) {
        this.redPacketClickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType,
                                                       ViewGroup.LayoutParams layoutParams) {
        // Any view type other than the common ordinal yields a red-packet holder, which covers
        // both values getItemViewType can return.
        if (viewType == ITEM_TYPE.ITEM_TYPE_COMMON.ordinal()) {
            return createGiftItemViewHolder(parent,  layoutParams);
        } else {
            return createRedPacketViewHolder(parent, layoutParams);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        GiftItem giftItem = items.get(position);
        // Holders of any other class are left unbound.
        if (holder instanceof GiftAdapter.GiftItemViewHolder) {
            bindGiftItem(giftItem, (GiftItemViewHolder) holder);
        } else if (holder instanceof RedPacketViewHolder) {
            bindRedPacketItem(giftItem, (RedPacketViewHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With the constant on the left, a null gift type falls through to the common cell instead
        // of throwing.
        if ("1003".equals(items.get(position).getGiftType())) {
            return ITEM_TYPE.ITEM_TYPE_RED_PACKET.ordinal();
        } else {
            return ITEM_TYPE.ITEM_TYPE_COMMON.ordinal();
        }
    }

    /**
     * The ordinals serve as RecyclerView view-type ints: 0 for the common cell and 1 for the
     * red-packet cell.
     */
    private enum ITEM_TYPE {
        ITEM_TYPE_COMMON,
        ITEM_TYPE_RED_PACKET,
    }

    private static class RedPacketViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView redPacketIcon;

        RedPacketViewHolder(View view, GiftAdapter giftAdapter,
                            OnRedPacketClickListener redPacketClickListener) {
            super(view);
            redPacketIcon = view.findViewById(R.id.red_packet_icon);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns -1 while the item is being removed or the adapter
                    // is updating; the range check turns such clicks, and any position past the
                    // list end, into a log line instead of an exception, and a missing listener
                    // makes the click a no-op.
                    int position = getAdapterPosition();
                    List<GiftItem> giftItems = giftAdapter.getItems();
                    if (position < giftItems.size() && position >= 0) {
                        GiftItem giftItem = giftItems.get(position);
                        if (redPacketClickListener != null) {
                            redPacketClickListener.onRedPacketClick(giftItem);
                        }
                    } else {
                        LogUtil.log(TAG, "em_gift red packet click invalid position:" + position);
                    }
                }
            });
        }
    }

    private void bindRedPacketItem(GiftItem giftItem, RedPacketViewHolder holder) {
        String iconUrl = giftItem.getIconUrl();
        // A null or empty URL leaves the icon view as it was rather than clearing it.
        if (!TextUtils.isEmpty(iconUrl)) {
            holder.redPacketIcon.setImageURI(iconUrl);
        }
    }

    private GiftAdapter.GiftItemViewHolder createGiftItemViewHolder(ViewGroup parent,
                                                      ViewGroup.LayoutParams layoutParams) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift,
                parent, false);
        // The caller's layout params replace those produced by inflate, so the cell size comes
        // from the caller rather than from the item layout.
        view.setLayoutParams(layoutParams);

        return new GiftItemViewHolder(view, this, giftClickListener);
    }

    private RecyclerView.ViewHolder createRedPacketViewHolder(ViewGroup parent,
                                                           ViewGroup.LayoutParams layoutParams) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet,
                parent, false);
        view.setLayoutParams(layoutParams);

        return new RedPacketViewHolder(view, this, redPacketClickListener);

    }

    private void bindGiftItem(GiftItem giftItem, GiftItemViewHolder holder) {
        // A "1003" item bound into a regular gift cell gets its badge, tag and support-multi views
        // hidden instead of the full common binding.
        if ("1003".equals(giftItem.getGiftType())) {
            hideAllBadges(holder);
        } else {
            bindCommonItem(giftItem, holder);
        }
    }

    private void bindCommonItem(GiftItem giftItem, GiftItemViewHolder holder) {
        bindIcon(giftItem, holder);
        bindName(giftItem, holder);
        bindSupportMultiBadge(giftItem, holder);
        bindPrice(giftItem, holder);
        bindSelection(giftItem, holder);
    }

    private void bindSupportMultiBadge(GiftItem giftItem, GiftItemViewHolder holder) {
        if (giftItem.isSupportMulti()) {
            // INVISIBLE rather than GONE keeps the indicator's space reserved, so cells with and
            // without it keep the same layout.
            holder.supportMultiView.setVisibility(View.VISIBLE);
        } else {
            holder.supportMultiView.setVisibility(View.INVISIBLE);
        }
    }

    private void hideAllBadges(GiftItemViewHolder holder) {
        holder.badgeView.setVisibility(View.INVISIBLE);
        holder.tagView.setVisibility(View.INVISIBLE);
        holder.supportMultiView.setVisibility(View.INVISIBLE);
    }

    private static class GiftItemViewHolder extends BaseGiftAdapter.BaseGiftItemViewHolder {
        ImageView supportMultiView;

        GiftItemViewHolder(View itemView, BaseGiftAdapter adapter, OnGiftClickListener giftClickListener) {
            super(itemView, adapter, giftClickListener);
        }

        /**
         * Runs the base lookup first, then adds the support-multi indicator from the item_gift
         * layout.
         */
        @Override
        protected void initViews(View itemView) {
            super.initViews(itemView);
            supportMultiView = itemView.findViewById(R.id.gift_item_support_multi);
        }
    }
}
