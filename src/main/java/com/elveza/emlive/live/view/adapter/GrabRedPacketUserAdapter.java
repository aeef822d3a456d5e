/*
 * Fills one list row per user who grabbed a red packet through BaseQuickAdapter's convert
 * callback: nickname, grab time, avatar with an identified flag, and a highlighted diamond count.
 */
package com.elveza.emlive.live.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.common.ui.KeywordHighlighter;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketUserInfo;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elribex.android.util.haitunutil.ImageUrlUtil;

import java.util.List;

public class GrabRedPacketUserAdapter extends BaseQuickAdapter<GrabRedPacketUserInfo,BaseViewHolder> {

    public GrabRedPacketUserAdapter(Context context, int layoutResId, List<GrabRedPacketUserInfo> data) {
        super(layoutResId, data);
        // mContext is assigned here because convert uses it to build the diamond text.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GrabRedPacketUserInfo redPacketUserInfo) {

        baseViewHolder.setText(R.id.user_name,redPacketUserInfo.getGrabNickName())
                .setText(R.id.grab_time,redPacketUserInfo.getGrabTime().substring(11));//从第11位起截取时间部分

        String avatarUrl = ImageUrlUtil.getAvatarUrl(redPacketUserInfo.getGrabUid(), "74",redPacketUserInfo.getGrabQfaceVersion());


        AvatarLevelViewFresco avatarLevelViewFresco = baseViewHolder.getConvertView().findViewById(R.id.user_avatar_view);
        avatarLevelViewFresco.setAvatarUrl(avatarUrl);
        // The avatar view takes an int flag, so identified maps to 1 and anything else to 0.
        int mIdentify = redPacketUserInfo.isGrabIsIdentified() ? 1 : 0;
        avatarLevelViewFresco.setIdentify(mIdentify);

        TextView diamonTv = baseViewHolder.getConvertView().findViewById(R.id.diamond_num);
        CharSequence sortText = KeywordHighlighter.getDiamondText(mContext, redPacketUserInfo.getGrabDiamondNum());
        // The SPANNABLE buffer type keeps the highlighter's spans on the displayed text.
        diamonTv.setText(sortText, TextView.BufferType.SPANNABLE);

    }
}
