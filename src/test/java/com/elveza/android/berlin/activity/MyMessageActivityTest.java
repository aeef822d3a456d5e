package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.ServiceMessageFragment;
import com.elveza.android.news.fragment.SelfSelectedMsgFragment;
import com.elveza.android.push.PushRegistry;
import com.elveza.android.push.messages.EmServiceMessage;
import com.elveza.config.MessageConfig;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.google.gson.JsonParser;

import java.net.ServerSocket;
import java.util.Arrays;

import content.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The message centre, opened from the self-stock tab's bell (self-stock messages) and from a
 * tapped service-message push (service messages): the test's own messages on the content server,
 * or the list's failure state when no server answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class MyMessageActivityTest {

    private ContentServer server;

    @After
    public void restoreServer() {
        MessageConfig.serviceMessageUrl.clearCurrentConfig();
        if (server != null) {
            server.stop();
        }
    }

    private static Fragment shown(MyMessageActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void bellOfTheSelfStockTabOpensTheSelfStockMessages() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Screen.idleUntil(() -> false, 500);
        home.get().clickTab(2);
        Screen.idleUntil(() -> false, 500);
        EMTitleBar titleBar = home.get().findViewById(com.elveza.android.stock.R.id.selfstock_titlebar);
        titleBar.getRightSecondaryCtv().performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MyMessageActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<MyMessageActivity> page = Robolectric.buildActivity(MyMessageActivity.class, intent).setup();
        Screen.idleUntil(() -> false, 500);
        assertEquals(MyMessageActivity.TAB_SELF_STOCK, page.get().getCurrentTab());
        assertTrue(shown(page.get()) instanceof SelfSelectedMsgFragment);
        assertTrue(page.get().findViewById(R.id.tab_self_stock_message).isSelected());
        page.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    /** The content server holding the test's own service messages (JSON array). */
    private void serveMessages(String messages) throws Exception {
        server = ContentServer.start(JsonParser.parseString("{\"messages\": " + messages.replace('\'', '"') + "}").getAsJsonObject()).pointAppHere();
    }

    private static ActivityController<MyMessageActivity> openFromServicePush() {
        Application app = RuntimeEnvironment.getApplication();
        PushRegistry.getHandler(EmServiceMessage.class).handleMessage(app, new EmServiceMessage());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyMessageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyMessageActivity.class, intent).setup();
    }

    private static LoadingView awaitLoaded(Fragment list) throws InterruptedException {
        LoadingView loading = list.getView().findViewById(R.id.loading_layout);
        Screen.idleUntil(() -> !loading.isLoading(), 5000);
        return loading;
    }

    @Test
    public void servicePushOpensTheServiceMessagesOfTheServer() throws Exception {
        serveMessages("[{'id':'m1','title':'Maintenance tonight','abstract':'Trading opens as usual','time':'2026-01-05 20:00:00'}]");

        ActivityController<MyMessageActivity> page = openFromServicePush();
        Fragment list = shown(page.get());
        assertTrue(list instanceof ServiceMessageFragment);
        assertTrue(awaitLoaded(list).isHidden());
        ListView rows = list.getView().findViewById(R.id.list_view);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(Arrays.asList(Screen.texts(rows).split("\n")).contains("Maintenance tonight"));
        page.pause().stop().destroy();
    }

    @Test
    public void servicePushOpensTheServiceMessagesWhichShowTheFailureWithoutAServer() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        MessageConfig.serviceMessageUrl.updateCurrentConfig("http://127.0.0.1:" + closedPort);
        ActivityController<MyMessageActivity> page = openFromServicePush();
        Fragment list = shown(page.get());
        assertTrue(list instanceof ServiceMessageFragment);
        LoadingView loading = awaitLoaded(list);
        assertFalse(loading.isLoading());
        assertFalse(loading.isHidden());
        page.pause().stop().destroy();
    }
}
