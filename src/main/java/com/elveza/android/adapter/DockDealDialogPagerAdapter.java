/*
 * Pager adapter over pages added by hand. Each page is a prebuilt view whose title is kept at the
 * same index in a second, parallel list.
 */
package com.elveza.android.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class DockDealDialogPagerAdapter extends PagerAdapter {

	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<String> titles = new ArrayList<String>();
	
	/**
	 * Does not notify; callers must call notifyDataSetChanged after changing pages.
	 */
	public void clearPages()
	{
		views.clear();
		titles.clear();
	}
	
	public void addPage(String title, View view)
	{
		views.add(view);
		titles.add(title);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each stored view is attached directly, so it must have no other parent when the pager
		// asks for it.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view by position rather than by the object passed in.
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

}
