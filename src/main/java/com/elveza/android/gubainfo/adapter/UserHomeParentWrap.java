/*
 * Forwards refresh-completed callbacks to a listener held only through a WeakReference, so holders
 * of this wrapper do not keep the listener alive; once it is collected, callbacks are silently
 * dropped.
 */
package com.elveza.android.gubainfo.adapter;

import com.elveza.android.display.refresh.RefreshCompletedListener;
import com.elveza.android.display.refresh.Refreshable;

import java.lang.ref.WeakReference;

public class UserHomeParentWrap implements RefreshCompletedListener {
	private WeakReference<RefreshCompletedListener> parentRef;

	public UserHomeParentWrap(RefreshCompletedListener parent) {
		this.parentRef = new WeakReference<RefreshCompletedListener>(parent);
	}
	
	@Override
	public void onRefreshCompleted(Refreshable refreshable, boolean isSuccesse) {
		final RefreshCompletedListener parent = parentRef.get();
		if (parent != null) {
			parent.onRefreshCompleted(refreshable, isSuccesse);
		}
	}

}
