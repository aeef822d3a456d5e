/*
 * Base fragment that keeps the attached activity, forwards resume, pause and hidden changes to a
 * PageEventTracker after the superclass, and offers a main-thread handler, a string resource
 * lookup and a back-stack pop. Its isActive() is true only while the fragment is attached, shown
 * and resumed, its view is displayed, the custom lifecycle is at least RESUMED, and part of the
 * view is visible on screen.
 */
package com.elveza.android.base.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.elveza.android.logevent.PageEventTracker;
import com.elveza.android.mvp.fragment.CustomLifecycleFragment;
import com.elveza.android.util.AppContextHolder;

public abstract class AbsFragment extends CustomLifecycleFragment
{
	public Activity mActivity;

	private PageEventTracker pageEvent = new PageEventTracker(this, null);

	/**
	 * ui更新用，延时操作可直接用uiHandler.postDelayed(runnable, 1000); 这样就可在子Fragment中不必每次都new Handler
	 */
	protected Handler uiHandler = new Handler(AppContextHolder.getContext().getMainLooper());

	@Override
	public void onAttach(@NonNull Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	protected String getStrResoure(int res)
    {
        return getResources().getString(res);
    }

    /**
     * fragment 返回
     */
	public void gobackFragment()
	{
		try
		{

			FragmentManager fragManager = getFragmentManager();
			// Pops only when the manager exists and has entries, so an empty back stack leaves the
			// fragment in place; any exception is printed and swallowed.
			if (fragManager != null && fragManager.getBackStackEntryCount() > 0)
			{
				fragManager.popBackStack();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        pageEvent.onResume();
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        pageEvent.onPause();
    }

	public boolean isActive()
	{
		if (isDetached() || isHidden() || !isVisible() || !isResumed() || getView() == null
				|| !getView().isShown()) {
			return false;
		}
		if (!(getCustomLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))) {
			return false;
		}
		// False when no part of the view is visible within the window.
		boolean hasAttachedToWindow = getView().getGlobalVisibleRect(new Rect());
		return hasAttachedToWindow;

	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        pageEvent.onHiddenChanged(hidden);
    }
}
