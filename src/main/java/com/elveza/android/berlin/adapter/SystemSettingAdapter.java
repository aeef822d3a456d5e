/*
 * Builds each settings row in code rather than from a layout file. onCreateViewHolder makes a
 * LinearLayout for the view type and keeps its child views in the Holder, and onBindViewHolder
 * fills those children and sets their clicks for the same type. Both steps switch on the item's
 * getType(), so a bind only touches views that the create step made for that type. The listener
 * fields are read when a click happens, so listeners set after binding still take effect. Clicking
 * a plain item may first clear its red point and rebind that row, and only then tells the item
 * listener.
 */
package com.elveza.android.berlin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.bean.SystemSettingGroup;
import com.elveza.android.berlin.ui.home.ViewBinder;
import com.elveza.android.util.display.DensityUtil;

import java.util.List;

/**
 * The rows of the system settings list, by item type: a group spacer, a group title, the account
 * row (switch account, log out) and plain items (title, subtitle on the right, red point). A
 * plain item's click goes to the item listener, the account row's buttons to the account
 * listener.
 */
public class SystemSettingAdapter extends RecyclerView.Adapter<SystemSettingAdapter.Holder> {

    /**
     * Told when the account row's buttons are pressed.
     */
    public interface OnAccountItemListener {
        void onSwitchAccount(SystemSettingGroup.SettingItem item);

        void onLogoutClick(SystemSettingGroup.SettingItem item);
    }

    /**
     * The caller's list is kept by reference, so the caller must use the notify calls after
     * changing it.
     */
    private final List<SystemSettingGroup.SettingItem> items;
    /**
     * May be null, in which case a plain item's click only updates its red point.
     */
    private ViewBinder<SystemSettingGroup.SettingItem> itemClickListener;
    /**
     * May be null, in which case the account buttons do nothing.
     */
    private OnAccountItemListener accountItemListener;

    public SystemSettingAdapter(List<SystemSettingGroup.SettingItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(ViewBinder<SystemSettingGroup.SettingItem> listener) {
        this.itemClickListener = listener;
    }

    public void setAccountItemListener(OnAccountItemListener listener) {
        this.accountItemListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The item type doubles as the view type, so RecyclerView only recycles a holder for items
        // of the same type, built by the same branch below.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The 15dp padding shared by the account row and plain rows.
        int padding = DensityUtil.dpToPx(context, 15);
        Holder holder = new Holder(row);
        // Only the chosen branch's views are created; the other Holder fields stay null for that
        // holder.
        switch (viewType) {
            case SystemSettingGroup.SettingItem.TYPE_GROUP_DIVIDER:
                // A divider row has no children and no padding; its only size is a 10dp minimum
                // height.
                row.setMinimumHeight(DensityUtil.dpToPx(context, 10));
                break;
            case SystemSettingGroup.SettingItem.TYPE_ACCOUNT:
                row.setPadding(padding, padding, padding, padding);
                holder.switchButton = addButton(row, "Switch account");
                holder.logoutButton = addButton(row, "Log out");
                break;
            // Group titles, plain items and any unknown type all get a title, a subtitle and a
            // dot.
            default:
                row.setPadding(padding, padding, padding, padding);
                holder.title = new TextView(context);
                // Width 0 with weight 1 makes the title take all leftover width, which pushes the
                // subtitle and dot to the right end.
                row.addView(holder.title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                holder.subtitle = new TextView(context);
                row.addView(holder.subtitle);
                holder.redPoint = new View(context);
                holder.redPoint.setBackgroundColor(Color.RED);
                int dot = DensityUtil.dpToPx(context, 6);
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dot, dot);
                // The gap before the dot equals its size, for example 6dp of margin before a 6dp
                // square.
                dotParams.leftMargin = dot;
                row.addView(holder.redPoint, dotParams);
                break;
        }
        return holder;
    }

    /**
     * Each button has width 0 and weight 1, so two buttons split the row in half.
     */
    private static Button addButton(LinearLayout row, String text) {
        Button button = new Button(row.getContext());
        button.setText(text);
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final SystemSettingGroup.SettingItem item = items.get(position);
        // These cases must match those of onCreateViewHolder, since each reads only the fields its
        // create branch filled.
        switch (item.getType()) {
            case SystemSettingGroup.SettingItem.TYPE_GROUP_DIVIDER:
                break;
            case SystemSettingGroup.SettingItem.TYPE_ACCOUNT:
                // The listeners are set on every bind so that they capture this position's item,
                // and they read accountItemListener only when clicked.
                holder.switchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (accountItemListener != null) {
                            accountItemListener.onSwitchAccount(item);
                        }
                    }
                });
                holder.logoutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (accountItemListener != null) {
                            accountItemListener.onLogoutClick(item);
                        }
                    }
                });
                break;
            // Group titles reuse the plain row but hide the subtitle and dot and have no click
            // action.
            case SystemSettingGroup.SettingItem.TYPE_GROUP:
                holder.title.setText(item.getTitle());
                holder.subtitle.setVisibility(View.GONE);
                holder.redPoint.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
                break;
            default:
                holder.title.setText(item.getTitle());
                holder.subtitle.setText(item.getSubtitle());
                // A null or empty subtitle hides the view, so a recycled row never keeps the
                // previous item's text.
                holder.subtitle.setVisibility(TextUtils.isEmpty(item.getSubtitle()) ? View.GONE : View.VISIBLE);
                // Visibility is set both ways on every bind, because a recycled holder keeps its
                // last visibility.
                holder.redPoint.setVisibility(item.hasRedPoint() ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The red point goes once the item is opened, unless it must always show.
                        if (item.hasRedPoint() && !item.isShowRedAlways()) {
                            item.setRedpoint("0");
                            // The position is looked up by indexOf when the click happens, not
                            // taken from the bind.
                            notifyItemChanged(items.indexOf(item));
                        }
                        // The red point is updated before this call, so the listener sees the item
                        // already changed.
                        if (itemClickListener != null) {
                            itemClickListener.bind(v, item);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Only the fields for its view type are set; the rest stay null.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subtitle;
        View redPoint;
        Button switchButton;
        Button logoutButton;

        Holder(View itemView) {
            super(itemView);
        }
    }
}
