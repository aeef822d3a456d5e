/*
 * Stands in for the code table service of the app's multi-language stock names
 * (StockLangDataConfig): api/maxallseq/get answers the latest increment id of its language table,
 * which the start's stock table sync asks after the quote server's ids (StockTableUpdater2), and
 * api/langtable/get the table's rows changed after the app's id (StockLangTableUpdater).
 */
package dict;

import com.elveza.config.StockLangDataConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import common.LocalHttpServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The code table service: its data's "lang" rows are the stock names of another language, each
 * with the number of its latest change ("Inc"); the latest increment id is the largest of them.
 */
public class DictServer {

    private final JsonObject data;
    private final LocalHttpServer http;

    public DictServer(int port, JsonObject data) throws IOException {
        this.data = data;
        http = new LocalHttpServer(port).route("api/maxallseq/get", this::latestIds).route("api/langtable/get", this::langRows);
    }

    public static DictServer start(int port, File dataFile) throws IOException {
        return start(port, LocalHttpServer.loadJson(dataFile));
    }

    /** Starts a server with the given data (a test's own). */
    public static DictServer start(int port, JsonObject data) throws IOException {
        DictServer server = new DictServer(port, data);
        server.http.start();
        return server;
    }

    /** Points the app's code table addresses at this server until it stops. */
    public DictServer pointAppHere() {
        http.point(StockLangDataConfig.stockIncrementIdUrl, http.url() + "/api/maxallseq/get");
        http.point(StockLangDataConfig.stockLangDataUrl, http.url() + "/api/langtable/get");
        return this;
    }

    public void stop() {
        http.stop();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/dict/data/dict.json");
        System.out.println("code table server at " + start(port, file).http.url());
    }

    /** The latest increment id of the language table ("Lang"). */
    private synchronized Object latestIds(LocalHttpServer.Request r) {
        JsonObject ids = new JsonObject();
        ids.addProperty("Lang", latestLang());
        JsonObject answer = new JsonObject();
        answer.addProperty("Rc", 0);
        answer.add("data", ids);
        return answer;
    }

    /** The language table's rows changed after the asked id ("Incid"), oldest first, at most "MaxNum" of them. */
    private synchronized Object langRows(LocalHttpServer.Request r) {
        long after = Long.parseLong(r.param("Incid", "0"));
        List<JsonObject> changed = new ArrayList<>();
        for (JsonElement row : langTable()) {
            if (row.getAsJsonObject().get("Inc").getAsLong() > after) {
                changed.add(row.getAsJsonObject());
            }
        }
        changed.sort(Comparator.comparingLong(row -> row.get("Inc").getAsLong()));
        JsonArray code = new JsonArray();
        changed.stream().limit(r.intParam("MaxNum", 1000)).forEach(code::add);
        JsonObject rows = new JsonObject();
        rows.add("code", code);
        JsonObject answer = new JsonObject();
        answer.addProperty("Rc", 0);
        answer.addProperty("Incid", latestLang());
        answer.addProperty("Num", code.size());
        answer.add("data", rows);
        return answer;
    }

    private JsonArray langTable() {
        return data.has("lang") ? data.getAsJsonArray("lang") : new JsonArray();
    }

    private long latestLang() {
        long lang = 0;
        for (JsonElement row : langTable()) {
            lang = Math.max(lang, row.getAsJsonObject().get("Inc").getAsLong());
        }
        return lang;
    }
}
