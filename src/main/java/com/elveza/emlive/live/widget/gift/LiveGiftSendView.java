/*
 * Implements the live-room gift panel. It builds one paged grid per gift page and reacts to a gift
 * tap by showing or hiding a row of send-count buttons and a full-screen preview button. It routes
 * taps on send, recharge, continuous-send and preview to listeners that the owner sets through the
 * setters; any listener left null silently drops its events. The count row is inflated from a
 * ViewStub the first time a non-empty count list arrives, and each count button's view id is the
 * count itself, which onSendClicked reads back. Continuous sending hides the send button and runs
 * a CountDownClickView, and onTimeEnd shows the send button again when that countdown finishes.
 */
package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.elveza.emlive.R;
import com.elveza.emlive.Analytics;
import com.elveza.emlive.live.view.adapter.GiftAdapter;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.live.ui.TypefaceUtil;
import com.elribex.android.util.JsonUtil;
import com.elribex.android.util.haitunutil.LogUtil;
import com.elribex.android.util.haitunutil.ClickThrottle;

import java.util.HashMap;
import java.util.List;

public class LiveGiftSendView extends BaseGiftSendView implements CountDownClickView.CountdownEndListener, OnRedPacketClickListener {

    private CountDownClickView mCountDownClickView;
    private View mMultiSendNumLayout;
    private RadioGroup mMultiSendNumGroup;
    private SendGiftListener mSendGiftListener;
    private MultiSendGiftListener mMultiSendGiftListener;
    private ClickGiftListener mClickGiftListener;
    private ClickRedPacketListener mClickRedPacketListener;
    private TextView mFullPreviewBtn;
    private ClickGiftFullPreviewListener mClickGitfFullPreviewListener;

    /**
     * Set true by onGiftClick and not cleared in this class; onContinueSendClicked ignores taps
     * until it is true.
     */
    private boolean mIsGiftSendBtnClick = false;
    //是否竖屏
    private boolean mIsPort = true;

    public LiveGiftSendView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the four handlers, and ignores any other id; each of these
        // views gets this class as its click listener in initViews.
        if (v.getId() == R.id.btn_send_gift) {
            onSendClicked();
        } else if (v.getId() == R.id.static_text_buy) {
            onRechargeClicked();
        } else if (v.getId() == R.id.btn_continue_send) { //连送
            onContinueSendClicked();
        } else if (v.getId() == R.id.full_preview_btn) { //全屏预览点击
            onFullPreview();
        }
    }

    @Override
    public void onGiftClick(GiftItem giftItem) {
        mIsGiftSendBtnClick = true;
        if (mClickGiftListener != null) {
            mClickGiftListener.onClickGift(giftItem);
        }
        // The two visibility checks run after super.onGiftClick and read giftItem.isSelected(), so
        // they reflect whatever selection state that call leaves.
        super.onGiftClick(giftItem);
        showMultiNumbersIfNeed(giftItem);
        showFullPreviewBtnIfNeed(giftItem);
    }

    @Override
    public void onTimeEnd() {
        // Called by the countdown view once it runs out; showing the send button ends the
        // continuous-send mode entered in enableMultiSendBtn.
        mSendGiftBtn.setVisibility(VISIBLE);
    }

    @Override
    public void onRedPacketClick(GiftItem giftItem) {
        if (mClickRedPacketListener != null) {
            this.mClickRedPacketListener.onRedPacket(giftItem);
        }
    }

    public void setMultiSendView(List<Integer> sendCountList) {
        // A null or empty list leaves the count row uninflated, so showMultiNumbersIfNeed keeps it
        // hidden.
        if (sendCountList == null || sendCountList.size() == 0) {
            return;
        }
        initNumberViews();
        addMultiNumberViews(sendCountList);
    }

    /**
     * @param portOrLand 是否竖屏
     */
    public void setPortOrLand(boolean portOrLand) {
        // Only read by showFullPreviewBtnIfNeed, so false hides the preview button for every gift.
        mIsPort = portOrLand;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_live_gift_send;
    }

    @Override
    protected void initViews() {
        LinearLayout staticBuy = (LinearLayout) findViewById(R.id.static_text_buy);
        staticBuy.setOnClickListener(this);
        TextView tvArrow = (TextView) findViewById(R.id.buy_arrow);
        TypefaceUtil.TYPE_FACE.setTypefaceSimHei(tvArrow);

        mFullPreviewBtn = (TextView) findViewById(R.id.full_preview_btn);
        mFullPreviewBtn.setOnClickListener(this);

        mCountDownClickView = (CountDownClickView) findViewById(R.id.btn_continue_send);
        mCountDownClickView.setOnClickListener(this);
        // Registering this class as the end listener is what makes onTimeEnd run when the
        // countdown finishes.
        mCountDownClickView.setCountDownEndListener(this);
    }

    @Override
    protected void setGiftItemViews(List<List<GiftItem>> data) {
        // Builds one adapter and grid per page and appends each grid to both lists, so index i in
        // mGiftSelectViews and mGiftSelectListeners refers to the same page.
        for (List<GiftItem> pageData : data) {
            GiftAdapter adapter = createGiftAdapter(pageData);
            adapter.setOnGiftClickListener(this);
            adapter.setRedPacketClickListener(this);
            GiftSelectView gridView = createGiftSelectView(adapter);
            mGiftSelectViews.add(gridView);
            mGiftSelectListeners.add(gridView);
        }
    }

    @Override
    protected int getDotViewDrawable() {
        return R.drawable.dot_bg_selector;
    }

    @Override
    protected void updateSendButton() {
        // Stops any running continuous-send countdown before the base class refreshes the send
        // button.
        mCountDownClickView.stop();
        super.updateSendButton();
    }

    protected GiftSelectView createGiftSelectView(GiftAdapter adapter) {
        GiftSelectView gridView = new GiftSelectView(getContext());
        gridView.init(adapter);
        return gridView;
    }

    protected GiftAdapter createGiftAdapter(List<GiftItem> data) {
        return new GiftAdapter(getContext(), data);
    }

    public void clearData() {
        LogUtil.log(TAG, "em_gift clear send view data");
        // Pages are removed and the pager adapter, if it was created, is notified before the
        // listener list is emptied.
        mGiftSelectViews.clear();
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
        mGiftSelectListeners.clear();
    }

    public void resetData(List<GiftItem> giftList, List<Integer> sendCountList) {
        // Rebuilds the gift pages first, then the count buttons.
        resetFragments(giftList);
        resetMultiSendView(sendCountList);
    }

    public void enableMultiSendBtn() {
        // 开始连送，隐藏送礼按钮
        mSendGiftBtn.setVisibility(INVISIBLE);
        // Hands the currently selected gift to the countdown view before starting it.
        mCountDownClickView.setGiftItem(mCurrentGiftItem);

        if (mSendGiftBtn.getVisibility() == INVISIBLE) {
            mCountDownClickView.start();
        }
    }

    public void disableSendBtn() {
        mSendGiftBtn.setEnabled(false);
    }

    public void enableSendBtn() {
        mSendGiftBtn.setEnabled(true);
    }

    public void setFullPreviewLoading() {
        // ChangeBounds on the parent animates the button's size change caused by the new text and
        // size; disabling the button blocks repeat preview requests until setFullPreviewFinish
        // re-enables it.
        TransitionManager.beginDelayedTransition((ViewGroup) mFullPreviewBtn.getParent(), new ChangeBounds());
        mFullPreviewBtn.setEnabled(false);
        mFullPreviewBtn.setText(getContext().getString(R.string.previewing));
        mFullPreviewBtn.setTextSize(14);
        mFullPreviewBtn.setTextColor(getResources().getColor(R.color.home_white));
    }

    public void setFullPreviewFinish() {
        TransitionManager.beginDelayedTransition((ViewGroup) mFullPreviewBtn.getParent(), new ChangeBounds());
        mFullPreviewBtn.setEnabled(true);
        mFullPreviewBtn.setText(getContext().getString(R.string.preview));
        mFullPreviewBtn.setTextSize(15);
        mFullPreviewBtn.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    public void setSendGiftListener(SendGiftListener listener) {
        mSendGiftListener = listener;
    }

    public void setMultiSendGiftListener(MultiSendGiftListener l) {
        mMultiSendGiftListener = l;
    }

    public void setClickGiftListener(ClickGiftListener listener) {
        mClickGiftListener = listener;
    }

    public void setClickRedPacketListener(ClickRedPacketListener listener) {
        mClickRedPacketListener = listener;
    }

    public void setClickGiftFullPreviewLisener(ClickGiftFullPreviewListener listener) {
        mClickGitfFullPreviewListener = listener;
    }

    private void resetMultiSendView(List<Integer> sendCountList) {
        // A null or empty list keeps the existing buttons. Otherwise the row is either inflated
        // for the first time or hidden, cleared and rebuilt, and clearCheck runs first so
        // getCheckedRadioButtonId stops reporting an old count.
        if (sendCountList == null || sendCountList.size() == 0) {
            return;
        }
        if (mMultiSendNumLayout == null) {
            setMultiSendView(sendCountList);
        } else {
            mMultiSendNumLayout.setVisibility(GONE);
            mMultiSendNumGroup.clearCheck();
            mMultiSendNumGroup.removeAllViews();
            addMultiNumberViews(sendCountList);
        }
    }

    private void resetFragments(List<GiftItem> giftList) {
        // After setViewsData the pager gets the new grid list, goes back to page 0 and rebuilds
        // the dots.
        setViewsData(giftList);
        LogUtil.log(TAG, "em_gift view data:" + JsonUtil.toJson(giftList));
        mPagerAdapter.setViews(mGiftSelectViews);
        resetViewPagerSelection();
        addDotView();
    }

    private void resetViewPagerSelection() {
        mGiftViewPager.setCurrentItem(0);
        // Kept in step with page 0 so dot tracking starts from the first dot.
        mPreDotPosition = 0;
    }

    private void showMultiNumbersIfNeed(GiftItem giftItem) {
        // Either branch clears the checked count. For example, if x10 was picked for gift A and
        // gift B is then tapped, a send uses count 1 unless a button is picked again. The row
        // stays hidden until it has been inflated.
        if (giftItem.isSupportMulti() && mMultiSendNumLayout != null && giftItem.isSelected()) {
            mMultiSendNumGroup.clearCheck();
            mMultiSendNumLayout.setVisibility(VISIBLE);
        } else {
            if (mMultiSendNumLayout != null) {
                mMultiSendNumGroup.clearCheck();
                mMultiSendNumLayout.setVisibility(GONE);
            }
        }
    }

    private void showFullPreviewBtnIfNeed(GiftItem giftItem) {
        // The button appears only for a selected gift that supports full preview, and only in
        // portrait.
        if (giftItem.isFullPreview() && giftItem.isSelected() && mIsPort) {
            mFullPreviewBtn.setVisibility(VISIBLE);
        } else {
            mFullPreviewBtn.setVisibility(GONE);
        }
    }

    private void addMultiNumberViews(List<Integer> sendCountList) {
        // Only the last button gets no right margin; for counts [1, 10, 99], the buttons for 1 and
        // 10 get the margin and 99 does not.
        int size = sendCountList.size();
        for (int i = 0; i < size; i++) {
            addMultiNumberView(sendCountList.get(i), createLp(i == size - 1));
        }
    }

    private void initNumberViews() {
        // Inflating replaces the stub in the hierarchy; the row starts hidden until a
        // multi-capable gift is selected.
        View layout = ((ViewStub) findViewById(R.id.multi_send_num_stub)).inflate();
        mMultiSendNumLayout = layout.findViewById(R.id.multi_send_num_root);
        mMultiSendNumLayout.setVisibility(GONE);
        mMultiSendNumGroup = (RadioGroup) layout.findViewById(R.id.multi_send_num_group);
    }

    private RadioGroup.LayoutParams createLp(boolean isLast) {
        // Width wraps the label, height comes from a fixed dimension.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.gift_send_view_multi_num_height)
        );
        if (isLast) {
            lp.setMargins(0, 0, 0, 0);
        } else {
            lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.gift_send_view_multi_num_margin), 0);
        }
        return lp;
    }

    private void addMultiNumberView(final Integer num, RadioGroup.LayoutParams lp) {
        RadioButton button = new SendNumberButton(getContext());
        button.setLayoutParams(lp);
        button.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.gift_send_view_multi_num_width));
        int p = getResources().getDimensionPixelSize(R.dimen.gift_send_view_multi_num_padding);
        button.setPadding(p, 0, p, 0);
        // An empty StateListDrawable removes the radio indicator, so only the text and background
        // show.
        button.setButtonDrawable(new StateListDrawable());
        // The view id carries the count, which onSendClicked reads back through
        // getCheckedRadioButtonId.
        button.setId(num);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        button.setTypeface(button.getTypeface(), Typeface.ITALIC);
        button.setText(String.format(getResources().getString(R.string.multi_send_num), num));
        button.setTextColor(getResources().getColor(R.color.gift_send_gold));
        button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_gift_multi_num));
        button.setGravity(Gravity.CENTER);
        mMultiSendNumGroup.addView(button);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking a count turns its text black, reports the gift and count, and stops any
                // running countdown; unchecking restores the gold text.
                if (isChecked) {
                    buttonView.setTextColor(getResources().getColor(R.color.black));
                    if (mMultiSendGiftListener != null) {
                        mMultiSendGiftListener.onMultiNumberSelected(mCurrentGiftItem, num);
                    }
                    mCountDownClickView.stop();
                } else {
                    buttonView.setTextColor(getResources().getColor(R.color.gift_send_gold));
                }
            }
        });
    }

    private void onSendClicked() {
        // With no send listener nothing happens, not even analytics.
        if (mSendGiftListener != null) {
            int count = 1;
            if (mMultiSendNumGroup != null) {
                int checked = mMultiSendNumGroup.getCheckedRadioButtonId();
                // RadioGroup reports -1 when nothing is checked, so a positive id means a count
                // button is checked; for an id of 10 the count is 10 and the event carries Cnt
                // "10". A plain single send logs no event.
                if (checked > 0) {
                    count = checked;
                    LogUtil.e("em_multi_send count:" + checked);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("Gift", String.valueOf(mCurrentGiftItem.getGiftNo()));
                    map.put("Price", String.valueOf(mCurrentGiftItem.getDiamondNum()));
                    map.put("Cnt", String.valueOf(count));

                    Analytics.trackEventWithParams("zx.zb.room.gift", map);
                }
            }
            mSendGiftListener.onSendGift(mCurrentGiftItem, count);
        }
    }

    private void onContinueSendClicked() {
        ClickThrottle.throttle(mCountDownClickView, 50);
        // Taps before any gift was clicked are ignored.
        if (!mIsGiftSendBtnClick) {
            return;
        }
        // Acts only while the send button is hidden, that is, during continuous sending: it
        // restarts the countdown and reports one more send of the current gift.
        if (mSendGiftBtn.getVisibility() == INVISIBLE) {
            mCountDownClickView.start();
            if (mMultiSendGiftListener != null) {
                mMultiSendGiftListener.onMultiSendGift(mCurrentGiftItem);
            }
        }
    }

    private void onFullPreview() {
        // The loading state is entered only when a listener exists to receive the request; the
        // owner must call setFullPreviewFinish to restore the button.
        if (mClickGitfFullPreviewListener != null) {
            setFullPreviewLoading();
            mClickGitfFullPreviewListener.onClickGiftFullPreview(mCurrentGiftItem);
        }
    }

    /**
     * These callbacks are package-private, so only classes in this package can implement them;
     * each receives the gift current at the time of the event.
     */
    interface ClickGiftFullPreviewListener {
        void onClickGiftFullPreview(GiftItem giftItem);
    }

    interface ClickRedPacketListener {
        void onRedPacket(GiftItem giftItem);
    }

    interface ClickGiftListener {
        void onClickGift(GiftItem giftItem);
    }

    interface MultiSendGiftListener {

        void onMultiNumberSelected(GiftItem giftItem, int num);

        void onMultiSendGift(GiftItem giftItem);
    }

    interface SendGiftListener {
        void onSendGift(GiftItem giftItem, int count);
    }

    void clearMultiSelect() {
        // Posting defers the clear to a later pass of the UI message queue; the attach check skips
        // it if the view has left the window by then.
        if (mMultiSendNumGroup != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (isAttachedToWindow()) {
                        mMultiSendNumGroup.clearCheck();
                    }
                }
            });
        }
    }
}
