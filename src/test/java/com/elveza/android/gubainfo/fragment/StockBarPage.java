package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.account.LoginSteps;
import com.elveza.android.activity.StockActivity;
import com.elveza.stock.bean.NearStockManager;

import content.ContentServer;

import java.io.IOException;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import passport.SignInServers;

/** Bank A's stock page (SH600000) as a market list opens it. */
class StockBarPage {

    private ActivityController<StockActivity> page;

    /** Opens the page (closing one opened before); returns its stock bar tab's post list. */
    GubaPostListViewFragment open() {
        close();
        NearStockManager list = NearStockManager.newInstance();
        list.add("SH600000", "Bank A");
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", list.getStockAt(0));
        intent.putExtra("KEY_NEAR_STOCK_MANAGER", list);
        page = Robolectric.buildActivity(StockActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        GubaPostListViewFragment posts = postList(page.get().getSupportFragmentManager());
        assertTrue("the stock bar tab is shown", posts != null);
        return posts;
    }

    StockActivity activity() {
        return page.get();
    }

    void close() {
        if (page != null) {
            page.pause().stop().destroy();
            page = null;
        }
    }

    static GubaPostListViewFragment postList(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof GubaPostListViewFragment) {
                return (GubaPostListViewFragment) fragment;
            }
            GubaPostListViewFragment inner = postList(fragment.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static TemporaryFolder folder;
    private static SignInServers signInServers;

    /**
     * Signs in on the app's login page as the forum user uid, an account of the sign-in stand-in,
     * which tells the forum server whose the login's token is.
     */
    static void signIn(ContentServer server, String uid, String nickname) throws IOException {
        folder = new TemporaryFolder();
        folder.create();
        signInServers = LoginSteps.startServers(folder, ("{'accounts':[{'UID':'" + uid + "','UserName':'user" + uid
                + "','Password':'pw" + uid + "','NickName':'" + nickname + "'}]}").replace('\'', '"'), "{\"users\":{}}");
        server.usersFrom(signInServers.passport::uidOfToken);
        LoginSteps.signIn("user" + uid, "pw" + uid);
    }

    /** Signs out and stops the sign-in stand-in of signIn. */
    static void signOut() {
        if (signInServers != null) {
            LoginSteps.stopServers(signInServers);
            folder.delete();
            signInServers = null;
        }
    }
}
