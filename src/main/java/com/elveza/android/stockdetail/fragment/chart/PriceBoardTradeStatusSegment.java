/*
 * Shows a stock's trade-status row: bindData fills a state text, a time text, a zone text and a
 * horizontal strip of flag icons. When there is neither a state text nor any flag, the whole row
 * is hidden. bindData posts its work to the main thread, so callers may invoke it from any thread.
 * Touches on the icon strip are handed to the root view, so the strip does not swallow the row's
 * taps. A click on the row opens a popup listing the same flag items the adapter holds, anchored
 * to the activity's title bar.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.mvp.segment.Segment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.tradestatus.TradeStatus;
import com.elveza.android.stockdetail.tradestatus.StockFlagItem;
import com.elveza.android.stockdetail.tradestatus.TradeStatusInfo;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.ui.StockFlagPopup;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.AppInfo;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.stock.bean.Stock;

import java.util.List;

class PriceBoardTradeStatusSegment extends Segment implements View.OnClickListener {

    private Stock stock;
    private View rootView;
    private TextView stateText;
    private TextView timeText;
    private TextView zoneText;
    /**
     * Created once with the segment and reused; each bindData replaces its list instead of
     * building a new adapter.
     */
    private TradeFlagAdapter flagAdapter = new TradeFlagAdapter();

    PriceBoardTradeStatusSegment(Fragment fragment, @NonNull View itemView) {
        super(fragment, itemView);

        initViews(itemView);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View itemView) {
        rootView = itemView;
        rootView.setOnClickListener(this);
        stateText = itemView.findViewById(R.id.tv_trade_state);
        timeText = itemView.findViewById(R.id.tv_trade_time);
        zoneText = itemView.findViewById(R.id.tv_trade_zone);

        RecyclerView rvFlag = itemView.findViewById(R.id.rv_trade_flag);
        rvFlag.setLayoutManager(new LinearLayoutManager(rvFlag.getContext(), RecyclerView.HORIZONTAL, false));
        // pass touches on the flag list on to the root view
        rvFlag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the root view's result lets the row handle the gesture as its own tap;
                // when rootView is null this returns false and the list handles the touch
                // normally.
                return rootView != null && rootView.onTouchEvent(event);
            }
        });
        rvFlag.setAdapter(flagAdapter);
    }

    void bindData(final Stock stock, final PriceBoardData data, final TradeStatusInfo dealInfo) {
        // Kept for the popup that onClick opens later.
        this.stock = stock;
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                List<StockFlagItem> items = dealInfo.getFlagItems();
                // The row is hidden only when both are empty; a row with flags but no state text
                // still shows.
                if (TextUtils.isEmpty(data.extraK) && items.isEmpty()) {
                    rootView.setVisibility(View.GONE);
                } else {
                    rootView.setVisibility(View.VISIBLE);
                    // The fallback remark is written back into data.extraK, so it stays on that
                    // data object; if the status or its detail is null, the state text stays
                    // empty.
                    if (TextUtils.isEmpty(data.extraK)) {
                        TradeStatus tradeStatus = dealInfo.getTradeStatus();
                        if (tradeStatus != null && tradeStatus.getDetail() != null) {
                            data.extraK = tradeStatus.getDetail().getRemark();
                        }
                    }
                    flagAdapter.setDataList(items);
                    flagAdapter.notifyDataSetChanged();
                    stateText.setText(data.extraK);
                    timeText.setText(data.remark);
                    zoneText.setText(data.summary);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Disables the view for 800 ms to absorb repeated taps, whether or not a popup follows.
        ClickFeedback.disableTemporarily(v, 800);
        // Only clicks from the view with id cl_trade_state open the popup, and only while there
        // are flags and the host activity exists and is not finishing, since the popup anchors to
        // a view in that activity.
        if (v.getId() == R.id.cl_trade_state && !this.flagAdapter.isEmpty() && null != getParentActivity()
                && !getParentActivity().isFinishing()) {
            StockFlagPopup popup = new StockFlagPopup(v.getContext());
            popup.showAt(this.flagAdapter.getDataList(), getParentActivity().findViewById(R.id.titlebar_root), this.stock);
        }
    }

    static class TradeFlagAdapter extends SimpleRecyclerAdapter {

        @Override
        public void onFillItemView(CommonViewHolder holder, Object item, int index) {
            bindFlag(holder, (StockFlagItem) item, index);
        }

        @Override
        public int onGetItemLayoutId() {
            return R.layout.mkt_price_board_trade_status_flag_item;
        }

        /**
         * Each item view is the ImageView itself; only the flag's icon is drawn and the index is
         * unused.
         */
        public void bindFlag(CommonViewHolder holder, StockFlagItem item, final int index) {
            ImageView imageView = (ImageView) holder.getItemView();
            imageView.setImageResource(item.getIconRes());
        }

    }

}
