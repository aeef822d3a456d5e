/*
 * Builds a row for a block of selected posts on top of NormalViewHolder. getView sets up a new
 * holder in the order initData, initView, getView, or reuses the holder in the recycled view's
 * tag. In both cases it binds the row. Binding takes the SelectPost from the GInfoData list at the
 * same position, writes a "#name#" HTML header, passes the related guba list to SelectPostLayout,
 * and wires the "more" area to the topic detail page. Child lookups go through the inherited
 * convertView field, so that field must be set before initView looks up views.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.SelectPost;
import com.elveza.android.gubainfo.ui.SelectPostLayout;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.GubaConfig;
import com.elveza.core.intl.text.LocaleResources;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class SelectPostViewHolder extends NormalViewHolder {

    private TextView tvTopicName;

    private SelectPostLayout postLayout;

    private View rlMore;

    private TextView tvMore;

    private ImageView imgArrowRight;

    public static View getView(Builder builder, int position, List dataList,
                               ArrayList<GInfoData> data, View convertView, ViewGroup parent) {
        SelectPostViewHolder holder;
        // A recycled view is reused only if its tag holds this holder type. A view from another
        // row type gets a new holder.
        if (convertView == null || !(convertView.getTag() instanceof SelectPostViewHolder)) {
            holder = new SelectPostViewHolder();
            holder.initData(builder);
            holder.initView();
            View view = holder.getView();
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (SelectPostViewHolder) convertView.getTag();
        }

        // Binding runs for both new and reused rows, so every field and listener must be reset in
        // bindData.
        holder.bindData(position, dataList, data);

        return convertView;
    }

    @Override
    protected int onGetLayoutId() {
        // The base class inflates the row from the layout id returned here.
        return R.layout.item_gubainfo_listview_black_topic;
    }

    @Override
    protected void initView() {
        // super.initView() runs before the lookups below, which read the inherited convertView.
        super.initView();
        tvTopicName = (TextView) findViewById(R.id.tv_topic_name);
        tvMore = (TextView) findViewById(R.id.tv_more);
        postLayout = (SelectPostLayout) findViewById(R.id.ll_select_post);
        rlMore = findViewById(R.id.rl_more);
        imgArrowRight = (ImageView) findViewById(R.id.img_arrow_right);
        imgArrowRight.setColorFilter(SkinManager.getInstance().getColor(R.color.guba_postlist_item_text_second_title));
    }

    @Override
    protected void bindData(int position, List dataList, ArrayList<GInfoData> data) {
        super.bindData(position, dataList, data);

        // The position indexes the GInfoData list, not dataList, so the two lists must line up by
        // index. A null SelectPost throws at the first getter below.
        final SelectPost selectPost = data.get(position).getSelectPost();

        // The header reads "#name#" followed by a coloured font span. The colour is masked to RGB
        // in the same way as the topic row header.
        StringBuffer topicName = new StringBuffer();
        topicName.append("#");
        topicName.append(GubaUtils.formatText(selectPost.getSelectedPostName()));
        topicName.append("#");
        topicName.append("<font color=\"");
        topicName.append("#" + Integer.toHexString(SkinManager.getInstance().getColor(R.color.guba_postlist_item_text_second_title) & 0x00FFFFFF));
        topicName.append("");
        topicName.append(LocaleResources.getString("", ""));
        topicName.append("</font>");
        tvTopicName.setText(Html.fromHtml(topicName.toString()));

        // SelectPostLayout draws the related guba entries itself; this holder only passes the
        // list.
        postLayout.setPost(selectPost.getSelectedRelateGuba());

        // The listener is replaced on each bind so it captures this position's SelectPost.
        rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EMLogEvent.w(view, "fx.btn.guba.rmgd.more", selectPost.getSelectedPostCode());
                // The URL is topicDetailsUrl's prefix plus the selected post code.
                // RelativeTopicViewHolder uses the same prefix, but with the topic's htId.
                String url = GubaConfig.topicDetailsUrl.get() + selectPost.getSelectedPostCode();
                Bundle data = new Bundle();
                data.putString("url", url);
                data.putString("supportThemeType", "");
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, data);
            }
        });

    }

    /**
     * The unchecked cast makes a wrong view type fail at the caller's assignment. The search runs
     * inside the inherited convertView.
     */
    private <T extends View> T findViewById(@IdRes int id) {
        return (T) convertView.findViewById(id);
    }

}
