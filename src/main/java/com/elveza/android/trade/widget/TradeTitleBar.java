/*
 * Title bar that inflates its layout into itself. It has a left back button and an optional second
 * left button. The middle shows either a text title or a row of segmented tabs. The right area
 * holds refresh/progress, search, settings, clear, open-account and more buttons. The refresh,
 * search and left buttons go through this class's onClick, which forwards to listeners set by the
 * host. A refresh click swaps the button for a progress bar until notifyRefreshCompleted() swaps
 * them back. updateTitle() and initStockSwitchTab() each hide what the other shows in the middle.
 * The show* methods each toggle a different subset of right-side buttons, so the final state
 * depends on call order.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.elveza.android.trade.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.ui.EmTextView;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinAttr;
import skin.lib.SkinManager;

public class TradeTitleBar extends LinearLayout implements View.OnClickListener {

    /**
     * Kept for inflating the layout and building tab views.
     */
    private Context context;

    private ImageView leftBtn, leftSpecialBtn;
    private TextView titleContent, refreshButton, settingsButton, moreButton, searchButton, openAccountButton;
    private RelativeLayout rightLayout;
    private ProgressBar progressBar;
    private ImageView arrowImage;
    private View rootView;

    private TextView clearButton;

    private LinearLayout middlePart;
    /**
     * Tab views in the order added, skipping empty labels. For labels {"A", "", "B"} the list is
     * [A, B], so B is position 1 for selSwitchStockBtn(int).
     */
    private ArrayList<EmTextView> stockSwitchViews;
    private OnClickListener stockSwitchListener;

    /**
     * Inflates nothing, so every child view field stays null. Methods that touch child views need
     * the AttributeSet constructor.
     */
    public TradeTitleBar(Context context) {
        super(context);
        this.context = context;
    }

    public TradeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        // With this as the root, the layout is attached to the bar and inflate returns the bar
        // itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.titlebar_trade, this);
        leftBtn = (ImageView) rootView.findViewById(R.id.leftButton);
        leftSpecialBtn = (ImageView) rootView.findViewById(R.id.leftSpecialBtn);

        // Only the left, refresh and search buttons route through onClick; the other buttons get
        // listeners from the setter methods.
        leftBtn.setOnClickListener(this);
        middlePart = (LinearLayout) rootView.findViewById(R.id.titlebar_middle_part);
        titleContent = (TextView) rootView.findViewById(R.id.title_content);

        rightLayout = (RelativeLayout) rootView.findViewById(R.id.titlebar_layout_refresh);
        refreshButton = (TextView) rootView.findViewById(R.id.titlebar_button_refresh);
        moreButton = (TextView) rootView.findViewById(R.id.titlebar_button_more);
        progressBar = (ProgressBar) rootView.findViewById(R.id.titlebar_progress_bar);

        refreshButton.setOnClickListener(this);

        searchButton = (TextView) rootView.findViewById(R.id.titlebar_button_search);
        searchButton.setOnClickListener(this);
        settingsButton = (TextView) rootView.findViewById(R.id.titlebar_button_settings);

        clearButton = (TextView) rootView.findViewById(R.id.titlebar_button_clear);

        arrowImage = (ImageView) rootView.findViewById(R.id.imagearrow2);
        openAccountButton = (TextView) rootView.findViewById(R.id.titlebar_button_open_account);
    }

    /**
     * Rebuilds all tabs on each call: old tab views are removed, and the list and listener are
     * replaced.
     */
    public void initStockSwitchTab(String[] tabs, OnClickListener listener) {
        titleContent.setVisibility(GONE);
        middlePart.setVisibility(VISIBLE);
        middlePart.removeAllViews();
        stockSwitchViews = new ArrayList<>();
        this.stockSwitchListener = listener;
        for (int i = 0; i < tabs.length; i++) {
            String tab = tabs[i];

            if (!TextUtils.isEmpty(tab)) {
                EmTextView tabView = new EmTextView(context);
                tabView.setText(tab);
                tabView.setTextColor(SkinManager
                        .getInstance()
                        .getColorStateList(R.color.tab_bar_text_selector));
                List<SkinAttr> skinAttrs = new ArrayList<>();
                skinAttrs.add(new SkinAttr("textColor", R.color.tab_bar_text_selector));

                // The 15dp size is converted to px and then to sp, because setTextSize(float)
                // takes sp.
                tabView.setTextSize(DensityUtil.px2sp(getContext(),  DensityUtil.dpToPx(getContext(), 15f)));

                // Background follows the label's index in tabs. With three labels the tabs get the
                // left, middle and right selectors in that order; a lone label gets the middle
                // selector.
                if (tabs.length > 1) {
                    if (i == 0) {
                        tabView.setBackgroundResource(SkinManager
                                .getInstance()
                                .getId(R.drawable.titlebar_left_item_selector));
                        skinAttrs.add(new SkinAttr("background", R.drawable.titlebar_left_item_selector));
                    } else if (i == (tabs.length - 1)) {
                        tabView.setBackgroundResource(SkinManager
                                .getInstance()
                                .getId(R.drawable.titlebar_right_item_selector));
                        skinAttrs.add(new SkinAttr("background", R.drawable.titlebar_right_item_selector));
                    } else {
                        tabView.setBackgroundResource(SkinManager
                                .getInstance()
                                .getId(R.drawable.titlebar_middle_item_selector));
                        skinAttrs.add(new SkinAttr("background", R.drawable.titlebar_middle_item_selector));
                    }
                } else {
                    tabView.setBackgroundResource(SkinManager
                            .getInstance()
                            .getId(R.drawable.titlebar_middle_item_selector));
                    skinAttrs.add(new SkinAttr("background", R.drawable.titlebar_middle_item_selector));
                }
                ((BaseSkinActivity) getContext()).addSkinView(tabView,skinAttrs);
                tabView.setLayoutParams(new LayoutParams(DensityUtil.dpToPx(context,75f), DensityUtil.dpToPx(context,28f)));
                tabView.setGravity(Gravity.CENTER);
                // The label is stored as the tag so selSwitchStockBtn(String) can match it.
                tabView.setTag(tab);
                // The listener field is read at click time, so a null listener makes clicks do
                // nothing.
                tabView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (stockSwitchListener != null) {
                            stockSwitchListener.onClick(v);
                        }
                    }
                });

                middlePart.addView(tabView);
                this.stockSwitchViews.add(tabView);
            }
        }

    }

    /**
     * Selects exactly the tab at position and deselects the rest. An out-of-range position
     * deselects all. Before initStockSwitchTab nothing happens.
     */
    public void selSwitchStockBtn(int position) {
        if (stockSwitchViews != null) {
            for (int i = 0; i < stockSwitchViews.size(); i++) {
                if (i == position) {
                    stockSwitchViews.get(i).setSelected(true);
                } else {
                    stockSwitchViews.get(i).setSelected(false);
                }
            }
        }
    }

    public void selSwitchStockBtn(String tag){
        if (stockSwitchViews != null) {
            for (int i = 0; i < stockSwitchViews.size(); i++) {
                // Views with a null tag are left untouched. If labels repeat, every matching tab
                // is selected.
                if (stockSwitchViews.get(i) != null && stockSwitchViews.get(i).getTag() != null) {
                    if (stockSwitchViews.get(i).getTag().equals(tag)) {
                        stockSwitchViews.get(i).setSelected(true);
                    } else {
                        stockSwitchViews.get(i).setSelected(false);
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The refresh button stays hidden behind the progress bar until the host calls
        // notifyRefreshCompleted().
        if (id == R.id.titlebar_button_refresh) {
            refreshButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else if (id == R.id.leftButton) {
            if (leftClickListener != null) {
                leftClickListener.onLeftClicked();
            }
        } else if (id == R.id.titlebar_button_search) {
            // Search clicks reach here only while this class is still the search listener;
            // setQueryBtnListener with a non-null listener replaces it.
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    public void notifyRefreshCompleted() {
        refreshButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void hideLeftLayout() {
        leftBtn.setVisibility(View.GONE);
    }

    /**
     * 设置左侧第二功能按钮
     */
    public void setLeftSpecialBtnRelated(@DrawableRes int res, OnClickListener listener) {
        leftSpecialBtn.setVisibility(View.VISIBLE);
        leftSpecialBtn.setImageResource(res);
        leftSpecialBtn.setOnClickListener(listener);
    }
    /**
     * 设置左侧第二功能按钮图标，
     */
    public void setLeftSpecialBtnRes(int res){
        leftSpecialBtn.setImageResource(res);
    }

    public void hideRightLayout() {
        rightLayout.setVisibility(View.GONE);
    }

    /**
     * 显示查询按钮，如只是需要更改按钮监听时，只需调用{@link #setQueryBtnListener(OnClickListener)}即可
     */
    public void showQueryBtn() {
        // The more button is not touched here, so it keeps whatever visibility it had.
        searchButton.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        settingsButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        openAccountButton.setVisibility(View.GONE);
    }

    /**设置查询按钮的监听，不会显示查询按钮，若未显示查询按钮，需另行调用{@link #showQueryBtn()}*/
    public void setQueryBtnListener(OnClickListener onClickListener) {
        // A null listener is ignored, so the previous listener stays in place (initially this
        // bar's onClick).
        if (onClickListener != null) {
            searchButton.setOnClickListener(onClickListener);
        }
    }

    /**显示右侧自定义的按钮*/
    public void showRightOtherMsgBtn(View detsButton, RelativeLayout.LayoutParams params) {
        if (rightLayout != null) {
            // Each call adds another child; calling twice with the same view throws, because it
            // already has a parent.
            rightLayout.addView(detsButton, params);
        }
        rightLayout.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        // The clear and open-account buttons keep their current visibility.
        settingsButton.setVisibility(View.GONE);
    }

    /**
     * 显示开户按钮
     */
    public void showOpenAccountBtn(OnClickListener listener) {
        if (openAccountButton != null) {
            openAccountButton.setVisibility(View.VISIBLE);
            // Only the search button is hidden; the refresh, progress and settings states are left
            // as they were.
            rightLayout.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
            openAccountButton.setOnClickListener(listener);
        }
    }

    /**
     * Shared by the refresh and search buttons; both call onRefresh.
     */
    private OnRefreshListener refreshListener;

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** 显示更多按钮（&#8943;） */
    public void showMoreBtn(OnClickListener listener) {
        if (moreButton != null) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(listener);
        }
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    private OnLeftClickedListener leftClickListener;

    public interface OnLeftClickedListener {
        public void onLeftClicked();
    }

    public void setOnLeftClickedListener(OnLeftClickedListener listener) {
        leftClickListener = listener;
    }

    public void updateTitle(String title) {
        // Default sizes: 18dip for short titles and 12dip for long ones.
        updateTitle(title, 12, 18);
    }

    public void updateTitle(String title, int size, int size2) {
        titleContent.setVisibility(View.VISIBLE);
        titleContent.setText(title);
        // An empty title or one of up to 10 chars uses size2, otherwise size. "Orders" (6 chars)
        // gets 18dip; an 11-char title gets 12dip.
        if (TextUtils.isEmpty(title) || title.length() <= 10) {
            titleContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size2);
        } else {
            titleContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        // Hides the tab strip so the text title replaces it.
        middlePart.setVisibility(View.GONE);
    }

    public TextView getmTitleContent() {
        return titleContent;
    }

    public ImageView getmImageArrow() {
        return arrowImage;
    }

    /** 为title bar右侧区域添加view子类 */
    public void addViewAtRightLayout(View view, RelativeLayout.LayoutParams params, int rule) {
        if (params != null && params instanceof RelativeLayout.LayoutParams) {
            // The rule is tied to rightLayout's id, so the view is placed relative to the right
            // area.
            params.addRule(rule, rightLayout.getId());
        }
        // The view becomes a sibling of rightLayout inside its parent, not a child of rightLayout.
        if (rightLayout != null && rightLayout.getParent() != null) {
            ((ViewGroup) rightLayout.getParent()).addView(view, params);
        }
    }

    /**
     * 此方法主要是用来给一个View的父布局添加一个view类，譬如说需要给title bar旁边添加View类，并且是平行关系
     *
     * @param spView 需要添加的view控件
     * @param target 起定位作用的控件，一般是title bar
     * @param params 对spView控件设置LayoutParams
     * @param rule   对params设置的属性，需要平行于左边的水平，还是平行于左边的垂直居中属性
     */
    public static void addViewByParams(View spView, View target, RelativeLayout.LayoutParams params, int rule) {
        // Adds nothing if spView already has a parent or if target's parent is not a
        // RelativeLayout. The rule is tied to target's id so spView lines up beside it.
        if (spView != null && target != null && spView.getParent() == null) {
            ViewParent viewParent = target.getParent();
            if (viewParent != null && viewParent instanceof RelativeLayout) {
                if (params != null) {
                    params.addRule(rule, target.getId());
                }
                ((RelativeLayout) viewParent).addView(spView, params);
            }
        }
    }

    public ImageView getLeftSpecialBtn() {
        return leftSpecialBtn;
    }
}
