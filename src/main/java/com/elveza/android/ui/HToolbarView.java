/*
 * Builds a horizontal tab bar: a row of equal-width TextViews with a thin indicator view placed
 * under the selected one. The constructor reads attributes, inflates the container and indicator,
 * resolves skin colors and creates the items. Each measure pass calls layoutItems, which splits
 * the container width evenly and positions the indicator through updateSelection. Each item's view
 * id is its position, so ids, list indices and selectedPosition are used interchangeably. Clicks
 * run onClick, selectAt and selectItem, which recolor items and either animate the indicator,
 * reporting to the delegate when the animation ends, or reposition it at once.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.elveza.android.base.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.display.TextSizeUtil;
import com.elveza.core.intl.text.LocaleResources;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinChangeable;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class HToolbarView extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener, SkinChangeable {
    private LinearLayout container;
    /**
     * Indicator line; its left margin, or a running translate animation, puts it under the
     * selected item.
     */
    private View selectedLine;
    private List<String> items;
    /**
     * Index of the selected item, which is also that TextView's id.
     */
    private int selectedPosition;
    private float textSize;
    private int textColor;
    private int selectedTextColor;

    /**
     * Receives onItemTouch with the selected position whenever a selection settles, after an
     * animation or a layout pass.
     */
    private ItemTouchFilter delegate = null;

    private int indicatorHeight = DensityUtil.dpToPx(2.0F);
    private int indicatorWidth = DensityUtil.dpToPx(46.0F);
    /**
     * Set by layoutItems: each item's share of the container width, and the gap that centers the
     * indicator within that share.
     */
    private int itemWidth;
    private int indicatorPadding;
    /**
     * Last container width laid out; layoutItems skips work while the measured width equals it,
     * and changeItems resets it to 0 to force a pass.
     */
    private int containerWidth;

    /**
     * -1 means the attribute was not given: item text then keeps the TextView's own color and no
     * skin color is loaded.
     */
    private int textColorResId = -1;
    private int selectedTextColorResId = -1;


    private void readAttributes(Context context, AttributeSet attrs) {
        // The list exists even without attributes, so the constructor's setItems call sees an
        // empty list and returns.
        items = new ArrayList<>();
        if (attrs == null)
            return;
        TypedArray a;
        a = context.obtainStyledAttributes(attrs, R.styleable.HToolbarView);
        // Default size from the shared dimension resource, used when the hTextSize attribute is
        // absent.
        textSize = context.getResources().getDimensionPixelSize(R.dimen.toolgroup_font_size);
        selectedPosition = a.getInteger(R.styleable.HToolbarView_selectedPosition, 0);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.HToolbarView_indicatorHeight, indicatorHeight);
        indicatorWidth = a.getDimensionPixelSize(R.styleable.HToolbarView_indicatorWidth, indicatorWidth);
        textSize = a.getDimension(R.styleable.HToolbarView_hTextSize, textSize);
        textColorResId = a.getResourceId(R.styleable.HToolbarView_hTextColor, -1);
        selectedTextColorResId = a.getResourceId(R.styleable.HToolbarView_hSelectTextColor, -1);
        // Localized labels from text keys come first; entries of the items array resource are
        // appended after them, so both sources can be combined.
        CharSequence[] textKeys = a.getTextArray(R.styleable.HToolbarView_em_text_key_array);
        if (textKeys != null && textKeys.length > 0){
            for (int i = 0; i < textKeys.length; i++) {
                items.add(LocaleResources.getString(textKeys[i].toString()));
            }
        }
        int arrayRes = a.getResourceId(R.styleable.HToolbarView_items, -1);
        if (arrayRes != -1) {
            TypedArray entriesArray = context.getResources().obtainTypedArray(arrayRes);
            for (int i = 0; i < entriesArray.length(); i++) {
                String text = entriesArray.getString(i);
                items.add(text);
            }
            entriesArray.recycle();
        }
        a.recycle();
        // Clamps the configured position into the item range, e.g. 5 with 3 items becomes 2; with
        // no items size - 1 is -1, which the next line lifts to 0.
        selectedPosition = selectedPosition >= items.size() ? items.size() - 1 : selectedPosition;
        selectedPosition = selectedPosition < 0 ? 0 : selectedPosition;

    }

    private void inflateViews(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating into this view makes the container and indicator its children, so the
        // indicator's layout params are RelativeLayout params, as layoutItems and updateSelection
        // cast them.
        li.inflate(R.layout.view_tool_bar, this);
        container = (LinearLayout) findViewById(R.id.item_container_ll);
        selectedLine = findViewById(R.id.selected_line_v);
    }

    public HToolbarView(Context context) {
        this(context, null);
    }

    public HToolbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // layoutItems runs after the parent measure so the container's measured width is known; it
        // returns early unless that width changed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        layoutItems();
    }

    public HToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: colors need the resource ids read here, and setItems needs the inflated
        // container and the resolved textColor.
        readAttributes(context, attrs);
        inflateViews(context);
        updateColors(true);
        setItems(this.items);
    }

    @UiThread
    public void setIndicatorHeight(int indicatorHeight) {
        // The indicator is resized at once when its params exist; layoutItems also reapplies
        // indicatorHeight on its next pass.
        if (this.indicatorHeight == indicatorHeight) {
            return;
        }
        this.indicatorHeight = indicatorHeight;
        if(selectedLine == null) return;
        ViewGroup.LayoutParams params = selectedLine.getLayoutParams();
        if(params == null) return;
        params.height = this.indicatorHeight;
        selectedLine.setLayoutParams(params);
    }

    public void setItems(List<String> items) {
        // Null or empty lists are ignored and the current items stay. Items are appended without
        // clearing the container; changeItems removes the old ones first.
        if (items == null || items.size() == 0)
            return;
        this.items = items;
        int len = items.size();
        // The result replaces textSize, so a later call starts from the size fitted here.
        textSize = TextSizeUtil.fitTextSize(items,textSize);
        for (int i = 0; i < len; i++) {
            TextView item = new TextView(getContext());
            // Position as id is what getViewId, findItemView and selectedPosition rely on.
            item.setId(i);
            item.setSelected(false);
            String text = items.get(i);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            item.setText(text);
            item.setGravity(Gravity.CENTER);
            item.setBackgroundResource(0);
            item.setOnClickListener(this);
            item.setSingleLine(true);
            // Only the normal color is applied here; updateSelection later gives the selected item
            // its selected color.
            if (textColorResId != -1) {
                item.setTextColor(textColor);
            }
            // Width 0 is temporary; layoutItems assigns each item its share once the container is
            // measured.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
            container.addView(item,params);
        }
    }


    private void layoutItems() {
        int containerWidth = container.getMeasuredWidth();
        int containerHeight = container.getMeasuredHeight();

        if (this.containerWidth == containerWidth) {//如果容器的宽度没有改变,则不需要重新设置
            return;
        }

        int itemCount = getItemCount();
        if (itemCount < 1) {
            return;
        }
        // Itemless or zero-sized measures leave the cached width untouched, so a later pass with a
        // real size still lays out.
        if (containerWidth <= 0 || containerHeight <= 0) {
            return;
        }
        this.containerWidth = containerWidth;

        // Example: 1080 px and 3 items give itemWidth 360; with a 138 px indicator the padding is
        // (360 - 138) / 2 = 111. Integer division drops the remainder, so 1000 px over 3 items
        // leaves 1 px unused, and an indicator wider than an item gives a negative padding.
        this.itemWidth = this.containerWidth / itemCount;
        this.indicatorPadding = (itemWidth - indicatorWidth) / 2;

        for (int i = 0; i < itemCount; i++) {
            TextView item = (TextView) container.getChildAt(i);
            if (item == null)
                continue;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
            if (params.width != itemWidth) {
                params.width = itemWidth;
                item.setLayoutParams(params);
            }
        }

        // Pins the container to the measured width.
        ViewGroup.LayoutParams llParams = container.getLayoutParams();
        if (llParams != null && llParams.width != containerWidth) {
            llParams.width = containerWidth;
            container.setLayoutParams(llParams);
        }

        // Re-applies the indicator size from the current fields on every width change.
        RelativeLayout.LayoutParams tlParams = (LayoutParams) selectedLine.getLayoutParams();
        tlParams.height = indicatorHeight;
        tlParams.width = indicatorWidth;
        selectedLine.setLayoutParams(tlParams);

        // Places the indicator and marks the selected item; this also notifies the delegate on
        // each width change.
        updateSelection();

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseSkinActivity) getContext()).addCustomView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }catch (NullPointerException e){

        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // Forces both colors to be re-read from SkinManager, then repaints every item by its
        // selected state.
        updateColors(true);
        updateItemColors();
    }

    /**
     * Returns the indicator line, not the selected item.
     */
    public View getSelectedView() {
        return selectedLine;
    }

    private int getItemCount() {
        return container.getChildCount();
    }

    private int getViewId(View view) {
        // Returns the given view's id when a child of the container has the same id, otherwise -1.
        int id = -1;
        for (int i = 0; i < getItemCount(); i++) {
            View v = container.getChildAt(i);
            if (v.getId() == view.getId()) {
                id = v.getId();
                break;
            }
        }
        return id;
    }

    /**
     * When no child has the id, the loop ends on the last child, which is returned; the result is
     * null only with an empty container.
     */
    private TextView findItemView(int id) {
        TextView v = null;
        for (int i = 0; i < getItemCount(); i++) {
            v = (TextView) container.getChildAt(i);
            if (v.getId() == id)
                break;
        }
        return v;
    }

    private void animateIndicator(int oldPosition, int newPosition) {
        View selectedLineView = getSelectedView();
        if (selectedLineView == null)
            return;
        if (oldPosition == newPosition) {//如果老位置和新位置一样,则不做动画
            if (this.delegate == null)
                return;
            this.delegate.onItemTouch(this, selectedPosition);
            return;
        }
        // Offsets are fractions of the parent width: position / itemCount + padding / width. With
        // 1080 px, 3 items and padding 111, position 0 gives about 0.103 and position 2 about
        // 0.769, i.e. 831 px, the same spot updateSelection sets as leftMargin.
        float xOffset = (float) oldPosition / getItemCount() + (indicatorPadding / (float) containerWidth);
        float toXDelta = (float) newPosition / getItemCount() + (indicatorPadding / (float) containerWidth);
        // Parent-relative X translation measured from left margin 0, which selectItem sets just
        // before this; Y does not move.
        TranslateAnimation tAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, xOffset, TranslateAnimation.RELATIVE_TO_PARENT,
                toXDelta, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        tAnim.setDuration(100);
        // Fill-after keeps the indicator drawn at the end point, since its left margin stays 0
        // until updateSelection clears the animation.
        tAnim.setFillEnabled(true);
        tAnim.setFillAfter(true);
        tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // onAnimationEnd then reports the new selection to the delegate.
        tAnim.setAnimationListener(this);
        selectedLineView.startAnimation(tAnim);
    }


    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clicked selections are reported here, once the indicator has reached the item.
        if (this.delegate == null)
            return;
        this.delegate.onItemTouch(this, selectedPosition);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // The id found for the clicked item is used as its position.
        if (v instanceof TextView) {
            int id = getViewId(v);
            selectAt(id);
        }
    }

    private void selectAt(int id) {
        TextView v = findItemView(id);
        selectItem(v, true);
    }

    /**
     * 更新到选中位置
     */
    private void updateSelection() {
        // Before the first layout itemWidth is 0 and the indicator is left alone; layoutItems
        // calls this again once widths are known.
        if (itemWidth != 0) {
            selectedLine.clearAnimation();
            RelativeLayout.LayoutParams tlParams = (LayoutParams) selectedLine.getLayoutParams();
            // Example: position 2 with itemWidth 360 and padding 111 gives 2 × 360 + 111 = 831.
            tlParams.leftMargin = this.selectedPosition * itemWidth + this.indicatorPadding;
            selectedLine.setLayoutParams(tlParams);
        }
        TextView v = findItemView(this.selectedPosition);
        if (v != null) {
            v.setSelected(true);
            if (this.selectedTextColorResId != -1) {
                v.setTextColor(selectedTextColor);
            }
        }
        // Every call notifies the delegate, including those from layoutItems and setSelectedIndex.
        if (this.delegate == null)
            return;
        this.delegate.onItemTouch(this, selectedPosition);
    }

    private void selectItem(TextView v, boolean animation) {
        // Loads colors only if not yet resolved; a resolved color of 0 counts as unresolved and is
        // read again.
        updateColors(false);
        if (v == null)
            return;
        int oldPosition = this.selectedPosition;
        // Re-selecting the current item: a click does nothing, while a non-animated call re-places
        // the indicator and notifies the delegate.
        if (v.isSelected()) {
            if (!animation)
                updateSelection();
            return;
        }
        if (this.selectedPosition != v.getId()) {
            // The previous item gets its normal color back and loses fake bold, but only when a
            // normal color is configured.
            TextView preSelectedView = findItemView(this.selectedPosition);
            if (preSelectedView != null) {
                preSelectedView.setSelected(false);
                if (this.textColorResId != -1) {
                    preSelectedView.setTextColor(textColor);
                    preSelectedView.getPaint().setFakeBoldText(false);
                }
            }
        }
        // The id is the position, so this becomes the new selected index.
        this.selectedPosition = v.getId();
        v.setSelected(true);

        if (this.selectedTextColorResId != -1) {
            v.setTextColor(selectedTextColor);
            v.getPaint().setFakeBoldText(true);
        }
        // Clicks take the animated path; setSelectedIndex takes the immediate one.
        if (animation) {
            // 先跳回去
            RelativeLayout.LayoutParams tlParams = (LayoutParams) selectedLine.getLayoutParams();
            tlParams.leftMargin = 0;
            selectedLine.setLayoutParams(tlParams);

            animateIndicator(oldPosition, this.selectedPosition);
        } else {
            this.updateSelection();
        }
    }

    private void updateItemColors() {
        if (container == null) {
            return;
        }
        // Only colors are refreshed; fake bold is left as it is.
        for (int i = 0; i < getItemCount(); i++) {
            TextView v = (TextView) container.getChildAt(i);
            if (v.isSelected()) {
                if (this.selectedTextColorResId != -1) {
                    v.setTextColor(selectedTextColor);
                }
            } else if (this.textColorResId != -1) {
                v.setTextColor(textColor);
            }
        }
    }

    private void updateColors(boolean forceUpdate) {
        // Without force, a color is read only while still 0, so selectItem loads it once and
        // reSkin refreshes it.
        if (this.textColorResId > -1 && (forceUpdate || this.textColor == 0)) {
            this.textColor = SkinManager.getInstance().getColor(this.textColorResId);
        }
        if (this.selectedTextColorResId > -1 && (forceUpdate || this.selectedTextColor == 0)) {
            this.selectedTextColor = SkinManager.getInstance().getColor(this.selectedTextColorResId);
        }
    }

    /**
     * The delegate gets onItemTouch(this, position) after each settled selection; null stops
     * notifications.
     */
    public void setDelegate(ItemTouchFilter delegate) {
        this.delegate = delegate;
    }

    /**
     * 选中指定位置的条目
     */
    public void setSelectedIndex(int selectedIndex) {
        // Bounds are checked against the item list, and the call does nothing when no delegate is
        // set.
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return;
        }
        if (this.delegate == null)
            return;
        // Non-animated path, so the delegate is notified before this returns.
        selectItem(findItemView(selectedIndex), false);
    }

    public void changeItems(List<String> list) {
        // setItems only appends, so old tabs go first; selectedPosition keeps its value and the
        // next layout marks the item at that index.
        container.removeAllViews();
        // The new tabs need widths and a selection, so the cached width must not skip layout.
        this.containerWidth = 0;
        setItems(list);
    }

}
