/*
 * Shows a list of strings in an AlertDialog pinned to the bottom of the screen at full display
 * width, with an enter and exit animation and dismissal on outside taps. The constructor does all
 * the setup. It inflates the layout, fills a ListView through the inner adapter, and runs the
 * onContentInflated hook before the window is sized. Tapping a row passes that row's string to the
 * registered listener and closes the dialog. show and dismiss act only when the visibility would
 * actually change.
 */
package com.elveza.android.trade.ui;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.trade.R;
import com.elveza.android.util.display.DensityUtil;

/**
 * 底部弹窗
 */
public class BottomPopDialog {
    /**
     * Created once in init and reused by show and dismiss; being protected, it is reachable from
     * subclass code such as onContentInflated.
     */
    protected AlertDialog dialog;
    /**
     * Read at tap time, so it may be set after construction; while it is null, row taps neither
     * notify anyone nor close the dialog.
     */
    protected ItemClickListener listener;
    private Context context;

    public BottomPopDialog(Context context, final String items[], int selectedIndex) {
        init(context, items, selectedIndex);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context, final String items[], int selectedIndex) {
        this.context = context;
        // Whatever layout getLayoutId returns must have a LinearLayout root holding a ListView
        // with id list, or these casts fail.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this.context).inflate(getLayoutId(), null);

        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(layout);
        dialog.setCanceledOnTouchOutside(true);
        final ListView listView = (ListView) layout.findViewById(R.id.list);
        adapter = new BottomPopAdapter(items);
        adapter.setSelectedIndex(selectedIndex);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position indexes straight into the array the adapter renders, so the
                    // reported string always matches the tapped row.
                    listener.onItemClick2(items[position]);
                    dialog.dismiss();
                }
            }
        });


        onContentInflated(layout);


        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();

        WindowManager.LayoutParams attributes = window.getAttributes();
        // Full display width in pixels makes the dialog span edge to edge, while the height wraps
        // the list.
        attributes.width = display.getWidth();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.windowAnimations = R.style.BottomPopWinStyle;//设置进出动画

        window.setAttributes(attributes);
    }

    protected int getLayoutId() {
        return R.layout.dialog_bottom_pop;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;

    }


    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void onContentInflated(LinearLayout layout) {

    }

    /**
     * Implementers supply only onViewClick and onItemClick2, because the default onClick forwards
     * to onViewClick.
     */
    public interface ItemClickListener {
        void onViewClick(View v);

        void onItemClick2(String item);

        default void onClick(View v) {
            onViewClick(v);
        }
    }


    private BottomPopAdapter adapter;

    private class BottomPopAdapter extends BaseAdapter {
        /**
         * A single LayoutParams instance is shared by every row, with full width and a height of
         * 45dp converted to pixels once per adapter.
         */
        private ViewGroup.LayoutParams itemParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(45));
        private String items[];
        private int selectedIndex;

        public BottomPopAdapter(String[] items) {
            this.items = items;
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Rows are centered TextViews built in code; a recycled row already carries its
            // TextView in the tag, so only its text and color are set again below.
            if (convertView == null) {
                TextView item = new TextView(context);
                convertView = item;
                item.setGravity(Gravity.CENTER);

                item.setLayoutParams(itemParams);

                holder = new ItemHolder();
                holder.textView = item;
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            holder.textView.setText(items[position]);
            holder.textView.setTextColor(Color.parseColor(""));
            return convertView;
        }

        class ItemHolder {
            public TextView textView;
        }
    }


}
