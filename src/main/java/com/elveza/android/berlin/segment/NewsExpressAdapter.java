/*
 * Renders each news item as one styled line: a bold colored time, two spaces, then the title and
 * summary in a second color. splitTitle picks the title and summary out of an item.
 * NewsExpressSegment also uses it for share posters and for its summary length filter.
 */
package com.elveza.android.berlin.segment;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.elveza.android.berlin.R;
import com.elveza.android.ui.SimpleListAdapter;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.TimeUtil;
import com.elveza.service.news.bean.NewsListItem;

import java.util.List;

import skin.lib.SkinManager;

public class NewsExpressAdapter extends SimpleListAdapter<NewsListItem> {

    public NewsExpressAdapter(List<NewsListItem> items) {
        super(items);
    }

    /**
     * Replaces the backing list by reference and redraws every row.
     */
    public void updateItems(List<NewsListItem> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seg_news_express_item;
    }

    @Override
    protected void bindView(View itemView, int position, NewsListItem newsListItem) {
        bindTitle(
                newsListItem,
                itemView.findViewById(R.id.tv_title)
        );

    }

    /**
     * Returns the title in slot 0 and the summary in slot 1. For a non-null item these fall back
     * to the item's title and digest, then to an empty string, so neither is null. A null item
     * gives an array of two nulls.
     */
    public static String[] splitTitle(NewsListItem newsListItem) {
        String[] result = new String[2];

        if (newsListItem == null) {
            return result;
        }

        // The digest is preferred as the source text when it is present. Once the text starts with
        // a square bracket and contains a closing one, all brackets are removed, so "[Markets]
        // Stocks rise" becomes "Markets Stocks rise".
        String oriTitle = StringUtils.isEmpty(newsListItem.getDigest()) ? newsListItem.getTitle() : newsListItem.getDigest();
        if (oriTitle.startsWith("[") && oriTitle.contains("]")) {
            oriTitle = oriTitle.replace("[", "").replace("]", "");
        }
        String title = null;
        String summary = null;

        if (oriTitle.contains("") && oriTitle.contains("")) {
            title = oriTitle.substring(oriTitle.indexOf("") + 1, oriTitle.indexOf(""));

            int summaryStartIndex = oriTitle.indexOf("") + 1;
            if (summaryStartIndex < oriTitle.length()) {
                summary = oriTitle.substring(summaryStartIndex);
            }
        }

        if (StringUtils.isEmpty(title)) {
            title = newsListItem.getTitle();
        }
        if (StringUtils.isEmpty(summary)) {
            summary = newsListItem.getDigest();
        }

        if (title == null) {
            title = "";
        }
        if (summary == null) {
            summary = "";
        }

        result[0] = title;
        result[1] = summary;

        return result;
    }

    private void bindTitle(NewsListItem newsItem, AppCompatTextView titleView) {
        String title = null;
        String summary = null;

        final String[] strings = splitTitle(newsItem);
        title = strings[0];
        summary = strings[1];

        final String time = TimeUtil.formatTime(newsItem.getShowDateTime());
        final Spannable spannable = buildSpannable(time, title, summary);

        titleView.setText(spannable);
    }

    /**
     * The spans are set by offsets, so they depend on pre being the time plus exactly two spaces.
     * Example: for time "09:30" the bold colored span covers 0 to 5, the spaces at 5 and 6 get
     * neither color, and the second color runs from 7 to the end.
     */
    private Spannable buildSpannable(String time, String title, String summary) {
        final String pre = time + "  ";

        Spannable spannable = null;
        // When the title is empty, only the summary follows the time.
        if (StringUtils.isEmpty(title)) {
            spannable = new SpannableString(pre + summary);
        } else {
            spannable = new SpannableString(pre + title + "" + summary);
        }

        // 时间着色并加粗
        int color = SkinManager.getInstance().getColor(R.color.em_skin_color_314);
        spannable.setSpan(new ForegroundColorSpan(color), 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 时间之后的标题和摘要着色
        color = SkinManager.getInstance().getColor(R.color.em_skin_color_304);
        spannable.setSpan(new ForegroundColorSpan(color), pre.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        return spannable;
    }


}
