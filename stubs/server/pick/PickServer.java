/*
 * Stands in for the stock-pick servers of the app on this machine: the theme and stock-pick
 * server (ThematicInvestmentConfig.baseUrl: api/Theme/..., api/Stock/..., api/HK/...,
 * api/Bond/ConvertibleBonds) and the limit-up server (LimitUpConfig.baseUrl: api/LimitUp/...).
 * It holds themes, theme stocks and news, Hong Kong strategy lists, convertible bonds, form-trend
 * lists and limit-up lists from its data file, plus the themes each user follows (changed by
 * api/Theme/SetFocusedThemes), and answers each request by look-up, filter, sort and page.
 */
package pick;

import com.elveza.config.LimitUpConfig;
import com.elveza.config.ThematicInvestmentConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import common.LocalHttpServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stock-pick and limit-up server: answers in the app's envelope {"Code":0,"Message":"",
 * "Data":...}, paged lists as {TData, TotalCount, EntryTime} or, for the Hong Kong lists and
 * bonds, {ListData, TotalCount, LastUpdateTime}.
 */
public class PickServer {

    private final JsonObject data;
    private final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
    private final LocalHttpServer http;

    public PickServer(int port, JsonObject data) throws IOException {
        this.data = data;
        JsonObject given = data.has("follows") ? data.getAsJsonObject("follows") : new JsonObject();
        for (Map.Entry<String, JsonElement> user : given.entrySet()) {
            Set<String> codes = followsOf(user.getKey());
            for (JsonElement code : user.getValue().getAsJsonArray()) {
                codes.add(code.getAsString());
            }
        }
        http = new LocalHttpServer(port);
        http.route("api/Theme/AllThemes", r -> ok(tPage(withFollow(r, themes()), r)))
                .route("api/Theme/MyFocusedThemes", r -> ok(myThemes(r)))
                .route("api/Theme/SetFocusedThemes", this::setFollow)
                .route("api/Theme/FocusedSituation", this::focusedSituation)
                .route("api/Theme/TodayOpportunity", r -> ok(withFollow(r, joinThemes("todayOpportunity"))))
                .route("api/Theme/RecentHot", r -> ok(withFollow(r, joinThemes("recentHot"))))
                .route("api/Theme/PrematureIncubation", r -> ok(withFollow(r, joinThemes("prematureIncubation"))))
                .route("api/Theme/ThemeDetailTop", r -> ok(withFollow(r, byField(themes(), "CategoryCode", r.param("CategoryCode", "")))))
                .route("api/Theme/RelevantThemes", this::relevantThemes)
                .route("api/Theme/RelevantNews", this::relevantNews)
                .route("api/Theme/Search", this::search)
                .route("api/Stock/RelevantStocks", this::relevantStocks)
                .route("api/Stock/FocusStocks", r -> ok(tPage(sorted(focusStocks(), r.param("SortField", ""), r.intParam("SortType", 1) < 0), r)))
                .route("api/Stock/FormTrend", this::formTrend)
                .route("api/Bond/ConvertibleBonds", r -> ok(hkPage(sorted(list(data, "bonds"), r.param("SortField", ""), r.intParam("SortType", -1) < 0), r.intParam("PageIndex", 1) - 1, r.intParam("PageSize", 20))))
                .route("api/HK/ActiveDeal", this::activeDeal)
                .route("api/HK/StockRate", r -> hkList("StockRate", r))
                .route("api/HK/ValueGrowth", r -> hkList("ValueGrowth", r))
                .route("api/HK/NewHighStage", r -> hkList("NewHighStage", r))
                .route("api/HK/DkDecision", r -> hkList("DkDecision", r))
                .route("api/LimitUp/Chart", this::limitUpChart)
                .route("api/LimitUp/Monitor", r -> ok(tPage(filter(limitUp("monitor"), r, "Type", "MonitorType", "Source"), r)))
                .route("api/LimitUp/Regulars", r -> ok(tPage(filter(limitUp("regulars"), r, "Source"), r)))
                .route("api/LimitUp/Sprint", r -> ok(tPage(filter(limitUp("sprint"), r, "Param"), r)))
                .route("api/LimitUp/QualityGene", this::qualityGene);
    }

    /** Starts a server on a free port with the data of the given file. */
    public static PickServer start(File dataFile) throws IOException {
        return start(0, dataFile);
    }

    public static PickServer start(int port, File dataFile) throws IOException {
        return start(port, LocalHttpServer.loadJson(dataFile));
    }

    /** Starts a server with the given data (a test's own). */
    public static PickServer start(int port, JsonObject data) throws IOException {
        PickServer server = new PickServer(port, data);
        server.http.start();
        return server;
    }

    /** Points the app's stock-pick and limit-up addresses at this server until it stops. */
    public PickServer pointAppHere() {
        http.point(ThematicInvestmentConfig.baseUrl, url() + "/");
        http.point(LimitUpConfig.baseUrl, url() + "/");
        return this;
    }

    public String url() {
        return http.url();
    }

    public void stop() {
        http.stop();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/pick/data/pick.json");
        System.out.println("stock-pick server at " + start(port, file).url());
    }

    // ---------------------------------------------------------------- themes

    private List<JsonObject> themes() {
        return list(data, "themes");
    }

    private Set<String> followsOf(String uid) {
        return follows.computeIfAbsent(uid == null ? "" : uid, k -> ConcurrentHashMap.newKeySet());
    }

    /** Copies of the themes with IsFollow set for the asking user. */
    private List<JsonObject> withFollow(LocalHttpServer.Request r, List<JsonObject> themes) {
        Set<String> mine = followsOf(r.param("Uid", ""));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject theme : themes) {
            JsonObject copy = theme.deepCopy();
            copy.addProperty("IsFollow", mine.contains(str(theme, "CategoryCode")));
            out.add(copy);
        }
        return out;
    }

    /** The entries of a named list (theme codes or objects with CategoryCode) joined with their themes. */
    private List<JsonObject> joinThemes(String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray entries = data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
        for (JsonElement entry : entries) {
            JsonObject extra = entry.isJsonObject() ? entry.getAsJsonObject() : new JsonObject();
            String code = entry.isJsonObject() ? str(extra, "CategoryCode") : entry.getAsString();
            for (JsonObject theme : byField(themes(), "CategoryCode", code)) {
                JsonObject joined = theme.deepCopy();
                for (Map.Entry<String, JsonElement> field : extra.entrySet()) {
                    joined.add(field.getKey(), field.getValue());
                }
                out.add(joined);
            }
        }
        return out;
    }

    private List<JsonObject> myThemes(LocalHttpServer.Request r) {
        Set<String> mine = followsOf(r.param("Uid", ""));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject theme : withFollow(r, themes())) {
            if (mine.contains(str(theme, "CategoryCode"))) {
                out.add(theme);
            }
        }
        return out;
    }

    private Object setFollow(LocalHttpServer.Request r) {
        String code = r.param("CategoryCode", "");
        boolean follow = Boolean.parseBoolean(r.param("IsFollow", "false"));
        JsonObject result = new JsonObject();
        result.addProperty("CategoryCode", code);
        result.addProperty("IsFollow", follow);
        if (byField(themes(), "CategoryCode", code).isEmpty() || r.param("Uid", "").isEmpty()) {
            result.addProperty("Result", 1);
        } else {
            Set<String> mine = followsOf(r.param("Uid", ""));
            if (follow) {
                mine.add(code);
            } else {
                mine.remove(code);
            }
            result.addProperty("Result", 0);
        }
        return ok(List.of(result));
    }

    private Object focusedSituation(LocalHttpServer.Request r) {
        Set<String> mine = followsOf(r.param("Uid", ""));
        List<JsonObject> out = new ArrayList<>();
        for (String code : r.param("CategoryCodes", "").split(",")) {
            if (!code.isEmpty()) {
                JsonObject one = new JsonObject();
                one.addProperty("CategoryCode", code);
                one.addProperty("IsFocused", mine.contains(code));
                out.add(one);
            }
        }
        return ok(out);
    }

    /** The themes related to a theme (its "Related" codes) or to a stock (the themes of the stock). */
    private Object relevantThemes(LocalHttpServer.Request r) {
        String code = r.param("Code", "");
        Set<String> codes = new LinkedHashSet<>();
        for (JsonObject theme : byField(themes(), "CategoryCode", code)) {
            codes.addAll(strings(theme, "Related"));
        }
        for (JsonObject stock : list(data, "stocks")) {
            if (code.equals(str(stock, "SecuCode")) || code.equals(str(stock, "Market") + str(stock, "SecuCode"))) {
                codes.addAll(strings(stock, "Themes"));
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (String one : codes) {
            out.addAll(byField(themes(), "CategoryCode", one));
        }
        return ok(withFollow(r, out));
    }

    /**
     * The news of the themes whose whole codes the asked Code holds: one theme's code, or the
     * followed themes' codes as the followed tab joins them (with a blank separator, so run
     * together), split into the codes of the data's themes and news.
     */
    private Object relevantNews(LocalHttpServer.Request r) {
        String category = r.param("Category", "");
        Set<String> known = new LinkedHashSet<>();
        for (JsonObject theme : themes()) {
            known.add(str(theme, "CategoryCode"));
        }
        for (JsonObject news : list(data, "news")) {
            known.add(str(news, "Code"));
        }
        List<String> codes = wholeCodes(r.param("Code", ""), known);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject news : list(data, "news")) {
            if (codes != null && codes.contains(str(news, "Code"))
                    && (category.isEmpty() || category.equals(str(news, "Category")))) {
                out.add(news);
            }
        }
        return ok(tPage(sorted(out, "ShowDateTime", true), r));
    }

    /** The asked text as known codes run together, each whole; null when it is not made of them. */
    private static List<String> wholeCodes(String asked, Set<String> known) {
        if (asked.isEmpty()) {
            return new ArrayList<>();
        }
        for (String code : known) {
            if (!code.isEmpty() && asked.startsWith(code)) {
                List<String> rest = wholeCodes(asked.substring(code.length()), known);
                if (rest != null) {
                    rest.add(code);
                    return rest;
                }
            }
        }
        return null;
    }

    private Object search(LocalHttpServer.Request r) {
        String keyword = r.param("Keyword", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject theme : themes()) {
            if (!keyword.isEmpty() && (str(theme, "CategoryName").toLowerCase(Locale.ROOT).contains(keyword)
                    || str(theme, "CategoryCode").toLowerCase(Locale.ROOT).contains(keyword))) {
                out.add(theme);
            }
        }
        return ok(tPage(withFollow(r, out), r));
    }

    // ---------------------------------------------------------------- stocks

    /** The stocks of a theme, sorted and paged, with the count of rising, flat and falling ones. */
    private Object relevantStocks(LocalHttpServer.Request r) {
        String code = r.param("Code", "");
        boolean focusOnly = Boolean.parseBoolean(r.param("IsFocus", "false"));
        List<JsonObject> all = new ArrayList<>();
        int up = 0, flat = 0, down = 0;
        for (JsonObject stock : list(data, "stocks")) {
            if (strings(stock, "Themes").contains(code) && (!focusOnly || bool(stock, "Focus"))) {
                all.add(stock);
                double change = number(stock.get("Pchg"));
                if (change > 0) {
                    up++;
                } else if (change < 0) {
                    down++;
                } else {
                    flat++;
                }
            }
        }
        List<JsonObject> sorted = sorted(all, r.param("SortField", "Pchg"), r.intParam("SortType", 1) == 1);
        int size = r.intParam("PageSize", 20);
        JsonObject counts = new JsonObject();
        counts.addProperty("UpCount", String.valueOf(up));
        counts.addProperty("FlatCount", String.valueOf(flat));
        counts.addProperty("DownCount", String.valueOf(down));
        JsonObject answer = new JsonObject();
        answer.add("RelevantStockList", array(LocalHttpServer.page(sorted, r.intParam("PageIndex", 1), size, 1)));
        answer.add("UpDownCount", counts);
        return ok(answer);
    }

    private List<JsonObject> focusStocks() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject stock : list(data, "stocks")) {
            if (bool(stock, "Focus")) {
                out.add(stock);
            }
        }
        return out;
    }

    /**
     * The stocks of a chart pattern: the app names the column to sort by in Market ("" for the
     * change) and the direction in SortType (0 descending).
     */
    private Object formTrend(LocalHttpServer.Request r) {
        List<JsonObject> out = filter(list(data, "formTrend"), r, "TrendType");
        String column = r.param("Market", "");
        return ok(tPage(sorted(out, column.isEmpty() ? "Zdf" : column, r.intParam("SortType", 0) == 0), r));
    }

    // ---------------------------------------------------------------- Hong Kong lists

    /**
     * A Hong Kong strategy list, whole (the app loads no further pages): the app names the column
     * to sort by in Code and the direction in PageNo (-1 descending).
     */
    private Object hkList(String name, LocalHttpServer.Request r) {
        JsonObject hk = data.has("hk") ? data.getAsJsonObject("hk") : new JsonObject();
        List<JsonObject> rows = sorted(list(hk, name), r.param("Code", ""), r.intParam("PageNo", -1) < 0);
        return ok(hkPage(rows, 0, rows.size()));
    }

    /** The trading activity: SortType names the board (2 or 4), QueryDate the column, PageNo the page. */
    private Object activeDeal(LocalHttpServer.Request r) {
        JsonObject hk = data.has("hk") ? data.getAsJsonObject("hk") : new JsonObject();
        List<JsonObject> rows = filter(list(hk, "ActiveDeal"), r, "SortType");
        int size = 20;
        return ok(hkPage(sorted(rows, r.param("QueryDate", "RisePercent"), true), Math.max(0, r.intParam("PageNo", 1) - 1) * size, size));
    }

    // ---------------------------------------------------------------- limit up

    private List<JsonObject> limitUp(String name) {
        return list(data.has("limitUp") ? data.getAsJsonObject("limitUp") : new JsonObject(), name);
    }

    /** The daily limit-up figures, newest first; with a stock code, the days it was among them. */
    private Object limitUpChart(LocalHttpServer.Request r) {
        String code = r.param("Code", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject day : limitUp("chart")) {
            if (code.isEmpty() || strings(day, "Codes").isEmpty() || strings(day, "Codes").contains(code)) {
                out.add(day);
            }
        }
        return ok(sorted(out, "Date", true));
    }

    private Object qualityGene(LocalHttpServer.Request r) {
        String code = r.param("Code", "");
        List<JsonObject> rows = code.isEmpty() ? filter(limitUp("qualityGene"), r, "Category", "Value")
                : byField(limitUp("qualityGene"), "SecurityCode", code);
        return ok(tPage(sorted(rows, "Zdf", true), r));
    }

    // ---------------------------------------------------------------- answers

    private JsonObject ok(Object payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", 0);
        answer.addProperty("Message", "");
        answer.add("Data", payload instanceof JsonElement ? (JsonElement) payload : array(castList(payload)));
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> castList(Object payload) {
        return (List<JsonObject>) payload;
    }

    /** A page of {TData, TotalCount, EntryTime}; PageIndex is the first row's number, from 1. */
    private JsonObject tPage(List<JsonObject> rows, LocalHttpServer.Request r) {
        int from = Math.max(0, r.intParam("PageIndex", 1) - 1);
        int size = r.intParam("PageSize", 20);
        JsonObject page = new JsonObject();
        page.add("TData", array(rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + size))));
        page.addProperty("TotalCount", rows.size());
        page.addProperty("EntryTime", str(data, "updated"));
        return page;
    }

    private JsonObject hkPage(List<JsonObject> rows, int from, int size) {
        from = Math.max(0, from);
        JsonObject page = new JsonObject();
        page.add("ListData", array(rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + size))));
        page.addProperty("TotalCount", rows.size());
        page.addProperty("LastUpdateTime", str(data, "updated"));
        return page;
    }

    // ---------------------------------------------------------------- data helpers

    private static List<JsonObject> list(JsonObject holder, String name) {
        List<JsonObject> out = new ArrayList<>();
        if (holder.has(name)) {
            for (JsonElement one : holder.getAsJsonArray(name)) {
                out.add(one.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<JsonObject> byField(List<JsonObject> rows, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            if (value.equals(str(row, field))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The rows whose given fields equal the request's parameters of the same names (where sent). */
    private static List<JsonObject> filter(List<JsonObject> rows, LocalHttpServer.Request r, String... fields) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            boolean keep = true;
            for (String field : fields) {
                String asked = r.param(field, "");
                if (!asked.isEmpty() && row.has(field) && !asked.equals(str(row, field))) {
                    keep = false;
                }
            }
            if (keep) {
                out.add(row);
            }
        }
        return out;
    }

    /**
     * The rows sorted by a field named case aside (its "...Value" twin where there is one), as
     * numbers where they read as numbers; an unknown field keeps the order.
     */
    static List<JsonObject> sorted(List<JsonObject> rows, String field, boolean descending) {
        List<JsonObject> out = new ArrayList<>(rows);
        if (field == null || field.isEmpty()) {
            return out;
        }
        Comparator<JsonObject> order = (a, b) -> {
            JsonElement x = value(a, field);
            JsonElement y = value(b, field);
            double nx = number(x);
            double ny = number(y);
            if (!Double.isNaN(nx) && !Double.isNaN(ny)) {
                return Double.compare(nx, ny);
            }
            return String.valueOf(x == null ? "" : x.getAsString()).compareTo(y == null ? "" : y.getAsString());
        };
        out.sort(descending ? order.reversed() : order);
        return out;
    }

    private static JsonElement value(JsonObject row, String field) {
        JsonElement twin = null;
        JsonElement plain = null;
        for (Map.Entry<String, JsonElement> one : row.entrySet()) {
            if (one.getKey().equalsIgnoreCase(field + "Value")) {
                twin = one.getValue();
            } else if (one.getKey().equalsIgnoreCase(field)) {
                plain = one.getValue();
            }
        }
        return twin != null && twin.isJsonPrimitive() ? twin : plain != null && plain.isJsonPrimitive() ? plain : null;
    }

    static double number(JsonElement value) {
        if (value == null || !value.isJsonPrimitive()) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(value.getAsString().replace("%", "").replace(",", "").trim());
        } catch (NumberFormatException notNumber) {
            return Double.NaN;
        }
    }

    private static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    private static boolean bool(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }

    private static List<String> strings(JsonObject row, String field) {
        List<String> out = new ArrayList<>();
        if (row.has(field) && row.get(field).isJsonArray()) {
            for (JsonElement one : row.getAsJsonArray(field)) {
                out.add(one.getAsString());
            }
        }
        return out;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(row);
        }
        return out;
    }
}
