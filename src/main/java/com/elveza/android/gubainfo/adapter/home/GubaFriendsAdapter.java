package com.elveza.android.gubainfo.adapter.home;

import android.content.Context;
import android.text.TextUtils;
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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of recommended guba friends with a follow/unfollow button. A click on the button marks the
 * user as loading and asks the {@link IHomeGubaListener} to send the request; the host clears the
 * mark when the answer arrives.
 */
public class GubaFriendsAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<UserInfo> mList;
    private final IHomeGubaListener mListener;
    private final boolean mShowRankDescription;
    private final Set<String> mLoadingIds = new HashSet<>();

    public GubaFriendsAdapter(Context context, List<UserInfo> list, IHomeGubaListener listener,
                              boolean showRankDescription) {
        mContext = context;
        mList = list;
        mListener = listener;
        mShowRankDescription = showRankDescription;
    }

    public UserInfo getUserInfoById(String userId) {
        if (mList == null || userId == null) {
            return null;
        }
        for (UserInfo info : mList) {
            if (userId.equals(info.getUser_id())) {
                return info;
            }
        }
        return null;
    }

    public void removeLoadingId(String userId) {
        mLoadingIds.remove(userId);
    }

    public void clearLoadingList() {
        mLoadingIds.clear();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_guba_following_and_follower, parent, false);
            inflater.inflate(R.layout.invest_follow_or_cancel, (ViewGroup) convertView, true);
        }
        final UserInfo data = getItem(position);
        ImageView imgHead = (ImageView) convertView.findViewById(R.id.img_head);
        TextView tvNickName = (TextView) convertView.findViewById(R.id.tv_nick_name);
        TextView tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
        TextView tvFollow = (TextView) convertView.findViewById(R.id.tv_follow_or_cancel);
        View loading = convertView.findViewById(R.id.pb_loading);

        AvatarLoader.loadAvatar(imgHead, 10, R.drawable.guba_icon_default_head,
                data.getUser_id(), GubaUtils.getVLevel(data.getV() + ""), 0);
        tvNickName.setText(data.getNickname());
        tvDescription.setText(data.getUser_description());
        tvDescription.setVisibility(mShowRankDescription || !TextUtils.isEmpty(data.getUser_description())
                ? View.VISIBLE : View.GONE);

        boolean isLoading = mLoadingIds.contains(data.getUser_id());
        loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        tvFollow.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        tvFollow.setSelected(data.isIs_following());
        tvFollow.setText(data.isIs_following() ? "Following" : "Follow");
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadingIds.contains(data.getUser_id())) {
                    return;
                }
                mLoadingIds.add(data.getUser_id());
                notifyDataSetChanged();
                mListener.setFollowing(position);
            }
        });
        return convertView;
    }

    /**
     * The page that shows the list and sends the follow requests.
     */
    public interface IHomeGubaListener {
        void setFollowing(int position);
    }
}
