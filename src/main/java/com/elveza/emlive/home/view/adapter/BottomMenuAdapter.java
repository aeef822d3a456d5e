/*
 * Shows a bottom menu's text rows, one TextView per string in `items`, with a background chosen by
 * whether the row is the only, first, middle or last one. When `highlightTop` is set, the first
 * row is restyled in gray at 16sp and click indexes are shifted down by one. Clicks go to the
 * listener passed to the constructor. `removeItem` edits the shared list and redraws. The text
 * colour and size are captured when a row is first inflated and are reapplied on every bind.
 */
package com.elveza.emlive.home.view.adapter;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.BottomMenuDialog;
import com.elribex.android.util.AppContext;

import java.util.ArrayList;

public class BottomMenuAdapter extends BaseAdapter {

    /**
     * This is the caller's list, held by reference and not copied, so `removeItem` changes the
     * caller's list too.
     */
    private ArrayList<String> items;
    private BottomMenuDialog.BottomMenuItemClickListener itemListener;
    private boolean highlightTop = false;
    /**
     * Filled on the first inflation. It is reapplied to every row so that a recycled view styled
     * as the highlighted top row gets its normal look back.
     */
    private ColorStateList defaultTextColors;
    private float defaultTextSize;

    public BottomMenuAdapter(boolean isHighlightTop, BottomMenuDialog.BottomMenuItemClickListener listener, ArrayList<String> items) {
        this.items = items;
        this.highlightTop = isHighlightTop;
        this.itemListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent through the application context.
            convertView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.item_bottom_menu, null);
            TextView inflated = (TextView) convertView.findViewById(R.id.menu_item);
            defaultTextColors = inflated.getTextColors();
            defaultTextSize = inflated.getTextSize();
        }

        TextView textView = (TextView) convertView.findViewById(R.id.menu_item);
        textView.setText(items.get(position));
        textView.setTextColor(defaultTextColors);
        // `getTextSize` returns pixels, so the saved size is restored with the pixel unit to avoid
        // rescaling it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);

        // A single row gets the standalone selector. For three rows, row 0 takes the top selector,
        // row 1 the middle and row 2 the bottom.
        if (items.size() == 1) {
            textView.setBackgroundResource(R.drawable.selector_menu_btn);
        } else {
            if (position == 0) {
                textView.setBackgroundResource(R.drawable.selector_menu_btn_top);
                if (highlightTop) {
                    // Replaces the top selector just set. `setTextSize(16)` below uses the sp
                    // unit.
                    textView.setBackgroundResource(R.drawable.btn_corners_bg_top);
                    textView.setTextColor(AppContext.getContext().getResources().getColor(R.color.gray));
                    textView.setTextSize(16);
                }
            } else if (position < items.size() - 1) {
                textView.setBackgroundResource(R.drawable.selector_menu_btn_mid);
            } else {
                textView.setBackgroundResource(R.drawable.selector_menu_btn_bottom);
            }
        }

        if (highlightTop) {
            // the top row is a header; clicks on the rows below report their index without it
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // `position` is captured as a final value when the row is bound.
                    if (position == 0) {

                    } else {
                        // For example, tapping row 2 reports index 1.
                        itemListener.onItemClick(position - 1);
                    }
                }
            });
        } else {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(position);
                }
            });
        }

        return convertView;
    }

    /**
     * Throws if the index is out of range, as `ArrayList.remove` does. Otherwise the list is
     * refreshed at once.
     */
    public void removeItem(int index) {
        items.remove(index);
        notifyDataSetChanged();
    }

}
