/*
 * Stands in for the passport (sign-in) service that the app's AccountLoginApi talks to
 * (PassportDynConfigManager's "appPassport" endpoints and its endpoint-config refresh). A plain
 * stand-in: it accepts only the accounts of its data file (name or phone with the password; a
 * phone with the code that it logs for that phone) and refuses everything else. The other servers
 * know a user through its uidOfToken and uidOfPassword. It also answers the "me" page's daily
 * check-in (MeConfig.signedServer) for the user of a token it issued.
 */
package passport;

import com.elribex.android.util.LogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import common.LocalHttpServer;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The sign-in stand-in: accounts from a JSON file ({"accounts": [{"UID", "UserName", "Password",
 * "UMobPhone", "NickName", "TotalScore", ...}], "SignScore"}), tokens issued per login, active codes
 * per phone, each user's daily check-ins.
 */
public class PassportServer {

    /** The endpoints of the passport that the app asks for by name, with their paths. */
    private static final String[][] API = {
            {"LoginMobileV2", "core/api/MPassport/LoginMobileV2"},
            {"MobileLoginByVCode", "core/api/MPassport/MobileLoginByVCode"},
            {"AutoLoginByCToken", "core/api/MPassport/AutoLoginMobileByCToken"},
            {"AutoLoginMobile", "api/MPassport/AutoLoginMobile"},
            {"SendActiveCodeForLogin", "core/api/MPassport/SendActiveCodeForLogin"},
            {"LoginByActiveCode", "core/api/MPassport/LoginByActiveCode"},
            {"GetUserCredentialForMobile", "api/MPassport/MobileGetUserCredentialForMobile"},
            {"CheckUserStatus", "api/MPassport/CheckUserStatus"},
            {"GetUserVType", "api/MPassport/GetUserVType"},
            {"GetUserInfoForH5Password", "api/MPassport/H5UpdatePasswordStep2"},
            {"UpdateAlias", "api/MPassport/UpdateAliasForMobile"},
            {"UpdateIntro", "api/MPassport/UpdateUserIntroductionForMobile"},
            {"UpdateAliasAndPassword", "api/MPassport/UpdateAliasAndPassword"},
    };
    private static final SecureRandom RANDOM = new SecureRandom();

    private final LocalHttpServer http;
    private final List<JsonObject> accounts = new ArrayList<>();
    /** Issued tokens (CToken, and the ApiContext of a login) to the account's UID. */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** The last active code sent to each phone, and the context that goes with it. */
    private final Map<String, String[]> activeCodes = new LinkedHashMap<>();
    /** The UIDs that the app bound itself to (AccountConfig.bindAccount). */
    private final Set<String> bound = new LinkedHashSet<>();
    /** The points that one daily check-in earns (the data file's "SignScore"). */
    private final int signScore;

    public PassportServer(int port, File data) throws IOException {
        JsonObject json = LocalHttpServer.loadJson(data);
        for (JsonElement account : json.getAsJsonArray("accounts")) {
            accounts.add(account.getAsJsonObject());
        }
        signScore = number(json, "SignScore");
        http = new LocalHttpServer(port);
        http.route("LoginMobileV2", r -> passwordLogin(r))
                .route("MobileLoginByVCode", r -> passwordLogin(r))
                .route("AutoLoginMobile", r -> passwordLogin(r))
                .route("AutoLoginMobileByCToken", r -> reply(byToken(r)))
                .route("SendActiveCodeForLogin", this::sendActiveCode)
                .route("LoginByActiveCode", this::activeCodeLogin)
                .route("MobileGetUserCredentialForMobile", r -> reply(byId(tokens.get(r.param("ApiContext", "")))))
                .route("CheckUserStatus", this::checkUserStatus)
                .route("integralSystem/GetSignInfo", r -> checkIn(r, false))
                .route("integralSystem/Signing", r -> checkIn(r, true))
                .route("GetUserVType", r -> reply(byToken(r)))
                .route("H5UpdatePasswordStep2", r -> reply(byId(tokens.get(r.param("ApiContext", "")))))
                .route("UpdateAliasForMobile", r -> update(r, "NickName", r.param("Alias", "")))
                .route("UpdateUserIntroductionForMobile", r -> update(r, "Intro", r.param("UserIntroduction", "")))
                .route("UpdateAliasAndPassword", this::updateAliasAndPassword)
                .route("api/app", this::endpointConfig)
                .route("External/bindaccount", this::bindAccount);
    }

    /** Starts a server with the accounts of data on a free port. */
    public static PassportServer start(File data) throws IOException {
        return new PassportServer(0, data).startServing();
    }

    public static void main(String[] args) throws IOException {
        PassportServer server = new PassportServer(Integer.parseInt(args[0]), new File(args[1])).startServing();
        System.out.println("passport stand-in at " + server.url());
    }

    public PassportServer startServing() {
        http.start();
        return this;
    }

    public String url() {
        return http.url();
    }

    public void stop() {
        http.stop();
    }

    /** The active code last sent to the phone (what a user reads in the SMS), or null. */
    public synchronized String activeCodeOf(String phone) {
        String[] sent = activeCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    private synchronized Object passwordLogin(LocalHttpServer.Request r) {
        String name = r.param("Account", "");
        String password = r.param("Password", "");
        for (JsonObject account : accounts) {
            if ((name.equals(text(account, "UserName")) || name.equals(text(account, "UMobPhone")))
                    && !password.isEmpty() && password.equals(text(account, "Password"))) {
                return signIn(account);
            }
        }
        return refuse("1", "account or password wrong");
    }

    private synchronized Object sendActiveCode(LocalHttpServer.Request r) {
        String phone = r.param("Mobile", "");
        if (byPhone(phone) == null) {
            return refuse("1", "no account for this phone");
        }
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        String context = newToken();
        activeCodes.put(phone, new String[]{code, context});
        System.out.println("passport stand-in: active code for " + phone + ": " + code);
        JsonObject data = new JsonObject();
        data.addProperty("ActiveCodeContext", context);
        return answer("0", "", data);
    }

    private synchronized Object activeCodeLogin(LocalHttpServer.Request r) {
        String key = r.param("ActiveCodeKey", "");
        int colon = key.indexOf(':');
        String phone = colon < 0 ? "" : key.substring(0, colon);
        String[] sent = activeCodes.get(phone);
        if (sent == null || !sent[0].equals(key.substring(colon + 1))
                || !sent[1].equals(r.param("ActiveCodeContext", ""))) {
            return refuse("1", "active code wrong");
        }
        activeCodes.remove(phone);
        return signIn(byPhone(phone));
    }

    private synchronized Object checkUserStatus(LocalHttpServer.Request r) {
        JsonObject account = byToken(r);
        if (account == null) {
            return refuse("1", "not signed in");
        }
        JsonObject data = new JsonObject();
        data.addProperty("IsExistUser", true);
        return answer("0", "", data);
    }

    /**
     * The day's check-in state and points of the user of the request's token ("ct"), or, when sign,
     * that user's check-in: the points are the account's "TotalScore" plus signScore a check-in;
     * "the day" is this machine's calendar day, as the app's own daily point counters take it. A
     * second check-in on the same day, like an unknown token, is refused (IsSuccess false).
     */
    private synchronized Object checkIn(LocalHttpServer.Request r, boolean sign) {
        JsonObject account = byId(tokens.get(r.param("ct", "")));
        LocalDate today = LocalDate.now();
        boolean signed = account != null && today.toString().equals(text(account, "SignedOn"));
        boolean refused = account == null || sign && signed;
        JsonObject reply = new JsonObject();
        reply.addProperty("IsSuccess", !refused);
        if (refused) {
            return reply;
        }
        JsonObject result = new JsonObject();
        if (sign) {
            boolean inARow = today.minusDays(1).toString().equals(text(account, "SignedOn"));
            account.addProperty("Signed_Day", inARow ? number(account, "Signed_Day") + 1 : 1);
            account.addProperty("SignedOn", today.toString());
            account.addProperty("TotalScore", number(account, "TotalScore") + signScore);
            result.addProperty("Score", signScore);
            result.addProperty("Signed_Day", number(account, "Signed_Day"));
        }
        result.addProperty("TotalScore", number(account, "TotalScore"));
        result.addProperty("IsSigned", sign || signed);
        reply.add("Result", result);
        return reply;
    }

    private synchronized Object update(LocalHttpServer.Request r, String field, String value) {
        JsonObject account = byToken(r);
        if (account == null) {
            return refuse("1", "not signed in");
        }
        if (value.trim().isEmpty()) {
            return refuse("2", "empty value");
        }
        account.addProperty(field, value);
        return reply(account);
    }

    private synchronized Object updateAliasAndPassword(LocalHttpServer.Request r) {
        JsonObject account = byToken(r);
        if (account == null) {
            account = byId(tokens.get(r.param("ApiContext", "")));
        }
        if (account == null || r.param("Password", "").isEmpty()) {
            return refuse("1", "not signed in");
        }
        if (!r.param("Alias", "").isEmpty()) {
            account.addProperty("NickName", r.param("Alias", ""));
        }
        account.addProperty("Password", r.param("Password", ""));
        return reply(account);
    }

    /** Binds the app to the UID of the request when its CToken was handed out to that UID. */
    private synchronized Object bindAccount(LocalHttpServer.Request r) {
        String uid = r.param("UID", "");
        if (uid.isEmpty() || !uid.equals(tokens.get(r.param("CToken", "")))) {
            return refuse("1", "not signed in");
        }
        bound.add(uid);
        return answer("0", "", null);
    }

    /** Whether the app has bound itself to this UID. */
    public synchronized boolean isBound(String uid) {
        return bound.contains(uid);
    }

    /**
     * The endpoint table that PassportDynConfigManager refreshes: every endpoint of this stand-in
     * on its own address.
     */
    private Object endpointConfig(LocalHttpServer.Request r) {
        JsonObject api = new JsonObject();
        for (String[] endpoint : API) {
            JsonObject item = new JsonObject();
            item.addProperty("URL", endpoint[1]);
            item.addProperty("Domain", "passport");
            api.add(endpoint[0], item);
        }
        JsonObject zone = new JsonObject();
        zone.addProperty("DomainName", "127.0.0.1:" + http.port());
        zone.addProperty("Protocol", 1);
        zone.addProperty("Priority", 1);
        zone.addProperty("Status", 1);
        com.google.gson.JsonArray zones = new com.google.gson.JsonArray();
        zones.add(zone);
        JsonObject domain = new JsonObject();
        domain.add("AvailableZone", zones);
        JsonObject domains = new JsonObject();
        domains.add("passport", domain);
        JsonObject urls = new JsonObject();
        urls.add("API", api);
        urls.add("Pages", new JsonObject());
        JsonObject config = new JsonObject();
        config.add("URLs", urls);
        config.add("Domains", domains);
        JsonObject root = new JsonObject();
        root.addProperty("Version", r.param("v", "0.1"));
        root.addProperty("TTL", 3600);
        root.add("Config", config);
        return root;
    }

    private JsonObject signIn(JsonObject account) {
        String ctoken = newToken();
        tokens.put(ctoken, text(account, "UID"));
        JsonObject user = account.deepCopy();
        user.remove("Password");
        user.addProperty("CToken", ctoken);
        user.addProperty("UToken", newToken());
        user.addProperty("PI", newToken());
        return answer("0", "", user);
    }

    private JsonObject reply(JsonObject account) {
        if (account == null) {
            return refuse("1", "not signed in");
        }
        JsonObject user = account.deepCopy();
        user.remove("Password");
        return answer("0", "", user);
    }

    private JsonObject byToken(LocalHttpServer.Request r) {
        return byId(tokens.get(r.param("CToken", "")));
    }

    private JsonObject byId(String uid) {
        for (JsonObject account : accounts) {
            if (uid != null && uid.equals(text(account, "UID"))) {
                return account;
            }
        }
        return null;
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject account : accounts) {
            if (!phone.isEmpty() && phone.equals(text(account, "UMobPhone"))) {
                return account;
            }
        }
        return null;
    }

    /**
     * The UID of the account with this name or phone whose password, encoded as the live module's
     * login form sends it (the app's LogUtils.encode, MD5 hex), is passwordMd5, or null.
     */
    public synchronized String uidOfPassword(String name, String passwordMd5) {
        for (JsonObject account : accounts) {
            if ((name.equals(text(account, "UserName")) || name.equals(text(account, "UMobPhone")))
                    && !passwordMd5.isEmpty() && passwordMd5.equals(LogUtils.encode(text(account, "Password")))) {
                return text(account, "UID");
            }
        }
        return null;
    }

    /** The UID that a token issued by this stand-in belongs to, or null. */
    public synchronized String uidOfToken(String ctoken) {
        return tokens.get(ctoken);
    }

    private static JsonObject refuse(String code, String message) {
        return answer(code, message, null);
    }

    private static JsonObject answer(String code, String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ReturnCode", code);
        reply.addProperty("Message", message);
        if (data != null) {
            reply.add("Data", data);
        }
        return reply;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static int number(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsInt() : 0;
    }

    private static String newToken() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }
}
