package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;

import java.util.List;

/**
 * Rows of a following/follower list: avatar, nick name and self-description of each user. The
 * list view's item click opens the user's page.
 */
public class FollowingAndFollowerAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<UserInfo> mList;

    public FollowingAndFollowerAdapter(Context context, List<UserInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_guba_following_and_follower, parent, false);
        }
        UserInfo data = getItem(position);
        ImageView imgHead = (ImageView) convertView.findViewById(R.id.img_head);
        TextView tvNickName = (TextView) convertView.findViewById(R.id.tv_nick_name);
        TextView tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
        AvatarLoader.loadAvatar(imgHead, 10, R.drawable.guba_icon_default_head,
                data.getUser_id(), GubaUtils.getVLevel(data.getV() + ""), 0);
        tvNickName.setText(data.getNickname());
        tvDescription.setText(data.getUser_description());
        return convertView;
    }
}
