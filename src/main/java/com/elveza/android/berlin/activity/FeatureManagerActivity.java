/*
 * Lists every home function under its group headers and lets the user open a function or change
 * which ones sit on the home grid. HomeDataManager fills the shared sections list, which both the
 * adapter and the two click listeners read by position. Taps and long taps on function rows go to
 * toggle. toggle saves the new list of show ids, refills sections in place, redraws the list and
 * posts a HomeEvent that carries the new top functions.
 */
package com.elveza.android.berlin.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.ui.home.bean.FunctionSection;
import com.elveza.android.berlin.ui.home.HomeDataManager;
import com.elveza.android.home.event.HomeEvent;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.home.bean.HomePageData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * All home functions by group, the user's own ones marked. A tap opens a function; a long tap
 * (or any tap when opened with "directAdd") adds it to or removes it from the user's home grid,
 * which holds at most nine. Each change is saved and the home grid refreshed.
 */
public class FeatureManagerActivity extends BaseActivity {

    /**
     * Once the grid holds this many functions, toggle ignores further adds without saving or
     * posting anything; removals are still allowed.
     */
    private static final int MAX_FUNCTIONS = 9;

    /**
     * getFunctionSections refills this same list instance, so the adapter and the listeners always
     * see the rows in their current order.
     */
    private final List<FunctionSection> sections = new ArrayList<>();
    private boolean directAdd;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once, so a single page instance either opens functions on a tap or toggles them,
        // never both.
        directAdd = getIntent().getBooleanExtra("directAdd", false);
        HomeDataManager.getInstance().getFunctionSections(null, sections);
        ListView list = new ListView(this);
        adapter = new SectionAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FunctionSection section = sections.get(position);
                // Header rows are group titles with no function behind them, so a tap on one does
                // nothing.
                if (section.isHeader) {
                    return;
                }
                if (directAdd) {
                    toggle(section.t);
                } else {
                    BrowserUtil.openUrl(FeatureManagerActivity.this, section.t.jumpUrl());
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                FunctionSection section = sections.get(position);
                if (!section.isHeader) {
                    toggle(section.t);
                }
                // Returning true consumes the long tap, so ListView does not also deliver it as a
                // normal click that would open the function.
                return true;
            }
        });
        setContentView(list);
    }

    private void toggle(HomePageData data) {
        // The selection is read back from HomeDataManager on every toggle, so each change starts
        // from the saved state and not from a copy kept by the page.
        List<HomePageData> current = HomeDataManager.getInstance().getTopFunctions(null, null);
        List<String> keys = new ArrayList<>();
        for (HomePageData function : current) {
            keys.add(function.getShowId());
        }
        // With 9 saved ids, tapping a function not among them falls to the last branch and
        // returns; tapping one of them removes its id, leaving 8.
        if (keys.contains(data.getShowId())) {
            keys.remove(data.getShowId());
        } else if (keys.size() < MAX_FUNCTIONS) {
            keys.add(data.getShowId());
        } else {
            return;
        }
        // Saving comes first so the refilled sections carry the new user marks, then the list is
        // redrawn, and only then is the event posted.
        HomeDataManager.getInstance().setUserIndex(keys);
        HomeDataManager.getInstance().getFunctionSections(null, sections);
        adapter.notifyDataSetChanged();
        // The posted data is read again after the save, so listeners get the grid as it is now
        // stored, under code 752.
        EventBus.getDefault().post(new HomeEvent().setCode(752)
                .setData(HomeDataManager.getInstance().getTopFunctions(null, null)));
    }

    private class SectionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public Object getItem(int position) {
            return sections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are bare TextViews, so only a recycled TextView is reused; padding and typeface
            // are set again each time because a recycled view may have been a header.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = DensityUtil.dpToPx(parent.getContext(), 12);
            view.setPadding(padding, padding, padding, padding);
            FunctionSection section = sections.get(position);
            if (section.isHeader) {
                view.setText(section.header);
                view.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                // A check mark flags a function already on the user's grid and a plus flags one
                // that can be added.
                view.setText((section.t.isUserFeature() ? "\u2713 " : "+ ") + section.t.getTitle());
                view.setTypeface(Typeface.DEFAULT);
            }
            return view;
        }
    }
}
