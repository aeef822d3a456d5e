/*
 * Builds a bottom "more" popup menu from an inflated layout and shows it just above a given anchor
 * view. The constructor inflates the content and init() looks up the menu items and dividers, so
 * every other method can rely on those fields being set. Callers decide which items appear by
 * comparing post owner ids with the signed-in account's UID, switch item labels for boolean
 * states, and fetch the item views through the getters to attach their own click handlers.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

/**
 * @ClassName: BottomMorePopWindow
 */
public class BottomMorePopWindow extends PopupWindow {
    /**
     * Root of the inflated layout: it is the window's content view, the source of every child
     * lookup, and what show() measures to place the popup.
     */
    private View mView;
    private TextView mTxtEdit;
    private TextView mTxtSwitchReply;
    private TextView mTxtDel;
    private View mLineEdit;
    private View mLineReply;
    private View mLineDel;
    private View mLineCollect;

    private TextView mTxtCollect;
    private TextView mTxtLookAuthor;

    private Context mContext;

    public BottomMorePopWindow(Context context) {
        super(context);

        this.mContext = context;
        this.mView = View.inflate(mContext, R.layout.ui_gubainfo_bottom_more_popupwindow, null);
        this.mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mView);

        init();
    }

    private void init() {
        initView();

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets the platform PopupWindow dismiss on outside touches
        // and the back key, together with the outside-touchable and focusable flags below.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);

        setAnimationStyle(R.style.gubainfo_bottom_popwin_anim_style);
    }

    private void initView() {
        mTxtEdit = (TextView) mView.findViewById(R.id.txtEdit);
        mTxtSwitchReply = (TextView) mView.findViewById(R.id.txtSwitchReply);
        mTxtDel = (TextView) mView.findViewById(R.id.txtDel);
        mTxtCollect = (TextView) mView.findViewById(R.id.txtCollect);
        mTxtLookAuthor = (TextView) mView.findViewById(R.id.txtLookAuthor);
        mLineEdit = mView.findViewById(R.id.view_line_edit);
        mLineReply = mView.findViewById(R.id.view_line_reply);
        mLineDel = mView.findViewById(R.id.view_line_del);
        mLineCollect = mView.findViewById(R.id.view_line_collect);

    }

    /**
     * The content is measured with UNSPECIFIED specs first because it has not been laid out before
     * showing, so its measured size would otherwise still be zero.
     */
    public void show(View anchor) {
        //测量View的长宽
        mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // showAsDropDown offsets count from the anchor's bottom-left corner, so for an anchor at
        // the left screen edge this puts the popup's right edge on the screen's right edge; e.g.
        // screen width 1080 and popup width 300 give offsetX 780.
        int offsetX = DensityUtil.getScreenWidth(mContext) - mView.getMeasuredWidth();
        // Moving up by the anchor height plus the popup height puts the popup's bottom on the
        // anchor's top edge; e.g. anchor 120 px and popup 400 px give offsetY -520.
        int offsetY = -(anchor.getHeight() + mView.getMeasuredHeight());

        showAsDropDown(anchor, offsetX, offsetY);
    }

    public void initTxtLookAuthor(String uid) {

    }

    public void setCollectView(boolean status) {

        if (status) {
            mTxtCollect.setText(LocaleResources.getString(""));
        } else {
            mTxtCollect.setText(LocaleResources.getString(""));
        }
    }

    public void setLookAuthor(boolean isLookOnly) {
        if (isLookOnly) {
            mTxtLookAuthor.setText(LocaleResources.getString(""));
        } else {
            mTxtLookAuthor.setText(LocaleResources.getString(""));
        }
    }

    public void setSwitchReply(boolean isDisAllowComment) {
        if (isDisAllowComment) {
            mTxtSwitchReply.setText(LocaleResources.getString(""));
        } else {
            mTxtSwitchReply.setText(LocaleResources.getString(""));
        }
    }

    /**
     * An empty guba value hides the look-author item together with the collect divider, so the two
     * are always shown or hidden as a pair.
     */
    public void TxtLookAuthorVisibleOrGone(String guba) {
        if (StringUtil.isEmpty(guba)) {
            mTxtLookAuthor.setVisibility(View.GONE);
            mLineCollect.setVisibility(View.GONE);
        } else {
            mTxtLookAuthor.setVisibility(View.VISIBLE);
            mLineCollect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The delete item and its divider show only when postUIds is non-empty and equals the
     * signed-in user's UID; any other id, null or empty, hides both.
     */
    public void initTxtDelete(String postUIds) {
        if (TextUtils.isEmpty(postUIds) || !postUIds.equals(AccountManager.currentUser.getUID())) {
            mTxtDel.setVisibility(View.GONE);
            mLineDel.setVisibility(View.GONE);
        } else {
            mTxtDel.setVisibility(View.VISIBLE);
            mLineDel.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Uses the same owner check as initTxtDelete plus a condition on postThreadId; if any part
     * fails, the edit item and its divider are hidden.
     */
    public void initTxtEdit(String postUIds, String postThreadId) {
        if (!TextUtils.isEmpty(postUIds) && postUIds.equals(AccountManager.currentUser.getUID()) && "".equals(postThreadId)) {//显示
            mTxtEdit.setVisibility(View.VISIBLE);
            mLineEdit.setVisibility(View.VISIBLE);
        } else {//隐藏
            mTxtEdit.setVisibility(View.GONE);
            mLineEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Posts not owned by the current user get one fixed label, while the owner's label follows
     * isDisAllowComment through setSwitchReply.
     */
    public void initTxtSwitchReply(String postUIds, boolean isDisAllowComment) {
        if (TextUtils.isEmpty(postUIds) || !postUIds.equals(AccountManager.currentUser.getUID())) {
            mTxtSwitchReply.setText(LocaleResources.getString(""));
        } else {
            setSwitchReply(isDisAllowComment);
        }
    }

    /**
     * The getters expose the menu items so the caller can attach click listeners; the popup sets
     * none itself.
     */
    public TextView getTxtEdit() {
        return mTxtEdit;
    }

    public TextView getTxtSwitchReply() {
        return mTxtSwitchReply;
    }

    public TextView getTxtDel() {
        return mTxtDel;
    }

    public TextView getTxtCollect() {
        return mTxtCollect;
    }

    public TextView getTxtLookAuthor() {
        return mTxtLookAuthor;
    }
}
