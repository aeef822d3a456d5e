/*
 * Hot-post variant of the post list: it requests pages of 20 through GubaApiImpl and builds the
 * refresh URL from the hot-article endpoint, using the parent's code, type, page and sort fields.
 */
package com.elveza.android.gubainfo.fragment;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.guba.api2.GubaApiImpl;

public class GubaPostHotListViewFragment extends GubaPostListViewFragment {

	@Override
	public ConnectRequest getEmRequest()
	{
		return GubaApiImpl.getInstance().fetch(
				mCode,mType,20,mPageId,sorttype);	
	}

	@Override
	public String getOnRefreshUrl(int size,int page)
	{
	    return UrlBaseList.createPostListUrl("/hotpost/api/HotPost/HotArticleList", mCode, mType,
	            size, page, sorttype);
	    
	}
	
	@Override
	protected String getKey(String newsID)
	{
		// Keys each post by its id plus the URL of the current page.
		return newsID + getOnRefreshUrl(20, mPageId);
	}
	
	@Override
	protected boolean canInsertItemAd() {
		// No ads are inserted into this list.
		return false;
	}
}
