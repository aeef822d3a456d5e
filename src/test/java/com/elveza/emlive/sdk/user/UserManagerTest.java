/*
 * Checks that UserManager keeps the last user set across a clearUser and a fresh init, and that
 * clearCache removes it. Setting two users one after the other must leave only the second in
 * storage.
 */
package com.elveza.emlive.sdk.user;

import static org.junit.Assert.assertEquals;

import com.elribex.android.util.AppContext;
import com.elveza.emlive.sdk.user.model.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void liveUserIsStoredForTheNextStartUntilLogout() {
        // AppContext must be initialized before UserManager.init, and an empty store reads back as
        // an empty id.
        AppContext.init(RuntimeEnvironment.getApplication());
        UserManager.init();
        assertEquals("", UserManager.getUserId());

        UserManager.setUser(new Gson().fromJson("{\"id\":\"1001\",\"nickname\":\"Lin\"}", User.class));
        UserManager.setUser(new Gson().fromJson("{\"id\":\"1002\",\"nickname\":\"Lin\"}", User.class));
        // clearUser followed by init makes the id come back through init. After two setUser calls,
        // it must be the 1002 from the second call.
        UserManager.clearUser();
        UserManager.init();
        assertEquals("the stored row is replaced, not duplicated", "1002", UserManager.getUserId());
        assertEquals("Lin", UserManager.getUser().getNickname());

        // After clearCache, init finds nothing, so the id is empty again.
        UserManager.clearCache();
        UserManager.init();
        assertEquals("", UserManager.getUserId());
    }
}
