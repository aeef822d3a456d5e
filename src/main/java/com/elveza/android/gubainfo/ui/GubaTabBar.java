/*
 * A tab bar whose tabs show a name and a bracketed count, built on GubaTabBarBase, which supplies
 * mChildViewList and mCurrent. getView inflates each tab and stores its two TextViews in a
 * ViewHoder tag; the name and count setters read that tag back by index. initTabs adds a 1dp
 * skin-colored divider after the base builds the tabs, and setSingleSelected keeps exactly one
 * in-range tab selected.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

public class GubaTabBar extends GubaTabBarBase {
    public GubaTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GubaTabBar(Context context) {
        super(context);
    }

    @Override
    public void initTabs(String[] tabs) {
        super.initTabs(tabs);
        // 1dp wide and as tall as the bar; dpToPx converts it so the divider keeps the same
        // physical width on every screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(1.0F), ViewGroup.LayoutParams
                .MATCH_PARENT);
        View view = new View(getContext());
        view.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
        addView(view, params);
    }

    public void setSingleState(int index, String name, String count) {
        // index must address an existing tab, and that tab's tag must be the ViewHoder attached in
        // getView.
        ViewHoder viewHoder = (ViewHoder) mChildViewList.get(index).getTag();
        viewHoder.txtName.setText(name);
        viewHoder.txtCount.setText(getCountFormat(count));
    }

    public void setSingleName(int index, String name) {
        ViewHoder viewHoder = (ViewHoder) mChildViewList.get(index).getTag();
        viewHoder.txtName.setText(name);
    }

    public void setSingleCount(int index, String count) {
        ViewHoder viewHoder = (ViewHoder) mChildViewList.get(index).getTag();
        viewHoder.txtCount.setText(getCountFormat(count));
    }

    public void setAllCount(String... counts) {
        // Uses the shorter length: three counts for two tabs fill both and ignore the third, while
        // one count for two tabs leaves the second tab's count unchanged.
        int size = counts.length < mChildViewList.size() ? counts.length : mChildViewList.size();

        for (int i = 0; i < size; i++) {
            ViewHoder viewHoder = (ViewHoder) mChildViewList.get(i).getTag();
            viewHoder.txtCount.setText(getCountFormat(counts[i]));
        }
    }

    private String getCountFormat(String s) {
        // "12" becomes "(12)"; a null count is concatenated as "(null)".
        return "(" + s + ")";
    }

    public void setSingleSelected(int current) {
        // An out-of-range value is still stored and leaves every tab deselected, since no index
        // matches.
        mCurrent = current;
        for (int i = 0; i < mChildViewList.size(); i++) {
            if (i == current) {
                mChildViewList.get(i).setSelected(true);
            } else {
                View s = mChildViewList.get(i);
                s.setSelected(false);
            }
        }
    }

    @Override
    public void stateChanged(View v, boolean isSelected) {
        // Selection is expressed only through the view's selected state, which the item layout's
        // selectors can render.
        v.setSelected(isSelected);
    }

    @Override
    public View getView(Context context, String name, int position) {
        View view = View.inflate(context, R.layout.ui_gubainfo_item_tabview, null);
        ViewHoder holder = new ViewHoder();
        holder.txtName = (TextView) view.findViewById(R.id.txt_name);
        holder.txtCount = (TextView) view.findViewById(R.id.txt_count);
        holder.txtName.setText(name);
        // The holder is kept as the view's tag so the setters can update text later without
        // looking the views up again.
        view.setTag(holder);
        return view;
    }

    private class ViewHoder {

        public TextView txtCount;

        public TextView txtName;

    }

}
