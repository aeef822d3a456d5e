/*
 * Fills the header of an article row: user name, avatar (with a level derived from vUser1) and
 * either the influence, age, time and source block or a fake-post label. onBindData picks one of
 * three display cases from the user id, the majia flag and the fake flag. Tapping the avatar or
 * the name first offers the event to an optional OnItemContentClickListener stored in the holder's
 * context map. If that listener returns true the tap is consumed; otherwise
 * defaultImageProfileClick handles it.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elveza.android.data.DataKey;
import com.elveza.android.display.slice.ItemViewSlice;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.StringUtils;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

public class HeaderViewSlice extends ItemViewSlice<GInfoData> {

    /**
     * Key for an optional click interceptor in each holder's context map; when nothing is stored,
     * taps go straight to the default handling.
     */
    public static final DataKey<OnItemContentClickListener> $onItemContentClickListener = DataKey.of("$onItemContentClickListener");

    public HeaderViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HeaderViewSlice(Context context) {
        super(context);
    }

    public HeaderViewSlice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_list_article_header;
    }

    @Override
    protected void onBindData(final RecyclerViewHolder viewHolder, final GInfoData data, final int position) {
        Context context = viewHolder.itemView.getContext();
        PostArticle sourceData = data.getSourceData();

        TextView txtName = (TextView) viewHolder.findView(R.id.txt_name);
        txtName.setText(data.getUserName());

        ImageView imgProfile = (ImageView) viewHolder.findView(R.id.img_profile);
        int level = GubaUtils.getVLevel(data.getvUser1());
        // The level from GubaUtils.getVLevel is passed with the URL so the avatar loader can
        // reflect it; guba_icon_default_head is the fallback image.
        AvatarLoader.loadAvatar(data.getProfileImageUrl(), imgProfile, 10, R.drawable.guba_icon_default_head, level);

        TextView txtTime = (TextView) viewHolder.findView(R.id.txt_time);
        TextView txtFrom = (TextView) viewHolder.findView(R.id.txt_from);
        TextView txtFakePost = (TextView) viewHolder.findView(R.id.txt_fake_post);

        // There are three cases. An empty user id or a majia user shows time and source without
        // the influence block. A fake post shows only the fake label. Any other post shows
        // everything. For an empty id or majia user the fake flag is not checked.
        if (StringUtils.isEmpty(data.getUser_id()) || data.isUser_is_majia()) {
            setInfluVisible(viewHolder, View.GONE);
            txtFrom.setVisibility(View.VISIBLE);
            txtTime.setVisibility(View.VISIBLE);
            txtFakePost.setVisibility(View.GONE);
            setAgeFromText(viewHolder, data);
        } else {
            if(data.isFackData()){
                setInfluVisible(viewHolder, View.GONE);
                txtFrom.setVisibility(View.GONE);
                txtTime.setVisibility(View.GONE);
                txtFakePost.setVisibility(View.VISIBLE);
            }else{
                setInfluVisible(viewHolder, View.VISIBLE);
                txtFrom.setVisibility(View.VISIBLE);
                txtTime.setVisibility(View.VISIBLE);
                txtFakePost.setVisibility(View.GONE);
                setAgeFromText(viewHolder, data);
            }
        }

        // One listener instance is shared by the avatar and the name, so both taps behave the
        // same.
        View.OnClickListener onProfileClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemContentClickListener listener = viewHolder.getContextMap().get($onItemContentClickListener);
                if (listener != null) {
                    // A true return means the listener handled the tap, and the default navigation
                    // is skipped.
                    if (listener.onClickImageProfile(v, data, position)) {
                        return;
                    }
                }

                // With disabled false and disabled_user true, only a majia author with a stock bar
                // leads anywhere (its stock home); a regular author's tap is only logged.
                defaultImageProfileClick(v, data, position, false, true);
            }
        };

        imgProfile.setOnClickListener(onProfileClickListener);
        txtName.setOnClickListener(onProfileClickListener);
    }

    /**
     * Applies one visibility value to all four influence and age views together, so they are
     * always shown or hidden as a group.
     */
    private void setInfluVisible(RecyclerViewHolder viewHolder, int visible) {
        TextView txtInfluTip = (TextView) viewHolder.findView(R.id.txt_influ_level_tip);
        RatingBar influBar = (RatingBar) viewHolder.findView(R.id.influ_level);
        TextView txtAgeTip = (TextView) viewHolder.findView(R.id.txt_user_age_tip);
        TextView txtAge = (TextView) viewHolder.findView(R.id.user_age);

        txtInfluTip.setVisibility(visible);
        influBar.setVisibility(visible);
        txtAgeTip.setVisibility(visible);
        txtAge.setVisibility(visible);
    }

    private void setAgeFromText(RecyclerViewHolder viewHolder, final GInfoData data) {
        TextView txtTime = (TextView) viewHolder.findView(R.id.txt_time);
        TextView txtFrom = (TextView) viewHolder.findView(R.id.txt_from);
        RatingBar influBar = (RatingBar) viewHolder.findView(R.id.influ_level);
        TextView txtAge = (TextView) viewHolder.findView(R.id.user_age);

        // The rating is half the influence level, for example a level of 7 gives 3.5 stars.
        influBar.setRating(data.getInfluLevel() / 2.0f);
        txtAge.setText(data.getUserAge());
        txtFrom.setText(data.getFrom());
        txtTime.setText(data.getPublishTime());
    }

    /**
     * Returns at once when there is no source post or no post user, and otherwise logs the avatar
     * tap. A majia author opens the stock home unless disabled is set or the guba is null. Any
     * other author opens the user home unless disabled_user is set or the user id is null.
     */
    public static void defaultImageProfileClick(View v, final GInfoData data, int position, boolean disabled, boolean disabled_user) {
        final PostArticle sData = data.getSourceData();
        if (sData == null || sData.getPost_user() == null) {
            return;
        }
        EMLogEvent.wGuBaNews(v, "gb.cell.touxiang", sData.getPost_id(), 0);
        if (sData.getPost_user().getUserIsMajia()) {
            if (sData.getPost_guba() != null && !disabled) {
                StartActivityUtils.startStockHome(v.getContext(), sData.getPost_guba());
            }
        } else {
            if (sData.getPost_user().getUser_id() != null && !disabled_user) {
                StartActivityUtils.startUserHome(v.getContext(), sData.getPost_user().getUser_id());
            }
        }
    }

    /**
     * Lets the list owner take over avatar and name taps; returning true stops the default
     * navigation.
     */
    public interface OnItemContentClickListener {
        public boolean onClickImageProfile(View v, final GInfoData data, int position);
    }
}
