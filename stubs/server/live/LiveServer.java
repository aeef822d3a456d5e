/*
 * Stands in for the live module's API server (the host of "emlive_api_host": ApiUrl, CashConfig):
 * channels and their replay records with their password and charge checks, label posts and their
 * comments, the million quiz
 * (shows, prize money, user state with revive cards, rank), users and follows, the reward options
 * and rewards, and the ticket exchange. Sign-in (by the host's passport token, or by a passport
 * account's name and password) is checked with the sign-in stand-in and finds the live account
 * of that user's UID; each sign-in gets a fresh session.
 * Video streams, the push SDK and the IM long link are not served here.
 */
package live;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.elribex.android.util.ConfigPreference;

import common.LocalHttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * The live API on this machine: answers computed from a data file and from what the app sends.
 */
public class LiveServer {

    private final JsonObject data;
    private final LocalHttpServer http;
    /** "uid/channelId" of the charged replays that a test's own call has paid. */
    private final Set<String> paid = new HashSet<>();
    /** "uid/anchorId" follows the app sent. */
    private final Set<String> follows = new HashSet<>();
    /** The sessions handed out at sign-in: user token to the account's uid. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The user of a passport token (null for none): no one until the sign-in stand-in is named. */
    private Function<String, String> uidOfToken = token -> null;
    /** The user of a name or phone and its password's MD5 hex (null for none), from the same stand-in. */
    private BiFunction<String, String, String> uidOfPassword = (name, password) -> null;

    public LiveServer(JsonObject data, int port) throws IOException {
        this.data = data;
        http = new LocalHttpServer(port)
                .route("/api/Account/Login", this::login)
                .route("/api/Channel/GetChannelDetail", r -> channel(r, false))
                .route("/api/Channel/GetChannelRecords", r -> channel(r, true))
                .route("/api/Label/GetLabelSocial", this::labelSocial)
                .route("/api/Social/GetCommentList", this::comments)
                .route("/api/Social/AddComment", this::addComment)
                .route("/api/User/GetUserInfo", this::userInfo)
                .route("/api/User/AddFollow", this::follow)
                .route("/api/Million/Start", this::millionStart)
                .route("/api/Million/GetNextShow", this::nextShow)
                .route("/api/Million/GetUserState", this::userState)
                .route("/api/Million/GetRank", this::rank)
                .route("/api/Million/EnterChannel", this::millionChannel)
                .route("/api/Million/GetQuestion", this::question)
                .route("/api/Cash/GetRewardOptions", this::rewardOptions)
                .route("/api/Cash/Reward", this::reward)
                .route("/api/Cash/GetExchangeList", r -> ok(data.getAsJsonArray("exchanges")))
                .route("/api/Cash/GetCurrentCashInfo", this::cashInfo)
                .route("/api/Cash/Exchange", this::exchange)
                .route("/api/Gift/GetGiftList", r -> ok(data.has("gifts") ? data.get("gifts") : new JsonArray()));
    }

    /** Starts a server with the data of the given file on the given port (0: a free one). */
    public static LiveServer start(File dataFile, int port) throws IOException {
        return start(LocalHttpServer.loadJson(dataFile), port);
    }

    /** Starts a server holding the given data (a test's own) on the given port (0: a free one). */
    public static LiveServer start(JsonObject data, int port) throws IOException {
        LiveServer server = new LiveServer(data, port);
        server.http.start();
        return server;
    }

    /**
     * Arguments (each optional): port (0, a free one), data file, and the sign-in stand-in's port and
     * accounts file (started with it).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/live/data/live.json");
        passport.PassportServer passport = new passport.PassportServer(args.length > 2 ? Integer.parseInt(args[2]) : 0,
                new File(args.length > 3 ? args[3] : "stubs/server/passport/data/accounts.json")).startServing();
        LiveServer server = start(file, port).usersFrom(passport::uidOfToken).passwordsFrom(passport::uidOfPassword);
        System.out.println("live server at " + server.url() + ", passport at " + passport.url());
    }

    /** Names the sign-in stand-in that tells whose a token is (the passport server's uidOfToken). */
    public LiveServer usersFrom(Function<String, String> uidOfToken) {
        this.uidOfToken = uidOfToken;
        return this;
    }

    /** Names the sign-in stand-in that tells whose a name and password are (the passport server's uidOfPassword). */
    public LiveServer passwordsFrom(BiFunction<String, String, String> uidOfPassword) {
        this.uidOfPassword = uidOfPassword;
        return this;
    }

    /**
     * Points the live module's API host setting ("emlive_api_host", read as the live process
     * starts) at this server until it stops.
     */
    public LiveServer pointAppHere() {
        String before = ConfigPreference.getString("emlive_api_host", null);
        ConfigPreference.putString("emlive_api_host", url());
        http.whenStopped(() -> {
            if (before == null) {
                ConfigPreference.remove("emlive_api_host");
            } else {
                ConfigPreference.putString("emlive_api_host", before);
            }
        });
        return this;
    }

    /** "http://127.0.0.1:port", the value of the setting "emlive_api_host". */
    public String url() {
        return http.url();
    }

    public void stop() {
        http.stop();
    }

    /** Records that the account uid has paid for the charged replay of channelId (a test's own call). */
    public void pay(String uid, int channelId) {
        paid.add(uid + "/" + channelId);
    }

    // ---- sign-in and users ----

    /**
     * The live account login, by the host's passport token (eMCToken) or by a passport account's
     * name (URL-encoded) or phone and its password's MD5 hex: the live account of that user with a
     * fresh session, or a refusal.
     */
    private Object login(LocalHttpServer.Request r) throws IOException {
        boolean byPassword = r.params.containsKey("account");
        String uid = byPassword
                ? uidOfPassword.apply(URLDecoder.decode(r.param("account", ""), "UTF-8"), r.param("password", ""))
                : uidOfToken.apply(r.param("eMCToken", ""));
        JsonObject a = accountOf(uid);
        JsonObject answer = new JsonObject();
        if (a == null) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", uid != null ? "no live account" : byPassword ? "account or password wrong" : "unknown token");
            return answer;
        }
        JsonObject account = new JsonObject();
        for (String key : new String[]{"uid", "displayName", "avatarURL"}) {
            if (a.has(key)) {
                account.add(key, a.get(key));
            }
        }
        String utoken = UUID.randomUUID().toString();
        sessions.put(utoken, uid);
        account.addProperty("ctoken", UUID.randomUUID().toString());
        account.addProperty("utoken", utoken);
        answer.addProperty("code", 0);
        answer.add("data", account);
        return answer;
    }

    /** The account of the session whose user token the request carries, or null. */
    private JsonObject account(LocalHttpServer.Request r) {
        return accountOf(sessions.get(r.param("utoken", "")));
    }

    /** The live account of the user with this UID, or null. */
    private JsonObject accountOf(String uid) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject userOf(JsonObject a) {
        JsonObject user = new JsonObject();
        user.add("id", a.get("uid"));
        user.add("nickname", a.get("displayName"));
        user.addProperty("coin", a.get("diamond").getAsInt());
        user.addProperty("shellNum", a.get("shell").getAsInt());
        return user;
    }

    private Object userInfo(LocalHttpServer.Request r) {
        String id = r.param("user_id", "");
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(id)) {
                return ok(userOf(e.getAsJsonObject()));
            }
        }
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject anchor = e.getAsJsonObject().getAsJsonObject("anchor");
            if (anchor.get("id").getAsString().equals(id)) {
                return ok(anchor);
            }
        }
        return fail("no such user");
    }

    private Object follow(LocalHttpServer.Request r) {
        JsonObject a = account(r);
        if (a == null) {
            return fail("not signed in");
        }
        follows.add(a.get("uid").getAsString() + "/" + r.param("user_id", ""));
        return ok(null);
    }

    // ---- channels and replays ----

    private Object channel(LocalHttpServer.Request r, boolean record) {
        int id = r.intParam("channel_id", -1);
        JsonObject found = null;
        for (JsonElement e : data.getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                found = e.getAsJsonObject();
            }
        }
        if (found == null) {
            return fail("no such channel");
        }
        JsonObject a = account(r);
        String uid = a == null ? "" : a.get("uid").getAsString();
        JsonObject out = found.deepCopy();
        out.remove("password");
        boolean own = found.getAsJsonObject("anchor").get("id").getAsString().equals(uid);
        String password = found.has("password") ? found.get("password").getAsString() : "";
        String given = r.param("password", "");
        boolean locked = false;
        if (!own && found.get("viewType").getAsInt() == 1) {
            if (given.isEmpty()) {
                locked = true;
            } else if (!given.equals(password)) {
                return fail("wrong password");
            }
        }
        boolean charge = found.has("charge") && found.get("charge").getAsBoolean();
        boolean isPaid = !charge || own || paid.contains(uid + "/" + id);
        out.addProperty("paid", isPaid);
        if (!out.has("top_users")) {
            out.add("top_users", new JsonArray());
        }
        out.getAsJsonObject("anchor").addProperty("isFollow",
                follows.contains(uid + "/" + found.getAsJsonObject("anchor").get("id").getAsString()));
        if (locked || !isPaid) {
            // no files for a viewer who has not given the password or paid
            out.remove("record_file_set");
            out.remove("record_file_duration");
        }
        JsonObject answer = ok(out);
        if (locked) {
            answer.addProperty("message", "password required");
        } else if (!isPaid) {
            answer.addProperty("message", "charged replay");
        }
        return answer;
    }

    /** The posts tagged with the label, newest first, from the asked offset on. */
    private Object labelSocial(LocalHttpServer.Request r) {
        int label = r.intParam("label_id", -1);
        List<JsonObject> tagged = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("labels") && c.getAsJsonArray("labels").contains(new com.google.gson.JsonPrimitive(label))) {
                JsonObject post = c.deepCopy();
                post.remove("password");
                tagged.add(post);
            }
        }
        tagged.sort((x, y) -> Long.compare(y.has("publishTimeStamp") ? y.get("publishTimeStamp").getAsLong() : 0,
                x.has("publishTimeStamp") ? x.get("publishTimeStamp").getAsLong() : 0));
        int offset = r.intParam("offset", 0);
        int count = r.intParam("count", 20);
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(tagged.size(), offset + count); i++) {
            list.add(tagged.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("socialList", list);
        return ok(out);
    }

    /** The comments of a post, newest first, from the asked offset on, with the post's total. */
    private Object comments(LocalHttpServer.Request r) {
        String post = r.param("social_id", "");
        List<JsonObject> found = new ArrayList<>();
        JsonArray all = data.has("comments") ? data.getAsJsonArray("comments") : new JsonArray();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("socialId").getAsString().equals(post)) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
        int offset = r.intParam("offset", 0);
        int count = r.intParam("count", 50);
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + count); i++) {
            page.add(found.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("comments", page);
        out.addProperty("totalCount", found.size());
        return ok(out);
    }

    /** Keeps the signed-in user's comment on a post (a reply names the user replied to); answers its id. */
    private Object addComment(LocalHttpServer.Request r) {
        JsonObject a = account(r);
        if (a == null || r.param("text", "").isEmpty()) {
            return fail(a == null ? "not signed in" : "empty comment");
        }
        if (!data.has("comments")) {
            data.add("comments", new JsonArray());
        }
        JsonArray all = data.getAsJsonArray("comments");
        JsonObject comment = new JsonObject();
        comment.addProperty("id", String.valueOf(all.size() + 1));
        comment.addProperty("socialId", r.param("social_id", ""));
        comment.addProperty("time", System.currentTimeMillis());
        comment.add("uid", a.get("uid"));
        comment.add("nickname", a.get("displayName"));
        comment.addProperty("text", r.param("text", ""));
        if (r.param("father_uid", null) != null) {
            comment.addProperty("fatherUid", r.param("father_uid", null));
        }
        all.add(comment);
        return ok(new com.google.gson.JsonPrimitive(all.size()));
    }

    // ---- the million quiz ----

    /** The first show that has not started yet, else the last one. */
    private JsonObject nextShowOf() {
        JsonObject best = null;
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonObject("million").getAsJsonArray("shows")) {
            JsonObject show = e.getAsJsonObject();
            long start = show.get("startTime").getAsLong();
            if (best == null || (start >= now && (best.get("startTime").getAsLong() < now
                    || start < best.get("startTime").getAsLong()))
                    || (best.get("startTime").getAsLong() < now && start > best.get("startTime").getAsLong())) {
                best = show;
            }
        }
        return best;
    }

    private Object millionStart(LocalHttpServer.Request r) {
        JsonObject show = nextShowOf();
        return show == null ? fail("no show") : ok(show.get("bonus"));
    }

    private Object nextShow(LocalHttpServer.Request r) {
        JsonObject show = nextShowOf();
        if (show == null) {
            return fail("no show");
        }
        JsonObject out = new JsonObject();
        out.add("placeId", show.get("placeId"));
        out.add("channelId", show.get("channelId"));
        return ok(out);
    }

    /** The show of the asked place (or, without one, of the asked channel), or null. */
    private JsonObject showOf(LocalHttpServer.Request r) {
        for (JsonElement e : data.getAsJsonObject("million").getAsJsonArray("shows")) {
            JsonObject show = e.getAsJsonObject();
            if (show.get("placeId").getAsInt() == r.intParam("place_id", -1)
                    || show.get("channelId").getAsInt() == r.intParam("channel_id", -1)) {
                return show;
            }
        }
        return null;
    }

    /** The quiz channel of a show: its id, its state (1 once started, 0 before) and its stream. */
    private Object millionChannel(LocalHttpServer.Request r) {
        JsonObject show = showOf(r);
        if (show == null || account(r) == null) {
            return fail(show == null ? "no show" : "not signed in");
        }
        JsonObject out = new JsonObject();
        out.add("id", show.get("channelId"));
        out.addProperty("state", show.get("startTime").getAsLong() <= System.currentTimeMillis() ? 1 : 0);
        out.add("flvDownstreamAddress", show.get("flv"));
        return ok(out);
    }

    /** The show's latest question put so far (the highest order with a status), with its status. */
    private Object question(LocalHttpServer.Request r) {
        JsonObject show = showOf(r);
        JsonObject current = null;
        if (show != null && show.has("questions")) {
            for (JsonElement e : show.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("status").getAsInt() > 0 && (current == null
                        || q.get("order").getAsInt() > current.get("order").getAsInt())) {
                    current = q;
                }
            }
        }
        if (current == null) {
            return fail("no question yet");
        }
        JsonObject out = current.deepCopy();
        if (current.get("status").getAsInt() == 1) {
            // the right option is told only with the result
            out.remove("answers");
        }
        return ok(out);
    }

    private Object userState(LocalHttpServer.Request r) {
        String uid = r.param("uid", "");
        JsonObject states = data.getAsJsonObject("million").getAsJsonObject("users");
        if (!states.has(uid)) {
            return fail("no quiz user");
        }
        return ok(states.get(uid));
    }

    /** Winners sorted by the amount of the asked rank type (an index into each one's "prices"). */
    private Object rank(LocalHttpServer.Request r) {
        int type = r.intParam("rank_type", 0);
        int count = r.intParam("count", 20);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : data.getAsJsonObject("million").getAsJsonArray("rank")) {
            all.add(e.getAsJsonObject());
        }
        all.sort((x, y) -> Double.compare(price(y, type), price(x, type)));
        JsonArray winners = new JsonArray();
        JsonObject user = null;
        JsonObject a = account(r);
        for (int i = 0; i < all.size(); i++) {
            JsonObject w = new JsonObject();
            w.add("nickname", all.get(i).get("nickname"));
            w.add("avatarUrl", all.get(i).get("avatarUrl"));
            w.addProperty("price", String.format(java.util.Locale.ROOT, "%.2f", price(all.get(i), type)));
            w.addProperty("rank", i + 1);
            if (i < count) {
                winners.add(w);
            }
            if (a != null && a.get("uid").equals(all.get(i).get("uid"))) {
                user = w;
            }
        }
        JsonObject out = new JsonObject();
        out.add("winners", winners);
        out.add("user", user);
        out.addProperty("winnerCount", all.size());
        return ok(out);
    }

    private static double price(JsonObject winner, int type) {
        JsonArray prices = winner.getAsJsonArray("prices");
        return type < prices.size() ? prices.get(type).getAsDouble() : 0;
    }

    // ---- rewards and the ticket exchange ----

    private Object rewardOptions(LocalHttpServer.Request r) {
        JsonObject a = account(r);
        JsonObject out = new JsonObject();
        out.add("rewards", data.getAsJsonArray("rewards"));
        out.addProperty("userDiamond", a == null ? 0 : a.get("diamond").getAsInt());
        out.addProperty("userShellNum", a == null ? 0 : a.get("shell").getAsInt());
        return ok(out);
    }

    private Object reward(LocalHttpServer.Request r) {
        JsonObject a = account(r);
        if (a == null) {
            return fail("not signed in");
        }
        JsonObject option = null;
        for (JsonElement e : data.getAsJsonArray("rewards")) {
            if (e.getAsJsonObject().get("rewardNo").getAsString().equals(r.param("rewardNo", ""))) {
                option = e.getAsJsonObject();
            }
        }
        if (option == null || r.param("dynamicId", "").isEmpty() || r.param("receiverId", "").isEmpty()) {
            return fail("no such reward");
        }
        int diamond = a.get("diamond").getAsInt() - option.get("diamondNum").getAsInt();
        int shell = a.get("shell").getAsInt() - option.get("shellNum").getAsInt();
        if (diamond < 0 || shell < 0) {
            return fail("balance too low");
        }
        a.addProperty("diamond", diamond);
        a.addProperty("shell", shell);
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (String.valueOf(c.get("id").getAsInt()).equals(r.param("dynamicId", ""))) {
                c.addProperty("rewardCnt", (c.has("rewardCnt") ? c.get("rewardCnt").getAsInt() : 0) + 1);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("userDiamond", diamond);
        out.addProperty("userShellNum", shell);
        JsonObject answer = ok(out);
        answer.addProperty("message", option.get("rewardName").getAsString());
        return answer;
    }

    private Object cashInfo(LocalHttpServer.Request r) {
        JsonObject a = account(r);
        if (a == null) {
            return fail("not signed in");
        }
        JsonObject out = new JsonObject();
        out.addProperty("availableVirtualCynum", a.get("tickets").getAsLong());
        return ok(out);
    }

    /**
     * Trades exchange_num tickets (the app sends the item's ticket price) for diamonds at the
     * chosen item's rate, whole lots only.
     */
    private Object exchange(LocalHttpServer.Request r) {
        JsonObject a = account(r);
        if (a == null) {
            return fail("not signed in");
        }
        int num = r.intParam("exchange_num", 0);
        for (JsonElement e : data.getAsJsonArray("exchanges")) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("exchange_id").getAsString().equals(r.param("exchange_id", ""))) {
                int lots = num / item.get("exchange_virtual_num").getAsInt();
                long tickets = a.get("tickets").getAsLong() - (long) lots * item.get("exchange_virtual_num").getAsInt();
                if (lots <= 0 || tickets < 0) {
                    return fail("not enough tickets");
                }
                a.addProperty("tickets", tickets);
                a.addProperty("diamond", a.get("diamond").getAsInt() + lots * item.get("exchange_diamond_num").getAsInt());
                return ok(null);
            }
        }
        return fail("no such exchange");
    }

    // ---- answers ----

    private static JsonObject ok(JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        if (value != null) {
            answer.add("data", value);
        }
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 0);
        answer.addProperty("message", message);
        return answer;
    }
}
