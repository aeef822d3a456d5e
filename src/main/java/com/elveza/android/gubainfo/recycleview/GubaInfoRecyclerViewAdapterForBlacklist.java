/*
 * Shows a list of UserInfo rows, each with an avatar, a nickname, an unblock button and either the
 * user's introduction or a line of post, fan and following counts. Label strings are read once in
 * the constructor and concatenated around the counts at bind time. Row clicks reach the adapter
 * itself through the tag set on each row, which forwards the holder's current position to
 * ItemClickListenerForRe and then redraws that row; the button calls ButtonClickListenerForRelieve
 * directly. Both listeners are used without null checks, so they must be set before rows can be
 * clicked.
 */
package com.elveza.android.gubainfo.recycleview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;
import com.elveza.core.intl.text.LocaleResources;

import java.util.List;

public class GubaInfoRecyclerViewAdapterForBlacklist extends RecyclerView.Adapter<GubaInfoRecyclerViewAdapterForBlacklist.ViewHolder>
        implements View.OnClickListener {

    private LayoutInflater mInflater;
    private ItemClickListenerForRe mItemClick;
    private ButtonClickListenerForRelieve mBtnRelieveClick;

    private Context mContext;

    private String followText = "";
    private String postText = "";
    private String fansText = "";
    private String divideText = "";
    private String followUnit = "";
    private String postUnit = "";
    private String fansUnit = "";

    private List<UserInfo> dataList;

    public GubaInfoRecyclerViewAdapterForBlacklist(Context context, List<UserInfo> list) {
        this.mContext = context;
        this.dataList = list;
        mInflater = (LayoutInflater) mContext.getSystemService("");

        followText = LocaleResources.getString("");
        postText = LocaleResources.getString("");
        fansText = LocaleResources.getString("");
        divideText = "";
        followUnit = LocaleResources.getString("");
        postUnit = LocaleResources.getString("");
        fansUnit = LocaleResources.getString("");
    }

    /**
     * Only swaps the reference; the caller has to notify the adapter afterwards, since nothing
     * here calls notifyDataSetChanged.
     */
    public void setDataList(List<UserInfo> dataList) {
        this.dataList = dataList;
    }

    @Override
    public GubaInfoRecyclerViewAdapterForBlacklist.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), R.layout.item_gubainfo_recyclerview_balcklist, null);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UserInfo userInfo = dataList.get(position);

        AvatarLoader.loadAvatar(holder.headImage, 10,
                R.drawable.guba_icon_default_head, userInfo.getUser_id(), 0, 0);
        holder.userName.setText(userInfo.getNickname());

        // An introduction, when present, replaces the whole counts line; otherwise the line reads
        // posts, fans, then following, each as label, number, unit and divider.
        if (TextUtils.isEmpty(userInfo.getIntroduce())) {
            holder.followText.setText(postText + userInfo.getPost_count() + postUnit + divideText + fansText +
                    userInfo.getFans_count() + fansUnit + divideText + followText + userInfo.getFollowing_count()
                    + followUnit + divideText);
        } else {
            holder.followText.setText(userInfo.getIntroduce());
        }

        holder.myPosition = position;
        holder.itemView.setOnClickListener(this);
        // The button reports the position captured at this bind, whereas row clicks read the
        // holder's position at click time; a fresh listener is attached on every bind.
        holder.mBtnRelieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnRelieveClick.buttonClick(position);

            }
        });
        // The tag links the row view back to its holder for onClick.
        holder.itemView.setTag(holder);

    }


    @Override
    public int getItemCount() {
        // dataList must not be null, here and in onBindViewHolder.
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder.myPosition >= 0) {
            // getPosition returns the holder's current layout position, which replaces the
            // bind-time value before it is reported.
            holder.myPosition = holder.getPosition();
            mItemClick.itemClick(holder.myPosition);
            // Rebinds the clicked row so any data changed by the listener is shown.
            notifyItemChanged(holder.myPosition);
        }
    }

    public void setmItemClick(ItemClickListenerForRe mClick) {
        this.mItemClick = mClick;
    }

    public void setBtnClick(ButtonClickListenerForRelieve Btnclick) {
        this.mBtnRelieveClick = Btnclick;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView headImage;
        public TextView userName;
        public TextView followText;
        public Button mBtnRelieve;
        public int myPosition;

        public ViewHolder(View itemView) {
            super(itemView);

            headImage = itemView.findViewById(R.id.iv_head_icon);
            userName = itemView.findViewById(R.id.tv_user_name);
            followText = itemView.findViewById(R.id.item_userinfo_content);
            mBtnRelieve = itemView.findViewById(R.id.btn_relieve);

        }
    }
}
