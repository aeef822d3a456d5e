/*
 * A row of up to three ranked winner slots, each with a container, avatar, nickname and money
 * label. The slot views are looked up in onFinishInflate, so the inflated layout must contain all
 * twelve child ids. setData must not run before that, because hideAll reads the slot containers.
 * setData hides every slot, keeps its own copy of the winners, and then fills and shows one slot
 * per entry from third down to first. isTopThreeHaveValue answers from that copy.
 */
package com.elveza.emlive.million.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.million.util.ImageBinder;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.haitunutil.MoneyUtil;

import java.util.ArrayList;
import java.util.List;

public class RankTopThree extends LinearLayout {

    /**
     * Holds its own copy of the last list given to setData, so later changes to the caller's list
     * are not seen here.
     */
    private List<MillionWinner> mList = new ArrayList<>();
    /**
     * Each container is shown or hidden as a whole, so avatar, name and money of one rank appear
     * together.
     */
    private RelativeLayout mRlFirst, mRlSecond, mRlThird;
    private SimpleDraweeView mAvatarFirst, mAvatarSecond, mAvatarThird;
    private TextView mNameFirst, mNameSecond, mNameThird;
    private MsgView mMvFirst, mMvSecond, mMvThird;

    public RankTopThree(Context context) {
        this(context, null);
    }

    public RankTopThree(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankTopThree(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation has finished, so lookups done in a constructor would
        // return null.
        initView();
    }

    private void initView() {
        mRlFirst = (RelativeLayout) findViewById(R.id.rl_first);
        mRlSecond= (RelativeLayout) findViewById(R.id.rl_second);
        mRlThird = (RelativeLayout) findViewById(R.id.rl_third);

        mAvatarFirst = (SimpleDraweeView) findViewById(R.id.avatar_first);
        mNameFirst = (TextView) findViewById(R.id.first_name);
        mMvFirst = (MsgView) findViewById(R.id.mv_money_first);

        mAvatarSecond = (SimpleDraweeView)findViewById(R.id.avatar_second);
        mNameSecond = (TextView)findViewById(R.id.second_name);
        mMvSecond = (MsgView)findViewById(R.id.mv_money_second);

        mAvatarThird = (SimpleDraweeView) findViewById(R.id.avatar_third);
        mNameThird = (TextView) findViewById(R.id.third_name);
        mMvThird = (MsgView)findViewById(R.id.mv_money_third);
    }

    /**
     * A list of two, for example, hides all three slots and then fills second and first, leaving
     * third invisible. A null list throws in addAll.
     */
    public void setData(List<MillionWinner> winners) {
        // Hiding first stops slots filled by an earlier, longer list from staying on screen after
        // a shorter one.
        hideAll();
        mList.clear();
        mList.addAll(winners);
        // Cases fall through on purpose: size 3 fills third, then second, then first. A size above
        // 3 is treated as 3, so only the first three entries are shown.
        switch (Math.min(mList.size(), 3)) {
            case 3:
                initItem(mRlThird, mAvatarThird, mNameThird, mMvThird, mList.get(2));
            case 2:
                initItem(mRlSecond, mAvatarSecond, mNameSecond, mMvSecond, mList.get(1));
            case 1:
                initItem(mRlFirst, mAvatarFirst, mNameFirst, mMvFirst, mList.get(0));
                break;
            case 0:
                break;
        }

    }

    /**
     * INVISIBLE, not GONE, keeps each slot's space, so first, second and third stay in fixed
     * positions whatever the count.
     */
    private void hideAll(){
        mRlFirst.setVisibility(View.INVISIBLE);
        mRlSecond.setVisibility(View.INVISIBLE);
        mRlThird.setVisibility(View.INVISIBLE);
    }

    /**
     * The money label is the yuan sign followed by MoneyUtil's formatting of the winner's price.
     */
    private void initItem(RelativeLayout relativeLayout, SimpleDraweeView avatar, TextView name, MsgView moneyView, MillionWinner winner) {

        relativeLayout.setVisibility(View.VISIBLE);
        ImageBinder.bindImage(avatar, winner.getAvatarUrl());
        name.setText(winner.getNickname());
        moneyView.setText("￥" + MoneyUtil.formatMoney(winner.getPrice()));
    }

    /**
     * 前三名有没有数据
     */
    public boolean isTopThreeHaveValue() {
        // True only after setData was given at least one winner; false before any call or after an
        // empty list.
        return mList != null && mList.size() > 0;
    }

}
