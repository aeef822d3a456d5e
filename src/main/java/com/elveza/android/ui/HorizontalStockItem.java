/*
 * Hosts one full-screen stock item: it inflates a layout holding a chart fragment and finds that
 * fragment among the hosting activity's fragments by checking whether the fragment's view sits
 * inside this item's view tree. Binding a stock, activation, chart clicks and the drawing board
 * are all forwarded to that fragment. On touch down it asks its ancestors not to intercept, so
 * gestures inside the chart stay with it instead of a scrolling parent.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.elveza.android.activity.HorizontalStockActivity;
import com.elveza.android.drawing.DrawingBoard;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupHorizontalFragment;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class HorizontalStockItem extends LinearLayout {

    private StockChartGroupHorizontalFragment chartFragment;
    private ViewGroup inflatedView;
    private int index = 0;
    private Stock stock;

    public HorizontalStockItem(Context context) {
        super(context);
        initView(context);
    }

    public HorizontalStockItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        // the layout's fragment has no id of its own: each item's id keeps the items' fragments apart
        setId(View.generateViewId());
        // Inflating with this as root returns this, so inflatedView is the item itself.
        inflatedView = (ViewGroup) View.inflate(getContext(), R.layout.stock_item_full, this);
        // The search needs the inflated tree, because a fragment is matched by where its view
        // sits.
        findChartFragment(this);
    }

    private void findChartFragment(ViewGroup inflatedView) {
        // The context must be a HorizontalStockActivity; the first chart fragment whose view lies
        // inside this item is taken.
        List<Fragment> fragments = ((HorizontalStockActivity)getContext()).getSupportFragmentManager().getFragments();
        for(Fragment fragment : fragments) {
            if(fragment instanceof StockChartGroupHorizontalFragment) {
                // check if view is a child of...
                if (isDescendantOf(inflatedView, fragment.getView())) {
                    chartFragment = (StockChartGroupHorizontalFragment) fragment;
                    return;
                }
            }
        }
        // Without a match construction fails, so chartFragment is set in every constructed item.
        throw new RuntimeException("StockChartGroupFragment not found!");
    }

    private boolean isDescendantOf(ViewGroup parentView, View view) {
        // A fragment without a view yields false.
        if(parentView==null || view==null)
            return false;

        // The walk starts at the view's parent, so only strict descendants count; the view itself
        // equal to parentView gives false.
        ViewParent parent = view.getParent();
        while(parent!=null) {
            if(parent==parentView)
                return true;

            parent = parent.getParent();
        }
        return false;
    }

    public StockChartGroupHorizontalFragment getStockChartGroupFragment() {
        return chartFragment;
    }

    public void bindStock(Stock stock) {
        this.stock = stock;
        // Keeps the stock here and passes it on to the chart fragment.
        chartFragment.bindStock(stock);
    }

    /**
     * 启动
     */
    public void activate(){
        chartFragment.activate();
    }

    /**
     * 关闭
     */
    public void inactivate(){
        chartFragment.inactivate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // ACTION_DOWN starts every gesture, and the request stays in force for the rest of it.
            case MotionEvent.ACTION_DOWN:
                // touch start, cancel parent scrolling and intercept event
                this.requestDisallowInterceptTouchEvent(true);
                // 请求 不允许父类拦截我的事件
                break;
        }
        // Dispatch itself is unchanged.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnToFullScreenButtClickListener(OnClickListener lsnr) {
        if(chartFragment!=null) {
            chartFragment.setChartClickListener(lsnr);
        }
    }

    public void setDrawingBoard(DrawingBoard db){
        if(null != chartFragment){
            chartFragment.setDrawingToolbar(db);
        }
    }
}
