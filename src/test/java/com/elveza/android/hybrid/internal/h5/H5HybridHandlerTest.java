/*
 * Opens WebH5Activity on a page URL, fetches its WebView's shadow and calls the bridge object's
 * callHybridMethod directly with a JSON of module, method, request text and callback name. It then
 * idles the main looper and takes the last script the view evaluated as the answer. Each test
 * builds its own page and destroys it at its end. The token test also starts sign-in servers in a
 * temporary folder, signs a user in and registers packages with chosen signatures and launcher
 * activities in the shadow package manager. Each answer replaces the last evaluated script, which
 * is why the tests read answers one step at a time.
 */
package com.elveza.android.hybrid.internal.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.WebView;

import com.elveza.account.AccountManager;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.hybrid.internal.react.EMReactActivity;
import com.elveza.android.module.h5.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import passport.SignInServers;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Calls of a web page to the app's bridge: Font.load reaches its own checks with the page's font
 * manager, and PayCounter.show reaches the payment service (a stand-in that takes no payment), so
 * the page that closes its counter gets the show's "aborted" answer; Crypto.desDecrypt takes a secret
 * longer than a DES key; Router.openReact opens the React page with the page's id and extras;
 * Compat.emH5toOpenApp hands the signed-in user's tokens only to an app signed with the app's key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class H5HybridHandlerTest {

    /**
     * JUnit gives each test a fresh folder for the sign-in servers and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<WebH5Activity> page;

    /**
     * Keeps the controller in page, which each test destroys at its end.
     */
    private ShadowWebView open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebH5Activity.class)
                .putExtra("url", "http://pages.example/bridge.html");
        page = Robolectric.buildActivity(WebH5Activity.class, intent).setup();
        // The shadow holds the JavaScript interfaces registered on this WebView, so call can fetch
        // the bridge object from it by name.
        WebView webView = page.get().findViewById(R.id.webview);
        return shadowOf(webView);
    }

    /** Calls the bridge as the page's script does; its answers run as script on the main thread. */
    private static void call(ShadowWebView web, String module, String method, String request, String callback)
            throws Exception {
        // requestJson is put as text holding JSON, not as a nested object, matching what the
        // page's script sends.
        JSONObject json = new JSONObject().put("moduleName", module).put("methodName", method)
                .put("requestJson", request).put("callbackName", callback);
        ((IWebHybridH5Methods) web.getJavascriptInterface("IWebHybridH5Methods")).callHybridMethod(json.toString());
    }

    @Test
    public void fontLoadChecksItsSourcesWithThePagesFontManager() throws Exception {
        ShadowWebView web = open();
        call(web, "Font", "load", "{\"sources\":[{\"name\":\"\",\"uri\":\"asset://a.ttf\"}]}", "fontCb");
        ShadowLooper.idleMainLooper();
        // The bridge answers by evaluating script in the page: a call of the named callback with
        // the result.
        String answer = web.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("fontCb(") && answer.contains("ERR_BAD_REQUEST"));
        page.pause().stop().destroy();
    }

    @Test
    public void payCounterShowWaitsForThePaymentServiceUntilThePageCancels() throws Exception {
        ShadowWebView web = open();
        // Read before show runs; cancel later sends this value back as the sequence of the show it
        // closes.
        String sequence = String.valueOf(SystemClock.elapsedRealtime());
        call(web, "PayCounter", "show", "{\"title\":\"VIP\",\"price\":\"9.90\"}", "showCb");
        ShadowLooper.idleMainLooper();
        String shown = web.getLastEvaluatedJavascript();
        // No payment is taken, so show has not answered yet: either nothing was evaluated, or the
        // latest script is not a showCb call.
        assertTrue(String.valueOf(shown), shown == null || !shown.contains("showCb("));

        call(web, "PayCounter", "cancel", "{\"sequence\":\"" + sequence + "\",\"message\":\"closed\"}", "cancelCb");
        // Running a single task lets show's ERR_ABORTED answer be read before the cancel's own
        // answer replaces it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        String aborted = web.getLastEvaluatedJavascript();
        assertTrue(aborted, aborted.contains("showCb(") && aborted.contains("ERR_ABORTED"));
        // The remaining tasks then run, and the cancel itself answers cancelCb with code 1.
        ShadowLooper.idleMainLooper();
        String cancelled = web.getLastEvaluatedJavascript();
        assertTrue(cancelled, cancelled.contains("cancelCb(") && cancelled.contains("\"code\":\"1\""));
        page.pause().stop().destroy();
    }

    @Test
    public void cryptoDesDecryptTakesASecretLongerThanTheKey() throws Exception {
        // DES keys and IVs are eight bytes: the key and the IV are the secret's first eight
        byte[] eight = "secret16chars!!!".substring(0, 8).getBytes(StandardCharsets.UTF_8);
        // Six plaintext bytes pad to one eight-byte block under PKCS5.
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(eight, "DES"), new IvParameterSpec(eight));
        // NO_WRAP keeps the Base64 on one line, so no newline ends up inside the JSON string.
        String input = Base64.encodeToString(cipher.doFinal("600519".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        ShadowWebView web = open();
        // The full 16-character secret is sent, and the answer holds 600519 only if the bridge
        // uses its first eight bytes, as the encryption above did.
        call(web, "Crypto", "desDecrypt", "{\"secret\":\"secret16chars!!!\",\"inputs\":[\"" + input + "\"]}", "desCb");
        ShadowLooper.idleMainLooper();
        String answer = web.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("desCb(") && answer.contains("\"outputs\":[\"600519\"]"));
        page.pause().stop().destroy();
    }

    @Test
    public void routerOpenReactOpensTheReactPageWithItsIdAndExtras() throws Exception {
        ShadowWebView web = open();
        // extras is a JSON string inside the request JSON, hence the double escaping; its sort key
        // comes back in the initialProperties bundle.
        call(web, "Router", "openReact", "{\"id\":\"fundRank\",\"extras\":\"{\\\"sort\\\":\\\"desc\\\"}\"}", "reactCb");
        ShadowLooper.idleMainLooper();
        Intent react = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EMReactActivity.class.getName(), react.getComponent().getClassName());
        assertEquals("fundRank", react.getStringExtra("id"));
        assertEquals("desc", react.getBundleExtra("initialProperties").getString("sort"));
        page.pause().stop().destroy();
    }

    @Test
    public void openAppHandsTheTokensOnlyToAnAppSignedWithTheAppsKey() throws Exception {
        // One account, ola with password pw-ola, on the first server, and an empty user map on the
        // second.
        SignInServers servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"o1\", \"UserName\": \"ola\", \"Password\": \"pw-ola\"}]}", "{\"users\": {}}");
        LoginSteps.signIn("ola", "pw-ola");
        // The app and the sibling share one signature, while the stranger gets a different one.
        Signature own = new Signature("0a0b0c");
        // The app's own package is given the signature too, as the other packages are compared
        // against it.
        install(RuntimeEnvironment.getApplication().getPackageName(), own);
        install("app.sibling", own);
        install("app.stranger", new Signature("0d0e0f"));
        ShadowWebView web = open();
        call(web, "Compat", "emH5toOpenApp", "{\"appname\":\"app.sibling\"}", "openCb");
        ShadowLooper.idleMainLooper();
        Intent sibling = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("app.sibling", sibling.getPackage());
        // The sibling is started with the signed-in session's CToken as its CTOKEN extra.
        assertEquals(AccountManager.AccountSession.getCToken(), sibling.getStringExtra("CTOKEN"));
        call(web, "Compat", "emH5toOpenApp", "{\"appname\":\"app.stranger\"}", "openCb");
        ShadowLooper.idleMainLooper();
        Intent stranger = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("app.stranger", stranger.getPackage());
        // The stranger's app is still started, but without either token.
        assertNull(stranger.getStringExtra("CTOKEN"));
        assertNull(stranger.getStringExtra("UTOKEN"));
        page.pause().stop().destroy();
        LoginSteps.stopServers(servers);
    }

    /** Installs a package signed with this signature and a launcher activity (an app already there gets the signature). */
    private static void install(String packageName, Signature signature) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info;
        // Looking the package up first keeps the fields of a package already installed and only
        // replaces its signatures.
        try {
            info = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = new PackageInfo();
            info.packageName = packageName;
        }
        info.signatures = new Signature[] {signature};
        shadowOf(pm).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        // The launcher entry is bound to this package, so a launcher intent aimed at it resolves
        // to packageName.Main.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(packageName), launcher);
    }
}
