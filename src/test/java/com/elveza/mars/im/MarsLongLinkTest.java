package com.elveza.mars.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.elribex.android.util.AppContext;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.mars.im.api.MarsTask;
import com.elveza.mars.im.service.MarsCallback;
import com.elveza.mars.im.service.MarsServiceNative;
import com.elveza.mars.im.service.MarsServiceStub;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MarsLongLinkTest {

    /** The service's own stub, counting the tasks the app hands it. */
    static class CountingStub extends MarsServiceStub {
        int started;

        CountingStub(Context context) {
            super(context, new MarsCallback());
        }

        @Override
        public int startTask(MarsTask task, Bundle properties) {
            started++;
            return super.startTask(task, properties);
        }
    }

    @Test
    public void aStoredTokenSendsOneLoginThatWaitsForTheLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AccountManager.setAccount(new Gson().fromJson("{\"uid\":\"7\",\"utoken\":\"u\"}", Account.class));
        ImTokenStore.saveToken("im-token");
        CountingStub stub = new CountingStub(app);
        stub.startMars();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MarsServiceNative.class), stub);

        MarsLogManager.init(app, false);
        MarsLogManager.startConnection();
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);

        assertEquals("no retry while the login waits for the long link", 1, stub.started);
        assertFalse(MarsServiceProxy.instance.isLoggedIn());
    }
}
