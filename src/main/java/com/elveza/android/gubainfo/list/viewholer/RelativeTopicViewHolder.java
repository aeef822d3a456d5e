/*
 * Builds and reuses a list row that shows the topic attached to a post. The static getView either
 * inflates a new holder or takes the one stored in a recycled view's tag, then binds the
 * PostArticle's SelectTopic. Binding fills the topic name, image, title, lead and counts, and sets
 * two click handlers. Each handler opens the H5 module with a URL made from a configured prefix
 * and an id. The constructor looks up every child view once, so bindData can only run on a fully
 * built holder.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageLoader;
import com.elveza.config.GubaConfig;
import com.elveza.core.format.NumberFormatter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.guba.bean.SelectTopic;

import java.util.List;

import skin.lib.SkinManager;

public class RelativeTopicViewHolder {

    private View view;

    private TextView tvTopicName, tvMore;

    private ImageView imgTopicHead;

    private TextView tvTitle, tvContent, tvDesc;

    private View rlMore;

    private ImageView imgArrowRight;

    /**
     * Inflating with a null parent leaves the row unattached. The arrow tint does not depend on
     * the data, so it is set once here rather than on each bind.
     */
    private RelativeTopicViewHolder(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.ui_gubainfo_item_relative_topic, (ViewGroup) null);
        tvTopicName = (TextView) findViewById(R.id.tv_topic_name);
        tvMore = (TextView) findViewById(R.id.tv_more);
        imgTopicHead = (ImageView) findViewById(R.id.img_topic_head);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        rlMore = findViewById(R.id.rl_more);
        imgArrowRight = (ImageView) findViewById(R.id.img_arrow_right);
        imgArrowRight.setColorFilter(SkinManager.getInstance().getColor(R.color.guba_postlist_item_text_second_title));
    }

    public static View getView(LayoutInflater inflater, int position,
                               List dataList, View convertView, ViewGroup parent) {

        RelativeTopicViewHolder holder;
        // In a mixed-type list, a recycled view may carry another row type's holder in its tag.
        // Such a view is not reused; a new row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof RelativeTopicViewHolder)) {
            holder = new RelativeTopicViewHolder(inflater);
            View view = holder.getView();
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (RelativeTopicViewHolder) convertView.getTag();
        }

        // Only a PostArticle with a non-null SelectTopic is bound. Otherwise a recycled row keeps
        // the content it showed before, and a new row stays unbound. An out-of-range position
        // makes dataList.get throw.
        Object object = dataList.get(position);
        if (object instanceof PostArticle) {
            SelectTopic selectTopic = ((PostArticle) object).getSelectTopic();
            if (selectTopic != null) {
                holder.bindData(selectTopic);
            }
        }

        return convertView;
    }


    private View getView() {
        return view;
    }

    /**
     * Each call replaces both click listeners, so they capture the current SelectTopic and not one
     * left over from a recycled row.
     */
    private void bindData(final SelectTopic data) {
        StringBuffer topicName = new StringBuffer();
        topicName.append(GubaUtils.formatText(data.getGubaName()));
        topicName.append("<font color=\"");
        // Masking with 0x00FFFFFF drops the alpha byte so the HTML colour is plain RGB. For
        // example, 0xFF8A8A8A becomes "#8a8a8a".
        topicName.append("#" + Integer.toHexString(SkinManager.getInstance().getColor(R.color.guba_postlist_item_text_second_title) & 0x00FFFFFF));
        topicName.append("");
        topicName.append(LocaleResources.getString("", ""));
        topicName.append("</font>");
        tvTopicName.setText(Html.fromHtml(topicName.toString()));

        ImageLoader.load(data.getRectangleImg(), imgTopicHead);

        // Concatenating with "" gives a String for setText even after formatText.
        tvTitle.setText("" + GubaUtils.formatText(data.getName()) + "");

        tvContent.setText(GubaUtils.formatText(data.getLead()));

        // Both counts are turned into decimal strings by concatenation with "" before
        // NumberFormatter.formatCountString shortens them for display.
        tvDesc.setText(LocaleResources.getString("") + NumberFormatter.formatCountString("" + data.getParticipantCount()) +
                String.format("", LocaleResources.getString("")) +
                " " + NumberFormatter.formatCountString("" + data.getClickCount()));

        // The "more" area logs the guba code, then opens the related-topic list:
        // relativeTopicListsUrl's prefix plus the guba code, passed to the H5 module under "url".
        rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EMLogEvent.w(view, "fx.btn.guba.xght.more", data.getGubaCode());
                String url = GubaConfig.relativeTopicListsUrl.get() + data.getGubaCode();
                // This Bundle is named data and shadows the captured SelectTopic from here on. The
                // getGubaCode call above must therefore stay before this declaration.
                Bundle data = new Bundle();
                data.putString("url", url);
                data.putString("supportThemeType", "");
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, data);
            }
        });

        // A tap on the whole row logs the guba code and topic id, then opens the topic detail page
        // at topicDetailsUrl's prefix plus getHtId.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EMLogEvent.w(view, "", data.getGubaCode(), data.getHtId());
                String url = GubaConfig.topicDetailsUrl.get() + data.getHtId();
                final Bundle data = new Bundle();
                data.putString("url", url);
                data.putString("supportThemeType", "");
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, data);
            }
        });
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails with ClassCastException at the
     * caller's assignment. The search covers only this holder's inflated row.
     */
    private <T extends View> T findViewById(@IdRes int id) {
        return (T) view.findViewById(id);
    }
}
