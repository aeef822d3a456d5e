/*
 * Lists the most-clicked blogs, building each refresh URL from a fixed page URL with the page
 * index and size. It needs no login and logs an event before handing item clicks to the parent.
 */
package com.elveza.android.gubainfo.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.logevent.EMLogEvent;

/**
 * @Description 最热博客
 */
public class MostClickBlogsFragment extends PostBaseListFragment {

	@Override
	public String getOnRefreshUrl(int currnetPageIndex, int pageSize) {
		// Concatenating "" turns the constant into a String before paging parameters are added.
		return UrlBaseList.createPageUrl(URLUtil.MOST_CLICK_BLOGS_URL + "",
				currnetPageIndex, pageSize);
	}

	@Override
	public String getOnGetDownUrl(int currnetPageIndex, int page_size,
			String lastID) {
		return null;
	}

	@Override
	protected boolean mustLogin() {
		return false;
	}

	/**
	 * list 点击的回调
	 */
	@Override
	protected boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The event is logged before the parent handles the click, and the parent's result is
		// returned unchanged.
		EMLogEvent.w(view, "rbdj.bkdjblb");
		return super.onItemClick(parent, view, position, id);
	}

}
