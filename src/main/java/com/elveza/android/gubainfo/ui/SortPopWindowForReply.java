/*
 * A drop-down popup offering two sort choices, by reply and by post. The constructor inflates the
 * layout, initView caches the rows and tints their check icons, and init makes the window wrap its
 * content, take focus and close on outside taps. Hosts attach click handlers to the two rows and
 * call show with the current choice, which marks that choice and drops the popup below an anchor.
 * The getters let hosts restyle the popup.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

public class SortPopWindowForReply extends PopupWindow {

    private Context mContext;
    private View mView;
    private LinearLayout mLlEntireLayout;
    private LinearLayout llReply;
    private TextView txtReply;
    private ImageView txtReplyTip;
    private LinearLayout llPost;
    private TextView txtPost;
    private ImageView txtPostTip;
    private View mBarrierLine;

    public TextView getTxtPost() {
        return txtPost;
    }

    public TextView getTxtReply() {
        return txtReply;
    }

    public LinearLayout getEntireLayout() {
        return mLlEntireLayout;
    }

    public View getmBarrierLine() {
        return mBarrierLine;
    }

    public SortPopWindowForReply(Context context) {
        super(context);
        this.mContext = context;
        mView = View.inflate(mContext, R.layout.ui_sort_popupwindow_fore_reply, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setContentView(mView);
        init();

    }


    private void init() {
        initView();

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable so that taps outside the
        // popup can dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.gubainfo_titlebar_popwin_anim_style);
    }

    private void initView() {
        mLlEntireLayout = (LinearLayout) mView.findViewById(R.id.llEntireLayout);
        llReply = (LinearLayout) mView.findViewById(R.id.llReply);
        mBarrierLine = mView.findViewById(R.id.view_barrier_line);
        txtReply = (TextView) mView.findViewById(R.id.txtReply);
        txtReplyTip = (ImageView) mView.findViewById(R.id.txtReplyTip);

        // Both check icons are tinted once, at construction, with the skin color.
        txtReplyTip.setColorFilter(
                SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));

        llPost = (LinearLayout) mView.findViewById(R.id.llPost);
        txtPost = (TextView) mView.findViewById(R.id.txtPost);
        txtPostTip = (ImageView) mView.findViewById(R.id.txtPostTip);
        txtPostTip.setColorFilter(
                SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));

    }

    /**
     * Exactly one row is marked selected, and only its check icon is visible. The other icon is
     * INVISIBLE rather than GONE, so it keeps its space and the rows do not shift. The popup
     * appears 12 dp below the anchor's bottom edge with no horizontal shift.
     */
    public void show(View parent, boolean isShowPostGuba) {
        if (isShowPostGuba) {
            llReply.setSelected(false);
            llPost.setSelected(true);
            txtPostTip.setVisibility(View.VISIBLE);
            txtReplyTip.setVisibility(View.INVISIBLE);
        } else {
            llReply.setSelected(true);
            llPost.setSelected(false);
            txtPostTip.setVisibility(View.INVISIBLE);
            txtReplyTip.setVisibility(View.VISIBLE);
        }
        int distanceYOffset = DensityUtil.dpToPx(12);
        showAsDropDown(parent, 0, distanceYOffset);
    }


    public void setPostOnClickListener(View.OnClickListener onClickListener) {
        llPost.setOnClickListener(onClickListener);
    }

    public void setReplyOnClickListener(View.OnClickListener onClickListener) {
        llReply.setOnClickListener(onClickListener);
    }

}
