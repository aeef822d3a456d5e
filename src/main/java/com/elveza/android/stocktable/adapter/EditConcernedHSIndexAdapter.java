/*
 * Shows the user's followed indexes first, then a text divider, then the remaining indexes, all in
 * one RecyclerView with view types 0, 2 and 1 for those three zones. getItemViewType and getItem
 * both split positions at concernedIndexes.size(), which is the divider's position. Followed
 * entries can be tapped to act through concernedListener. Other entries already in the followed
 * list are greyed out, and the rest can be tapped to follow through followListener. When an
 * ItemTouchHelper is set, a long press on a draggable row starts a drag. The followed list is held
 * by reference, so callers can edit it and rebind.
 */
package com.elveza.android.stocktable.adapter;

import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.IndexCategory;
import com.elveza.android.stocktable.listener.OnItemActionListener;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import skin.lib.SkinManager;

import java.util.List;

public class EditConcernedHSIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<IndexCategory> concernedIndexes;
    private final List<IndexCategory> otherIndexes;
    private ItemTouchHelper itemTouchHelper;

    private OnItemActionListener concernedListener;
    private OnItemActionListener followListener;

    public EditConcernedHSIndexAdapter(List<IndexCategory> concernedIndexes, List<IndexCategory> otherIndexes) {
        this.concernedIndexes = concernedIndexes;
        this.otherIndexes = otherIndexes;
    }

    /**
     * Example with 3 followed and 5 other indexes: positions 0 to 2 give 0, position 3 gives the
     * divider type 2, and positions 4 to 8 give 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (concernedIndexes == null) {
            return 2;
        }
        if (position < concernedIndexes.size()) {
            return 0;
        } else if (position == concernedIndexes.size()) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Returns null for the divider. Other indexes are offset by the followed count plus the
     * divider, so with 3 followed, position 5 maps to otherIndexes index 1.
     */
    public IndexCategory getItem(int position) {
        if (position == concernedIndexes.size()) {
            return null;
        }
        if (position < concernedIndexes.size()) {
            return concernedIndexes.get(position);
        } else {
            return otherIndexes.get(position - concernedIndexes.size() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_category, parent, false));
                break;
            case 1:
                holder = new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_normal, parent, false));
                break;
            // The divider row is built in code rather than from a layout file: a centred,
            // 40dp-high TextView in the header colour with a localised label.
            case 2:
                TextView textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(ResourceUtil.getColor(R.color.category_header_text_color));
                textView.setText(LocaleResources.getString(""));
                textView.setHeight(DensityUtil.dpToPx(40f));
                holder = new CommonViewHolder(textView);
                break;
            default:
                holder = new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_normal, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The divider needs no binding.
        if (position == concernedIndexes.size()) {
            return;
        }
        final IndexCategory category = getItem(position);
        if (category == null) {
            return;
        }
        // Followed rows occupy the positions below the followed count.
        boolean concerned = position < concernedIndexes.size();
        TextView itemView;
        // The divider holder's view is itself a TextView, while inflated layouts are searched for
        // their R.id.text child.
        if (holder.itemView instanceof TextView) {
            itemView = (TextView) holder.itemView;
        } else {
            itemView = holder.itemView.findViewById(R.id.text);
        }
        // Drag is wired only for followed rows and for other rows not yet followed, so greyed
        // entries get no touch listener.
        if (itemTouchHelper != null && (concerned || !isConcerned(category))) {
            itemView.setOnTouchListener(new View.OnTouchListener() {
                // A GestureDetector per row turns a long press into ItemTouchHelper.startDrag on
                // this holder.
                GestureDetector gestureDetector = new GestureDetector(AppContextHolder.getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        itemTouchHelper.startDrag(holder);
                    }
                });

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    // Returning false leaves the event unconsumed, so the row's click listener
                    // still fires for normal taps.
                    return false;
                }
            });
        }
        itemView.setText(category.getName());
        if (concerned) {
            itemView.setEnabled(true);
            itemView.setTextColor(SkinManager.getInstance().getColor(
                    R.color.category_item_text_color));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the position captured at bind time together with the
                    // category.
                    if (concernedListener != null) {
                        concernedListener.onItemAction(position, category);
                    }
                }
            });
        } else {
            // An other index that is also in the followed list is shown disabled in the followed
            // colour.
            if (isConcerned(category)) {
                itemView.setEnabled(false);
                itemView.setTextColor(SkinManager.getInstance().getColor(
                        R.color.category_item_followed_text_color));
            } else {
                itemView.setEnabled(true);
                itemView.setTextColor(SkinManager.getInstance().getColor(
                        R.color.category_item_text_color));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (followListener != null) {
                            followListener.onItemAction(position, category);
                        }
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // The count is the followed count plus the other count plus one divider row. Null lists
        // count as zero, so the minimum is 1.
        return (concernedIndexes == null ? 0 : concernedIndexes.size())
                + (otherIndexes == null ? 0 : otherIndexes.size())
                + 1;
    }

    public List<IndexCategory> getConcernedIndexes() {
        return concernedIndexes;
    }

    public boolean isConcerned(IndexCategory c) {
        // Uses List.contains, so membership depends on IndexCategory's equals.
        return concernedIndexes.contains(c);
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setConcernedListener(OnItemActionListener onItemClickListener) {
        this.concernedListener = onItemClickListener;
    }

    public void setFollowListener(OnItemActionListener followListener) {
        this.followListener = followListener;
    }
}
