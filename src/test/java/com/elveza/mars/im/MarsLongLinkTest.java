/*
 * Runs the IM login over Mars against a real MarsServiceStub, which Robolectric hands back for a
 * bind to MarsServiceNative, and counts its startTask calls. A stored IM token makes
 * startConnection send a single login task. The test then plays the server's LoginFeedback replies
 * into the stub by task id. Code 2 keeps the user logged out but keeps the token, code 1 logs in,
 * and code 0 logs out and clears the token. Each answer targets lastTaskId, so a new login must
 * reach startTask before it is answered.
 */
package com.elveza.mars.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.elribex.android.util.AppContext;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.mars.im.api.MarsTask;
import com.elveza.mars.im.proto.MessageEntity;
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
        /**
         * Number of startTask calls; the test expects it to stay at 1 while the first login waits.
         */
        int started;
        /**
         * Id the real stub returned for the newest task, used to address replies to it.
         */
        int lastTaskId;

        CountingStub(Context context) {
            super(context, new MarsCallback());
        }

        @Override
        public int startTask(MarsTask task, Bundle properties) {
            started++;
            // The real stub still runs, so task ids and callbacks behave as they do in the
            // service.
            lastTaskId = super.startTask(task, properties);
            return lastTaskId;
        }
    }

    @Test
    public void aStoredTokenSendsOneLoginThatWaitsForTheLinkAndItsReplyDecides() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // An account with uid 7 and a user token is in place before any connection starts.
        AccountManager.setAccount(new Gson().fromJson("{\"uid\":\"7\",\"utoken\":\"u\"}", Account.class));
        ImTokenStore.setToken("im-token");
        CountingStub stub = new CountingStub(app);
        stub.startMars();
        // A bindService call for MarsServiceNative now connects to this stub in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MarsServiceNative.class), stub);

        MarsLogManager.init(app, false);
        MarsLogManager.startConnection();
        // Idling the main looper delivers the service connection; the sleep gives background work
        // time to send the login.
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);

        assertEquals("no retry while the login waits for the long link", 1, stub.started);
        assertFalse(MarsServiceProxy.instance.isLoggedIn());

        // The server's login replies, as the long link would hand them over.
        answerLogin(stub, 2);
        assertFalse("code 2 is a refusal that keeps the token", MarsServiceProxy.instance.isLoggedIn());
        assertEquals("im-token", ImTokenStore.getToken());
        // A refusal does not trigger another login task.
        assertEquals("and no retry", 1, stub.started);

        // Starts another login by hand; the short sleep lets it reach startTask, so lastTaskId
        // names it.
        MarsLogManager.startLogin();
        Thread.sleep(200);
        answerLogin(stub, 1);
        assertTrue(MarsServiceProxy.instance.isLoggedIn());

        // Clears the stub's own logged-in flag before the third login.
        stub.setLoggedIn(false);
        MarsLogManager.startLogin();
        Thread.sleep(200);
        answerLogin(stub, 0);
        assertFalse(MarsServiceProxy.instance.isLoggedIn());
        assertNull("code 0: the token is no longer valid", ImTokenStore.getToken());
    }

    private static void answerLogin(CountingStub stub, int resultCode) {
        // The serialized feedback is copied one byte in, leaving byte 0 of the reply zero, and is
        // delivered as the response of the newest task.
        byte[] body = MessageEntity.App275IM_LoginFeedback.newBuilder().setResultCode(resultCode).build().toByteArray();
        byte[] reply = new byte[body.length + 1];
        System.arraycopy(body, 0, reply, 1, body.length);
        stub.buf2Resp(stub.lastTaskId, null, reply, new int[1], 2);
        // The task is ended right after its response, so the proxy's state is read only after both
        // calls.
        stub.onTaskEnd(stub.lastTaskId, null, 0, 0);
    }
}
