/*
 * Lays out a row of tabs, each a vertical pair of single-line auto-fitting title and content
 * texts, optionally split by thin vertical dividers. XML attributes set default colours and sizes.
 * showData fills each item's unset colours and top margin with those defaults. notifyDataChange
 * builds the tab views once, rebuilding them only when the tab count changes, then rebinds every
 * TabItem to its view. Each TabItemView creates its two text views on its first refresh and
 * reapplies padding, drawables, colours, sizes, visibility and text on each refresh.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 显示 简单的两行 的布局，例如： <br/>
 * 实际盈亏                                      浮动盈亏 <br/>
 * + 3100                                      + 3.94% <br/>
 */
public class SimpleTabLayout extends LinearLayout {

	/** 默认的标题字体颜色 **/
	private int titleTextColor = 0xFF333333;
	/** 默认的内容字体颜色 **/
	private int contentTextColor = 0xFF333333;
	/** 默认的标题字体大小 **/
	private int titleTextSize;
	/** 默认的内容字体大小 **/
	private int contentTextSize;
	/** 是否显示分隔线 **/
	private boolean hasDividerLine = true;

	private List<TabItem> tabs;
	/**
	 * Same order as tabs and, once built, the same size; the layout's own child indexes differ
	 * because dividers sit between the tab views.
	 */
	private List<TabItemView> tabViews;

	/**
	 * Used only when its length equals the tab count at build time; otherwise each tab gets weight
	 * 1.
	 */
	private int[] weights;

	private OnItemClickListener itemClickListener;

	/** 分隔线的上下Magin **/
	private int dividerMargin;

	/** 内容的上边Margin **/
	private int contentTopMargin = 0;

	/**
	 * Read only while the views are built, so it must be set before the first showData or before a
	 * change in tab count.
	 */
	private boolean needItemClick = false;

	public SimpleTabLayout(Context context) {
		this(context, null);
	}

	public SimpleTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		readAttributes(context, attrs);
	}

	public void setNeedItemClick(boolean needItemClick) {
		this.needItemClick = needItemClick;
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// Top and bottom inset of each divider.
		dividerMargin = DensityUtil.dpToPx(7.0F);

		if (attrs != null) {
			TypedArray typedArr = context.obtainStyledAttributes(attrs,
					R.styleable.SimpleTabLayout);
			// Colours are resolved through the skin manager from resource ids; without attrs the
			// hard-coded 0xFF333333 stays.
			titleTextColor = SkinManager.getInstance().getColor(typedArr.getResourceId(R.styleable.SimpleTabLayout_title_text_color, R.color.em_skin_color_13));//设置默认颜色
			contentTextColor = SkinManager.getInstance().getColor(typedArr.getResourceId(R.styleable.SimpleTabLayout_content_text_color, R.color.em_skin_color_13));//设置默认颜色

			titleTextSize = typedArr.getDimensionPixelSize(R.styleable.SimpleTabLayout_title_text_size, DensityUtil.sp2px(15.0F));
			contentTextSize = typedArr.getDimensionPixelSize(
					R.styleable.SimpleTabLayout_content_text_size, DensityUtil.sp2px(15.0F));

			hasDividerLine = typedArr.getBoolean(R.styleable.SimpleTabLayout_has_divider_line,
					hasDividerLine);

			contentTopMargin = typedArr.getDimensionPixelOffset(R.styleable.SimpleTabLayout_content_top_margin, contentTopMargin);

			typedArr.recycle();
		}

		// The sizes stay 0 when attrs is null and then fall back to 15 dp, while the attribute
		// defaults are 15 sp.
		if (titleTextSize == 0) {
			titleTextSize = DensityUtil.dpToPx(15.0F);
		}

		if (contentTextSize == 0) {
			contentTextSize = DensityUtil.dpToPx(15.0F);
		}
	}

	public List<TabItem> getTabList() {
		return tabs;
	}

	public void setHasDividerLine(boolean has) {
		hasDividerLine = has;
	}

	/**
	 * 分别设置每个Tab所占的权值
	 * 
	 * @param weights
	 *            必须与要显示的Tab个数相等
	 */
	public void setWeights(int[] weights) {
		this.weights = weights;
	}

	public void showData(List<TabItem> tabs) {
		// The items in the list are changed in place: -10 colours and a zero top margin take the
		// layout defaults.
		this.tabs = tabs;

		if (this.tabs != null) {
			for (int i = 0; i < this.tabs.size(); i++) {
				TabItem item = this.tabs.get(i);
				// -10 is the value TabItemFactory sets to ask for the layout colour.
				if (item.titleColor == -10) {
					item.titleColor = titleTextColor;
				}
				if (item.contentColor == -10) {
					item.contentColor = contentTextColor;
				}
				if (item.contentTopMargin == 0 && contentTopMargin != 0) {
					item.contentTopMargin = contentTopMargin;
				}
			}
		}

		notifyDataChange();
	}

	/**
	 * 通知数据改变，需要刷新界面 若需要改变的属性在{@link TabItem}中，则需要改变后调用该方法 数组发生结构性的变化，则先设置好{@link TabItem}，然后调用该方法，
	 * 也可调用{@link #showData(List)}
	 */
	public void notifyDataChange() {
		// A null or empty list leaves the current views as they are.
		if (tabs != null && tabs.size() > 0) {

			if (tabViews == null) {
				buildTabViews();
			}

			// removeAllViews also drops the dividers, which buildTabViews adds again; with an
			// unchanged count the views and their layout params are reused and only rebound.
			if (tabViews != null && tabViews.size() != tabs.size()) {
				removeAllViews();
				buildTabViews();
			}

			bindTabs();
		}
	}

	private void buildTabViews() {
		tabViews = new ArrayList<TabItemView>();

		for (int i = 0; i < tabs.size(); i++) {
			TabItemView tabItemView = new TabItemView(getContext());

			LayoutParams params;
			// Three tabs with weights {2, 1, 1} share the width 2:1:1; weights {2, 1} with three
			// tabs are ignored and every tab gets 1.
			if (weights == null || weights.length != tabs.size()) {
				params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			} else {
				params = new LayoutParams(0, LayoutParams.MATCH_PARENT, weights[i]);
			}

			//第一个不设置，剩下都设置左边距
			if (i != 0) {
				params.leftMargin = DensityUtil.dpToPx(3.0F);
			}

			tabItemView.setGravity(Gravity.CENTER);
			addView(tabItemView, params);

			//有画线，且不是最后一个，都需要话分割线
			if (hasDividerLine && i != tabs.size() - 1) {
				View divider = new View(getContext());
				divider.setBackgroundColor(0xff999999);

				LayoutParams dividerParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
				dividerParams.topMargin = dividerParams.bottomMargin = dividerMargin;
				addView(divider, dividerParams);
			}

			tabViews.add(tabItemView);

			if (needItemClick) {
				// The captured position is the tab index, not the child index.
				tabItemView.setOnClickListener(createClickListener(i));
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	private OnClickListener createClickListener(final int position) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, position);
				}
			}
		};
	}

	private void bindTabs() {
		// tabViews and tabs have equal size here because notifyDataChange rebuilds on a mismatch.
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setItem(tabs.get(i));
			tabViews.get(i).refresh();
		}
	}

	private class TabItemView extends LinearLayout {

		private TabItem item;

		private TextView titleView;
		private TextView contentView;

		public TabItemView(Context context) {
			this(context, null);
		}

		public TabItemView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);

			setOrientation(VERTICAL);
		}

		public void setItem(TabItem i) {
			this.item = i;
		}

		public void refresh() {
			if (item == null) {
				return;
			}

			// The children are made once, from the first item bound, so the gravity, content size
			// and top margin set in buildChildViews follow that item and not later ones.
			if (titleView == null || contentView == null) {
				removeAllViews();
				buildChildViews();
			}

			// Only turns bold on; a false flag leaves whatever typeface the view already had.
			applyTypefaces();

			titleView.setPadding(item.titlePaddingLeft, 0, item.titlePaddingRight, 0);
			contentView.setPadding(item.contentPaddingLeft, 0, item.contentPaddingRight, 0);

			// -1 means no drawable; both icons are sized 17 by 11 sp and spaced 100 sp from the
			// text.
			Drawable rightDrawable = item.rightDrawableRes != -1 ? getResources().getDrawable(item.rightDrawableRes) : null;
			if (rightDrawable != null) {
				rightDrawable.setBounds(0, 0, DensityUtil.sp2px(17.0F), DensityUtil.sp2px(11.0F));
			}

			Drawable leftDrawable = item.leftDrawableRes != -1 ? getResources().getDrawable(item.leftDrawableRes) : null;
			if (leftDrawable != null) {
				leftDrawable.setBounds(0, 0, DensityUtil.sp2px(17.0F), DensityUtil.sp2px(11.0F));
			}

			titleView.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
			titleView.setCompoundDrawablePadding(DensityUtil.sp2px(100.0F));

			if (item.titleBackgroundRes != -1) {
				titleView.setBackgroundResource(item.titleBackgroundRes);
			}

			if (item.contentBackgroundRes != -1) {
				contentView.setBackgroundResource(item.contentBackgroundRes);
			}

			titleView.setTextColor(item.titleColor);
			contentView.setTextColor(item.contentColor);

			applyTextSizes();

			applyVisibility();

			// A null listener leaves any listener set by an earlier refresh in place.
			if (item.titleClickListener != null) {
				titleView.setOnClickListener(item.titleClickListener);
			}
			if (item.contentClickListener != null) {
				contentView.setOnClickListener(item.contentClickListener);
			}

			// Positions the title and content pair within the tab.
			setGravity(item.gravity);

			titleView.setText(item.title);
			contentView.setText(item.content);
		}

		private void applyTextSizes() {
			// A positive item size overrides the layout size; the value is in px and is set as
			// both the autofit maximum and the current size, so text may shrink but not grow past
			// it.
			if (item.titleTextSize > 0) {
				((AutofitTextView) titleView).setMaxTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, item.titleTextSize);
				titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, item.titleTextSize);
			} else {
				((AutofitTextView) titleView).setMaxTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, titleTextSize);
				titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, titleTextSize);
			}

			if (item.contentTextSize > 0) {
				((AutofitTextView) contentView).setMaxTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, item.contentTextSize);
				contentView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, item.contentTextSize);
			} else {
				((AutofitTextView) contentView).setMaxTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, contentTextSize);
				contentView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, contentTextSize);
			}
		}

		private void applyVisibility() {
			// With hideEmptyText, a null or empty string hides its view with GONE, so it takes no
			// space.
			if (item.hideEmptyText) {
				titleView.setVisibility(TextUtils.isEmpty(item.title) ? View.GONE : View.VISIBLE);
				contentView.setVisibility(TextUtils.isEmpty(item.content) ? View.GONE : View.VISIBLE);
			} else {
				titleView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.VISIBLE);
			}
		}

		private void buildChildViews() {
			titleView = new AutofitTextView(getContext());
			contentView = new AutofitTextView(getContext());

			// CENTER_VERTICAL is always added, and a per-text gravity of -1 falls back to the
			// item's gravity.
			if (item.titleGravity != -1) {
				titleView.setGravity(Gravity.CENTER_VERTICAL | item.titleGravity);
			} else {
				titleView.setGravity(Gravity.CENTER_VERTICAL | item.gravity);
			}

			if (item.contentGravity != -1) {
				contentView.setGravity(Gravity.CENTER_VERTICAL | item.contentGravity);
			} else {
				contentView.setGravity(Gravity.CENTER_VERTICAL | item.gravity);
			}

			titleView.setSingleLine(true);
			contentView.setSingleLine(true);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			contentView.setEllipsize(TextUtils.TruncateAt.END);

			LayoutParams titleParams, contentParams;
			// A nonzero contentHeight fixes the content height in px and lets the title wrap its
			// text; otherwise both get weight 1 and split the tab height evenly. A contentWidth of
			// 0 means match parent.
			if (item.contentHeight != 0) {
				titleParams = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				contentParams = new LayoutParams((item.contentWidth != 0 ? item.contentWidth : LayoutParams.MATCH_PARENT),
						item.contentHeight);
			} else {
				titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
				contentParams = new LayoutParams((item.contentWidth != 0 ? item.contentWidth : LayoutParams.MATCH_PARENT),
						0, 1);
			}
			contentParams.topMargin = item.contentTopMargin;

			addView(titleView, titleParams);
			addView(contentView, contentParams);
		}

		private void applyTypefaces() {
			if (item.titleBold) {
				titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}

			if (item.contentBold) {
				contentView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
		}
	}

	public static class TabItemFactory {

		/**
		 * 创建一组通用的 Tab 标签
		 */
		public static List<TabItem> createTabs(String[] title, String[] content) {
			return createTabs(title, content, null);
		}

		/**
		 * 创建一组通用的 Tab 标签及描述
		 */
		public static List<TabItem> createTabs(String[] title, String[] content, int[] resImg) {
			// The title array sets the count, and the content and image arrays may be null or
			// shorter: 3 titles with 2 contents leave the third content null.
			List<TabItem> defaultList = new ArrayList<TabItem>();
			if (title == null) {
				return defaultList;
			}

			for (int i = 0; i < title.length; i++) {
				TabItem item = new TabItem();
				item.title = title[i];
				if (content != null && content.length > i) {
					item.content = content[i];
				}
				if (resImg != null && resImg.length > i) {
					item.rightDrawableRes = resImg[i];
				}
				// -10 asks showData to fill in the layout's colours.
				item.titleColor = -10;
				item.contentColor = -10;
				defaultList.add(item);
			}

			return defaultList;
		}
	}

	/**
	 * Holds one tab's settings; -1 in drawable, gravity and text size fields means unset, and 0 in
	 * contentWidth or contentHeight means the default layout.
	 */
	public static class TabItem {
		public String title;
		public String content;

		public int rightDrawableRes = -1;
		public int leftDrawableRes = -1;

		public int titleColor = 0xff000000;
		public int contentColor = 0xff000000;
		public int titleBackgroundRes = 0xffffffff;
		public int contentBackgroundRes = 0xffffffff;

		public int titlePaddingLeft = 0;
		public int titlePaddingRight = 0;
		public int contentPaddingLeft = 0;
		public int contentPaddingRight = 0;
		public int contentTopMargin = 0;

		public boolean titleBold = false;
		public boolean contentBold = false;
		public boolean hideEmptyText = false;

		public int gravity = Gravity.CENTER;
		public int titleGravity = -1;
		public int contentGravity = -1;

		/**
		 * Sizes are in px; 0 or less uses the layout sizes.
		 */
		public int titleTextSize = -1;
		public int contentTextSize = -1;

		public View.OnClickListener titleClickListener;

		public View.OnClickListener contentClickListener;

		public int contentWidth;
		public int contentHeight;
	}

	/**
	 * Fires only for tabs built while needItemClick was true.
	 */
	public interface OnItemClickListener {
		void onItemClick(View v, int index);
	}
}
