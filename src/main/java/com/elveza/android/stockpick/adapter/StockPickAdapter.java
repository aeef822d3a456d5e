/*
 * Renders a mixed stock-pick list whose dataList holds group headers, function entries, topic
 * lines and the literal string "add", each with its own view type and layout. getItemViewType
 * picks the type from the element's class, createItemViewHolder inflates the matching layout, and
 * bindItemViewHolder casts the element back and fills the row. Function entries load an icon, show
 * a red dot and forward taps to OnStockPickListener. Subclasses supply exposure logging and
 * red-dot handling through the three abstract hooks. Topic rows colour their bracketed prefix and
 * hide the divider between consecutive topics.
 */
package com.elveza.android.stockpick.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.StockPickChild;
import com.elveza.android.stocktable.bean.StockPickGroup;
import com.elveza.android.stocktable.bean.StockPickTopic;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.ImageLoader;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;

import skin.lib.SkinManager;

public abstract class StockPickAdapter extends DataBaseRecyclerAdapter {

    private OnStockPickListener listener;

    /**
     * View-type codes shared by getItemViewType, createItemViewHolder and bindItemViewHolder, so
     * all three must agree on them.
     */
    private final int groupViewType = 1;
    private final int childViewType = 2;
    private final int addViewType = 3;
    private final int topicViewType = 4;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItemViewHolder((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    public void setOnStockPickListener(OnStockPickListener l) {
        this.listener = l;
    }

    public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        int layoutResId;
        switch (viewType) {
            case groupViewType: {
                layoutResId = R.layout.item_group_name;
                break;
            }
            case childViewType: {
                layoutResId = R.layout.item_stock_pick_normal;
                break;
            }
            case addViewType:
                layoutResId = R.layout.item_stock_pick_add;
                break;
            case topicViewType: {
                layoutResId = R.layout.item_stock_pick_group_topic;
                break;
            }
            // Any type not listed above, such as one returned by the superclass, gets the group
            // header layout.
            default: {
                layoutResId = R.layout.item_group_name;
                break;
            }
        }
        return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    public void bindItemViewHolder(CommonViewHolder holder, int position) {
        // The add type has no case here, so its row appears exactly as its layout was inflated.
        switch (getItemViewType(position)) {
            case groupViewType: {
                // The group layout's root view must itself be a TextView, because the name is set
                // on the item view directly.
                StockPickGroup stockPickGroup = (StockPickGroup) this.dataList.get(position);
                ((TextView) holder.getItemView()).setText(stockPickGroup.getName());
                break;
            }
            case childViewType: {
                final StockPickChild child = (StockPickChild) this.dataList.get(position);

                String labelName = child.getName();
                ((TextView) holder.findView(R.id.tv_function_name)).setText(labelName);

                final ImageView iconView = (ImageView) holder.findView(R.id.iv_function);

                // The placeholder id is passed through LocaleResources and then SkinManager before
                // use, so the image shown while loading goes through both lookups.
                Integer placehoder = SkinManager.getInstance().getId(LocaleResources.getResourceId(R.drawable.ic_jgg_default));

                ImageLoader.load(child.getImgUrl(), iconView, placehoder);

                final String name = labelName;
                final View redDot = holder.findView(R.id.v_red_dot);
                // The subclass decides the dot's state by name on each bind, since a recycled
                // holder may still show another entry's dot.
                updateRedDot(name, redDot);

                // All three steps run only when a listener is set: first the subclass's exposure
                // hook, then the listener, then the read hook with the same dot view so the
                // subclass can update it.
                holder.getItemView().setOnClickListener(v -> {
                    if(listener != null) {
                        onChildExposed(v, child);

                        listener.onChildClick(child);

                        onChildRead(name, redDot);
                    }
                });

                // Darkens the icon while it is pressed and clears the filter on release or cancel.
                // Returning false lets the click listener still receive the tap.
                holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                ClickFeedback.tint(iconView, -80);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                iconView.clearColorFilter();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
                break;
            }
            case topicViewType: {
                final StockPickTopic topic = (StockPickTopic) this.dataList.get(position);
                TextView topicView = (TextView) holder.findView(R.id.tv_topic);
                String text = topic.getText();
                SpannableString ss = new SpannableString(text);
                try {
                    // The colour covers the text up to and including the first "】". For example,
                    // if it sits at index 3, characters 0 to 3 are coloured. If there is no
                    // bracket, indexOf gives -1 and the span runs from 0 to 0, so nothing is
                    // coloured. Any exception here is caught and the text is still shown.
                    int idx = text.indexOf("】");
                    ss.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.index_bar_text_pressed)), 0, idx + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                topicView.setText(ss);

                // The divider is hidden when the next element is also a topic, so consecutive
                // topics form one block. The last row, and a topic followed by any other type,
                // keep it. Because the neighbour is read at bind time, adding a topic after this
                // one also needs this row rebound.
                if (position != dataList.size() - 1 && dataList.get(position + 1) instanceof StockPickTopic) {
                    holder.findView(R.id.v_bottom_divider).setVisibility(View.GONE);
                } else {
                    holder.findView(R.id.v_bottom_divider).setVisibility(View.VISIBLE);
                }

                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTopicClick(topic);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the element's class. A String counts only when it equals "add", and
        // anything else falls back to the base adapter's type.
        Object object = this.dataList.get(position);
        if (object instanceof StockPickGroup) {
            return groupViewType;
        } else if (object instanceof StockPickChild) {
            return childViewType;
        } else if (object instanceof StockPickTopic) {
            return topicViewType;
        } else if (object instanceof String && "add".equals(object)) {
            return addViewType;
        } else {
            return super.getItemViewType(position);
        }
    }


    /**
     * Called on a child tap, with the tapped view, before the listener is invoked.
     */
    protected abstract void onChildExposed(View v, StockPickChild child);

    /**
     * Called on each bind of a child row to set the dot for that name.
     */
    protected abstract void updateRedDot(String name, View redDot);

    /**
     * Called after the listener has handled a child tap.
     */
    protected abstract void onChildRead(String name, View redDot);

    public interface OnStockPickListener {

        void onChildClick(StockPickChild child);

        void onTopicClick(StockPickTopic topic);
    }
}
