/*
 * Fills a follower or following row with avatar, nickname and description from a UserInfo. Tapping
 * the row opens that user's home page.
 */
package com.elveza.android.gubainfo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;

public class GubaFollowingAndFollowerListAdapter extends SimpleRecyclerAdapter<UserInfo> {

    @Override
    public void onFillItemView(final CommonViewHolder viewHolder, final UserInfo data, int position) {
        RelativeLayout rlItem = (RelativeLayout) viewHolder.findView(R.id.rl_item);
        ImageView imgHead = (ImageView) viewHolder.findView(R.id.img_head);
        TextView tvNickName = (TextView) viewHolder.findView(R.id.tv_nick_name);
        TextView tvDescription = (TextView) viewHolder.findView(R.id.tv_description);
        // The avatar is requested by user id, not by URL. The numeric V value is turned into a
        // string for GubaUtils.getVLevel, which maps it to a badge level.
        AvatarLoader.loadAvatar(imgHead, 10, R.drawable.guba_icon_default_head,
                data.getUser_id(), GubaUtils.getVLevel(data.getV() + ""), 0);
        tvNickName.setText(data.getNickname());
        tvDescription.setText(data.getUser_description());
        rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the item view's context, so the adapter needs no Context of its own.
                StartActivityUtils.startUserHomePage(viewHolder.getItemView().getContext(), data.getUser_id());
            }
        });
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_guba_following_and_follower;
    }

}
