/*
 * Tests of the message centre, opened two ways. The first is the bell on the home screen's
 * self-stock tab, which shows the self-stock messages. The second is the handler registered for
 * EmServiceMessage pushes, which shows the service messages. Messages come from a ContentServer
 * started from JSON and pointed at the app. The failure case instead points the service-message
 * URL at a port with nothing listening. shown picks the visible fragment, awaitLoaded waits for
 * its LoadingView to stop, and selfStockNotes binds the self-stock adapter's rows into fresh
 * holders to read their texts. After each test the URL override is cleared and any servers that
 * were started are stopped, so no state carries into the next test.
 */
package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.ServiceMessageFragment;
import com.elveza.android.news.fragment.SelfSelectedMsgFragment;
import com.elveza.android.push.PushRegistry;
import com.elveza.android.push.messages.EmServiceMessage;
import com.elveza.config.MessageConfig;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.Stock;
import com.google.gson.JsonParser;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import content.ContentServer;
import passport.SignInServers;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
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

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set only by tests that start a server; they stay null otherwise, hence the null checks on
     * teardown.
     */
    private ContentServer server;
    private SignInServers signIn;

    @After
    public void restoreServer() {
        // Undoes the URL set by the failure test; clearing it when unset is harmless for the other
        // tests.
        MessageConfig.serviceMessageUrl.clearCurrentConfig();
        if (server != null) {
            server.stop();
        }
        if (signIn != null) {
            LoginSteps.stopServers(signIn);
        }
    }

    /**
     * Returns the first visible fragment in the manager's order, or null when none is visible,
     * which would make a caller's getView fail.
     */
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
        // A condition that is never true turns idleUntil into a plain 500 ms run of the looper,
        // letting the home screen settle.
        Screen.idleUntil(() -> false, 500);
        // The tab at index 2 is the one whose view holds selfstock_titlebar, looked up next.
        home.get().clickTab(2);
        Screen.idleUntil(() -> false, 500);
        EMTitleBar titleBar = home.get().findViewById(com.elveza.android.stock.R.id.selfstock_titlebar);
        // The right secondary control of that title bar is the bell.
        titleBar.getRightSecondaryCtv().performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MyMessageActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<MyMessageActivity> page = Robolectric.buildActivity(MyMessageActivity.class, intent).setup();
        Screen.idleUntil(() -> false, 500);
        // An intent from the bell must open the centre on the self-stock tab, with that tab's
        // button selected.
        assertEquals(MyMessageActivity.TAB_SELF_STOCK, page.get().getCurrentTab());
        assertTrue(shown(page.get()) instanceof SelfSelectedMsgFragment);
        assertTrue(page.get().findViewById(R.id.tab_self_stock_message).isSelected());
        page.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    /** The content server holding the test's own service messages (JSON array). */
    private void serveMessages(String messages) throws Exception {
        // Messages are written with single quotes and swapped to double quotes before parsing, so
        // message text cannot contain an apostrophe. Stores the server so the teardown stops it.
        server = ContentServer.start(JsonParser.parseString("{\"messages\": " + messages.replace('\'', '"') + "}").getAsJsonObject()).pointAppHere();
    }

    private static ActivityController<MyMessageActivity> openFromServicePush() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty message is enough for the handler to start MyMessageActivity, as a tapped push
        // would.
        PushRegistry.getHandler(EmServiceMessage.class).handleMessage(app, new EmServiceMessage());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyMessageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyMessageActivity.class, intent).setup();
    }

    /**
     * Waits up to 5000 ms for loading to end but asserts nothing; callers tell success (hidden)
     * from failure (shown) themselves.
     */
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
        // A hidden loading view means the list loaded without error.
        assertTrue(awaitLoaded(list).isHidden());
        ListView rows = list.getView().findViewById(R.id.list_view);
        assertEquals(1, rows.getAdapter().getCount());
        // Splitting on newlines requires a whole line equal to the title, not just a substring.
        assertTrue(Arrays.asList(Screen.texts(rows).split("\n")).contains("Maintenance tonight"));

        // its view made again, as on a return from the back stack: it asks once more and shows the answer
        page.get().getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        page.get().getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        // awaitLoaded looks the loading view up in the fragment's new view, so it waits on the
        // reloaded one.
        assertTrue(awaitLoaded(list).isHidden());
        page.pause().stop().destroy();
    }

    @Test
    public void servicePushOpensTheServiceMessagesWhichShowTheFailureWithoutAServer() throws Exception {
        // Binding port 0 takes a free port from the system; closing the socket at once leaves
        // nothing listening there, so the request is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        MessageConfig.serviceMessageUrl.updateCurrentConfig("http://127.0.0.1:" + closedPort);
        ActivityController<MyMessageActivity> page = openFromServicePush();
        Fragment list = shown(page.get());
        assertTrue(list instanceof ServiceMessageFragment);
        LoadingView loading = awaitLoaded(list);
        // Loading has ended but the view is still shown, which is the list's failure state.
        assertFalse(loading.isLoading());
        assertFalse(loading.isHidden());
        page.pause().stop().destroy();
    }

    /** The contents of the messages that the self-stock tab lists, once it lists {@code count} of them. */
    private static List<String> selfStockNotes(ActivityController<MyMessageActivity> page, int count) {
        RecyclerView rows = shown(page.get()).getView().findViewById(R.id.recycler_view);
        Supplier<List<String>> notes = () -> {
            List<String> found = new ArrayList<>();
            RecyclerView.Adapter adapter = rows.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItemViewType(i) != Integer.MIN_VALUE) { // not the list's footer, a single view
                    RecyclerView.ViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(i));
                    adapter.bindViewHolder(row, i);
                    found.add(((TextView) row.itemView.findViewById(R.id.item_content)).getText().toString());
                }
            }
            return found;
        };
        Screen.idleUntil(() -> notes.get().size() >= count, 10000);
        return notes.get();
    }

    @Test
    public void theSelfStockTabListsTheSignedInUsersMessagesNewestFirstAndOpensThem() throws Exception {
        String[] kinds = {"notice", "report", "price_alert"};
        // Bea's single message, user 102, must never appear in Ann's list.
        StringBuilder messages = new StringBuilder("{'id':'b1','user':'102','type':'notice','code':'000001','post':'9','text':'Note of Bea','time':'2026-01-05 10:00:00'}");
        List<String> newestFirst = new ArrayList<>();
        // Ann (user 101) gets 21 notes timed 09:i, so a higher i is newer and newestFirst runs
        // "Note 21" to "Note 1". The type is kinds[i % 3]: i = 21 gives notice, 20 gives
        // price_alert, 19 gives report, which are the first three rows checked below. The post id
        // is i, so the first row's post id is "21".
        for (int i = 21; i >= 1; i--) {
            messages.append(String.format(",{'id':'a%d','user':'101','type':'%s','code':'600000','post':'%d','text':'Note %d','time':'2026-01-05 09:%02d:00'}", i, kinds[i % 3], i, i, i));
            newestFirst.add("Note " + i);
        }
        // The stocks table maps code 600000 to "Bank A", the name shown on Ann's rows.
        server = ContentServer.start(JsonParser.parseString(("{'stocks':[{'code':'600000','name':'Bank A','market':1},{'code':'000001','name':'Bank B','market':0}],"
                + "'selfMessages':[" + messages + "]}").replace('\'', '"')).getAsJsonObject()).pointAppHere();
        signIn = LoginSteps.startServers(folder, "{'accounts':[{'UID':'101','UserName':'ann','Password':'pw-ann'},{'UID':'102','UserName':'bea','Password':'pw-bea'}]}".replace('\'', '"'), "{\"users\": {}}");
        LoginSteps.signIn("ann", "pw-ann");
        ActivityController<MyMessageActivity> page = Robolectric.buildActivity(MyMessageActivity.class).setup();
        // The first load returns 20 of the 21 notes, so the oldest is left for the next page.
        assertEquals("the first page: 20 of the 21, newest first", newestFirst.subList(0, 20), selfStockNotes(page, 20));
        RecyclerView rows = shown(page.get()).getView().findViewById(R.id.recycler_view);
        View notice = rows.findViewHolderForAdapterPosition(0).itemView;
        // A row's texts are the note, its time as hours and minutes, and the stock's name.
        assertEquals(Arrays.asList("Note 21", "09:21", "Bank A"), Arrays.asList(Screen.texts(notice).split("\n")));
        assertEquals(R.drawable.call_center_gg, shadowOf(notice.findViewById(R.id.item_img).getBackground()).getCreatedFromResId());
        View priceAlert = rows.findViewHolderForAdapterPosition(1).itemView;
        assertNull(priceAlert.findViewById(R.id.item_img).getBackground());
        assertEquals(R.drawable.call_center_yb, shadowOf(rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_img).getBackground()).getCreatedFromResId());

        notice.performClick();
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        // A notice opens the forum post named by its post id; a price alert opens the stock page
        // for its stock.
        assertEquals("com.elveza.android.gubainfo.activity.GubaContentActivity", next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("mainpostid"));
        priceAlert.performClick();
        next = shadowOf(page.get()).getNextStartedActivity();
        assertEquals("com.elveza.android.activity.StockActivity", next.getComponent().getClassName());
        assertEquals("Bank A", ((Stock) next.getSerializableExtra("stock")).getStockName());

        // Scrolling to the last adapter position, the footer, makes the list ask for the next
        // page, which brings in "Note 1".
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        assertEquals("the second page: the oldest", newestFirst, selfStockNotes(page, 21));
        page.pause().stop().destroy();

        // A new page after signing out and in as Bea must list only her message, so nothing of
        // Ann's list carries over.
        LoginSteps.signOut();
        LoginSteps.signIn("bea", "pw-bea");
        page = Robolectric.buildActivity(MyMessageActivity.class).setup();
        assertEquals(Arrays.asList("Note of Bea"), selfStockNotes(page, 1));
        page.pause().stop().destroy();
    }
}
