/*
 * Pager adapter for the user home tabs. At construction it fixes the tabs' anchors and localized
 * titles (0, 1, 3, 5, plus 4 when the QA flag is on) and resolves the uid to show. Each new page
 * comes from getFragment, which builds its arguments from the constructor bundle, a one-shot
 * bundle and the uid. getFragment also registers the page's refresh parent through a weak wrapper
 * and records the page weakly by anchor for getFragmentByAnchorExist. setPrimaryItem tracks the
 * visible Refreshable and uses reflection to set a boolean in a Bundle field of its Fragment.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elveza.account.AccountManager;
import com.elveza.android.service.ServiceFactory;
import com.elveza.android.display.refresh.RefreshCompletedListener;
import com.elveza.android.display.refresh.Refreshable;
import com.elveza.android.gubainfo.fragment.UserHomeDynamicFragment;
import com.elveza.android.gubainfo.fragment.UserHomeGubaFragment;
import com.elveza.android.gubainfo.fragment.UserHomeQAFragment;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.api.NewsService;
import com.elveza.config.QAConfig;
import com.elveza.core.intl.text.LocaleResources;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 个人中心表格
 *
 */
public class UserHomePageAdapter extends FragmentPagerAdapter {

	/**
	 * Positions index this array while anchors pick the fragment type; a tab's position depends on
	 * the QA flag, so callers should map anchors with getPosition.
	 */
	private Item[] mItems;
	/**
	 * Weak references keep this map from holding fragments the FragmentManager has let go.
	 */
	private SparseArrayCompat<WeakReference<Fragment>> mChildFragmentWfMap = new SparseArrayCompat<WeakReference<Fragment>>(
			5);
	private Bundle mBundle;
	/**
	 * Set by setOnceBundle and used up by the very next fragment getFragment creates.
	 */
	private Bundle mOnceBundle;
	private Context mContext;
	private String mUid;
	/**
	 * The last primary item that was Refreshable, or null when the primary item is not.
	 */
	private Refreshable mCurrentChildFragment;
	private RefreshCompletedListener mUserHomeParent;
	
	public UserHomePageAdapter(Context context, FragmentManager fm, Bundle bundle,RefreshCompletedListener mUserHomeParent) {
		super(fm);
		this.mBundle = bundle;
		this.mContext = context;
		
		// The wrapper holds the parent weakly, so child fragments that keep their refresh parent
		// do not keep the caller alive.
		this.mUserHomeParent = new UserHomeParentWrap(mUserHomeParent);
		// With the flag on there are five tabs and anchor 4 is at position 3; with it off there
		// are four tabs and anchor 5 moves to position 3.
		if(QAConfig.isQAOn.get()){
			this.mItems = new Item[] {
					newItem(0, LocaleResources.getString("")),
					newItem(1, LocaleResources.getString("")),
					newItem(3, LocaleResources.getString("")),
					newItem(4, LocaleResources.getString("")),
					newItem(5, LocaleResources.getString("")),
			};
		}else{
			this.mItems = new Item[] {
					newItem(0, LocaleResources.getString("")),
					newItem(1, LocaleResources.getString("")),
					newItem(3, LocaleResources.getString("")),
					newItem(5, LocaleResources.getString("")),
			};
		}
		if (null != mBundle) {
			mUid = mBundle.getString("uid");
		}
		// A uid in the bundle takes precedence; an empty or absent one falls back to the logged-in
		// account's UID.
		if (TextUtils.isEmpty(mUid)) {
			mUid = AccountManager.currentUser.getUID();
		}
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when no fragment is already registered for the
		// position, so the one-shot bundle and logging reach newly created pages only.
		return getFragment(mItems[position].anchor);
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mItems[position].name;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Returning early on the same object means the reflective write below runs once per page
		// change, not on every call.
		if (object == mCurrentChildFragment) {
			return;
		}
		if (object instanceof Refreshable) {
			Refreshable refreshable = (Refreshable) object;
			Fragment fragment = refreshable.getFragment();
			if (fragment != null) {
				// 通过反射取出 Fragment 内部的 Bundle 并写入标记
				Field field;
				// Any reflection failure is printed and ignored; the current child is still
				// updated below.
				try {
					field = Fragment.class.getDeclaredField("");
					field.setAccessible(true);
					Bundle mBundle = (Bundle)field.get(fragment);
					if (mBundle != null) {
						mBundle.putBoolean("", true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mCurrentChildFragment = refreshable;
		} else {
			mCurrentChildFragment = null;
		}
	}
	
	private Fragment getFragment(int anchor) {
		Fragment fragment = null;
		// Merge order matters: constructor values come first, then the one-shot bundle overwrites
		// matching keys, then the uid is written last. Anchor 5 stores the uid under a key other
		// than "uid".
		Bundle bundle = new Bundle();
		if (mBundle != null) {
			bundle.putAll(mBundle);
		}
		if (mOnceBundle != null) {
			bundle.putAll(mOnceBundle);
			// Cleared at once so only one created fragment receives the one-shot values.
			mOnceBundle = null;
		}
		switch (anchor) {
		case 0:
			// The event logged depends on whether mUid belongs to the current user.
			EMLogEvent.logEvent(mContext, UserHomeHelper.isMe(mUid)? "" : "");
			fragment = initFragment(new UserHomeDynamicFragment());
			bundle.putString("uid", mUid);
			break;
		case 1:
			EMLogEvent.logEvent(mContext, UserHomeHelper.isMe(mUid)? "" : "");
			fragment = initFragment(new UserHomeGubaFragment());
			bundle.putString("uid", mUid);
			break;
		case 3:
			EMLogEvent.logEvent(mContext, UserHomeHelper.isMe(mUid)? "" : "");
			// Anchors 3 and 5 get their fragments from module services and cast them to
			// Refreshable; a service result that is not Refreshable makes this throw
			// ClassCastException.
			fragment = initFragment((Refreshable) ModuleRouter.getService(ServiceFactory.class).createFragment());
			bundle.putString("uid", mUid);
			break;
		case 4:
			EMLogEvent.logEvent(mContext, UserHomeHelper.isMe(mUid)? "" : "");
			fragment = initFragment(new UserHomeQAFragment());
			bundle.putString("uid", mUid);
			break;
		case 5:
			EMLogEvent.logEvent(mContext, UserHomeHelper.isMe(mUid)? "" : "");
			fragment = initFragment((Refreshable) ModuleRouter.getService(NewsService.class).create());
			bundle.putString("", mUid);
			break;

		// An unknown anchor yields null, and nothing is put in the weak map.
		default:
			break;
		}
		if (fragment != null) {
			fragment.setArguments(bundle);
			mChildFragmentWfMap.put(anchor, new WeakReference<Fragment>(
					fragment));
		}
		return fragment;
	}

	/**
	 * Returns the first position whose anchor matches, or 0 when none does; for example, with the
	 * QA flag off, getPosition(4) returns 0.
	 */
	public int getPosition(int anchor) {
		for (int i = 0, size = mItems.length; i < size; i++) {
			if (anchor == mItems[i].anchor) {
				return i;
			}
		}
		return 0;
	}

	public Refreshable getCurrentChildFragment() {
		return mCurrentChildFragment;
	}
	
	/**
	 * Null when the fragment was never created or has been garbage-collected.
	 */
	public Fragment getFragmentByAnchorExist(int anchor) {
		Fragment fragment = null;
		WeakReference<Fragment> wf = mChildFragmentWfMap.get(anchor);
		if (wf != null) {
			fragment = wf.get();
		}
		return fragment;
	}
	
	public void setOnceBundle(Bundle bundle) {
		this.mOnceBundle = bundle;
	}
	
	/**
	 * The refresh parent is set before the Fragment is returned, so it is in place before the
	 * pager attaches the page.
	 */
	private Fragment initFragment(Refreshable fragment) {
		fragment.onSetRefreshParent(mUserHomeParent);
		return fragment.getFragment();
	}
	
	private static class Item {
		private int anchor;
		private String name;

		public Item(int anchor, String name) {
			super();
			this.anchor = anchor;
			this.name = name;
		}
	}
	
	private static Item newItem(int anchor, String name) {
		return new Item(anchor, name);
	}
}
