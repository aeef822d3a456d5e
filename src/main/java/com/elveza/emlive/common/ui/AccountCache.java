package com.elveza.emlive.common.ui;

import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.gift.GiftLoadListener;
import com.elribex.android.util.ConfigPreference;

/**
 * Remembers the account that logged in last on the live login page (its uid and display name),
 * and hands load failures on to the waiting callback and gift listener.
 */
public class AccountCache {

    private static final String KEY_LAST_UID = "emlive_last_login_uid";
    private static final String KEY_LAST_NAME = "emlive_last_login_name";

    /** Told when a load that it waits for has failed. */
    public interface Callback {
        void onFailure();
    }

    public void save(Account account) {
        ConfigPreference.putString(KEY_LAST_UID, account.getUid());
        ConfigPreference.putString(KEY_LAST_NAME, account.getDisplayName());
    }

    public void clear() {
        ConfigPreference.remove(KEY_LAST_UID);
        ConfigPreference.remove(KEY_LAST_NAME);
    }

    /** Tells the callback (if any) and the gift listener (if any) that loading failed. */
    public static void notifyFailure(Callback callback, GiftLoadListener giftListener) {
        if (callback != null) {
            callback.onFailure();
        }
        if (giftListener != null) {
            giftListener.onGiftLoadFailed();
        }
    }
}
