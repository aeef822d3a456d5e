/*
 * A horizontal bar of equal-width item buttons, one per string, whose ids equal their list
 * positions. It can also hold a background button with id 10003295 at child index 0, which slides
 * under the selected item. A touch that ends on a button passes that button's id to the
 * ItemTouchFilter delegate, and the selection changes only when the delegate returns true.
 * setSelectedIndexWithoutEvent skips the delegate. selectView updates selected state and text
 * colours, then runs a 300 ms translate animation of the background from the old item to the new
 * one. onLayout also calls updateFocusBackground, which animates from item 0 to selectedIndex
 * unless animating is already set.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.elveza.android.base.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.TextSizeUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinAttribute;

public class ToolbarGroup extends ViewGroup implements View.OnTouchListener, Animation.AnimationListener {

	private int selectedIndex = 0;

	/**
	 * With no delegate set, touches never change the selection.
	 */
	private ItemTouchFilter delegate = null;

	/**
	 * -1 means no explicit colour: buttons get the themed default colour and are registered for
	 * skin changes.
	 */
	private int textColor = -1;

	private float textSize = 14;

	private Context context;

	/**
	 * Set when a focus animation starts; updateFocusBackground returns early while it is true.
	 */
	private volatile boolean animating = false;

	public ToolbarGroup(Context context) {
		super(context);
		this.context = context;
	}

	public ToolbarGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Only this constructor reads the XML attributes, overriding the default size of 14 with
		// the dimension resource.
		textSize = context.getResources().getDimensionPixelSize(R.dimen.toolgroup_font_size);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToolbarGroup);
		// Defaults to -1 when the attribute is absent, which matches no item id.
		int selectedIndex = typedArray.getInteger(R.styleable.ToolbarGroup_selectedIndex, -1);
		typedArray.getResourceId(R.styleable.ToolbarGroup_selectedBackground, -1);

		this.selectedIndex = selectedIndex;
		typedArray.getDrawable(1);

		ArrayList<String> items = new ArrayList<String>();
		// Items come from an array resource, each entry read as a string and turned into a button
		// by setItems.
		int itemsArrayRef = typedArray.getResourceId(R.styleable.ToolbarGroup_itemsArray, -1);
		if (itemsArrayRef != -1) {
			TypedArray itemsArray = context.getResources().obtainTypedArray(itemsArrayRef);
			for (int i = 0; i < itemsArray.length(); i++) {
				items.add(itemsArray.getString(i));
			}
			this.setItems(items);
			itemsArray.recycle();
		}
		// The background is added after the items, but at index 0, so it is drawn beneath them.
		setFocusBackground(ResourceUtil.getDrawable(typedArray.getResourceId(R.styleable.ToolbarGroup_selectedBackground, -1)));
		typedArray.recycle();

	}

	public ToolbarGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	protected View getFocusBackgroundView() {
		// The background view is located only by this fixed id, which item ids (0 to n-1) would
		// match only with that many items.
		return findViewById(10003295);
	}

	public void setFocusBackground(Drawable backgroundDrawable) {
		View backgroundView = getFocusBackgroundView();
		if (backgroundView != null) {
			this.removeView(backgroundView);
		}
		if (backgroundDrawable != null) {
			Button button = new Button(this.getContext());
			button.setId(10003295);
			button.setBackgroundDrawable(backgroundDrawable);
			// Index 0 makes the background the first child drawn, so the item buttons paint over
			// it.
			this.addView(button, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Builds one Button per string and appends it, so the caller must clear old item buttons first
	 * or they stay alongside the new ones.
	 */
	public void setItems(final List<String> items) {

		int oldItmeCount = this.getChildCount();
		int newItemCount = items.size();
		if (oldItmeCount >= newItemCount) {
			removeViewsInLayout(oldItmeCount - items.size(), newItemCount);
		}

		int itemCount = items.size();

		// fitTextSize may shrink the size to fit the strings, and the result is stored, so later
		// calls start from the fitted value.
		textSize = TextSizeUtil.fitTextSize(items, textSize);

		for (int i = 0; i < itemCount; i++) {
			Button button = new Button(context);
			// The id doubles as the item index, which indexOfView, findChildById and selectedIndex
			// all rely on.
			button.setId(i);
			button.setVisibility(VISIBLE);

			CharSequence s = items.get(i);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			button.setText(s);
			// Resource 0 removes the default button background, so only the shared focus
			// background shows behind the text.
			button.setBackgroundResource(0);

			button.setOnTouchListener(this);

			button.setSingleLine(true);
			if (textColor != -1) {
				button.setTextColor(textColor);
			} else {
				button.setTextColor(getResources().getColor(R.color.toolbargroup_text_color));
				try {
					List<SkinAttribute> tempList = new ArrayList<SkinAttribute>();
					tempList.add(new SkinAttribute("textColor", R.color.toolbargroup_text_color));
					((BaseSkinActivity) getContext()).addSkinView(button, tempList);
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
			this.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Removes children by the same rule as setItems, then calls setItems, which checks again
	 * against the reduced child count.
	 */
	public void changeItems(ArrayList<String> contents) {
		int oldItmeCount = this.getChildCount();
		int newItemCount = contents.size();
		if (oldItmeCount >= newItemCount) {
			removeViewsInLayout(oldItmeCount - contents.size(), newItemCount);
		}
		setItems(contents);

	}

	/**
	 * Counts only item buttons by skipping the background's id; onMeasure divides by this count,
	 * so at least one item must exist before measuring.
	 */
	public int getItemCount() {
		int count = 0;
		for (int i = 0; i < this.getChildCount(); i++) {
			if (this.getChildAt(i).getId() != 10003295) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the matching child's id rather than its position, which is the item index because
	 * ids are positions; -1 when nothing matches.
	 */
	private int indexOfView(View view) {
		for (int i = 0; i < this.getChildCount(); i++) {
			View itemButton = this.getChildAt(i);
			if (itemButton.getId() == view.getId()) {
				return itemButton.getId();
			}
		}
		return -1;
	}

	/**
	 * If no id matches, the loop leaves view at the last child examined, and with no children it
	 * returns null.
	 */
	private View findChildById(int viewId) {
		View view = null;
		for (int i = 0; i < this.getChildCount(); i++) {
			view = getChildAt(i);
			if (view.getId() == viewId) {
				break;
			}
		}
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);

		// Example: width 300 with 3 items gives each child an exact width of 100, the background
		// included, so it covers exactly one slot.
		int w = width / this.getItemCount();
		for (int i = 0; i < this.getChildCount(); i++) {
			Button itemButton = (Button) this.getChildAt(i);

			if (itemButton.getId() == 10003295) {
				itemButton.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			} else {
				itemButton.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getItemCount();

		// Float division keeps slots from drifting: width 301 with 3 items gives 100.33 per slot,
		// and a 100-wide button in slot 1 starts at 100.33 + 0.17, which is 100 after truncation.
		float itemWidth = this.getMeasuredWidth() * 1.0f / count;
		int itemOrder = 0;
		float y = this.getMeasuredHeight();

		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);
			if (child.getId() == 10003295)
				continue;
			Button itemButton = (Button) child;
			float childLeft = 0;
			float childTop = 0;
			childLeft = itemOrder * itemWidth + (itemWidth - itemButton.getMeasuredWidth()) / 2;
			childTop = (y - itemButton.getMeasuredHeight()) / 2;
			itemButton.layout((int) childLeft, (int) childTop, (int) childLeft + itemButton.getMeasuredWidth(),
					(int) childTop + itemButton.getMeasuredHeight());

			itemOrder++;
		}

		View background = getFocusBackgroundView();
		if (background != null) {
			background.getMeasuredHeight();
			// The background is always laid out at the left edge; its horizontal position comes
			// from the translate animation, whose fillAfter keeps it at the end point.
			background.layout(0, 0, background.getMeasuredWidth(), background.getMeasuredHeight());
		}
		updateFocusBackground();

	}

	private void updateFocusBackground() {
		if (animating) {
			return;
		}

		// The animation always starts from item 0 because the background's laid-out position is
		// the first slot.
		View fromView = findChildById(0);
		View toView = null;
		for (int i = 0; i < this.getChildCount(); i++) {
			toView = getChildAt(i);
			if (toView.getId() == selectedIndex)
				break;
		}

		animateFocusBetween(fromView, toView);
	}

	private void animateFocusBetween(View fromView, View toView) {
		View background = getFocusBackgroundView();
		if (background == null || fromView == null || toView == null) {
			return;
		}

		if (this.getMeasuredWidth() == 0)
			return;
		// Offsets are fractions of this view's width: an item at left 200 in a 300-wide bar gives
		// 0.667, which RELATIVE_TO_PARENT turns back into 200 px.
		float fxDelta = (float) fromView.getLeft() / this.getMeasuredWidth();
		float txDelta = (float) toView.getLeft() / this.getMeasuredWidth();

		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, fxDelta,
				TranslateAnimation.RELATIVE_TO_PARENT, txDelta, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);

		Animation animset = createAnimationSet(translateAnimation, null, null, this);

		background.startAnimation(animset);
		animating = true;
	}

	private static Animation createAnimationSet(TranslateAnimation transAnim, ScaleAnimation scaleAnim,
			AlphaAnimation alphaAnim, Animation.AnimationListener listener) {
		// true makes every added animation share the set's interpolator.
		AnimationSet animSet = new AnimationSet(true);

		if (transAnim != null) {
			animSet.addAnimation(transAnim);
		}
		if (scaleAnim != null) {
			animSet.addAnimation(scaleAnim);
		}
		if (alphaAnim != null) {

			animSet.addAnimation(alphaAnim);
		}

		int animationDuration = 300;

		animSet.setDuration(animationDuration);
		animSet.setFillEnabled(true);
		animSet.setFillAfter(true); // 动画停在结束状态
		animSet.setInterpolator(new AccelerateDecelerateInterpolator());

		if (listener != null) {

			animSet.setAnimationListener(listener);
		}

		return animSet;
	}

	@Override
	public boolean onTouch(View button, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Returning true consumes every event, so the buttons' own click handling never runs,
			// and selection is decided on UP or CANCEL alone.
			setSelectedIndex(indexOfView(button));
			break;
		default:
			break;
		}
		return true;
	}

	public void setSelectedIndex(int selectedIndex) {
		if (delegate != null) {
			if (delegate.onItemTouch(this, selectedIndex)) {
				selectView(findChildById(selectedIndex));
			}
		}
	}

	public void setSelectedIndexWithoutEvent(int selectedIndex) {
		selectView(findChildById(selectedIndex));
	}

	private boolean selectView(View view) {
		// A null view or an already selected one returns without any change or animation.
		if (view == null || view.isSelected()) {
			return true;
		}
		View oldFocusView = null;
		// Finds the child whose id equals the current selectedIndex; with no match the last child
		// is used.
		for (int i = 0; i < this.getChildCount(); i++) {
			oldFocusView = getChildAt(i);
			if (oldFocusView.getId() == selectedIndex)
				break;
		}
		oldFocusView.setSelected(false);
		Button oldFocusButton = (Button) oldFocusView;
		if (textColor != -1)
			oldFocusButton.setTextColor(textColor);
		// selectedIndex is updated before the animation so a following updateFocusBackground
		// targets the new item.
		selectedIndex = view.getId();
		view.setSelected(true);
		Button newFocusButton = (Button) view;
		if (selectedTextColor != -1)
			newFocusButton.setTextColor(selectedTextColor);
		animateFocusBetween(oldFocusButton, view);
		return true;
	}

	// delegate
	public void setDelegate(ItemTouchFilter filter) {
		this.delegate = filter;
	}

	private int selectedTextColor = -1;

	/**
	 * Sets the size and both colours, then rebuilds the buttons so they pick them up; null
	 * contents leave everything unchanged.
	 */
	public void setDisplayTextSize(int size, int selectedColor, int normalColor, ArrayList<String> contents) {
		if(contents == null)
			return;
		this.textSize = size;
		this.selectedTextColor = selectedColor;
		this.textColor = normalColor;
		changeItems(contents);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
