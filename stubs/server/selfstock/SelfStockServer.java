/*
 * Stands in for the self-stock cloud that the app's SelfStockApi (requests of SelfStockRequests,
 * domain from SelfChosenConfig.roamPrefix under the key "Myfavor") and SelfStockWarnApi
 * (UserConfigRequests) talk to: each user's groups and their stocks, and price alerts per user and
 * stock. A real store: it keeps what its data file holds and what the app sends, and answers from it.
 */
package selfstock;

import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import common.LocalHttpServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The self-stock store: {"users": {uid: {"groups": [{"id", "name", "ver", "source", "stocks":
 * ["market$code", ...]}], "alerts": {"market,code": "uid|code|...|status|delta"}}}}. Requests carry
 * the user's passport token, which the sign-in stand-in resolves to the user.
 */
public class SelfStockServer {

    private static final Gson GSON = new Gson();

    /** A group of one user. */
    static class Group {
        String id;
        String name;
        int ver = 1;
        String source = "app";
        List<String> stocks = new ArrayList<>();
    }

    /** What the store keeps of one user. */
    static class UserData {
        List<Group> groups = new ArrayList<>();
        Map<String, String> alerts = new LinkedHashMap<>();
    }

    private final LocalHttpServer http;
    private final Map<String, UserData> users = new LinkedHashMap<>();
    /** The user of a passport token (null for none): no one until the sign-in stand-in is named. */
    private Function<String, String> uidOfToken = token -> null;
    private int nextGroupId = 1000;

    public SelfStockServer(int port, File data) throws IOException {
        JsonObject all = LocalHttpServer.loadJson(data).getAsJsonObject("users");
        for (Map.Entry<String, JsonElement> user : all.entrySet()) {
            users.put(user.getKey(), GSON.fromJson(user.getValue(), UserData.class));
        }
        http = new LocalHttpServer(port);
        http.route("getState", r -> withUser(r, this::groups))
                .route("addGroup", r -> withUser(r, u -> addGroup(u, r.param("gname", ""))))
                .route("modifyGroup", r -> withUser(r, u -> renameGroup(u, r.param("gid", ""), r.param("gname", ""))))
                .route("deleteGroup", r -> withUser(r, u -> deleteGroup(u, r.param("gid", ""))))
                .route("getGroupStockIds", r -> withUser(r, u -> reorder(u, r.param("gids", ""))))
                .route("addStockRemind", r -> withUser(r, u -> addStock(u, r.param("gid", ""), r.param("scode", ""), true)))
                .route("addStockNoRemind", r -> withUser(r, u -> addStock(u, r.param("gid", ""), r.param("scode", ""), false)))
                .route("deleteStocks", r -> withUser(r, u -> deleteStocks(u, r.param("gid", ""), r.param("scode", ""))))
                .route("deleteSlotStocks", r -> withUser(r, u -> deleteStocks(u, r.param("gid", ""), r.param("scodes", ""))))
                .route("updateSlotVrp", r -> withUser(r, u -> setStocks(u, r.param("gid", ""), r.param("scodes", ""),
                        r.param("tgid", ""))))
                .route("getGroupStocks", r -> withUser(r, u -> groupStocks(u, r.param("gid", ""))))
                .route("getGroupStockList", r -> withUser(r, u -> groupStocks(u, r.param("gid", ""))))
                .route("getSlotStocks", r -> withUser(r, u -> slotStocks(u, r.param("gids", ""))))
                .route("addSlotMgRp", r -> withUser(r, u -> addToGroups(u, r.param("gids", ""), r.param("scodes", ""), true)))
                .route("addSlotMgNoRp", r -> withUser(r, u -> addToGroups(u, r.param("gids", ""), r.param("scodes", ""), false)))
                .route("deleteSlotMg", r -> withUser(r, u -> deleteFromGroups(u, r.param("gids", ""), r.param("scodes", ""))))
                .route("getGszCount", this::defaultGroupCount)
                .route("getUserConfig", this::alerts)
                .route("getUserConfigByKey", this::alert)
                .route("setUserConfig", this::setAlert);
    }

    /** Starts a store with the data of file on a free port. */
    public static SelfStockServer start(File data) throws IOException {
        SelfStockServer server = new SelfStockServer(0, data);
        server.http.start();
        return server;
    }

    /** Arguments: port, data file, and the sign-in stand-in's port and accounts file (started with it). */
    public static void main(String[] args) throws IOException {
        passport.PassportServer passport = new passport.PassportServer(Integer.parseInt(args[2]), new File(args[3]));
        passport.startServing();
        SelfStockServer server = new SelfStockServer(Integer.parseInt(args[0]), new File(args[1])).usersFrom(passport::uidOfToken);
        server.http.start();
        System.out.println("self-stock store at " + server.url() + ", passport at " + passport.url());
    }

    /** Names the sign-in stand-in that tells whose a token is (the passport server's uidOfToken). */
    public SelfStockServer usersFrom(Function<String, String> uidOfToken) {
        this.uidOfToken = uidOfToken;
        return this;
    }

    public String url() {
        return http.url();
    }

    public void stop() {
        http.stop();
    }

    /** The stocks of a user's group of that name, as the store holds them (for a test to check). */
    public synchronized List<String> stocksOf(String uid, String groupName) {
        UserData user = users.get(uid);
        if (user != null) {
            for (Group group : user.groups) {
                if (group.name.equals(groupName)) {
                    return new ArrayList<>(group.stocks);
                }
            }
        }
        return null;
    }

    /** The names of a user's groups, in their order. */
    public synchronized List<String> groupNamesOf(String uid) {
        List<String> names = new ArrayList<>();
        UserData user = users.get(uid);
        if (user != null) {
            for (Group group : user.groups) {
                names.add(group.name);
            }
        }
        return names;
    }

    /** The alert lines of a user, as the store holds them. */
    public synchronized List<String> alertsOf(String uid) {
        UserData user = users.get(uid);
        return user == null ? new ArrayList<>() : new ArrayList<>(user.alerts.values());
    }

    private interface UserRoute {
        Object answer(UserData user) throws Exception;
    }

    private synchronized Object withUser(LocalHttpServer.Request r, UserRoute route) throws Exception {
        String uid = uidOfToken.apply(r.param("ctoken", ""));
        if (uid == null) {
            return answer(-9999, "token not valid", new JsonObject());
        }
        UserData user = users.get(uid);
        if (user == null) {
            user = new UserData();
            users.put(uid, user);
        }
        if (user.groups.isEmpty()) {
            Group group = new Group();
            group.id = String.valueOf(nextGroupId++);
            group.name = SelfStockGroupPo.DEFAULT_GROUP_NAME;
            user.groups.add(group);
        }
        return route.answer(user);
    }

    private Object groups(UserData user) {
        JsonArray list = new JsonArray();
        for (Group group : user.groups) {
            JsonObject item = new JsonObject();
            item.addProperty("id", group.id);
            item.addProperty("name", group.name);
            item.addProperty("ver", group.ver);
            item.addProperty("source", group.source);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("groups", list);
        return answer(0, "", data);
    }

    private Object addGroup(UserData user, String name) {
        if (name.trim().isEmpty()) {
            return answer(-1, "group name empty", new JsonObject());
        }
        if (find(user, null, name) != null) {
            return answer(-2, "group name exists", new JsonObject());
        }
        Group group = new Group();
        group.id = String.valueOf(nextGroupId++);
        group.name = name;
        user.groups.add(group);
        JsonObject data = new JsonObject();
        data.addProperty("gid", group.id);
        data.addProperty("ver", group.ver);
        return answer(0, "", data);
    }

    private Object renameGroup(UserData user, String gid, String name) {
        Group group = find(user, gid, null);
        if (group == null || name.trim().isEmpty()) {
            return answer(-1, group == null ? "no such group" : "group name empty", new JsonObject());
        }
        Group other = find(user, null, name);
        if (other != null && other != group) {
            return answer(-2, "group name exists", new JsonObject());
        }
        group.name = name;
        group.ver++;
        return versionAnswer(group);
    }

    private Object deleteGroup(UserData user, String gid) {
        Group group = find(user, gid, null);
        if (group == null || group.name.equals(SelfStockGroupPo.DEFAULT_GROUP_NAME)) {
            return answer(-1, "group can not be deleted", new JsonObject());
        }
        user.groups.remove(group);
        return answer(0, "", new JsonObject());
    }

    /** Puts the groups in the order of the ids given; groups not named keep their place after them. */
    private Object reorder(UserData user, String gids) {
        List<Group> ordered = new ArrayList<>();
        for (String gid : split(gids)) {
            Group group = find(user, gid, null);
            if (group != null && !ordered.contains(group)) {
                ordered.add(group);
            }
        }
        for (Group group : user.groups) {
            if (!ordered.contains(group)) {
                ordered.add(group);
            }
        }
        user.groups = ordered;
        return answer(0, "", new JsonObject());
    }

    /** Adds a stock to a group, at the top or at the bottom. */
    private Object addStock(UserData user, String gid, String code, boolean top) {
        Group group = find(user, gid, null);
        if (group == null || code.isEmpty()) {
            return answer(-1, "no such group", new JsonObject());
        }
        group.stocks.remove(code);
        group.stocks.add(top ? 0 : group.stocks.size(), code);
        group.ver++;
        JsonObject info = new JsonObject();
        info.addProperty("gid", group.id);
        info.addProperty("ver", group.ver);
        JsonObject data = new JsonObject();
        data.add("groupinfo", info);
        return answer(0, "", data);
    }

    private Object deleteStocks(UserData user, String gid, String codes) {
        Group group = find(user, gid, null);
        if (group == null) {
            return answer(-1, "no such group", new JsonObject());
        }
        group.stocks.removeAll(split(codes));
        group.ver++;
        return versionAnswer(group);
    }

    /**
     * Sets a group's stocks to the codes in their order (the app's upload after a login merge and
     * after a reorder); answers each group touched with [name, version, source].
     */
    private Object setStocks(UserData user, String gid, String codes, String otherGid) {
        Group group = find(user, gid, null);
        if (group == null) {
            return answer(-1, "no such group", new JsonObject());
        }
        group.stocks = new ArrayList<>(split(codes));
        group.ver++;
        JsonObject reply = new JsonObject();
        reply.addProperty("state", 0);
        reply.add(group.id, groupArray(group));
        Group other = find(user, otherGid, null);
        if (other != null) {
            reply.add(other.id, groupArray(other));
        }
        return reply;
    }

    private Object groupStocks(UserData user, String gid) {
        Group group = find(user, gid, null);
        if (group == null) {
            return answer(-1, "no such group", new JsonObject());
        }
        JsonObject data = new JsonObject();
        data.addProperty("order", String.join(",", group.stocks));
        data.addProperty("horder", "");
        return answer(0, "", data);
    }

    private Object slotStocks(UserData user, String gids) {
        JsonArray list = new JsonArray();
        for (String gid : split(gids)) {
            Group group = find(user, gid, null);
            JsonObject item = new JsonObject();
            item.addProperty("gid", gid);
            item.addProperty("state", group == null ? "0" : "1");
            item.addProperty("order", group == null ? "" : String.join(",", group.stocks));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("groupstocks", list);
        return answer(0, "", data);
    }

    private Object addToGroups(UserData user, String gids, String codes, boolean top) {
        List<Group> touched = new ArrayList<>();
        for (String gid : split(gids)) {
            Group group = find(user, gid, null);
            if (group == null) {
                continue;
            }
            List<String> added = split(codes);
            group.stocks.removeAll(added);
            group.stocks.addAll(top ? 0 : group.stocks.size(), added);
            group.ver++;
            touched.add(group);
        }
        return infosAnswer(touched);
    }

    private Object deleteFromGroups(UserData user, String gids, String codes) {
        List<Group> touched = new ArrayList<>();
        for (String gid : split(gids)) {
            Group group = find(user, gid, null);
            if (group != null) {
                group.stocks.removeAll(split(codes));
                group.ver++;
                touched.add(group);
            }
        }
        return infosAnswer(touched);
    }

    private synchronized Object defaultGroupCount(LocalHttpServer.Request r) {
        UserData user = users.get(r.param("emuid", ""));
        Group group = user == null ? null : find(user, null, SelfStockGroupPo.DEFAULT_GROUP_NAME);
        JsonObject data = new JsonObject();
        data.addProperty("count", group == null ? 0 : group.stocks.size());
        return answer(0, "", data);
    }

    /** All alerts of the user, one line each, as the app's WarningInfo reads them. */
    private synchronized Object alerts(LocalHttpServer.Request r) {
        UserData user = users.get(r.param("uid", ""));
        return user == null ? "" : String.join("\n", user.alerts.values());
    }

    private synchronized Object alert(LocalHttpServer.Request r) {
        UserData user = users.get(r.param("uid", ""));
        String line = user == null ? null : user.alerts.get(r.param("key", ""));
        return line == null ? "" : line;
    }

    /**
     * Stores the alert of one stock: announcements on or off ("1"/"2"), the upper and lower price
     * and the change range; status "1" while any of them is set.
     */
    private synchronized Object setAlert(LocalHttpServer.Request r) {
        String uid = r.param("uid", "");
        String key = r.param("key", "");
        if (uid.isEmpty() || key.isEmpty()) {
            return "";
        }
        UserData user = users.computeIfAbsent(uid, id -> new UserData());
        String notice = "1".equals(r.param("pool", "0")) ? "1" : "2";
        String max = r.param("scode", "");
        String min = r.param("bundleid", "");
        String range = r.param("value", "");
        boolean any = notice.equals("1") || !max.isEmpty() || !min.isEmpty() || !range.isEmpty();
        String line = String.join("|", Arrays.asList(uid, key, notice, notice, notice, max, min, range,
                "", "", any ? "1" : "2", "0"));
        user.alerts.put(key, line);
        return line;
    }

    private static Group find(UserData user, String gid, String name) {
        for (Group group : user.groups) {
            if (gid != null && gid.equals(group.id) || name != null && name.equals(group.name)) {
                return group;
            }
        }
        return null;
    }

    private static JsonArray groupArray(Group group) {
        JsonArray array = new JsonArray();
        array.add(group.name);
        array.add(String.valueOf(group.ver));
        array.add(group.source);
        return array;
    }

    private static JsonObject versionAnswer(Group group) {
        JsonObject data = new JsonObject();
        data.addProperty("ver", group.ver);
        return answer(0, "", data);
    }

    private static JsonObject infosAnswer(List<Group> groups) {
        JsonArray infos = new JsonArray();
        for (Group group : groups) {
            JsonObject info = new JsonObject();
            info.addProperty("gid", group.id);
            info.addProperty("state", "1");
            info.addProperty("ver", group.ver);
            JsonObject item = new JsonObject();
            item.add("groupinfo", info);
            infos.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("infos", infos);
        return answer(groups.isEmpty() ? -1 : 0, "", data);
    }

    private static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        for (String item : list.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static JsonObject answer(int state, String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", state);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }
}
