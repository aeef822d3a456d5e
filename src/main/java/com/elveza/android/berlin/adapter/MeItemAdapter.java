/*
 * Binds one icon per IconChild into views inflated from a caller-given layout. Each view loads its
 * icon image when the view is an ImageView, uses the icon's title as its content description, and
 * opens a link when tapped.
 */
package com.elveza.android.berlin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.StringUtils;
import com.elveza.home.bean.MeConfigData;

import java.util.List;

/**
 * The icon row of an item of the "me" page: each icon of the item's children, shown in the given
 * layout (an ImageView), opens its web link when it has one, else its app link.
 */
public class MeItemAdapter extends RecyclerView.Adapter<MeItemAdapter.IconHolder> {

    private final int layoutId;
    private final List<MeConfigData.IconChild> icons;

    public MeItemAdapter(int layoutId, List<MeConfigData.IconChild> icons) {
        this.layoutId = layoutId;
        this.icons = icons;
    }

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but the view is not attached here; RecyclerView
        // attaches it itself.
        return new IconHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IconHolder holder, int position) {
        final MeConfigData.IconChild icon = icons.get(position);
        // If the layout's root is not an ImageView, no image is loaded; the row still gets its
        // description and click handler.
        if (holder.itemView instanceof ImageView) {
            ImageLoader.load(icon.getIconurl(), (ImageView) holder.itemView);
        }
        holder.itemView.setContentDescription(icon.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty web link wins. If the web link is empty or null, the app link is
                // opened instead.
                BrowserUtil.openUrl(v.getContext(), StringUtils.isNotEmpty(icon.getJumpweburl())
                        ? icon.getJumpweburl() : icon.getJumpappurl());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called on it.
        return icons == null ? 0 : icons.size();
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        IconHolder(View itemView) {
            super(itemView);
        }
    }
}
