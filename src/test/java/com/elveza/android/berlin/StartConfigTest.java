/*
 * Checks that the app takes in the configuration it downloads while starting, each test against a
 * ConfigServer on this machine that holds only that test's JSON. A test starts the server, points
 * the app at it, then calls start(), which opens the launcher MainActivity, accepts the privacy
 * dialog and opens HomeActivity. It then waits until the matching manager holds the served value
 * and often opens a page, through CustomURL or an Intent, to check what that page shows. open()
 * records every activity controller in opened, and tearDown closes those activities and stops the
 * server, so no test leaves work behind for the next one.
 */
package com.elveza.android.berlin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elveza.android.Screen;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.activity.MainActivity;
import com.elveza.android.berlin.fragment.GjbHomeFragment;
import com.elveza.android.berlin.fragment.HomeCardDialogFragment;
import com.elveza.android.berlin.fragment.special.HomeSpecialFragment;
import com.elveza.android.berlin.util.HomeColumnUtil;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.hk.trade.HkTradeLoginTest;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.network.speedmeasure.ServerListReader;
import com.elveza.android.news.activity.NewsLiveTopicActivity;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.stocktable.activity.DecisionMakingActivity;
import com.elveza.android.subject.activity.MarketSpecialSubjectActivity;
import com.elveza.android.update.InstallApkActivity;
import com.elveza.android.util.CustomURL;
import com.elveza.emis.lib.ui.tablayout.DsyTabLayout;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.config.RnConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.home.config.QuoteConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.stock.StockFlagConfigManager;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.manager.HKMarginTradeTargetManager;
import com.elveza.stock.manager.HkIpoState;
import com.elveza.stock.manager.HkIpoStockManager;
import com.elveza.stock.manager.RelatedStockBondManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import config.ConfigServer;

import quote.MarketData;
import quote.QuoteServer;

import trade.TradeServer;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * The start's configuration downloads, from the launcher on, against the config server of this
 * machine holding each test's own data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class StartConfigTest {

    /**
     * A fresh folder for each test, used where the config server is started from files rather than
     * from a JsonObject; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by each test, left null if the test fails before starting it; tearDown stops it only
     * when set.
     */
    private ConfigServer server;
    /**
     * Every controller made by open(), in opening order; tearDown pauses, stops and destroys each
     * one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs after every test, passed or failed.
     */
    @After
    public void tearDown() {
        // Runs the work still posted to the main looper before the activities are torn down, so
        // those posts do not run against destroyed activities.
        ShadowLooper.idleMainLooper();
        for (ActivityController<?> controller : opened) {
            // Controllers a test destroyed itself are not in the list: the one at 429 is removed
            // first, and the HK login controller from HkTradeLoginTest.login was never added.
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theServersTradeConfigurationLeadsTheHkOrderPageToTheGateway() throws Exception {
        // A trade gateway with one account (fund id 70000001, password 112233) holding 400 shares
        // of HK 00005 at cost 60, and one stock quoted at 62.5 in lots of 400.
        TradeServer gateway = TradeServer.start(0, JsonParser.parseString("{\"accounts\": [{\"fundId\": \"70000001\", \"password\": \"112233\", "
                + "\"name\": \"Ho Ka Yan\", \"positions\": [{\"market\": \"HK\", \"code\": \"00005\", \"name\": \"HSBC\", \"qty\": 400, \"cost\": 60}]}], "
                + "\"stocks\": [{\"market\": \"HK\", \"code\": \"00005\", \"name\": \"HSBC\", \"price\": 62.5, \"lot\": 400}]}").getAsJsonObject());
        // The finally block logs the HK accounts out and stops the gateway even when an assertion
        // fails, so no login or port outlives this test.
        try {
            // The same text is served under both the simplified and the traditional Chinese key,
            // so the app finds its trade settings whichever of the two it asks for. The test
            // expects the app's HK trade URL to become gateway.url(), so the {gateway} marks must
            // hold that address once tradeGatewayAt has run.
            String hkUsa = "{\"versionStamp\": \"7.0_1\", \"trade_base_info\": {\"Trade_HK_Mid_Api\": \"{gateway}\"}, \"yybdm_server_mapping\": "
                    + "[{\"Yybdm\": \"70\", \"ServerList\": [{\"tradeCoreHttpService1\": \"{gateway}\"}]}]}";
            server = ConfigServer.start(JsonParser.parseString("{\"tradeConfigs\": {\"trade_global_config_android_zh-hans\": " + hkUsa
                    + ", \"trade_global_config_android_zh-hant\": " + hkUsa + "}}").getAsJsonObject()).pointAppHere().tradeGatewayAt(gateway.url());
            start();
            // Polls for up to 20000 ms until the HK trade manager reports the gateway's address,
            // which shows the download has been applied.
            assertTrue("timed out", Screen.idleUntil(() -> gateway.url().equals(HkTradeConfigManager.getInstance().getTradeConfigURL()), 20000));
            // a configuration change (the app reads the system locale again) keeps the downloaded configuration
            RuntimeEnvironment.getApplication().onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
            // The URL must still be the gateway's right after the configuration change, so the
            // change must not reset it to a built-in value.
            assertEquals(gateway.url(), HkTradeConfigManager.getInstance().getTradeConfigURL());
            // Logs in with the gateway's account; the login page finishes itself on success, and
            // it is torn down here because it is not in opened.
            ActivityController<?> login = HkTradeLoginTest.login("70000001", "112233");
            assertTrue("timed out", Screen.idleUntil(() -> login.get().isFinishing(), 20000));
            login.pause().stop().destroy();

            // Opened only after the login, so the page finds an HK account already signed in.
            Activity page = open(HkTradeFrameActivity.class, new Intent(RuntimeEnvironment.getApplication(), HkTradeFrameActivity.class));
            // the page fits its tab area to the visible height 200 ms after its first layout
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // The result is not asserted here; the assertion below prints the whole screen if the
            // text never appears.
            Screen.idleUntil(() -> Screen.texts(page.getWindow().getDecorView()).contains("HSBC"), 5000);
            String shown = Screen.texts(page.getWindow().getDecorView());
            // Name, code, then 25000.00, which is the 400 shares times the price 62.5, then the
            // quantity 400.
            assertTrue(shown, shown.contains("HSBC\n00005\n25000.00\n400"));
        } finally {
            HkTradeAccountManager.getInstance().loginOutAllFunc();
            gateway.stop();
        }
    }

    @Test
    public void aTradeConfigurationWithoutTheNativeSwitchKeepsNativeTrade() throws Exception {
        // Trade settings with only a phone number and no native-trade switch.
        server = ConfigServer.start(JsonParser.parseString("{\"tradeConfigs\": {\"trade_global_config_android\": "
                + "{\"trade_base_info\": {\"telNum\": \"95000\"}}}}").getAsJsonObject()).pointAppHere();
        start();
        // The phone number serves as the sign that this download has been applied before the
        // switch is checked.
        assertTrue("timed out", Screen.idleUntil(() -> "95000".equals(TradeGlobalConfigManager.getInstance().TEL_NUM), 20000));

        // "ab" is an arbitrary key; with no switch in the settings the app must still answer
        // native trade for it.
        assertTrue(TradeGlobalConfigManager.getInstance().isNativeTrade("ab"));
    }

    @Test
    public void stockPickToolsMenuShowsTheServersTools() throws Exception {
        // Two stock-pick tools in this order; the list must show them in the same order.
        String tools = "[{\"title\": \"龙虎榜\"}, {\"title\": \"大宗交易\"}]";
        server = ConfigServer.start(data("{\"common\": {\"quoteconfig\": {\"xuangu\": " + tools + "}}}", "")).pointAppHere();
        start();
        // Two entries in the quote config manager show that the common part of the configuration
        // has been read.
        assertTrue("timed out", Screen.idleUntil(() -> QuoteConfigManager.getInstance().getXuanGulist().size() == 2, 20000));

        // This custom link opens the stock-pick tools page; the Intent it starts is taken from the
        // application's shadow and opened by hand.
        CustomURL.handle("dfcft://jcxg");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DecisionMakingActivity.class.getName(), started.getComponent().getClassName());
        DecisionMakingActivity tools2 = open(DecisionMakingActivity.class, started);
        ListView list = tools2.findViewById(com.elveza.android.stock.R.id.listview);
        // The adapter count proves the server's list replaced the built-in one, which would not
        // hold exactly these two.
        assertEquals(2, list.getAdapter().getCount());
        List<String> titles = new ArrayList<>();
        // The rows are read from the laid-out children, so this also checks what is drawn, not
        // only what the adapter holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(com.elveza.android.stock.R.id.text)).getText().toString());
        }
        assertEquals("[龙虎榜, 大宗交易]", titles.toString());
    }

    @Test
    public void marketSpecialSubjectShowsTheServersSubject() throws Exception {
        // The page title comes from pagetitle, and each bk_list entry becomes one tab, so there
        // are two tabs and the second is the second sector.
        MarketSpecialSubjectActivity page = openMarketSpecialSubject().get();
        assertEquals("人工智能", page.getTitle().toString());
        TabLayout tabs = page.findViewById(com.elveza.android.stock.R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("机器人", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void marketSpecialSubjectKeepsItsSectionsWhenRecreated() throws Exception {
        // Recreation rebuilds the activity from its saved state without a new download.
        ActivityController<MarketSpecialSubjectActivity> page = openMarketSpecialSubject();
        page.recreate();
        ShadowLooper.idleMainLooper();
        TabLayout tabs = page.get().findViewById(com.elveza.android.stock.R.id.tab_layout);
        assertNotNull("the sector lists are shown again", tabs);
        assertEquals(2, tabs.getTabCount());
        // Exactly two fragments, one for each sector, means the recreated page restored its lists
        // without adding a second copy of each.
        assertEquals(2, page.get().getSupportFragmentManager().getFragments().size());
    }

    /**
     * Serves one subject with the key "ai", an index board and two sector boards, waits until the
     * home page manager knows "ai", then follows the subject link and returns that page's
     * controller.
     */
    private ActivityController<MarketSpecialSubjectActivity> openMarketSpecialSubject() throws Exception {
        String subject = "{\"code\": \"ai\", \"pagetitle\": \"人工智能\", \"bk_zhishu\": {\"code\": \"BK0800\", \"bktype\": \"1\"}, "
                + "\"bk_list\": [{\"name\": \"算力\", \"code\": \"BK1001\", \"bktype\": \"1\", \"stockcount\": 5}, "
                + "{\"name\": \"机器人\", \"code\": \"BK1002\", \"bktype\": \"1\", \"stockcount\": 5}]}";
        server = ConfigServer.start(data("{\"index\": {\"indexconfig\": {\"indexzq\": {\"zq_full\": [" + subject + "]}}}}", "")).pointAppHere();
        start();
        // getFullZqMap is keyed by each subject's code field, so "ai" being present means zq_full
        // was read.
        assertTrue("timed out", Screen.idleUntil(() -> HomePageConfigManager.getInstance().getFullZqMap().containsKey("ai"), 20000));

        CustomURL.handle("dfcft://marketspecialsubject?keycode=ai");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketSpecialSubjectActivity.class.getName(), started.getComponent().getClassName());
        open(MarketSpecialSubjectActivity.class, started);
        // open() has just added this controller at the end of opened, so the cast holds.
        return (ActivityController<MarketSpecialSubjectActivity>) opened.get(opened.size() - 1);
    }

    @Test
    public void liveTopicShowsTheServersOfflinePackage() throws Exception {
        // A switched-on offline module for the topic page whose files are one topic.html, opened
        // through its entry.
        server = ConfigServer.start(JsonParser.parseString("{\"fallground\": {\"newtopic\": {\"switch\": 1, "
                + "\"page\": \"newtopic/index.html\", \"files\": {\"topic.html\": \"<html>topics</html>\"}, \"entry\": \"topic.html\"}}}")
                .getAsJsonObject()).pointAppHere();
        start();
        assertTrue("timed out", Screen.idleUntil(() -> {
            FallGroundModuleInfo module = FallGroundManager.getModuleInfo(FallGroundManager.newTopicModule);
            return module != null && module.getConfig().contains(server.url().substring("http://".length())) && module.isFallGroundReady();
        }, 20000));

        // Opens the live-topic page through its custom link with a topic name and title.
        CustomURL.handle("dfcft://newslivetopic?topicname=market&title=Market");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsLiveTopicActivity.class.getName(), started.getComponent().getClassName());
        NewsLiveTopicActivity topic = open(NewsLiveTopicActivity.class, started);
        // The page would finish itself if it had no usable module.
        assertFalse("the page stays open with its module", topic.isFinishing());
        String loaded = shadowOf(findWebView(topic.getWindow().getDecorView())).getLastLoadedUrl();
        // The page must load the downloaded file through a file: URL inside the module's newtopic
        // folder, not a page from the network.
        assertTrue(loaded, loaded.startsWith("file:") && loaded.contains("/newtopic/topic.html"));
    }

    @Test
    public void homeTabShowsTheServersSpecialCardsInTheirOrder() throws Exception {
        // Two cards in reverse priority: gmyx has priority 2 and sczp has priority 1 and is marked
        // highlight. The tabs must come out sczp first, then gmyx.
        server = ConfigServer.start(JsonParser.parseString("{\"homeCards\": ["
                + "{\"code\": \"gmyx\", \"shortName\": \"热门解读\", \"name\": \"今日解读\", \"priority\": 2, \"data\": [{\"title\": \"半导体再走强\", \"typeName\": \"1\"}]}, "
                + "{\"code\": \"sczp\", \"shortName\": \"市场早评\", \"name\": \"今日早评\", \"priority\": 1, \"highlight\": true, "
                + "\"data\": [{\"title\": \"早盘三大看点\", \"typeName\": \"1\"}]}]}").getAsJsonObject()).pointAppHere();
        start();
        HomeActivity home = (HomeActivity) opened.get(opened.size() - 1).get();
        // The home tab fragment sits in tab_main_content, and the special-cards fragment is its
        // child, found by its simple class name as tag.
        GjbHomeFragment tab = (GjbHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.tab_main_content);
        Fragment cards = tab.getChildFragmentManager().findFragmentByTag(HomeSpecialFragment.class.getSimpleName());
        DsyTabLayout tabs = cards.getView().findViewById(R.id.tab_layout);
        // The cards arrive after the home shell is built, so the test waits for the second tab.
        assertTrue("timed out", Screen.idleUntil(() -> tabs.getTabCount() == 2, 20000));
        ShadowLooper.idleMainLooper();

        assertFalse(cards.isHidden());
        assertEquals("市场早评", tabs.getTabAt(0).getText().toString());
        assertEquals("热门解读", tabs.getTabAt(1).getText().toString());
        TextView title = cards.getView().findViewById(R.id.tv_title);
        // The title shows the name of the first tab's card, which is also the card marked
        // highlight.
        assertEquals("今日早评", title.getText().toString());
    }

    @Test
    public void homeTabShowsTheServersColumnsAndFunctionGrid() throws Exception {
        // One information column with one child column, and an icon grid switched on ("show": "1")
        // whose index lists the label xg, which matches the one entry in allicon with its icon
        // file and link.
        String index = "{\"index\": {\"indexconfig\": {\"information\": [{\"code\": \"gjbsy_us\", \"name\": \"美股\", "
                + "\"isIndexShow\": 1, \"childProgramaList\": [{\"code\": \"gjbsy_us_all\", \"name\": \"全部\"}]}], "
                + "\"iconlink\": {\"show\": \"1\", \"index\": [\"xg\"], \"allicon\": [{\"label\": \"xg\", \"title\": \"选股\", "
                + "\"iconurl\": \"images/xg.png\", \"jumpappurl\": \"dfcft://jcxg\"}]}}}}";
        server = ConfigServer.start(data(index, "")).pointAppHere();
        start();
        // One column in HomeColumnUtil means the index configuration has been read and stored.
        assertTrue("timed out", Screen.idleUntil(() -> HomeColumnUtil.getAllColumns().size() == 1, 20000));
        // The shell opened by start() was built before the download ended, so it is closed here,
        // and taken out of opened so tearDown does not destroy it a second time.
        opened.remove(opened.size() - 1).pause().stop().destroy();

        // the next start of the home shell shows the downloaded index configuration
        HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // The columns' tab layout is looked up next to the tv_more view, because the fragment may
        // hold more than one view with the id tab_layout.
        GjbHomeFragment tab = (GjbHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.tab_main_content);
        DsyTabLayout columns = ((View) tab.getView().findViewById(R.id.tv_more).getParent()).findViewById(R.id.tab_layout);
        assertEquals(1, columns.getTabCount());
        assertEquals("美股", columns.getTabAt(0).getText().toString());
        View grid = tab.getView().findViewById(R.id.jgg_segment);
        // The grid fills in after the fragment is shown, so the test waits for the tool's title.
        assertTrue("timed out", Screen.idleUntil(() -> findText(grid, "选股") != null, 20000));
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The icon is a sibling of the title text within the same grid item.
        ImageView icon = ((View) findText(grid, "选股").getParent()).findViewById(R.id.item_icon);
        // Waits for a bitmap, which appears only once the icon file has been fetched from the
        // server.
        assertTrue("timed out", Screen.idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable, 20000));
        // the server's grey square, not the built-in default icon
        assertEquals(0xFF999999, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(16, 16));
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string, or null. contentEquals compares the characters of any CharSequence, so styled
     * text matches as well.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeTabShowsTheServersRunningPopUpCard() throws Exception {
        // Today is taken in GMT+08:00, so the card dates are worked out in that zone whatever zone
        // the test machine runs in.
        LocalDate today = LocalDate.now(ZoneId.of("GMT+08:00"));
        // The card "ended" ran from 30 to 10 days ago and "running" from yesterday to 30 days
        // ahead. Their images are 200 and 300 pixels wide, so the width of the shown image tells
        // which card the app chose.
        server = ConfigServer.start(JsonParser.parseString("{\"popupCards\": [" + card("ended", today.minusDays(30), today.minusDays(10), 200)
                + ", " + card("running", today.minusDays(1), today.plusDays(30), 300) + "]}").getAsJsonObject()).pointAppHere();
        start();
        HomeActivity home = (HomeActivity) opened.get(opened.size() - 1).get();
        // Waits until the card fragment exists, has a view and shows a bitmap, which means the
        // image was fetched.
        assertTrue("timed out", Screen.idleUntil(() -> {
            Fragment card = home.getSupportFragmentManager().findFragmentByTag(HomeCardDialogFragment.class.getSimpleName());
            return card != null && card.getView() != null && ((ImageView) card.getView().findViewById(R.id.riv_card)).getDrawable() instanceof BitmapDrawable;
        }, 20000));

        DialogFragment card = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(HomeCardDialogFragment.class.getSimpleName());
        assertTrue(card.getDialog().isShowing());
        ImageView image = card.getView().findViewById(R.id.riv_card);
        // Width 300 means the running card is shown, not the ended one, whose image is 200 wide.
        assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void homeTabClosesAPopUpCardWithoutAnAndroidAddress() throws Exception {
        LocalDate today = LocalDate.now(ZoneId.of("GMT+08:00"));
        // The running card, its androidAddress emptied by the replace.
        server = ConfigServer.start(JsonParser.parseString("{\"popupCards\": [" + card("running", today.minusDays(1), today.plusDays(30), 300)
                .replace("dfcft://jcxg", "") + "]}").getAsJsonObject()).pointAppHere();
        Dialog privacy = start();
        HomeActivity home = (HomeActivity) opened.get(opened.size() - 1).get();
        // Waits until some dialog other than the privacy agreement has been shown.
        assertTrue("timed out", Screen.idleUntil(() -> ShadowDialog.getLatestDialog() != privacy, 20000));
        ShadowLooper.idleMainLooper();
        // That dialog was shown but is closed again, and no card fragment stays behind.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(home.getSupportFragmentManager().findFragmentByTag(HomeCardDialogFragment.class.getSimpleName()));
    }

    /** A pop-up card of the given days (a square image of the given size) that opens the stock-pick tools. */
    private static String card(String id, LocalDate start, LocalDate end, int imageSize) {
        // Dates print as yyyy-MM-dd through LocalDate.toString; jcxg is the link that opens the
        // stock-pick tools.
        return "{\"id\": \"" + id + "\", \"startDate\": \"" + start + "\", \"endDate\": \"" + end
                + "\", \"androidAddress\": \"dfcft://jcxg\", \"imageWidth\": " + imageSize + ", \"imageHeight\": " + imageSize + "}";
    }

    /**
     * Depth-first search in child order that returns the first WebView in the tree, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void relatedStocksAndHkMarginTargetsAreLoadedAtTheStart() throws Exception {
        // One related group of an A share 000002 and an H share 02202, plus a margin target for
        // 02202 with lever 0.45.
        server = ConfigServer.start(JsonParser.parseString("{\"relatedStockBonds\": [[{\"Type\": 1, \"Name\": \"A\", \"Code\": \"000002\"}, "
                + "{\"Type\": 3, \"Name\": \"H\", \"Code\": \"02202\"}]], \"hkMarginTargets\": [{\"Code\": \"02202\", \"Lever\": 0.45}]}")
                .getAsJsonObject()).pointAppHere();
        start();
        // Both lists load on their own, so the test waits until each answers.
        assertTrue("timed out", Screen.idleUntil(() -> RelatedStockBondManager.findRelatedStockBondExcludeMe("000002") != null
                && HKMarginTradeTargetManager.getInstance().getMargin("02202") != null, 20000));
        // The lever comes back as the text "0.45".
        assertEquals("0.45", HKMarginTradeTargetManager.getInstance().getMargin("02202").getLever());

        // The lookup returns the other members of 000002's group, so 000002 itself is left out and
        // only 02202 remains.
        List<RelatedStockBondConfig.RelatedStockBond> related = RelatedStockBondManager.findRelatedStockBondExcludeMe("000002");
        assertEquals(1, related.size());
        assertEquals("02202", related.get(0).code);
        assertEquals(RelatedStockBondConfig.RelatedStockBond.TYPE_H, related.get(0).type);
    }

    @Test
    public void hkIpoAndGreyMarketListIsLoadedAtTheStart() throws Exception {
        LocalDate today = LocalDate.now(ZoneId.of("GMT+08:00"));
        // With today as 2 June 2026, begin is 20260531 and end is 20260604120000, noon two days
        // ahead, so today always falls inside the subscription window.
        String begin = today.minusDays(2).toString().replace("-", "");
        String end = today.plusDays(2).toString().replace("-", "") + "120000";
        // 09901 is an IPO, and 09902 is set for grey-market use through UseConfig "1".
        server = ConfigServer.start(JsonParser.parseString("{\"hkIpos\": [{\"StkCode\": \"09901\", \"ApplicationBegins\": \"" + begin
                + "\", \"InternetCutofftime\": \"" + end + "\"}], \"greyMarket\": [{\"Code\": \"09902\", \"UseConfig\": \"1\"}]}")
                .getAsJsonObject()).pointAppHere();
        start();
        assertTrue("timed out", Screen.idleUntil(() -> HkIpoStockManager.getIpoInfo("09901") != null, 20000));

        // the IPO taking subscriptions, the other stock in grey-market mode
        assertEquals(HkIpoState.IN_SUBSCRIBE, HkIpoStockManager.getState(HkIpoStockManager.getIpoInfo("09901"), null));
        // Grey-market mode comes from the greyMarket list alone, since 09902 is not in hkIpos.
        assertTrue(HkIpoStockManager.getDarkInfo("09902").isDarkMode());
    }

    @Test
    public void stockFlagsAreLoadedAtTheStart() throws Exception {
        // A market label keyed by id 116 and second type 3, no trade-attribute labels, and a
        // business label keyed by the text rzrq.
        server = ConfigServer.start(data("{\"stockflag\": {\"labelData\": {\"marketLabels\": [{\"id\": 116, \"secondType\": 3, "
                + "\"name\": \"港股通\"}], \"tradeAttrLabels\": [], \"businessLabels\": [{\"id\": \"rzrq\", \"name\": \"融资融券\"}]}}}", "")).pointAppHere();
        start();
        // Market labels are found by the pair of id and second type, business labels by their text
        // id.
        assertTrue("timed out", Screen.idleUntil(() -> StockFlagConfigManager.getInstance().getMarketFlagConfig(116, 3) != null, 20000));

        assertEquals("港股通", StockFlagConfigManager.getInstance().getMarketFlagConfig(116, 3).getDisplayName());
        assertEquals("融资融券", StockFlagConfigManager.getInstance().getBusinessFlagConfig("rzrq").getDisplayName());
    }

    @Test
    public void theQuoteServerOfTheServerListServesTheStockPage() throws Exception {
        // One stock with a previous close of 10.00 and a price of 10.32, written with single
        // quotes for MarketData.parse.
        QuoteServer quotes = QuoteServer.start(MarketData.parse("{'stocks':[{'code':'SH600000','name':'River Bank','market':1,"
                + "'type':2,'decimal':2,'prevClose':10.00,'open':10.05,'high':10.40,'low':9.95,'price':10.32,'volume':35200,"
                + "'amount':362000000,'floatShares':2900000000,'minutes':[[931,10.02,100]],'days':[[20261201,9.8,9.9,9.7,9.85,1000,9850]]}]}"));
        try {
            // The quote server's local address as a JSON string, used for all three server-list
            // keys.
            String here = "\"127.0.0.1:" + quotes.port() + "\"";
            server = ConfigServer.start(JsonParser.parseString("{\"quoteServerList\": {\"yd_f\": {\"lvs2_1\": " + here
                    + ", \"lvs1_1\": " + here + ", \"lvs4_1\": " + here + "}}}").getAsJsonObject()).pointAppHere();
            start();
            // the user leaves the app and comes back to it: the app checks the server list file
            opened.get(opened.size() - 1).pause().resume();
            // The check compares only the low 16 bits of each stored port with the quote server's
            // port.
            assertTrue("timed out", Screen.idleUntil(() -> EmSocketManager.getInstance().getServerList().stream().anyMatch(one -> (one.port & 0xFFFF) == quotes.port()), 20000));

            // The stock page takes the stock and the list it belongs to as extras, so a one-stock
            // list is built.
            NearStockManager list = NearStockManager.newInstance();
            list.add("SH600000", "River Bank");
            Intent page = new Intent().setClassName(RuntimeEnvironment.getApplication(), StockActivity.class.getName())
                    .putExtra("stock", list.getStockAt(0)).putExtra("KEY_NEAR_STOCK_MANAGER", list);
            TextView price = open(StockActivity.class, page).findViewById(R.id.titlebar_root).findViewById(R.id.price_text);
            assertTrue("timed out", Screen.idleUntil(() -> price.getText().length() > 0, 20000));
            // (10.32 - 10.00) / 10.00 is 3.20 percent, so the price is shown next to +3.20%.
            assertEquals("10.32+3.20%", price.getText().toString());
        } finally {
            // Stops the quote server even when an assertion fails.
            quotes.stop();
        }
    }

    @Test
    public void theServersQuoteRemarkFileIsKept() throws Exception {
        // An empty configuration, so the remark file is the only thing this test serves.
        File data = folder.newFile("config.json");
        Files.write(data.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        String remark = "Quotes of the test's own server.\n";
        // The remark file sits in the folder root, next to config.json, for the server to serve.
        Files.write(new File(folder.getRoot(), "PhoneQuoteRemarkUrlEdition.dat").toPath(), remark.getBytes(StandardCharsets.UTF_8));
        server = ConfigServer.start(data).pointAppHere();
        start();
        // the user leaves the app and comes back to it: the app checks the checksum file, which names the file's MD5
        opened.get(opened.size() - 1).pause().resume();
        // The kept text must equal the served file exactly, trailing line break included.
        assertTrue("timed out", Screen.idleUntil(() -> remark.equals(kept(ServerListReader.PHONE_QUOTE_REMARK_FILENAME)), 20000));
    }

    /** The app's stored text of a key, from whichever of its preferences files holds it. */
    private static String kept(String key) {
        // Every preferences file is searched, so the test does not need to know which file the app
        // writes this key to.
        File[] files = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "shared_prefs").listFiles();
        // listFiles returns null when the folder does not exist, and the loop then runs over an
        // empty array.
        for (File file : files == null ? new File[0] : files) {
            // Drops the .xml ending to get the name getSharedPreferences expects; mode 0 is
            // private mode.
            String name = file.getName().replaceFirst("\\.xml$", "");
            String value = RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).getString(key, null);
            // Returns the first value found in the order listFiles gives.
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Test
    public void theServersLabelTextsReplaceTheBuiltInOnes() throws Exception {
        // The built-in text comes first, so the test can see the server's text take its place.
        assertEquals("图片生成中", LocaleResources.getString("lcqhyo"));
        server = ConfigServer.start(data("{\"labels\": {\"base\": {\"lcqhyo\": \"海报生成中\", \"mwjdjw\": \"海报已保存\"}}}", "")).pointAppHere();
        start();
        // The second key is checked only after the first has changed, once the labels have been
        // applied.
        assertTrue("timed out", Screen.idleUntil(() -> "海报生成中".equals(LocaleResources.getString("lcqhyo")), 20000));

        assertEquals("海报已保存", LocaleResources.getString("mwjdjw"));
    }

    @Test
    public void aNewerVersionInTheServersConfigurationIsOffered() throws Exception {
        // Offers version code 7031000; the test expects this to count as newer than the running
        // app.
        server = ConfigServer.start(data(upgrade(7031000), "")).pointAppHere();
        Dialog privacy = start();
        assertTrue("timed out", Screen.idleUntil(() -> AppConfigManager.getInstance().getUpGradeVersionInfo().getVersionCode() == 7031000, 20000));
        // Advances the main looper by 1.3 s so that a delayed offer dialog has been shown before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

        Dialog offer = lastShown();
        assertTrue(offer != privacy && offer.isShowing());
        TextView message = offer.findViewById(android.R.id.message);
        // The message is the offered version, then a line break, then the upgrade text.
        assertEquals("3.10.0\nfaster quotes", message.getText().toString());
    }

    @Test
    public void theSameVersionInTheServersConfigurationIsNotOffered() throws Exception {
        // Version code 7030901, one step below the code in the previous test, must bring no offer.
        server = ConfigServer.start(data(upgrade(7030901), "")).pointAppHere();
        Dialog privacy = start();
        assertTrue("timed out", Screen.idleUntil(() -> AppConfigManager.getInstance().getUpGradeVersionInfo().getVersionCode() == 7030901, 20000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

        // The last dialog shown is still the privacy agreement.
        assertSame("no offer", privacy, lastShown());
    }

    @Test
    public void anAcceptedUpgradeOfferDownloadsThePackageTheServerNames() throws Exception {
        // Here the offer comes from an app part with version 99.0.0 and the package path
        // apk/next.apk.
        File data = folder.newFile("config.json");
        Files.write(data.toPath(), "{\"app\": {\"versionName\": \"99.0.0\", \"apk\": \"apk/next.apk\", \"hintWords\": \"faster quotes\"}}"
                .getBytes(StandardCharsets.UTF_8));
        byte[] apk = "the next version's package".getBytes(StandardCharsets.UTF_8);
        // The package bytes sit at apk/next.apk under the folder the server serves.
        Files.write(new File(folder.newFolder("apk"), "next.apk").toPath(), apk);
        server = ConfigServer.start(data).pointAppHere();
        Dialog privacy = start();
        assertTrue("timed out", Screen.idleUntil(() -> lastShown() != privacy, 20000));

        AlertDialog offer = (AlertDialog) lastShown();
        assertEquals("99.0.0\nfaster quotes", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // Accepting starts the download, and the installer page opens once it is done.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // Each poll consumes the next started Intent, so the first InstallApkActivity Intent is
        // kept in install[0] and every other Intent is skipped.
        assertTrue("timed out", Screen.idleUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            install[0] = next != null && next.getComponent().getClassName().equals(InstallApkActivity.class.getName()) ? next : install[0];
            return install[0] != null;
        }, 20000));
        // The downloaded file must hold exactly the bytes the server served.
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getStringExtra("filePath")).toPath()));
    }

    @Test
    public void hybridPagesTheAppCanRunAreMarkedForUpgrade() throws Exception {
        // Two pages, one needing app 3.9.0 and one 3.12.0; only the first is expected to fit the
        // running app.
        server = ConfigServer.start(JsonParser.parseString("{\"hybridPages\": [{\"id\": \"quote-rank\", \"minAppVersion\": \"3.9.0\"}, "
                + "{\"id\": \"fund-pk\", \"minAppVersion\": \"3.12.0\"}]}").getAsJsonObject()).pointAppHere();
        start();
        assertTrue("timed out", Screen.idleUntil(() -> RnConfig.rnUpgradeConfigInfo.get().contains("quote-rank"), 20000));

        JsonObject upgrade = JsonParser.parseString(RnConfig.rnUpgradeConfigInfo.get()).getAsJsonObject();
        assertTrue(upgrade.get("CanUpgrade").getAsBoolean());
        // Only quote-rank is listed, so 3.12.0 must rank above the app's version; as strings
        // "3.12.0" would sort before "3.9.0", so the versions must be compared part by part as
        // numbers.
        assertEquals("[\"quote-rank\"]", upgrade.get("RNIdList").toString());
    }

    /**
     * The last dialog shown so far; get throws if none has been shown, but start() always shows
     * the privacy agreement first.
     */
    private static Dialog lastShown() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.get(shown.size() - 1);
    }

    /** The common configuration part offering an app of the given version code. */
    private static String upgrade(int versionCode) {
        // The version name 3.10.0 and the upgrade text make up the offer's message.
        return "{\"common\": {\"upgradeconfig\": {\"version\": \"3.10.0\", \"versioncode\": " + versionCode
                + ", \"upgradeword\": \"faster quotes\", \"upgradeurl\": \"apk/app.apk\"}}}";
    }

    /** The test's data: the same configuration parts for both display locales, plus other fields. */
    private static JsonObject data(String parts, String more) {
        // For data(parts, "") the text is { "locales": {"zh-hans": parts, "zh-hant": parts}}; a
        // non-empty more must end with a comma.
        return JsonParser.parseString("{" + more + " \"locales\": {\"zh-hans\": " + parts + ", \"zh-hant\": " + parts + "}}")
                .getAsJsonObject();
    }

    /** The launcher, the privacy agreement accepted, and the home shell; the agreement dialog. */
    private Dialog start() {
        // The launcher Intent brings up the privacy agreement before anything else.
        Activity main = open(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(privacy);
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted, after which the launcher has started the home shell.
        ShadowLooper.idleMainLooper();
        // The Intent MainActivity started is opened by hand, since Robolectric does not start it.
        open(HomeActivity.class, shadowOf(main).getNextStartedActivity());
        // Returned so tests can tell later dialogs apart from the agreement.
        return privacy;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and making it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        // Runs the work the new activity posted to the main looper before the test looks at it.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }
}
