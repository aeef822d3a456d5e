/*
 * Header row for a two-part table: a fixed left title plus a horizontally scrolling strip of one
 * `UnitaryTableHeaderItemView` per `HeaderItem`. `setContentParams` builds and sizes the strip and
 * wires the clicks. A right click cycles that column's sort state, resets the column selected
 * before, and tells the `OnTitleItemClickListener`. A left click cancels the column sort. While a
 * column sorts actively, the left title turns into a cancel-sort label. `scrollXTo` keeps the
 * strip in step with the table body and repositions a key guide view, found in the parent
 * `RelativeLayout`, until the user taps it away; that dismissal is stored in preferences.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.lib.tracking.TrackManager;
import com.elveza.android.stock.R;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinCustomView;
import skin.lib.SkinTheme;

public class TableTitleView extends RelativeLayout implements SkinCustomView {

    /**
     * 左侧的title
     */
    private TextView leftTitleTextView;

    /**
     * 右侧滚动布局
     */
    private LinearLayout rightTitleLayout;

    /**
     * 右侧title实体
     */
    private List<HeaderItem> rightHeadBeans;

    /**
     * 左侧标题边框的左marginleft
     */
    private int leftViewLeftMargin;

    /**
     * 左侧标题边框的右marginright
     */
    private int leftViewRightMargin;

    /**
     * 左侧标题边框的上下margin
     */
    private int topMargin, bottomMargin;

    /**
     * Right inner padding handed to every header cell, 2dp.
     */
    private int rightItemRightPadding;

    /**
     * 表头左边的标题内容
     */
    private String leftTitle;

    private OnTitleItemClickListener titleItemClickListener;

    /**
     * 记录左侧标题激活状态
     */
    private boolean leftTitleActive = false;

    /**
     * True when the selected right column has an active sort, neither default nor disabled. It
     * drives the cancel-sort look of the left title.
     */
    private boolean leftSortActive = false;

    /**
     * 右侧标题的位置
     */
    private int selectedIndex = -1;

    /**
     * One view per entry of `rightHeadBeans`, at the same index.
     */
    private UnitaryTableHeaderItemView[] headerItemViews;

    /**
     * X limit for the key guide: `displayKeyGuide` shows the guide only while its left edge is
     * below this value.
     */
    private int titleOffset;

    /**
     * 整个内容的宽度,用于计算引导的显示位置
     */
    private int contentWidth;

    /**
     * item的宽度
     */
    private int itemWidth;

    /**
     * Index of the column whose `columnId` is 1000, or -1 when there is none. If several columns
     * match, the last one wins.
     */
    private int keyGuideIndex = -1;

    private View keyGuideView;

    /**
     * Loaded from the preference in `init` and set to true when the guide is tapped.
     */
    private boolean keyGuideDismissed;

    public TableTitleView(Context context) {
        this(context, null);
    }

    public TableTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_table_title, this);
        leftTitleTextView = (TextView) findViewById(R.id.left_title_tv);
        rightTitleLayout = (LinearLayout) findViewById(R.id.right_title_ll);
        leftViewLeftMargin = DensityUtil.dpToPx(10);
        leftViewRightMargin = DensityUtil.dpToPx(65);
        topMargin = DensityUtil.dpToPx(4);
        bottomMargin = DensityUtil.dpToPx(4);
        rightItemRightPadding = DensityUtil.dpToPx(2);

        // Read once per view. After the guide has been tapped, later instances start dismissed and
        // never show it.
        keyGuideDismissed = PreferenceUtil.getBoolean("self_stock_key_set_key", false);
    }

    public void setOnTitleItemClickListener(OnTitleItemClickListener listener) {
        titleItemClickListener = listener;
    }

    /**
     * Only the right strip scrolls; the left title stays put. The guide is recomputed because its
     * left margin depends on the scroll offset.
     */
    public void scrollXTo(int x) {
        rightTitleLayout.scrollTo(x, 0);
        displayKeyGuide();
    }

    public int getLeftViewLeftMargin() {
        return leftViewLeftMargin;
    }

    public int getLeftViewRightMargin() {
        return leftViewRightMargin;
    }

    public int getRightItemRightPadding() {
        return rightItemRightPadding;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for `reSkin` callbacks while the view sits in a skinned activity.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }


    /**
     * The header cells are recoloured from their `HeaderItem` states, so the model, not the cell,
     * holds the sort state.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        if (leftTitleActive) {
            leftTitleTextView.setTextColor(skinTheme.getColor(R.color.em_skin_color_21_1));
        } else {
            leftTitleTextView.setTextColor(skinTheme.getColor(R.color.em_skin_color_62_2));
        }
        if (headerItemViews != null) {
            int len = headerItemViews.length;
            for (int i = 0; i < len; i++) {
                int state = getSortState(i);
                headerItemViews[i].setClickState(state);
            }
        }
    }


    public void resetFadeVisible() {
    }

    /**
     * Hiding the header also hides the guide, and showing it re-runs the placement checks.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            displayKeyGuide();
        } else {
            if (keyGuideView != null) {
                keyGuideView.setVisibility(GONE);
            }
        }
    }

    public List<HeaderItem> getRightHeadBeans() {
        return rightHeadBeans;
    }

    /**
     * An empty left title or an empty right list returns early and keeps the previous content.
     * Otherwise selection and guide index reset to -1 and the strip is rebuilt.
     */
    public void setContentParams(int titleOffset, String leftTitle, int leftTitleWidth, List<HeaderItem> rightTitles, int itemWidth) {
        if (TextUtils.isEmpty(leftTitle) || rightTitles == null) {
            return;
        }
        int rightCount = rightTitles.size();
        if (rightCount == 0) {
            return;
        }

        this.titleOffset = titleOffset;

        // A 13dp pixel value used as the text size for both the left title and every header cell.
        float leftTextSize = DensityUtil.dpToPx(13);
        this.itemWidth = itemWidth;
        // Full header width used for guide placement. At density 1, with a left width of 100 and
        // five items of 80: 10 + 100 + 65 + 400 = 575.
        contentWidth = leftViewLeftMargin + leftTitleWidth + leftViewRightMargin + itemWidth * rightCount;
        this.leftTitle = leftTitle;
        rightHeadBeans = rightTitles;
        rightTitleLayout.removeAllViews();
        selectedIndex = -1;
        keyGuideIndex = -1;
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftTitleTextView.getLayoutParams();
        {
            leftParams.width = leftTitleWidth;
            {
                leftParams.leftMargin = leftViewLeftMargin;
                leftParams.rightMargin = leftViewRightMargin;
                leftParams.topMargin = topMargin;
                leftParams.bottomMargin = bottomMargin;
            }
        }
        leftTitleTextView.setLayoutParams(leftParams);
        leftSortActive = false;
        leftTitleTextView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_62_2));
        leftTitleTextView.setText(this.leftTitle);
        leftTitleTextView.getPaint().setTextSize(leftTextSize);
        // Acts only when the left title is not already active. It resets the selected right column
        // to default, clears the selection and restores the plain left label before telling the
        // listener.
        leftTitleTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (titleItemClickListener != null && !leftTitleTextView.getText().equals("")) {
                    if (!leftTitleActive) {
                        leftTitleActive = true;
                        leftSortActive = false;
                        setLeftTitleTVColor();
                        if (selectedIndex != -1) {
                            applySortState(selectedIndex, true);
                            selectedIndex = -1;
                        }
                        setLeftTitleContent(false);
                        titleItemClickListener.onLeftTitleClick();
                    }
                }
            }
        });
        // The strip is exactly `itemWidth` times the item count wide, so scrolling can reveal
        // every column.
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightTitleLayout.getLayoutParams();
        {
            rightParams.width = itemWidth * rightCount;
        }
        rightTitleLayout.setLayoutParams(rightParams);
        headerItemViews = new UnitaryTableHeaderItemView[rightCount];
        for (int i = 0; i < rightCount; i++) {
            HeaderItem item = this.rightHeadBeans.get(i);
            headerItemViews[i] = new UnitaryTableHeaderItemView(getContext());
            headerItemViews[i].setLayoutParams(new ViewGroup.LayoutParams(this.itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            headerItemViews[i].setDrawParams(item.title, leftTextSize, R.color.em_skin_color_62_2, R.color.em_skin_color_21_1, Gravity.RIGHT, rightItemRightPadding,
                    item.getSortState());

            final int position = i;
            // Clicking a different column first resets the previous one to default. The clicked
            // column then advances one step, so repeated clicks go default, down, up, down, up.
            headerItemViews[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (titleItemClickListener != null) {
                        if (position != selectedIndex) {
                            if (selectedIndex != -1) {
                                applySortState(selectedIndex, true);
                            }
                            selectedIndex = position;
                        }
                        applySortState(selectedIndex, false);
                        leftTitleActive = false;
                        HeaderItem rightClick = getHeadBean(selectedIndex);
                        // Default or disabled columns leave the left title plain. A disabled
                        // column never changes, because `applySortState` returns early for it.
                        leftSortActive = !(rightClick.getSortState() == HeaderItem.STATE_DEFAULT || rightClick
                                .getSortState() == HeaderItem.STATE_DISABLED);
                        setLeftTitleTVColor();
                        setLeftTitleContent(true);
                        titleItemClickListener.onRightItemClick(rightClick);

                        if (rightClick != null) {
                            TrackManager.track(v, "infoCode", (Object) rightClick.title);
                        }
                    }
                }
            });
            rightTitleLayout.addView(headerItemViews[i], i);
            if (item.columnId == 1000) {
                keyGuideIndex = i;
            }
        }
        // Ensures the left title ends in its plain form after a rebuild.
        setLeftTitleContent(false);
        displayKeyGuide();
    }

    public void setLeftTitleTVColor() {
        if (leftSortActive) {
            leftTitleTextView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_62_2));
        } else {
            leftTitleTextView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_21_1));
        }
    }

    /**
     * Only a right click on an actively sorting column shows the cancel-sort look: a localized
     * label, centred, on the `bg_cancel_sort` background. Every other case restores the plain left
     * title.
     */
    private void setLeftTitleContent(boolean rightClick) {
        if (leftSortActive && rightClick) {// 给左边的title加背景
            leftTitleTextView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_314_1));
            leftTitleTextView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.bg_cancel_sort));
            leftTitleTextView.setGravity(Gravity.CENTER);
            leftTitleTextView.setText(LocaleResources.getString("earrzp"));
        } else {// 左边的titile变回原来的
            leftTitleTextView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_62_2));
            leftTitleTextView.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
            leftTitleTextView.setText(leftTitle);
            leftTitleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * 模拟点击title的某一item
     *
     * @param isLeft 是否是左边的标题，true表示左边的标题，false表示右边的item
     * @param id     如果是右边的标题，必须传入对应的id，可以为-1
     * @param state  上下涨跌，不关心左边的，可以传-1
     */
    public void performTitleItemClicked(boolean isLeft, int id, int state) {
        if (isLeft) {
            if (leftTitleTextView == null) {
                return;
            }
            leftTitleActive = false;
            leftTitleTextView.performClick();
        } else {
            if (headerItemViews != null && id >= 0) {
                int size = rightHeadBeans.size();
                for (int i = 0; i < size; i++) {
                    HeaderItem headerItem = rightHeadBeans.get(i);
                    if (headerItem != null && headerItem.columnId == id) {
                        // The state is pre-set and the click handler then advances it once more.
                        // Passing DEFAULT ends at UP, DOWN ends at DOWN, and UP ends at UP. Any
                        // other value leaves the stored state and the click advances it.
                        if (state == HeaderItem.STATE_DEFAULT) {
                            headerItem.setSortState(HeaderItem.STATE_DOWN);
                        } else if (state == HeaderItem.STATE_DOWN) {
                            headerItem.setSortState(HeaderItem.STATE_UP);
                        } else if (state == HeaderItem.STATE_UP) {
                            headerItem.setSortState(HeaderItem.STATE_DOWN);
                        }
                        headerItemViews[i].performClick();
                    }
                }
            }
        }
    }

    /**
     * Model for one right-hand column. `sortState` starts at 0, the default state, until it is
     * set.
     */
    public static class HeaderItem {
        public static int STATE_DEFAULT = 0;
        public static int STATE_DOWN = 1;
        public static int STATE_UP = 2;
        public static int STATE_DISABLED = 3;

        public String title;
        public int columnId;

        private int sortState;

        public HeaderItem(int columnId, String title) {
            this.title = title;
            this.columnId = columnId;
        }

        public int getSortState() {
            return sortState;
        }

        public void setSortState(int sortState) {
            this.sortState = sortState;
        }
    }

    /**
     * Hidden when dismissed, when there is no key column, when nothing is built yet, or when
     * `itemWidth` is 0. The guide view is looked up lazily as `rl_guide` in a parent
     * `RelativeLayout`.
     */
    public void displayKeyGuide() {
        if (keyGuideDismissed || keyGuideIndex == -1 || rightHeadBeans == null || headerItemViews == null || itemWidth == 0) {
            if (keyGuideView != null) {
                keyGuideView.setVisibility(GONE);
            }
            return;
        }
        if (keyGuideView == null) {
            ViewParent viewParent = getParent();
            if (viewParent != null && viewParent instanceof RelativeLayout) {
                keyGuideView = ((RelativeLayout) viewParent).findViewById(R.id.rl_guide);
                // Tapping the guide hides it and persists the dismissal, so it stays hidden from
                // then on.
                keyGuideView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        keyGuideView.setVisibility(GONE);
                        keyGuideDismissed = true;
                        PreferenceUtil.putBoolean("self_stock_key_set_key", true);
                    }
                });
            }
        }
        if (keyGuideView == null) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyGuideView.getLayoutParams();
        if (params == null) {
            return;
        }

        int count = rightHeadBeans.size();
        //key引导页的宽度
        int keyWidth = params.width;

        // Right edge of the key column in header coordinates. With `contentWidth` 575, count 5,
        // index 2 and `itemWidth` 80: 575 - 2*80 = 415.
        double arrowRight = keyGuideIndex + 1 - count;
        arrowRight = contentWidth + arrowRight * itemWidth;

        // The gap is 20dp or half an item width, whichever is smaller. At density 1 with
        // `itemWidth` 80 that is 20.
        double minAbove = DensityUtil.dpToPx(20);
        double width = (float) (itemWidth * 0.5);
        if (minAbove > width) {
            minAbove = width;
        }

        //key item 坐标
        double keyGuideLeft = arrowRight - minAbove - keyWidth - rightTitleLayout.getScrollX();

        boolean isleftVisible = keyGuideLeft < titleOffset;
        // The key column's right edge, in strip coordinates, must not have scrolled past the
        // strip's left side.
        boolean isRightVisible = (keyGuideIndex + 1) * itemWidth > rightTitleLayout.getScrollX();

        if (isleftVisible && isRightVisible) {
            keyGuideView.setVisibility(VISIBLE);
            params.leftMargin = (int) keyGuideLeft;
            keyGuideView.setLayoutParams(params);
        } else {
            keyGuideView.setVisibility(GONE);
        }
    }

    public interface OnTitleItemClickListener {

        void onRightItemClick(HeaderItem headerItem);


        void onLeftTitleClick();
    }

    /**
     * `isCancel` resets to default; otherwise the state advances default to down, down to up, up
     * to down. Disabled columns never change. Any exception, such as an out-of-range index, is
     * swallowed.
     */
    private void applySortState(int position, boolean isCancel) {
        try {
            HeaderItem headerItem = rightHeadBeans.get(position);
            if (headerItem.getSortState() == HeaderItem.STATE_DISABLED) {
                return;
            }
            int newState = HeaderItem.STATE_DEFAULT;
            if (!isCancel) {
                int state = headerItem.getSortState();
                if (state == HeaderItem.STATE_DEFAULT) {
                    newState = HeaderItem.STATE_DOWN;
                } else if (state == HeaderItem.STATE_DOWN) {
                    newState = HeaderItem.STATE_UP;
                } else if (state == HeaderItem.STATE_UP) {
                    newState = HeaderItem.STATE_DOWN;
                }
            }
            headerItem.setSortState(newState);
            headerItemViews[selectedIndex].setClickState(newState);
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0, the default state, when the lookup fails.
     */
    private int getSortState(int position) {
        int sortState = 0;
        try {
            HeaderItem item = rightHeadBeans.get(position);
            sortState = item.getSortState();
        } catch (Exception e) {
        }
        return sortState;
    }

    /**
     * Returns null when the lookup fails.
     */
    private HeaderItem getHeadBean(int position) {
        HeaderItem list = null;
        try {
            list = rightHeadBeans.get(position);
        } catch (Exception e) {
        }
        return list;
    }
}
