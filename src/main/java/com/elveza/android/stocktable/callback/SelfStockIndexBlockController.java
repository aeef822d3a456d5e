package com.elveza.android.stocktable.callback;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.view.IndexBlockView;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.bean.SelfStockIndexItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the index blocks above the self-stock list (and in the index display settings): which
 * index each block shows, the quotes the list's presenter hands over for those indexes, a tap on
 * a block, and the lock while the list loads. The quotes arrive through
 * {@link #updateIndexStocks} and {@link #updateIndexQuotes}; while paused or stopped they are kept
 * but not drawn.
 */
public class SelfStockIndexBlockController {
    private final Fragment fragment;
    private final boolean settingMode;
    private final Map<IndexBlockView, List<SelfStockIndexItem>> blocks = new LinkedHashMap<>();
    private final Map<String, StockInfo> quotes = new HashMap<>();
    private IndexClickListener indexClickListener;
    private IndexDataListener indexDataListener;
    private boolean loading;
    private boolean paused;
    private int nameTextSize;
    private int priceTextSize;
    private int changeTextSize;

    /**
     * @param settingMode true in the display settings, where the blocks only show the chosen
     *                    indexes and are not tapped through
     */
    public SelfStockIndexBlockController(Fragment fragment, boolean settingMode) {
        this.fragment = fragment;
        this.settingMode = settingMode;
    }

    public void setIndexClickListener(IndexClickListener listener) {
        this.indexClickListener = listener;
    }

    public void setIndexDataListener(IndexDataListener listener) {
        this.indexDataListener = listener;
    }

    /** The text sizes of a block's three lines: name, price, change. */
    public void setBlockSizes(int nameSize, int priceSize, int changeSize) {
        this.nameTextSize = nameSize;
        this.priceTextSize = priceSize;
        this.changeTextSize = changeSize;
    }


    /**
     * Shows the indexes in the view, one block each, and hands them to the data listener as
     * stocks whose quotes the list is to request.
     */
    public void setData(IndexBlockView view, List<SelfStockIndexItem> items) {
        bindView(view);
        blocks.put(view, items == null ? new ArrayList<SelfStockIndexItem>() : new ArrayList<>(items));
        render(view);
        if (indexDataListener != null) {
            ArrayList<StockInfo> infos = new ArrayList<>();
            for (SelfStockIndexItem item : blocks.get(view)) {
                StockInfo quote = quotes.get(item.getCode());
                infos.add(quote != null ? quote : new StockInfo(item.getCode(), item.getName()));
            }
            indexDataListener.onIndexDataChanged(infos);
        }
    }

    /** Puts one index into a view of the settings page, replacing what it showed. */
    public void setBlockItem(IndexBlockView view, SelfStockIndexItem item) {
        List<SelfStockIndexItem> items = new ArrayList<>();
        if (item != null) {
            items.add(item);
        }
        bindView(view);
        blocks.put(view, items);
        render(view);
    }

    public List<SelfStockIndexItem> getBlockItems(IndexBlockView view) {
        List<SelfStockIndexItem> items = blocks.get(view);
        return items == null ? Collections.<SelfStockIndexItem>emptyList() : items;
    }

    public boolean isUsedInBlock(IndexBlockView view, String code) {
        for (SelfStockIndexItem item : getBlockItems(view)) {
            if (item.getCode() != null && item.getCode().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** Fills the three views of the settings page, one index each. */
    public void refreshBlocks(IndexBlockView view1, SelfStockIndexItem item1, IndexBlockView view2,
            SelfStockIndexItem item2, IndexBlockView view3, SelfStockIndexItem item3) {
        setBlockItem(view1, item1);
        setBlockItem(view2, item2);
        setBlockItem(view3, item3);
    }


    /** New quotes from the list: those of the shown indexes are drawn. */
    public void updateIndexQuotes(List<StockInfo> stocks) {
        if (stocks == null) {
            return;
        }
        boolean changed = false;
        for (StockInfo stock : stocks) {
            if (stock != null && isShown(stock.getCodeWithMarket())) {
                quotes.put(stock.getCodeWithMarket(), stock);
                changed = true;
            }
        }
        if (changed) {
            refresh();
        }
    }

    private boolean isShown(String code) {
        for (List<SelfStockIndexItem> items : blocks.values()) {
            for (SelfStockIndexItem item : items) {
                if (item.getCode() != null && item.getCode().equals(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Locks the blocks against taps while the list loads. */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void refresh() {
        if (paused) {
            return;
        }
        for (IndexBlockView view : blocks.keySet()) {
            render(view);
        }
    }

    public void resume() {
        paused = false;
        refresh();
    }

    public void pause() {
        paused = true;
    }

    public void stop() {
        paused = true;
    }

    /** Draws the blocks again in the current skin's colours. */
    public void applySkin() {
        boolean wasPaused = paused;
        paused = false;
        refresh();
        paused = wasPaused;
    }


    private void bindView(final IndexBlockView view) {
        if (blocks.containsKey(view)) {
            return;
        }
        view.setNotCanOnClick(settingMode);
        view.setOnTouchListener(new View.OnTouchListener() {
            private int pressed = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressed = -1;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    pressed = view.getWhichBlockPressedIndex();
                    view.reSetWhichBlockPressedIndex();
                    onBlockClick(view, pressed);
                }
                return false;
            }
        });
        view.setClickable(true);
    }

    private void onBlockClick(IndexBlockView view, int index) {
        if (settingMode || loading || indexClickListener == null || fragment == null || !fragment.isAdded()) {
            return;
        }
        List<SelfStockIndexItem> items = getBlockItems(view);
        if (index >= 0 && index < items.size()) {
            indexClickListener.onIndexClick(items.get(index));
        }
    }

    private void render(IndexBlockView view) {
        List<SelfStockIndexItem> items = getBlockItems(view);
        DataBundle[] bundles = new DataBundle[items.size()];
        for (int i = 0; i < items.size(); i++) {
            SelfStockIndexItem item = items.get(i);
            StockInfo quote = quotes.get(item.getCode());
            String price = PriceFormatter.PLACEHOLDER;
            String change = PriceFormatter.PLACEHOLDER;
            String rate = PriceFormatter.PLACEHOLDER;
            int color = ResourceUtil.getColor(R.color.em_skin_color_12);
            if (quote != null && quote.getLastSale() != 0) {
                price = quote.getDisplayLastSale();
                change = quote.getDisplayNetDelta();
                rate = quote.getDisplayParentChg();
                if (quote.getNetDelta() > 0) {
                    color = ResourceUtil.getColor(SkinColorPairs.changeTextColor.getPrimary());
                } else if (quote.getNetDelta() < 0) {
                    color = ResourceUtil.getColor(SkinColorPairs.changeTextColor.getSecondary());
                }
            }
            DataBundle bundle = new DataBundle();
            bundle.put(IndexBlockView.$drawType, IndexBlockView.DrawType.THREE_LINE);
            bundle.put(IndexBlockView.$firstLineText, item.getName());
            bundle.put(IndexBlockView.$firstLineTextColor, ResourceUtil.getColor(R.color.em_skin_color_13));
            bundle.put(IndexBlockView.$secondLineText, price);
            bundle.put(IndexBlockView.$secondLineTextColor, color);
            bundle.put(IndexBlockView.$thirdLineLeftText, change);
            bundle.put(IndexBlockView.$thirdLineLeftTextColor, color);
            bundle.put(IndexBlockView.$thirdLineRightText, rate);
            bundle.put(IndexBlockView.$thirdLineRightTextColor, color);
            if (nameTextSize > 0) {
                bundle.put(IndexBlockView.$firstLineTextSize, nameTextSize);
                bundle.put(IndexBlockView.$secondLineTextSize, priceTextSize);
                bundle.put(IndexBlockView.$thirdLineLeftTextSize, changeTextSize);
                bundle.put(IndexBlockView.$thirdLineRightTextSize, changeTextSize);
            }
            bundles[i] = bundle;
        }
        view.setData(bundles);
    }

    /** Callback for a tap on an index block. */
    public interface IndexClickListener {
        void onIndexClick(SelfStockIndexItem item);
    }

    /** Callback with the indexes shown, as stocks, whenever they change. */
    public interface IndexDataListener {
        void onIndexDataChanged(ArrayList<StockInfo> stockInfoList);
    }
}
