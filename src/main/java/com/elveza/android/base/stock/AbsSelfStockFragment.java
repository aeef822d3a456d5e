/*
 * Stock fragment whose activity is a plain flag set through setActive, which replaces the view and
 * lifecycle checks of AbsFragment.isActive().
 */
package com.elveza.android.base.stock;

import android.view.View;

import com.elveza.android.base.fragment.AbsFragment;

public abstract class AbsSelfStockFragment extends AbsFragment {
	private final String TAG = getClass().getSimpleName();
	protected boolean isActive = true;

	public void sendRequest(boolean isFirstRequest) {
	}

	@Override
	public boolean isActive() {
		return isActive;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	@Override
	public boolean isFragmentVisible() {
		// An inactive fragment is never reported visible; otherwise it must be attached, shown,
		// resumed and user-visible, and have a VISIBLE root view.
		if (!isActive) {
			return false;
		}
		boolean result = !isDetached() && !isHidden() && isResumed() && getUserVisibleHint();

		if (!result) {
			return result;
		} else {
			return isAdded() && getView() != null
					&& (getView() == null || getView().getVisibility() == View.VISIBLE);
		}
	}


}
