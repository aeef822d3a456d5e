/*
 * Flattens a topic's modules into one list of rows, each module's title followed by its news, and
 * draws every row as a plain TextView built in code. Title rows are bold 17sp in a skin colour and
 * cannot be clicked. News rows are 16sp and use secondaryColor when the subclass's isFiltered
 * accepts the id. Tapping a news row calls NewsFilter.markRead, opens the detail page and redraws
 * the list.
 */
package com.elveza.android.news.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.content.NewsNavigator;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.service.news.bean.NewsItem;
import com.elveza.service.news.bean.TopicInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * The list of a news topic page: each module's title followed by its news. Only the first
 * moduleCount modules are shown; read news are greyed by {@link #isFiltered(String)}.
 */
public abstract class NewsTopicAdapter extends BaseListAdapter<Object> {

    private final Context context;

    public NewsTopicAdapter(Context context, List<TopicInfo.TopList> modules, int moduleCount) {
        super(flatten(modules, moduleCount));
        this.context = context;
    }

    private static List<Object> flatten(List<TopicInfo.TopList> modules, int moduleCount) {
        List<Object> rows = new ArrayList<>();
        if (modules == null) {
            return rows;
        }
        // If moduleCount is zero or less, every module is shown; otherwise it caps the count. For
        // example, 3 with 5 modules shows the first 3, and 3 with 2 modules shows 2.
        int count = moduleCount > 0 ? Math.min(moduleCount, modules.size()) : modules.size();
        for (int i = 0; i < count; i++) {
            TopicInfo.TopList module = modules.get(i);
            // A null module adds no rows; a module with a null news list adds only its title row.
            if (module == null) {
                continue;
            }
            rows.add(module.getTitle());
            if (module.getNews() != null) {
                rows.addAll(module.getNews());
            }
        }
        return rows;
    }

    /** Whether the news with this id has been read. */
    public abstract boolean isFiltered(String id);

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a NewsItem, including a null title, is type 0, so the two types
        // counted above cover every row.
        return items.get(position) instanceof NewsItem ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both row types are TextViews and share recycled views, so each branch below must set
        // every property itself. For example, title rows clear the click listener a news row may
        // have left.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = DensityUtil.dpToPx(12);
        view.setPadding(padding, padding, padding, padding);
        Object item = items.get(position);
        if (item instanceof NewsItem) {
            final NewsItem news = (NewsItem) item;
            view.setTypeface(Typeface.DEFAULT);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setText(news.getTitle());
            view.setTextColor(isFiltered(news.getNewsid()) ? secondaryColor : primaryColor);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsFilter.markRead(news.getNewsid());
                    NewsNavigator.openNewsDetail(v.getContext(), v, news.getNewsid(), "1", false);
                    // Redraws so that isFiltered is asked again for every row.
                    notifyDataSetChanged();
                }
            });
        } else {
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            // A null title shows as empty text instead of the string "null".
            view.setText(item == null ? "" : String.valueOf(item));
            view.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_119));
            view.setOnClickListener(null);
        }
        return view;
    }

    /**
     * Rebinds every row, so the sizes and colours set in getView are applied again.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        notifyDataSetChanged();
    }
}
