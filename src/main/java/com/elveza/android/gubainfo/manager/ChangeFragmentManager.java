/*
 * Switches a container view between tab fragments that are identified by tag strings, while
 * subclasses build the fragment for each index. init must run first to supply the FragmentManager,
 * the tag array and the container id. changeFragment hides the current tab's fragment and shows
 * the requested one, adding it on first use. replaceFragment puts a new fragment in the container
 * every time. mCurrent records the shown index and decides what the next switch hides.
 */
package com.elveza.android.gubainfo.manager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class ChangeFragmentManager {

	private FragmentManager	fm;
	private String[]		tabStr;
	private int				resId;
	private int				mCurrent;
	private boolean	hasInit;

	public void init(FragmentManager fm, String tabStr[], int containId) {
		this.fm = fm;
		this.tabStr = tabStr;
		this.resId = containId;
		hasInit = true;
	}

	public abstract Fragment getFragment(int index);

	public void changeFragment(int current) {
		if(!hasInit){
			throw new RuntimeException("ChangeFragmentManager must be init");
		}
		if (null == fm || fm.isDestroyed()) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		// Example: with mCurrent 0 and current 2, the fragment tagged tabStr[0] is hidden, and
		// tabStr[2]'s fragment is either shown or built through getFragment and added under that
		// tag.
		Fragment fragment = fm.findFragmentByTag(tabStr[mCurrent]);
		if (fragment != null) {
			ft.hide(fragment);
		}
		fragment = fm.findFragmentByTag(tabStr[current]);
		if (fragment == null) {
			fragment = getFragment(current);
			ft.add(resId, fragment, tabStr[current]);
		} else {
			ft.show(fragment);
		}
		ft.commitAllowingStateLoss();
		// Running the transaction now lets the next findFragmentByTag see a fragment that was just
		// added.
		fm.executePendingTransactions();
		mCurrent = current;
	}

	public void replaceFragment(int index) {
		if(!hasInit){
			throw new RuntimeException("ChangeFragmentManager must be init");
		}
		if (null == fm || fm.isDestroyed()) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = getFragment(index);
		ft.replace(resId, fragment, tabStr[index]);
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
		mCurrent = index;
	}

	/**
	 * Changes only which tag the next changeFragment hides; no transaction runs.
	 */
	public void setCurrent(int current) {
		mCurrent = current;
	}

	public int getmCurrent() {
		return mCurrent;
	}
	
	public Fragment getFragmentHasAdd(int index){
		if(fm == null){
			return null;
		}
		return fm.findFragmentByTag(tabStr[index]);
	}

}
