/*
 * Custom title bar that inflates its own layout into itself and then offers setters for each
 * region: a left back button, a single or two-line title, a two-button left/right selector, a
 * right button and a second-to-right button, jump arrows and progress indicators. Callers
 * configure it after construction, and nearly every method only changes visibility, text,
 * drawables or listeners on the child views bound in InitViews. Click listeners for the two right
 * buttons are attached to their wrapping layouts, not to the text views. Progress is shown in one
 * of two modes chosen by setProgressBarInTitle, and the start, close and query methods all branch
 * on that same flag. The selector keeps its current index and label text as state between calls.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;

/**
 * 股吧TitleBar
 */
public class GTitleBar extends LinearLayout {
    // 记录左右侧按钮是否被选中
    public static int BTN_LEFT = 0;
    public static int BTN_RIGHT = 1;

    public TextView leftButton;
    // 添加特殊处理回退按钮,可以根据自身情况处理
    public ImageView leftSpecialBtn;
    public TextView mRightButton;
    public LinearLayout mRightButtonLayout;
    public TextView mSecondToRightButton;
    public LinearLayout mSecondToRightButtonLayout;
    public ImageView logo;
    private TextView titleName;
    private TextView titleName2;
    private ImageView mImageJumpUp;
    private ImageView mImageJumpDown;
    private Button btnSelectLeft;
    private Button btnSelectRight;
    private ImageView imgSelectLeft;
    private ImageView imgSelectRight;
    private RelativeLayout btnSelectLeftLayout;
    private RelativeLayout btnSelectRightLayout;
    private LinearLayout llSelect2in1;
    /**
     * Index of the highlighted selector button. It starts at BTN_LEFT without touching
     * backgrounds, so an initial setBtnSelected(BTN_LEFT) changes nothing and returns false.
     */
    private int mBtnSelect = BTN_LEFT;
    private TextView txtTitleNameUp;
    private TextView txtTitleNameDown;
    private LinearLayout llTitile2Line;
    private RelativeLayout rl_title_refresh,title_right_refresh_2Line,rl_title_refresh_2Line;
    private ImageView imgTitleUpArrow;
    private RelativeLayout title_right_refresh;
    private ProgressBar title_progress_bar,title_progress_bar_2Line;
    /**
     * Container for the progress indicator used when progress is not in the title center; start
     * and close check it for null before use.
     */
    LinearLayout titleProgressLayout;
    private LinearLayout rlTitle;
    private TextView btnSelfSelect;
    private LinearLayout lltitlecontent, llRight;
    /**
     * Chooses the progress mode read by startTitleProgress, closeTitleProgress and
     * isProgressBarInvisible; only setProgressBarInTitle changes it.
     */
    private boolean isProgressInCenter = false;
    /**
     * Field initializers run after the LinearLayout constructor returns, so getContext() is
     * already set here.
     */
    private WindowManager wm = (WindowManager) this
            .getContext()
            .getSystemService(Context.WINDOW_SERVICE);
    private int width = wm.getDefaultDisplay().getWidth();
    /**
     * Selector labels stored by setBtnSelectLeftRight. setBtnTextDim reads only textRight, and the
     * empty default has length 0, which selects the larger text size.
     */
    String textLeft = "",textRight = "";
    public GTitleBar(Context context) {
        super(context);
        init(context);
    }

    public GTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The layout must be inflated into this view before InitViews, because the findViewById calls
     * there look up the inflated children.
     */
    private void init(Context context) {
        Resources r = getResources();
        this.setMeasuredDimension(LayoutParams.MATCH_PARENT,
                (int) r.getDimension(R.dimen.titlebar_height));
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setWeightSum(1);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_gubainfo_gtitlebar, this);
        InitViews();
    }
    /**
     * Binds every child view by id and hides the pieces that start hidden: the left special
     * button, the second-to-right button with its layout, and the logo. All other setters depend
     * on these fields being bound.
     */
    private void InitViews() {
        titleName = findViewById(R.id.titleName);
        titleName2 = findViewById(R.id.titleName2);
        mRightButton = findViewById(R.id.query);
        mRightButtonLayout = findViewById(R.id.query_layout);
        leftButton = findViewById(R.id.leftButton);
        logo = findViewById(R.id.logo);
        leftSpecialBtn = findViewById(R.id.leftSpecialBtn);
        leftSpecialBtn.setVisibility(View.GONE);
        mSecondToRightButton = findViewById(R.id.second_to_right);
        mSecondToRightButtonLayout = findViewById(R.id.second_to_right_layout);
        mSecondToRightButtonLayout.setVisibility(View.GONE);
        mSecondToRightButton.setVisibility(View.GONE);
        mImageJumpUp = findViewById(R.id.arrow_jump_up);
        mImageJumpDown = findViewById(R.id.arrow_jump_down);

        llSelect2in1 = findViewById(R.id.llSelect2In1);
        btnSelectLeft = findViewById(R.id.btnSelectLeft);

        imgSelectLeft = findViewById(R.id.imgSelectLeft);
        imgSelectRight = findViewById(R.id.imgSelectRight);
        btnSelectLeftLayout = findViewById(R.id.btnSelectLeftLayout);
        btnSelectRightLayout = findViewById(R.id.btnSelectRightLayout);
        btnSelectRight = findViewById(R.id.btnSelectRight);
        llTitile2Line = findViewById(R.id.llTitile2Line);
        txtTitleNameUp = findViewById(R.id.txt_titlename_up);
        txtTitleNameDown = findViewById(R.id.txt_titlename_down);
        rl_title_refresh_2Line = findViewById(R.id.rl_title_refresh_2Line);
        title_right_refresh_2Line = findViewById(R.id.title_right_refresh_2Line);
        title_progress_bar_2Line = findViewById(R.id.title_progress_bar_2Line);
        imgTitleUpArrow = findViewById(R.id.img_title_up_arrow);

        logo.setVisibility(View.GONE);
        titleProgressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
        rl_title_refresh = findViewById(R.id.rl_title_refresh);
        title_right_refresh = findViewById(R.id.title_right_refresh);
        title_progress_bar = findViewById(R.id.title_progress_bar);

        rlTitle = findViewById(R.id.rlTitle);
        btnSelfSelect = findViewById(R.id.btnSelfSelect);
        lltitlecontent = findViewById(R.id.lltitlecontent);
        llRight = findViewById(R.id.llRight);
    }


    // 当页面初始化或原来有logo显示都隐藏起来
    public void setLogoInVisible() {
        logo.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the right side to its default: right button shown, second-to-right button and jump
     * arrows hidden. The listener on the right button layout is cleared, so taps stop reaching the
     * previous handler.
     */
    public void reset() {
        mRightButton.setVisibility(View.VISIBLE);
        mRightButtonLayout.setVisibility(View.VISIBLE);
        mSecondToRightButton.setVisibility(View.GONE);
        mSecondToRightButtonLayout.setVisibility(View.GONE);
        setJumpArrowVisibility(View.GONE);
        mRightButtonLayout.setOnClickListener(null);
    }

    public void setJumpUpOnClickListener(View.OnClickListener listener) {
        mImageJumpUp.setOnClickListener(listener);
    }

    public void setJumpDownClickListener(View.OnClickListener listener) {
        mImageJumpDown.setOnClickListener(listener);
    }

    public void setJumpArrowVisibility(int v) {
        mImageJumpDown.setVisibility(v);
        mImageJumpUp.setVisibility(v);
    }

    public void setCustomRightButtonAppearence(int right_drawbale,
                                               String right_btn_text, int margin_right) {
        // Puts the drawable on the right side of the text; a resource id of 0 shows no drawable
        // there.
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                right_drawbale, 0);
        mRightButton.setText(right_btn_text);
        ((ViewGroup.MarginLayoutParams) mRightButton.getLayoutParams()).rightMargin = margin_right;
    }

    public void setCustomRightButtonListener(View.OnClickListener listener) {
        mRightButtonLayout.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.VISIBLE);
        mRightButtonLayout.setOnClickListener(listener);
    }

    public void setSecondToRightButtonAppearence(int right_drawable,
                                                 String right_btn_text, int margin_right) {
        // Unlike the right button, this sets the drawable as the background rather than as a
        // compound drawable.
        mSecondToRightButton.setBackgroundResource(right_drawable);
        mSecondToRightButton.setText(right_btn_text);
        ((ViewGroup.MarginLayoutParams) mSecondToRightButton.getLayoutParams()).rightMargin = margin_right;
    }

    /**
     * setSecondToRightButtonListener makes both views VISIBLE, so whatever visibility was passed
     * in is overwritten and a GONE or INVISIBLE argument does not last past this call.
     */
    public void setSecondToRightButtonAppearence(int right_drawable,
                                                 View.OnClickListener listener, int visibility) {
        mSecondToRightButton.setBackgroundResource(right_drawable);
        mSecondToRightButton.setVisibility(visibility);
        mSecondToRightButtonLayout.setVisibility(visibility);
        setSecondToRightButtonListener(listener);
    }

    public void setSecondToRightButtonAppearence(int right_drawable,
                                                 int visibility) {
        mSecondToRightButton.setBackgroundResource(right_drawable);
        mSecondToRightButton.setVisibility(visibility);
        mSecondToRightButtonLayout.setVisibility(visibility);

    }

    public void setSecondToRightButtonListener(View.OnClickListener listener) {
        mSecondToRightButton.setVisibility(View.VISIBLE);
        mSecondToRightButtonLayout.setVisibility(View.VISIBLE);
        mSecondToRightButtonLayout.setOnClickListener(listener);
    }

    public void setSecondToRightButtonClickable(boolean clickable) {
        mSecondToRightButton.setClickable(clickable);
        mSecondToRightButtonLayout.setClickable(clickable);
    }

    /**
     * 左侧特殊按钮，可以改写这块的显示效果
     *
     * @param listener:点击的时候执行
     */
    public void setLeftSpecialButtonClickListener(View.OnClickListener listener) {
        leftSpecialBtn.setOnClickListener(listener);
    }

    public void hideQueryStock() {
        mRightButton.setVisibility(View.GONE);
        mRightButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the labels, sizes and widens both buttons through setBtnTextDim, attaches each
     * listener, and shows the selector.
     */
    public void setBtnSelectLeftRight(String left, String right, OnClickListener onClickListenerL, OnClickListener onClickListenerR){
        textLeft = left;
        textRight = right;
        btnSelectLeft.setText(left);
        btnSelectRight.setText(right);
        setBtnTextDim();
        btnSelectLeft.setOnClickListener(onClickListenerL);
        btnSelectRight.setOnClickListener(onClickListenerR);
        llSelect2in1.setVisibility(View.VISIBLE);
    }

    private void setBtnTextDim(){
        // Converts sp to px and back, so each value ends up close to the sp size given.
        // setTextSize(float) treats it as sp.
        int textSize_dp1 = DensityUtil.px2sp(getContext(),DensityUtil.sp2px(getContext(),14.0F));
        int textSize_dp2 = DensityUtil.px2sp(getContext(),DensityUtil.sp2px(getContext(),15.0F));
        // Only the right label's length decides the size, and both buttons get the same size. For
        // example, a 7-character right label is longer than 5 and gets 14, while a 2-character one
        // gets 15; the left label's length is never checked.
        if (textRight.length() > 5){
            btnSelectLeft.setTextSize(textSize_dp1);
            btnSelectRight.setTextSize(textSize_dp1);
        } else {
            btnSelectLeft.setTextSize(textSize_dp2);
            btnSelectRight.setTextSize(textSize_dp2);
        }
        DensityUtil.dpToPx(textSize_dp2);
        setTitleBarButtonWidth();
    }

    public void setTitleBarButtonWidth(){
        btnSelectLeft.setWidth(DensityUtil.dpToPx(80.0F));
        btnSelectRight.setWidth(DensityUtil.dpToPx(80.0F));
        // A single LayoutParams object, 80dp wide with wrapped height, is given to both button
        // layouts, so the two layouts share the same params instance.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(80.0F), LayoutParams.WRAP_CONTENT);
        btnSelectLeftLayout.setLayoutParams(layoutParams);
        btnSelectRightLayout.setLayoutParams(layoutParams);
    }

    public void hide2in1Title(){
        llSelect2in1.setVisibility(View.GONE);
    }

    public void show2in1Title() {
        llSelect2in1.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when the index differs from the current one. In that case both buttons are
     * first reset to normal and then only the chosen one gets the pressed background. For example,
     * with the left button selected, setBtnSelected(1) returns true and presses the right button;
     * calling it again returns false.
     */
    public boolean setBtnSelected(int index){
        if (index != mBtnSelect){
            mBtnSelect = index;
            btnSelectLeft.setBackgroundResource(R.drawable.gubainfo_btn_title_left_normal);
            btnSelectRight.setBackgroundResource(R.drawable.gubainfo_btn_title_right_normal);
            if (mBtnSelect == BTN_LEFT){
                btnSelectLeft.setBackgroundResource(R.drawable.gubainfo_btn_title_left_pressed);
            } else {
                btnSelectRight.setBackgroundResource(R.drawable.gubainfo_btn_title_right_pressed);
            }
            setBtnTextDim();
            return true;
        } else return false;
    }

    /**
     * Swaps the single title for the two-line block. No method in this class makes titleName
     * visible again afterward.
     */
    public void setTitleName2Line(String Up, String Down) {
        txtTitleNameUp.setText(Up);
        txtTitleNameDown.setText(Down);
        llTitile2Line.setVisibility(View.VISIBLE);
        titleName.setVisibility(GONE);
    }
    public void setImgTitleUpArrow(int res){
        imgTitleUpArrow.setVisibility(View.VISIBLE);
        imgTitleUpArrow.setImageResource(res);
    }

    public LinearLayout getTitile2Line() {
        return llTitile2Line;
    }

    public RelativeLayout getTitleRefresh2Line() {
        return rl_title_refresh_2Line;
    }

    public TextView getTitleNameUp() {
        return txtTitleNameUp;
    }

    public TextView getTitleNameDown() {
        return txtTitleNameDown;
    }

    public void setTitleDownText(String str) {
        txtTitleNameDown.setText(str);
    }

    public void setRightButtonVisibility(int v) {
        mRightButton.setVisibility(v);
        mRightButtonLayout.setVisibility(v);
    }

    public void setLeftButtonVisibility(int v) {
        leftButton.setVisibility(v);
    }


    public void setTitleName(String title) {
        setTitleNameCenter(title);
    }

    /**
     * Clears the secondary title so that only the new text appears.
     */
    public void setTitleNameCenter(String title) {
        titleName.setText(title);
        titleName2.setText("");
    }

    /**
     * Reads titleName even when the two-line title has hidden it.
     */
    public String getTitleName() {
        return titleName.getText().toString();
    }

    public void setNameSize(float size) {
        titleName.setTextSize(size);
    }

    /**
     * 一般用来更换右侧按钮样式或者内容显示
     */
    public void setCustomRightButton(int drawable, String title,
                                     View.OnClickListener listener) {
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        mRightButton.setGravity(Gravity.CENTER);
        mRightButton.setText(title);
        mRightButtonLayout.setOnClickListener(listener);
    }

    /**
     * Removes every compound drawable so the button shows text only. The color argument goes
     * through ResourceUtil.getColor, and the size is in sp.
     */
    public void setCustomRightText(int color, String title, int right_size,
                                   View.OnClickListener listener) {

        mRightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRightButton.setTextColor(ResourceUtil.getColor(color));
        mRightButton.setTextSize(right_size);
        mRightButton.setGravity(Gravity.CENTER);
        mRightButton.setText(title);
        mRightButtonLayout.setOnClickListener(listener);
    }

    public void setCustomRightButtonENable(boolean b) {
        mRightButton.setEnabled(b);
        mRightButtonLayout.setEnabled(b);
    }

    /**
     * 一般用来更换右侧按钮样式或者内容显示
     *
     */
    public void setCustomRightButton(String title,
                                     View.OnClickListener listener) {
        mRightButtonLayout.setOnClickListener(listener);
        mRightButton.setText(title);
    }

    /**
     * Clicks both views. The setters in this class put their listeners on the layout, so the
     * layout click runs them; the text view click runs only a listener attached directly to it.
     */
    public void performClickRightButton() {
        mRightButton.performClick(); // 点击右边的查询按钮
        mRightButtonLayout.performClick();
    }

    public void setSearchButtonListener(View.OnClickListener listener) {
        mRightButtonLayout.setOnClickListener(listener);
    }

    /**
     * Shows the left special button and makes it finish the given activity. This replaces any
     * listener set through setLeftSpecialButtonClickListener, and the right query button is hidden
     * as well.
     */
    public void setActivity(final Activity activity) {
        leftSpecialBtn.setVisibility(View.VISIBLE);
        hideQueryStock();
        leftSpecialBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

    }

    /**
     * In center mode the refresh icon is swapped for the spinner. In the other mode the
     * second-to-right button is hidden and the progress layout takes its place. The visibility
     * checks make a repeated start do nothing.
     */
    public void startTitleProgress() {
        if(isProgressInCenter){
            if (title_progress_bar.getVisibility() != View.VISIBLE) {
                title_right_refresh.setVisibility(View.GONE);
                title_progress_bar.setVisibility(View.VISIBLE);
            }
        }else {
            if (titleProgressLayout != null) {
                if (titleProgressLayout.getVisibility() != View.VISIBLE) {
                    setSecondToRightButtonVisibility(View.GONE);
                    titleProgressLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Reverses startTitleProgress. In the non-center mode the second-to-right button is set
     * VISIBLE regardless of whether it was visible before the start.
     */
    public void closeTitleProgress() {
        if(isProgressInCenter){
            if (title_progress_bar.getVisibility() != View.GONE) {
                title_right_refresh.setVisibility(View.VISIBLE);
                title_progress_bar.setVisibility(View.GONE);
            }
        }else {
            if (titleProgressLayout != null) {
                if (titleProgressLayout.getVisibility() != View.GONE) {
                    setSecondToRightButtonVisibility(View.VISIBLE);
                    titleProgressLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns false only while the current mode's indicator is VISIBLE; INVISIBLE and GONE both
     * count as not showing.
     */
    public boolean isProgressBarInvisible(){
        if(isProgressInCenter){
            if (title_progress_bar.getVisibility() == View.VISIBLE) {
                return false;
            }
        }else{
            if (titleProgressLayout.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    public void setTitleBarProgressVisibility(int visibility) {
        rl_title_refresh.setVisibility(visibility);
    }


    public void setDropDownSwitchVisibility(int visibility) {
    }

    public TextView getSelfSelectButton(){
        return btnSelfSelect;
    }

    /**
     * Uses the current on-screen positions, so it gives meaningful numbers only after layout. It
     * centers the title in the gap between the left button and the right group. Example: llRight
     * left edge 900, leftButton right edge and width both 120, title width 400 gives left = 380
     * and margin = 190 + 120 = 310, which leaves 190px on each side of the title.
     */
    public void adjustTitleLayoutInDetail() {
        int left = llRight.getLeft() - leftButton.getRight() - rlTitle.getWidth();
        int distance = left / 2 + leftButton.getWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTitle
                .getLayoutParams();
        layoutParams.leftMargin = distance;
        // Drops the center rule so the left margin decides the position; this needs the title's
        // parent to be a RelativeLayout.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        rlTitle.setLayoutParams(layoutParams);

    }

    /**
     * Center mode hides the second-to-right button but forwards taps on the refresh icon and the
     * title content to it. performClick still calls its listener while it is hidden. The other
     * mode shows that button again and hides every center-mode progress view. The forwarding
     * listeners set here stay attached after switching back.
     */
    public void setProgressBarInTitle(boolean progressInCenter){
        isProgressInCenter = progressInCenter;
        if(isProgressInCenter){
            titleProgressLayout.setVisibility(View.GONE);
            setSecondToRightButtonVisibility(View.GONE);
            title_right_refresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSecondToRightButton.performClick();
                    mSecondToRightButtonLayout.performClick();
                }
            });
            lltitlecontent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSecondToRightButton.performClick();
                    mSecondToRightButtonLayout.performClick();
                }
            });
            rl_title_refresh.setVisibility(VISIBLE);
            title_right_refresh.setVisibility(VISIBLE);
            title_progress_bar.setVisibility(GONE);
        }else{
            setSecondToRightButtonVisibility(View.VISIBLE);
            titleProgressLayout.setVisibility(View.GONE);
            rl_title_refresh.setVisibility(GONE);
            title_right_refresh.setVisibility(GONE);
            title_progress_bar.setVisibility(GONE);
        }
    }

    public void setSecondToRightButtonVisibility(int visibility) {
        mSecondToRightButton.setVisibility(visibility);
        mSecondToRightButtonLayout.setVisibility(visibility);
    }

    public void setLeftSpecialButtonVisibility(int visibility) {
        leftSpecialBtn.setVisibility(visibility);
    }
    public void showProgress2Line(){
        rl_title_refresh_2Line.setVisibility(View.VISIBLE);
    }
    public void hideProgress2Line(){
        rl_title_refresh_2Line.setVisibility(View.GONE);
    }
    /**
     * Keeps the container visible and swaps the refresh icon for the spinner; closeProgress2Line
     * swaps them back.
     */
    public void startProgress2Line(){
        rl_title_refresh_2Line.setVisibility(View.VISIBLE);
        title_right_refresh_2Line.setVisibility(View.GONE);
        title_progress_bar_2Line.setVisibility(View.VISIBLE);
    }
    public void closeProgress2Line(){
        rl_title_refresh_2Line.setVisibility(View.VISIBLE);
        title_right_refresh_2Line.setVisibility(View.VISIBLE);
        title_progress_bar_2Line.setVisibility(View.GONE);
    }
    public void setLeftImgVisible(boolean visible){
        if (visible){
            imgSelectLeft.setVisibility(View.VISIBLE);
        } else {
            imgSelectLeft.setVisibility(View.GONE);
        }
    }
    /**
     * Returns a boxed Boolean, and false when the image was not bound.
     */
    public Boolean getLeftImgVisible(){
        if (imgSelectLeft == null){
            return false;
        } else if (imgSelectLeft.getVisibility() == View.VISIBLE){
            return true;
        } else {
            return false;
        }
    }
    public void setRightImgVisible(boolean visible){
        if (visible){
            imgSelectRight.setVisibility(View.VISIBLE);
        } else {
            imgSelectRight.setVisibility(View.GONE);
        }
    }
    public Boolean getRightImgVisible(){
        if (imgSelectRight == null){
            return false;
        } else if (imgSelectRight.getVisibility() == View.VISIBLE){
            return true;
        } else {
            return false;
        }
    }
}
