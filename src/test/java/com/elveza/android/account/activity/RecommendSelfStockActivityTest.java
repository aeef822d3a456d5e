/*
 * Signs in an account whose cloud groups are an empty default group and a group holding one stock,
 * then opens the recommendation page and reads its RecyclerView adapter. After the main looper is
 * idled, the adapter must hold exactly one item: the seeded stock, whose code with market must
 * read NYSE|KO.
 */
package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.account.AccountManager;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.account.R;
import com.elveza.android.account.adapter.RecommendStocksAdapter;
import com.elveza.android.berlin.EMApplication;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import passport.SignInServers;

/**
 * The recommended self-stocks after a login offer the stocks of the user's cloud groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class RecommendSelfStockActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;

    @Before
    public void startServers() throws Exception {
        // The stock is seeded in the store's form, 106$KO, while the page must show it as NYSE|KO;
        // the default group is empty and so adds nothing.
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"901000\", \"UserName\": \"kim\","
                + " \"Password\": \"pw-kim\", \"NickName\": \"Kim\"}]}",
                "{\"users\": {\"901000\": {\"groups\": ["
                + "{\"id\": \"61\", \"name\": \"" + SelfStockGroupPo.DEFAULT_GROUP_NAME + "\", \"ver\": 1, \"source\": \"app\", \"stocks\": []},"
                + "{\"id\": \"62\", \"name\": \"Drinks\", \"ver\": 1, \"source\": \"app\", \"stocks\": [\"106$KO\"]}]}}}");
    }

    @After
    public void stop() {
        LoginSteps.stopServers(servers);
    }

    @Test
    public void offersTheStocksOfTheCloudGroups() {
        LoginSteps.signIn("kim", "pw-kim");
        ActivityController<RecommendSelfStockActivity> page = Robolectric.buildActivity(RecommendSelfStockActivity.class).setup();
        try {
            // Runs queued main-looper work so the adapter is filled before it is read.
            ShadowLooper.idleMainLooper();
            RecommendStocksAdapter adapter = (RecommendStocksAdapter)
                    ((RecyclerView) page.get().findViewById(R.id.rv_recommend)).getAdapter();
            // Exactly one item: the only stock in the seeded groups, since the default group holds
            // none.
            assertEquals(1, adapter.getItemCount());
            assertEquals("NYSE|KO", adapter.getItem(0).getStockInfo().getCodeWithMarket());
        } finally {
            // Destroyed in finally so a failing assertion does not leave the page alive.
            page.pause().stop().destroy();
        }
    }
}
