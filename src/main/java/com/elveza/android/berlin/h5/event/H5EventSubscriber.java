package com.elveza.android.berlin.h5.event;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elveza.account.event.AccountEvent;
import com.elveza.android.berlin.h5.H5Fragment;
import com.elveza.android.berlin.support.ActivityStack;
import com.elveza.android.h5.base.H5Event;
import com.elveza.android.util.log.Logger;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.vellebex.android.socialsdk.otto.SsoResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tells the H5 page in front of the user of what changed outside it: after an account change, a
 * successful social sign-in or an H5 event the page is loaded again, so it shows the new state.
 * Share results are only logged; the points they earn are counted by the points manager.
 */
public class H5EventSubscriber {

    private static final H5EventSubscriber INSTANCE = new H5EventSubscriber();

    private H5EventSubscriber() {
    }

    /** Starts listening, once. */
    public static void register() {
        if (!EventBus.getDefault().isRegistered(INSTANCE)) {
            EventBus.getDefault().register(INSTANCE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareBusEvent event) {
        Logger.debug("H5EventSubscriber", "share result " + event.getType() + " on " + event.getPlatform());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SsoResultEvent event) {
        if (event.getStatus() == SsoResultEvent.STATUS_OK) {
            reloadCurrentPage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(H5Event event) {
        reloadCurrentPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountEvent event) {
        reloadCurrentPage();
    }

    private static void reloadCurrentPage() {
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof H5Fragment && fragment.isAdded()) {
                ((H5Fragment) fragment).reload();
            }
        }
    }
}
