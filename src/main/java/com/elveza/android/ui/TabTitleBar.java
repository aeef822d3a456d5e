/*
 * A title bar with a left image button, a right text button and a segmented row of radio buttons.
 * The tab titles come from XML attributes, where a localized key array takes precedence over a
 * plain text array, or from setTabs. Fewer than two titles produce no tab buttons. Each change of
 * selection is reported to a single listener as the child index of the checked button.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

public class TabTitleBar extends LinearLayout{
	private CharSequence[] tabTitles;
	private final int tabHeight = 72;
	private RadioButton[] tabButtons;
	private RadioGroup tabGroup;

	/**
	 * Converted to pixels here; createTabButton applies textSize with COMPLEX_UNIT_PX, so the
	 * pixel value is used as is.
	 */
	private final int defaultTextSize = DensityUtil.dpToPx(15);
	private int textSize = defaultTextSize;

	private ImageView leftButton;
	private TextView rightButton;
	private OnTabItemSelectedListener onTabItemSelectedListener;

	
	public TabTitleBar(Context context,AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	/**
	 * All setup runs here: attributes are read, the layout is inflated, the tab buttons are built
	 * and the left and right buttons are looked up.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabTitleBar);
		tabTitles = ta.getTextArray(R.styleable.TabTitleBar_text_arr);
		//国际化key数组
		CharSequence[] tabKeys = ta.getTextArray(R.styleable.TabTitleBar_em_text_key_array);
		// A non-empty key array replaces any plain text titles, one localized string for each key.
		if (tabKeys != null && tabKeys.length > 0) {
			tabTitles = new CharSequence[tabKeys.length];
			for (int i = 0; i < tabKeys.length; i++) {
				tabTitles[i] = LocaleResources.getString(tabKeys[i].toString());
			}
		}
		textSize = ta.getDimensionPixelSize(R.styleable.TabTitleBar_text_size, defaultTextSize);
		// The TypedArray is recycled only after every value has been read.
		ta.recycle();
		LayoutInflater.from(context).inflate(R.layout.layout_tabtitlebar, this);
		setBackgroundResource(R.color.board_view_color);
		tabGroup = (RadioGroup) findViewById(R.id.tab_group);
		// With one title or none, tabButtons stays null and getTabCount returns -1.
		if (tabTitles != null && tabTitles.length > 1) {
			//装载切换标签，当标签大于1才显示
			tabButtons = new RadioButton[tabTitles.length];
			for (int i = 0; i < tabTitles.length; i++) {
				RadioButton btn = createTabButton(tabTitles[i].toString());
				tabButtons[i] = btn;
				tabGroup.addView(btn, i);
				// The first button uses the left background, the last uses the right and the rest
				// the middle; with two tabs, only left and right are used.
				if(i == 0){
					btn.setBackgroundResource(R.drawable.titlebar_left_item_selector);
				}else if(i == tabTitles.length - 1){
					btn.setBackgroundResource(R.drawable.titlebar_right_item_selector);
				}else{
					btn.setBackgroundResource(R.drawable.titlebar_middle_item_selector);
				}
			}
		}
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// -1 is reported when clearCheck empties the group, so clearing never notifies the
				// listener.
				if (checkedId == -1) {
					return;
				}
				RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
				if (radioButton.isChecked()) {
					if (onTabItemSelectedListener != null) {
						// Buttons are inserted at the front of the group from index 0, so the
						// child index equals the tab index.
						onTabItemSelectedListener.onTabSelected(tabGroup.indexOfChild(radioButton));
					}
				}
			}
		});
		leftButton = (ImageView) findViewById(R.id.leftbtn);
		rightButton = (TextView) findViewById(R.id.rightbtn);
	}

	public int getTabCount() {
		if (tabButtons != null) {
			return tabButtons.length;
		}
		// -1 means no tab buttons were built.
		return -1;
	}

	public void setSelectedTabIndex(int index) {
		// Clearing first makes selecting the current index fire the listener again: the clear
		// reports -1, which is ignored, and the new check then notifies.
		tabGroup.clearCheck();
		if (tabButtons != null && tabButtons[index] != null) {
			tabButtons[index].setChecked(true);
		}
	}

	public void setLeftBtnOnClickListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public void setRightBtn(View.OnClickListener listener, String txt) {
		rightButton.setOnClickListener(listener);
		rightButton.setText(txt);
	}

	/**
	 *  通过代码动态设置tabs
	 * @param tabs
	 */
	public void setTabs(String[] tabs){
		if (tabs != null && tabGroup != null && tabs.length > 1) {
			//装载切换标签，当标签大于1才显示
			if (tabButtons != null) {
				for (RadioButton old : tabButtons) {
					tabGroup.removeView(old);
				}
			}
			tabButtons = new RadioButton[tabs.length];
			for (int i = 0; i < tabs.length; i++) {
				RadioButton btn = createTabButton(tabs[i]);
				tabButtons[i] = btn;
				tabGroup.addView(btn, i);
				if(i == 0){
					btn.setBackgroundResource(R.drawable.titlebar_left_item_selector);
				}else if(i == tabs.length - 1){
					btn.setBackgroundResource(R.drawable.titlebar_right_item_selector);
				}else{
					btn.setBackgroundResource(R.drawable.titlebar_middle_item_selector);
				}
			}
		}
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == -1) {
					return;
				}
				RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
				if (radioButton.isChecked()) {
					if (onTabItemSelectedListener != null) {
						onTabItemSelectedListener.onTabSelected(tabGroup.indexOfChild(radioButton));
					}
				}
			}
		});
	}
	/**
	 * 设置切换监听
	 * @param listener
	 */
	public void setOnTabItemSelectedListener(OnTabItemSelectedListener listener) {
		this.onTabItemSelectedListener = listener;
	}

	private RadioButton createTabButton(String title) {
		RadioButton button = new RadioButton(getContext());
		RadioGroup.LayoutParams layoutParam = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The transparent drawable hides the radio circle, so only the text and the background
		// selector show.
		button.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
		button.setGravity(Gravity.CENTER);
		button.setText(title);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		button.setTextColor(ResourceUtil.getColor(R.color.tabtitlebar_text_color));
		button.setLayoutParams(layoutParam);
		return button;
	}

	/**
	 * The index passed is zero-based, counting from the leftmost tab.
	 */
	public interface OnTabItemSelectedListener {
		void onTabSelected(int index);
	}
}
