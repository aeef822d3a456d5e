package com.elveza.emlive.sdk.im;

import com.elveza.mars.im.ImTokenStore;

/**
 * Entry of the live IM session of the signed-in user.
 */
public class IMSdk {

    /**
     * Ends the user's IM session: the IM token is dropped, so the next login authenticates again,
     * and the gag state is cleared.
     */
    public static void logout() {
        ImTokenStore.setToken(null);
        ImUserState.setGaged(false);
    }
}
