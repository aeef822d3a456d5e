/*
 * Presents a list of options as a bottom-anchored, full-width dialog with an optional title and an
 * optional bottom action row. Callers configure a Builder and call build(activity) to get an
 * instance that holds the settings. They then call the instance's build() to inflate and wire the
 * views, and finally show(); show and dismiss do nothing until build() has created the dialog.
 * Tapping an option reports its text to the OptionSelectListener without closing the dialog.
 * Tapping the bottom row reports the bottom text and closes the dialog, and the initially selected
 * option is drawn in a different color.
 */
package com.elveza.android.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.trade.R;
import com.elveza.android.util.display.DensityUtil;

import java.util.List;

public class TradeListDialog {
    /**
     * Read at click time, so it can be set before or after build().
     */
    private OptionSelectListener listener;

    private Context context;
    private String title;
    private String bottomText;
    private List<String> items;
    private boolean cancelOnTouchOutside;
    /**
     * Any value of zero or below leaves the list height unchanged.
     */
    private int maxVisibleCount = -1;
    private ListView listView;
    private OptionAdapter adapter;
    /**
     * -1 highlights no row, because positions start at 0.
     */
    private int selectedIndex = -1;
    private AlertDialog dialog;

    /**
     * 私有化，通过Builder创建
     * @param context     上下文
     * @param title       标题
     * @param items       选项列表
     * @param selectedIndex 初始选中位置
     */
    private TradeListDialog(Activity context, String title, List<String> items, String bottomText, int selectedIndex, boolean cancelOnTouchOutside, int maxVisibleCount) {
        this.context = context;
        this.title = title;
        this.items = items;
        this.bottomText = bottomText;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.maxVisibleCount = maxVisibleCount;
        this.selectedIndex = selectedIndex;
    }

    public TradeListDialog build() {
        // Each call inflates a fresh view and creates a new AlertDialog, replacing the earlier
        // dialog reference.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_trade_login_bottom_pop, null);
        dialog = new AlertDialog.Builder(context, R.style.Dialog_FS).create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside); //弹窗外点击是否可取消
        dialog.setView(view);
        // 内容
        listView = (ListView) view.findViewById(R.id.content_listview);
        adapter = new OptionAdapter(items, selectedIndex);
        listView.setAdapter(adapter);
        //动态设置listview高度
        limitListHeight(listView, maxVisibleCount);
        // Option taps only notify the listener and leave the dialog open; closing it is left to
        // the caller through dismiss.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (null != listener) {
                    listener.onOptionSelected(items.get(i));
                }
            }
        });
        // 弹窗属性设置
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();

        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is the full display width in pixels, and the height wraps the content.
        attributes.width = display.getWidth();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.windowAnimations = R.style.BottomPopWinStyle;//设置进出动画
        window.setAttributes(attributes);

        TextView titleView = (TextView) view.findViewById(R.id.title_tv);

        // A null or empty title hides the title view.
        if (TextUtils.isEmpty(title)) {
            view.findViewById(R.id.title_tv).setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        TextView bottomTv = (TextView) view.findViewById(R.id.bottom_tv);
        // Without bottom text, both the separator line and the bottom row are hidden. With it, the
        // row reports bottomText itself through onOptionSelected, so listeners receive it like any
        // option string, and then closes the dialog.
        if (TextUtils.isEmpty(bottomText)) {
            view.findViewById(R.id.bottom_line).setVisibility(View.GONE);
            bottomTv.setVisibility(View.GONE);
        } else {
            bottomTv.setText(bottomText);
            bottomTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onOptionSelected(bottomText);
                    }
                    dismiss();
                }
            });
        }
        // Returns this, so show() can be chained.
        return this;
    }

    /**
     * 限制listview高度
     *
     * @param listView
     * @param maxVisibleSize 最大可见个数
     */
    private void limitListHeight(ListView listView, int maxVisibleSize) {
        // Sums the explicit pixel heights that getView gives the first min(maxVisibleSize, count)
        // rows and adds one divider between each pair. For example, with 5 options, maxVisibleSize
        // 3, rows of 132 px and 2 px dividers, the height is 3 × 132 + 2 × 2 = 400 px, so three
        // rows show and the rest scroll.
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter, or with a non-positive limit, the height from the layout file is
        // kept.
        if (listAdapter == null || maxVisibleSize <= 0) {
            return;
        }
        int totalCount = listAdapter.getCount();
        int factCount = totalCount <= 0 ? 0 : totalCount;
        if (factCount <= 0) return;
        // factCount becomes the smaller of the limit and the item count.
        if (maxVisibleSize > totalCount) {
            factCount = totalCount;
        } else {
            factCount = maxVisibleSize;
        }
        int height = 0;
        for (int i = 0; i < factCount; i++) {
            // Depends on OptionAdapter.getView giving each new row a fixed pixel height; a row
            // with WRAP_CONTENT params would add a negative constant instead of a real height.
            View listItem = listAdapter.getView(i, null, listView);
            height += listItem.getLayoutParams().height;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * (factCount - 1);
        listView.setLayoutParams(params);
    }

    public void setOptionSelectListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Does nothing before build() has created the dialog or while the dialog is already
        // showing.
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OptionSelectListener {
        void onOptionSelected(String text);
    }

    /**
     * 选项适配器
     */
    public class OptionAdapter extends BaseAdapter {
        private List<String> items;
        /**
         * Compared with each row position to choose the highlight color.
         */
        private int selectedIndex = -1;

        public OptionAdapter(List<String> items, int selectedIndex) {
            this.items = items;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of an exception.
            return null != items ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                // 选项view
                TextView textView = new TextView(context);
                convertView = textView;
                textView.setGravity(Gravity.CENTER);
                // Each new row is as wide as the display in pixels and 44dp tall; limitListHeight
                // reads this explicit height.
                int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                textView.setLayoutParams(new AbsListView.LayoutParams(width,
                        DensityUtil.dpToPx(context, 44)));
                holder = new ViewHolder();
                holder.textView = textView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(items.get(position));
            // The color is set on every bind, so a recycled view never keeps the highlight of an
            // earlier row.
            if (selectedIndex == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.general_blue));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.important_black));
            }

            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }

    public static class Builder {
        private String title;
        private String bottomText;
        private List<String> items;
        /**
         * Defaults: outside taps cancel the dialog, the height is not limited, and no row is
         * preselected.
         */
        private boolean cancelOnTouchOutside = true;
        private int maxVisibleCount = -1;
        private int selectedIndex = -1;

        /**
         * TradeListDialog的构造器
         *
         * @param items 弹出框的列表内容
         */
        public Builder(List<String> items) {
            this.items = items;
        }

        public Builder setBottomText(String bottomText) {
            this.bottomText = bottomText;
            return this;
        }

        /**
         * 设置点击Dialog外部任意区域关闭Dialog
         *
         * @param isCancel 默认为true，即可取消
         */
        public Builder setCancelOnTouchOutside(boolean isCancel) {
            this.cancelOnTouchOutside = isCancel;
            return this;
        }
        public Builder setSelectedIndex(int index) {
            this.selectedIndex = index;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Adds a cancel option under the list, as its bottom text. */
        public Builder setShowCancel(boolean showCancel) {
            // Overwrites bottomText, so whichever of this and setBottomText runs last wins;
            // passing false clears it, which hides the bottom row.
            this.bottomText = showCancel ? "取消" : null;
            return this;
        }

        public TradeListDialog build(Activity activity) {
            // Only stores the settings; the caller must still call build() on the result before
            // show().
            return new TradeListDialog(activity, this.title, this.items, this.bottomText, this.selectedIndex, this.cancelOnTouchOutside, maxVisibleCount);
        }
    }
}
