/*
 * Shows a list of PopupItem rows in a focusable popup window anchored below a view, with an
 * optional highlighted entry and a click callback. The constructor inflates the list layout, sets
 * up a RecyclerView with a vertical divider decoration and the inner adapter, and builds the
 * PopupWindow once. Callers then set the data, listener and selected item before calling
 * showAsDropDown. The dismiss handler forwards to the caller's listener and resets the activity
 * window alpha to 1, undoing the 0.5 dimming applied when dimBackground is on. The context must be
 * an Activity, since the constructor casts it.
 */
package com.elveza.emis.lib.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.util.ClickFeedback;
import com.elveza.emis.lib.ui.R;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;

import java.util.List;

import skin.lib.SkinManager;

public class PopupListWindow<T extends PopupListWindow.PopupItem> {

    private Activity activity;
    private Context context;
    private RecyclerView recyclerView;
    private PopupWindow popupWindow;
    private PopupAdapter adapter;
    private ItemClickListener itemClickListener;
    /**
     * When true, showAsDropDown sets the activity window alpha to 0.5 before showing.
     */
    private boolean dimBackground;
    /**
     * Called from the popup's own dismiss handler, before the window alpha is restored.
     */
    private PopupWindow.OnDismissListener dismissListener;

    public PopupListWindow(Context context) {
        this.context = context;
        // Throws ClassCastException for a non-Activity context such as the application context.
        this.activity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_list, null, false);
        recyclerView = view.findViewById(R.id.rv_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        LinearLayoutItemDecoration itemDecoration = new LinearLayoutItemDecoration(LinearLayoutManager.VERTICAL);
        itemDecoration.setDividerSize(1);
        itemDecoration.setDividerColor(R.color.em_skin_color_73_2);
        itemDecoration.setShowFirstDivider(false);
        itemDecoration.setShowLastDivider(false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new PopupAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Scrolling stays inside the list and does not feed any nested scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // The last argument makes the popup focusable, so it receives key events such as back
        // while it is open.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                // Runs on every way of closing, whether an outside touch, back or dismiss(), so
                // the alpha is reset whenever the popup closes.
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the entire activity window, not just the area behind the popup;
     * FLAG_DIM_BEHIND is added on every call, including the reset to 1.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the adapter's list and redraws every row.
     */
    public void setData(List<T> dataList) {
        adapter.setDataList(dataList);
        adapter.notifyDataSetChanged();
    }

    public void showAsDropDown(View view, int x, int y) {
        if (popupWindow != null) {
            if (dimBackground) {
                setWindowAlpha(0.5f);
            }
            // The activity is resolved from the anchor view, and the popup is shown only if it
            // exists and is not finishing; x and y are pixel offsets from the anchor's bottom-left
            // corner.
            Activity activity = ClickFeedback.getActivity(view);
            if (activity != null && !activity.isFinishing()) {
                popupWindow.showAsDropDown(view, x, y);
            }
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Marks data as the highlighted entry rather than adding a row; rows already on screen keep
     * their colors until they are bound again, since no refresh is requested here.
     */
    public void addItem(T data) {
        adapter.setSelectedItem(data);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Each bound object is cast to PopupItem, so the data list must hold only PopupItem instances.
     */
    class PopupAdapter<T extends PopupItem> extends SimpleRecyclerAdapter {
        /**
         * Matched to rows by text, not by identity, when they are bound.
         */
        public T selectedItem;

        @Override
        public int onGetItemLayoutId() {
            return R.layout.list_popupwindow_item;
        }

        @Override
        public void onFillItemView(CommonViewHolder holder, Object data, int position) {
            bindItem(holder, (T) data, position);
        }

        public void bindItem(CommonViewHolder holder, T item, int position) {
            TextView tvName = (TextView) holder.findView(R.id.tv_name);
            tvName.setText(item.getText());
            // Icon resource 0 means no icon; the else branch clears any icon and padding a
            // recycled view still carries from an earlier row.
            if (item.getIconRes() != 0) {
                // The icon id is mapped through SkinManager before the drawable is set.
                tvName.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getInstance().getId(item.getIconRes()), 0, 0, 0);
                tvName.setCompoundDrawablePadding(item.getPadding());
            } else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvName.setCompoundDrawablePadding(0);
            }
            // TextUtils.equals is null-safe, and every row whose text equals the selected text is
            // highlighted, so two rows both labelled "All" would both be colored.
            if (selectedItem != null && TextUtils.equals(selectedItem.getText(), (item.getText()))) {
                tvName.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_119));
            } else {
                // Disabled items only get a different color; their clicks are still delivered
                // below.
                int textColor = item.isEnabled() ? R.color.em_skin_color_131 : R.color.em_skin_color_133;
                tvName.setTextColor(SkinManager.getInstance().getColor(textColor));
            }
            View vItem = holder.findView(R.id.ll_item);
            // A fresh listener per bind captures the position and item of this binding.
            vItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, item);
                    }
                }
            });
        }

        public void setSelectedItem(T selectedItem) {
            this.selectedItem = selectedItem;
        }
    }

    /**
     * position is the adapter position the row had when it was last bound.
     */
    public interface ItemClickListener<T extends PopupItem> {
        void onItemClick(int position, T item);
    }

    public interface PopupItem {

        String getText();

        int getIconRes();

        int getPadding();

        boolean isEnabled();
    }

    /**
     * A fixed PopupItem that always reports enabled; iconRes 0 gives a text-only row, and padding
     * is the pixel gap between icon and text.
     */
    public static class SimplePopupItem implements PopupItem {

        public String text;
        public int iconRes;
        public int padding;

        public SimplePopupItem(String text, int iconRes, int padding) {
            this.text = text;
            this.iconRes = iconRes;
            this.padding = padding;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getIconRes() {
            return iconRes;
        }

        @Override
        public int getPadding() {
            return padding;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }
}
