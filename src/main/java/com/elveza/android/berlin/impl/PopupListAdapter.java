/*
 * Supplies the popup list's row views from an internal copy of the configured items, one title
 * with an optional icon per row. Each row stores its position as a tag and routes clicks to
 * onClick. onClick looks the item up and forwards it to the listener set by the popup window.
 */
package com.elveza.android.berlin.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.ui.ItemProvider;
import com.elveza.android.util.ImageLoader;
import com.elveza.home.bean.PlusPopWindowConfigItem;
import com.elveza.plus.popup.PlusItemClickListener;

import java.util.ArrayList;
import java.util.List;

class PopupListAdapter extends ItemProvider implements View.OnClickListener {

    /**
     * The adapter owns this list. setItems copies into it, so later changes to the caller's list
     * do not show until setItems is called again.
     */
    private ArrayList<PlusPopWindowConfigItem> items;
    private PlusItemClickListener listener;
    private Context context;

    public PopupListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every row and convertView is ignored, so no row view is
        // reused.
        View view = LayoutInflater.from(context).inflate(R.layout.plus_popwindow_listview_item, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(items.get(position).getTitle());
        textView.setGravity(items.get(position).getTextViewGrivaty());
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_pluspop_icon);
        // A null or empty image URL hides the icon entirely with GONE, letting the title take its
        // space.
        if (!TextUtils.isEmpty(items.get(position).getImageUrl())) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.load(items.get(position).getImageUrl(), imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        view.setTag(position);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public float getItemWidth(int which) {
        return -1.0f;
    }

    public void setItems(List<PlusPopWindowConfigItem> items) {
        // Clearing first replaces the old items; a null argument would throw from addAll after the
        // list was already emptied.
        this.items.clear();
        this.items.addAll(items);
    }

    public void setOnItemClickListener(PlusItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The tag set in getItemView is the row position, and the item is looked up in the current
        // list at click time.
        int position = (Integer)view.getTag();
        // Clicks that arrive before a listener is set are ignored.
        if (null != listener) {
            listener.onItemClick(view, items.get(position), position);
        }
    }
}
