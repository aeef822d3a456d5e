/*
 * Chooses a row layout for each market style from how many themes it holds, and provides the
 * shared base class for those rows. getViewType turns the theme count into a type from 0 to 7, and
 * onCreateItemViewAdapter builds the matching row adapter. Every row adapter gets the single
 * ThemeItemHelper held here. StyleItemAdapter keeps the style it last bound and turns a tapped
 * cell's Integer tag into an index into that style's theme list before opening the theme detail.
 */
package com.elveza.android.stockpick.adapter.market.style;

import android.view.View;

import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.MultiRecyclerViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.bean.MarketStyle;

import java.util.List;

public class MarketStyleRecyclerAdapter extends MultiRecyclerViewAdapter {

    /**
     * Created once and passed to every row adapter this class builds.
     */
    private final ThemeItemHelper themeHelper = new ThemeItemHelper();

    @Override
    public int getViewType(Object data, int index) {
        return getItemTypeForStyle((MarketStyle) data, index);
    }

    @Override
    public ItemViewAdapter<MarketStyle> onCreateItemViewAdapter(int viewType) {
        // Types 1 to 7 select the adapter with that many cells; type 0, or any other value, falls
        // back to the empty layout.
        switch (viewType) {
            case 1:
                return new SingleThemeAdapter(themeHelper);

            case 2:
                return new TwoThemeAdapter(themeHelper);

            case 3:
                return new ThreeThemeAdapter(themeHelper);

            case 4:
                return new FourThemeAdapter(themeHelper);

            case 5:
                return new FiveThemeAdapter(themeHelper);

            case 6:
                return new SixThemeAdapter(themeHelper);

            case 7:
                return new SevenThemeAdapter(themeHelper);

            default:
                return new EmptyStyleAdapter(themeHelper);
        }
    }

    /**
     * Null or empty lists give 0, counts of 1 to 6 give themselves, and seven or more give 7. A
     * style with nine themes therefore uses the seven-cell row and shows only its first seven. The
     * index is not read.
     */
    public int getItemTypeForStyle(MarketStyle data, int index) {

        int themeCount = 0;
        List<MarketStyle.ThemeItem> themeList = data.getThemeList();
        if (themeList == null) {
            return 0;
        } else {
            themeCount = themeList.size();
        }

        if (themeCount <= 0) {
            return 0;
        } else if (themeCount == 1) {
            return 1;
        } else if (themeCount == 2) {
            return 2;
        } else if (themeCount == 3) {
            return 3;
        } else if (themeCount == 4) {
            return 4;
        } else if (themeCount == 5) {
            return 5;
        } else if (themeCount == 6) {
            return 6;
        } else {
            return 7;
        }
    }

    public static abstract class StyleItemAdapter extends ItemViewAdapter<MarketStyle> {

        protected ThemeItemHelper themeHelper;

        public StyleItemAdapter(ThemeItemHelper helper) {
            this.themeHelper = helper;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, MarketStyle data, int index) {
            bindStyle(holder, data, index);
        }

        /**
         * Set by bindStyle and read at tap time, so a tap is resolved against the style this
         * adapter bound most recently; it stays null before the first bind.
         */
        private MarketStyle style;

        public void bindStyle(RecyclerViewHolder holder, MarketStyle data, int index) {
            this.style = data;
        }

        protected void bindClickViews(View... views) {

            // Callers must pass cells in theme-list order, because position i becomes the theme
            // index i.
            for (int i = 0, len = views.length; i < len; i++) {
                final View view = views[i];

                // the tag holds the index of the theme opened on click
                view.setTag(i);
                view.setOnClickListener(clickListener);
            }
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Object tag = v.getTag();
                // Taps on views without an Integer tag are ignored.
                if (tag == null || !(tag instanceof Integer)) {
                    return;
                }

                int pos = (int) tag;

                if (style != null) {
                    List<MarketStyle.ThemeItem> themeList = style.getThemeList();
                    if (themeList == null) {
                        return;
                    }

                    // The bounds check drops taps whose position lies outside the bound style's
                    // theme list.
                    if (pos >= 0 && pos < themeList.size()) {
                        MarketStyle.ThemeItem theme = themeList.get(pos);

                        openThemeDetail(v, theme);
                    }
                }
            }
        };

        protected void openThemeDetail(View view, MarketStyle.ThemeItem theme) {
            StockPickNavigator.openThemeDetail(view.getContext(), theme.isTopTheme(), theme.getCode(), theme.getName(), theme.getTopName());
        }
    }

}
