/*
 * Adapts a channel list to a grid RecyclerView whose first row can be a caller-supplied banner
 * view. Positions are shifted by bannerOffset, which is 1 while the banner row shows and 0
 * otherwise, and every count, view type and index mapping goes through it. Through SpanSizeLookup
 * the banner row takes SPAN_COUNT spans and each channel takes one. Channel cards are built in
 * code, and taps go to an optional listener with the channel's index in the channel list.
 */
package com.elveza.android.news.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.news.R;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.ptrlayout.recycler.PtrRecyclerViewAdapter;
import com.elveza.service.live.bean.Channel;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * The live channel grid: an optional banner row across both columns, then one card (cover and
 * name) per channel.
 */
public class LiveChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PtrRecyclerViewAdapter.SpanSizeLookup {

    private static final int TYPE_BANNERS = 0;
    private static final int TYPE_CHANNEL = 1;
    /**
     * The number of spans the banner row covers; it fills a whole row only when the grid has this
     * many columns.
     */
    private static final int SPAN_COUNT = 2;

    /** Receives taps on a channel card. */
    public interface OnChannelClickListener {
        void onChannelClick(View view, Channel data, int position);
    }

    private final LayoutInflater inflater;
    private final View bannerLayout;
    private final List<Channel> channels = new ArrayList<>();
    /**
     * Starts true exactly when a banner layout was given, and can only be true while one exists.
     */
    private boolean showBanners;
    private OnChannelClickListener listener;

    public LiveChannelsAdapter(LayoutInflater inflater, View bannerLayout) {
        this.inflater = inflater;
        this.bannerLayout = bannerLayout;
        this.showBanners = bannerLayout != null;
    }

    public void setOnChannelClickListener(OnChannelClickListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the banner row; it never shows without a banner layout. */
    public void setShowBanners(boolean show) {
        // Rebinding happens only when the effective value changes, so repeated calls with the same
        // value do nothing.
        boolean value = show && bannerLayout != null;
        if (showBanners != value) {
            showBanners = value;
            notifyDataSetChanged();
        }
    }

    public void setChannels(List<Channel> list) {
        // The list is copied into the adapter's own list; null clears it, leaving only the banner
        // row if that is shown.
        channels.clear();
        if (list != null) {
            channels.addAll(list);
        }
        notifyDataSetChanged();
    }

    private int bannerOffset() {
        return showBanners ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Example: with banners shown and 3 channels this gives 4 items, position 0 being the
        // banner.
        return bannerOffset() + channels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < bannerOffset() ? TYPE_BANNERS : TYPE_CHANNEL;
    }

    @Override
    public int getSpanSize(int position) {
        return getItemViewType(position) == TYPE_BANNERS ? SPAN_COUNT : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_BANNERS) {
            // The single banner view is reused for every banner holder. A View can have only one
            // parent, so it is removed from any earlier parent before a new holder takes it.
            if (bannerLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
            }
            return new RecyclerView.ViewHolder(bannerLayout) {
            };
        }
        return new ChannelHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChannelHolder) {
            // Banner holders bind nothing. For cards, position 1 maps to channel 0 while banners
            // show, and position 0 maps to channel 0 otherwise.
            final int index = position - bannerOffset();
            final Channel channel = channels.get(index);
            ChannelHolder h = (ChannelHolder) holder;
            h.name.setText(channel.getName());
            if (!TextUtils.isEmpty(channel.getImgUrl())) {
                ImageLoader.load(channel.getImgUrl(), h.cover);
            } else {
                // Clearing the image keeps a recycled card from showing the previous channel's
                // cover.
                h.cover.setImageDrawable(null);
            }
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after binding still receives
                    // taps.
                    if (listener != null) {
                        listener.onChannelClick(v, channel, index);
                    }
                }
            });
        }
    }

    private class ChannelHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        ChannelHolder(ViewGroup parent) {
            // The card is a vertical LinearLayout made in code: a 96 dp centre-cropped cover above
            // a single-line, end-ellipsized 14 sp name with 6 dp padding.
            super(new LinearLayout(inflater.getContext()));
            LinearLayout card = (LinearLayout) itemView;
            card.setOrientation(LinearLayout.VERTICAL);
            card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            cover = new ImageView(inflater.getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            card.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(96)));
            name = new TextView(inflater.getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            name.setMaxLines(1);
            name.setEllipsize(TextUtils.TruncateAt.END);
            int padding = DensityUtil.dpToPx(6);
            name.setPadding(padding, padding, padding, padding);
            // The skin colour is read when the holder is created, so existing cards keep it until
            // they are recreated.
            name.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_119));
            card.addView(name);
        }
    }
}
