package com.elveza.android.berlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.elribex.android.util.AppContext;
import com.elveza.android.Screen;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.activity.MainActivity;
import com.elveza.android.util.AppContextHolder;
import com.elveza.intl.LocaleManager;

import config.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import dealinfo.DealInfoServer;
import dict.DictServer;
import feedback.FeedbackServer;
import kaihu.KaihuServer;
import live.LiveServer;
import passport.SignInServers;
import pick.PickServer;
import portfolio.PortfolioServer;
import quote.QuoteServer;
import trade.TradeServer;

/**
 * The program's start in its host: EMApplication (the manifest's application) is created, the
 * launcher MainActivity asks for the privacy agreement, the user agrees, and HomeActivity, the
 * five-tab shell, opens. Prints the texts the home screen shows (README: "Starting the program").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.ConfiguredApplication.class)
public class AppStartTest {

    /**
     * EMApplication on a device whose settings point at this machine's config server before the program
     * starts: the file-sum check that the application's creation starts asks there, not at its default host.
     */
    public static class ConfiguredApplication extends EMApplication {

        static ConfigServer configServer;

        @Override
        public void onCreate() {
            // the settings are kept in the app's preferences, per locale
            AppContextHolder.init(this);
            LocaleManager.init(this);
            try {
                configServer = ConfigServer.start(ConfigServer.sampleData()).pointAppHere();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            super.onCreate();
        }
    }

    private SignInServers signIn;
    private ConfigServer configServer;
    private QuoteServer quoteServer;
    private PickServer pickServer;
    private PortfolioServer portfolioServer;
    private FeedbackServer feedbackServer;
    private DealInfoServer dealInfoServer;
    private DictServer dictServer;
    private TradeServer tradeServer;
    private KaihuServer kaihuServer;

    /** The local servers with their sample data, started before the app (README: "Local servers"). */
    @Before
    public void startServers() throws Exception {
        configServer = ConfiguredApplication.configServer; // started before the application
        quoteServer = QuoteServer.start(new File("stubs/server/quote/data/market.json"));
        quoteServer.pointAppHere();
        pickServer = PickServer.start(0, new File("stubs/server/pick/data/pick.json")).pointAppHere();
        portfolioServer = PortfolioServer.start(0, new File("stubs/server/portfolio/data/portfolio.json")).pointAppHere();
        feedbackServer = FeedbackServer.start(0, new File("stubs/server/feedback/data/feedback.json")).pointAppHere();
        dictServer = DictServer.start(0, new File("stubs/server/dict/data/dict.json")).pointAppHere();
        tradeServer = TradeServer.start(0, new File("stubs/server/trade/data/trade.json"));
        kaihuServer = KaihuServer.start(0, new File("stubs/server/kaihu/data/kaihu.json"));
        // the trade configuration files name these two
        configServer.tradeGatewayAt(tradeServer.url()).accountOpeningAt(kaihuServer.url());
        dealInfoServer = DealInfoServer.start(0).dealsFrom(tradeServer::dealsOfSession).pointAppHere();
    }

    @After
    public void stopServers() {
        quoteServer.stop();
        if (signIn != null) {
            signIn.stop();
        }
        pickServer.stop();
        portfolioServer.stop();
        feedbackServer.stop();
        dealInfoServer.stop();
        dictServer.stop();
        configServer.stop();
        tradeServer.stop();
        kaihuServer.stop();
    }

    @Test
    public void launcherLeadsToTheFiveTabHome() throws Exception {
        // the sign-in stand-in and the self-stock store with their sample data (README)
        signIn = SignInServers.start(SignInServers.SAMPLE_ACCOUNTS, SignInServers.SAMPLE_SELF_STOCKS);
        portfolioServer.usersFrom(signIn.passport::uidOfToken); // whose portfolios, trades and settings
        quoteServer.usersFrom(signIn.passport::uidOfToken); // whose quote permissions
        // the forum and news server with its sample data (README: "Servers on this machine")
        content.ContentServer contentServer = content.ContentServer.start(content.ContentServer.sampleData()).pointAppHere()
                .usersFrom(signIn.passport::uidOfToken); // whose posts, replies, questions and reports
        // the live API server with its sample data; the live process reads its host from this setting
        LiveServer liveServer = LiveServer.start(new File("stubs/server/live/data/live.json"), 0)
                .usersFrom(signIn.passport::uidOfToken).passwordsFrom(signIn.passport::uidOfPassword);
        AppContext.init(RuntimeEnvironment.getApplication());
        liveServer.pointAppHere();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the launcher asks for the privacy agreement first", privacy);
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        int tabs = 0;
        for (View tab : home.tabViews) {
            if (tab != null && tab.getVisibility() == View.VISIBLE) {
                tabs++;
            }
        }
        assertEquals(5, tabs);
        System.out.println("HomeActivity shows:\n" + Screen.texts(home.getWindow().getDecorView()));
        contentServer.stop();
        liveServer.stop();
    }
}
