/*
 * A title bar with two text tabs, a back button and a search button. Each tab stores its index as
 * a tag; `onClick` moves the selected state from the previous tab to the tapped one, notifies the
 * tab listener and records the index. Selecting a tab from code also goes through `performClick`,
 * so it follows the same path and fires the listener. No tab is selected until the first click.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;

import skin.lib.SkinManager;

/**
 * 投顾标题栏
 */

public class InvestTitleBar extends RelativeLayout implements View.OnClickListener {

    private TextView[] tabs = new TextView[2];
    private ImageView backButton;
    private ImageView searchButton;
    private TabSelectedListener tabListener;
    /**
     * -1 means no tab has been selected yet.
     */
    private int selectedIndex = -1;

    public InvestTitleBar(Context context) {
        this(context, null);
    }

    public InvestTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvestTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.invest_layout_title_bar, this);
        setBackgroundColor(SkinManager.getInstance().getColor(R.color.title_bar_bg));
        tabs[0] = (TextView) findViewById(R.id.tab_item1);
        tabs[1] = (TextView) findViewById(R.id.tab_item2);
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        for (int i = 0, length = tabs.length; i < length; i++) {
            tabs[i].setOnClickListener(this);
            // The tag holds the tab's index, which onClick reads back to know which tab was hit.
            tabs[i].setTag(i);
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception, such as a view without an Integer tag, is swallowed and leaves the
        // selection as it was.
        try {
            int index = (Integer) v.getTag();
            // Tapping the tab that is already selected does nothing and does not notify the
            // listener.
            if (selectedIndex == index) return;
            if (selectedIndex != -1) {
                tabs[selectedIndex].setSelected(false);
            }
            tabs[index].setSelected(true);
            if (null != tabListener) {
                tabListener.onTabSelected(index);
            }
            // Updated after the callback, so during onTabSelected this field still holds the
            // previously selected tab.
            selectedIndex = index;
        } catch (Exception ex) {
            // ignore
        }
    }

    public void initTab(String tab1, String tab2) {
        tabs[0].setText(tab1);
        tabs[1].setText(tab2);
    }

    public void setSelectedTab(int index) {
        // Only indices 0 and 1 exist; any other index is ignored.
        if (index < 0 || index > 1) return;
        // Routed through onClick, so the listener fires unless this tab is already selected.
        tabs[index].performClick();
    }

    public void setOnTabItemSelectedListener(TabSelectedListener listener) {
        tabListener = listener;
    }

    public void setOnSearchButtonClickListener(OnClickListener listener) {
        searchButton.setOnClickListener(listener);
    }

    /**
     * Sets the back button's click handler.
     */
    public void initLeftButton(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public interface TabSelectedListener {
        void onTabSelected(int index);
    }
}
