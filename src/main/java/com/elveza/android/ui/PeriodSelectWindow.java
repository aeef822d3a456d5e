/*
 * A popup list of period names in a single 56 dp wide column, shown just above or just below an
 * IndexBar. showNearBar places the popup's right edge a quarter of its width past the centre of
 * the bar's rightmost button slot. Tapping a row reports the row's adapter position to the
 * listener and always dismisses the window. Tapping outside also closes it, because the window is
 * focusable and outside-touchable. setItems and setOnItemClickListener return this, so they can be
 * chained before showing.
 */
package com.elveza.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.stock.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import skin.lib.SkinManager;

import java.util.Arrays;

@SuppressLint("RtlHardcoded")
public class PeriodSelectWindow extends PopupWindow {

    /**
     * Fixed popup width in pixels. showNearBar also uses it in the horizontal offset.
     */
    private final int itemWidth = DensityUtil.dpToPx(56.0F);
    private OnItemClickListener itemClickListener;
    private PeriodAdapter adapter;

    public PeriodSelectWindow(Context context) {
        super(context);
        adapter = new PeriodAdapter();
        // The root of the inflated layout must be a RecyclerView, because it is cast directly.
        RecyclerView rv = (RecyclerView) View.inflate(context, R.layout.mkt_kine_period_select_window, null);
        rv.setLayoutManager(new LinearLayoutManager(context));
        setContentView(rv);
        setWidth(itemWidth);
        setOutsideTouchable(true);
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent window background; the visible background is chosen per direction in
        // showNearBar.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        rv.setAdapter(adapter);
    }

    public PeriodSelectWindow setItems(String[] items) {
        // Arrays.asList wraps the given array, so later writes to that array show up in the list.
        adapter.setDataList(Arrays.asList(items));
        adapter.notifyDataSetChanged();
        return this;
    }

    public PeriodSelectWindow setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public void showNearBar(IndexBar anchor, boolean isBelow) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect wndRect = new Rect();
        anchor.getWindowVisibleDisplayFrame(wndRect);

        // Example: the visible frame's right edge is 1080, the bar spans 0 to 1080 with 6 buttons,
        // and itemWidth is 168. Then unitWidth is 180, and x = 1080 - 1080 + 90 - 42 = 48. The
        // popup's right edge sits 48 px in from the right, at screen x 1032, which is the last
        // button's centre 990 plus 42.
        float unitWidth = (float) anchor.getWidth() / anchor.getButtonCount();
        int indexBarRight = location[0] + anchor.getWidth();
        if (isBelow) {
            getContentView().setBackgroundResource(SkinManager.getInstance().getId(R.drawable.mkt_kline_period_select_down_bg));
            // Below: y is the bar's bottom edge in screen coordinates, measured from the top under
            // TOP gravity.
            int y = location[1] + anchor.getHeight();
            showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT
                    , (int) (wndRect.right - indexBarRight + unitWidth / 2 - itemWidth / 4)
                    , y);
        } else {
            getContentView().setBackgroundResource(SkinManager.getInstance().getId(R.drawable.mkt_kline_period_select_up_bg));
            // Above: with BOTTOM gravity, y counts up from the visible frame's bottom, so the
            // popup's bottom edge lands on the bar's top.
            int y = wndRect.bottom - location[1];
            showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT
                    , (int) (wndRect.right - indexBarRight + unitWidth / 2 - itemWidth / 4)
                    , y);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, View anchor);
    }

    class PeriodAdapter extends SimpleRecyclerAdapter {

        @Override
        public int onGetItemLayoutId() {
            return R.layout.mkt_kine_period_select_item;
        }

        @NonNull
        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CommonViewHolder h = super.onCreateViewHolder(parent, viewType);
            // The listener is attached once per holder and reads the position at click time, so
            // the position stays correct after items move. NO_POSITION skips the callback, but the
            // window is still dismissed.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = h.getAdapterPosition();
                    if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(pos, v);
                    }
                    dismiss();
                }
            });
            return h;
        }

        @Override
        public void onFillItemView(CommonViewHolder holder, Object data, int position) {
            bindText(holder, (String) data, position);
        }

        public void bindText(final CommonViewHolder h, String name, int position) {
            // The root of each item layout must be a TextView.
            TextView tv = (TextView) h.itemView;
            tv.setText(name);
        }
    }

}
