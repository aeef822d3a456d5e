/*
 * Renders pinned ("top") posts at the head of the guba post list. isTopSimpleView decides whether
 * a position qualifies. getViewTopSimple reuses or inflates a holder and binds the PostArticle,
 * also passing whether this is the last pinned row so the divider below it can become a gap.
 * Binding parses string status fields into ints to pick the badge label and colour, and makes the
 * row open the post content on tap.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.util.GubaInfoUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

import java.util.List;

import skin.lib.SkinManager;

/**
 * The fields are package-private and filled once in the constructor. Each bind reuses them.
 */
public class TopPostViewHolder {
    View view;
    TextView txtTop, txtTitle, txtTime;
    View line;

    private TopPostViewHolder(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.ui_gubainfo_item_gubapost_list, (ViewGroup) null);
        txtTop = (TextView) view.findViewById(R.id.txt_top);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtTime = (TextView) view.findViewById(R.id.txt_time);
        line = view.findViewById(R.id.line);
    }

    /**
     * 是否是置顶帖子
     */
    public static boolean isTopSimpleView(int position, List dataList, int topNumber) {
        // A null list or a position outside [0, size) returns false rather than throwing, so
        // callers can probe any index.
        if (dataList != null && position < dataList.size() && position >= 0) {
            Object object = dataList.get(position);
            if (object instanceof PostArticle) {
                PostArticle article = (PostArticle) object;
                // The bound is inclusive. With topNumber 3, positions 0 to 3 qualify, which is up
                // to four rows, and only when the article is marked as a topic.
                return position <= topNumber && article.isTopic();

            }
            return false;
        }
        return false;
    }

    public static View getViewTopSimple(LayoutInflater inflater, int position,
                                        int lastPosition, List dataList, View convertView, ViewGroup parent) {

        TopPostViewHolder holder;
        // A recycled view is reused only if its tag holds a TopPostViewHolder. Otherwise a new row
        // is inflated.
        if (convertView == null || !(convertView.getTag() instanceof TopPostViewHolder)) {
            holder = new TopPostViewHolder(inflater);
            View view = holder.getView();
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (TopPostViewHolder) convertView.getTag();
        }

        Object object = dataList.get(position);
        if (object instanceof PostArticle) {
            // isLastTop is true only when position equals lastPosition. Only that row gets the
            // 10dp gap.
            holder.bindData((PostArticle) object, (position == lastPosition) ? true : false);
        }

        return convertView;
    }


    private View getView() {
        return view;
    }

    private void bindData(final PostArticle data, boolean isLastTop) {


        // Both values default to 0 so the badge logic still runs when parsing fails. Parsing stops
        // at the first failure: if post_type parses but the top status does not, post_type keeps
        // its parsed value and the top status stays 0.
        int post_type = 0;
        int post_top_stict = 0;

        try {
            post_type = Integer.parseInt(data.getPost_type());
            post_top_stict = Integer.parseInt(data.getPost_top_status());
            Integer.parseInt(data.getPost_status());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String title = "";

        title = GubaInfoUtil.getArticleType(post_type, post_top_stict, 0);

        // There are three badge styles. An empty title gets fallback text on orange. Top status 2,
        // or status 1 with type 0, is orange. Anything else is blue. For example, status 1 with
        // type 5 and a non-empty title is blue.
        if (StringUtils.isEmpty(title)) {
            title = LocaleResources.getString("");
            txtTop.setBackground(SkinManager.getInstance().getDrawable(R.drawable.gubainfo_orange_bg));
            txtTop.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_425_1));
        } else if (post_top_stict == 2 || (post_top_stict == 1 && post_type == 0)) {
            txtTop.setBackground(SkinManager.getInstance().getDrawable(R.drawable.gubainfo_orange_bg));
            txtTop.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_425_1));
        } else {
            txtTop.setBackground(SkinManager.getInstance().getDrawable(R.drawable.gubainfo_blue_bg));
            txtTop.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_424_1));
        }

        txtTop.setText(title);

        txtTitle.setText(data.getPost_title());

        txtTime.setText(PriceFormatter.formatTime(data.getPost_publish_time()));

        //设置分割线高度
        ViewGroup.LayoutParams lp = line.getLayoutParams();
        // The last pinned row gets a 10dp transparent gap that separates the pinned block from the
        // rest of the list. Other rows get a 1px line in the skin colour. setLayoutParams is
        // needed so the changed height takes effect.
        if (isLastTop) {
            lp.height = DensityUtil.dpToPx(10);
            line.setBackgroundColor(0);
        } else {
            lp.height = 1;
            line.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
        }
        line.setLayoutParams(lp);

        // The listener is replaced on each bind and passes the raw post_type string, not the
        // parsed int.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivityUtils.startGubaContent(view.getContext(), data.getPost_id(), data.getPost_type());
            }
        });
    }
}
