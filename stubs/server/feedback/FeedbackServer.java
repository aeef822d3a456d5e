/*
 * Stands in for the internal test-feedback server of the app on this machine
 * (FeedbackConfig.EAInnerFeedbackURL): HandlerTestInfo.ashx takes a tester's feedback (form field
 * "JSON"), HandlerLogFile.ashx the log file that goes with it (FileName, FileStream). Both answer
 * the plain text "1" when taken.
 */
package feedback;

import com.elveza.config.FeedbackConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import common.LocalHttpServer;

import java.io.File;
import java.io.IOException;

/**
 * The feedback server: it takes the feedback of the testers its data names ("testers", by RTX
 * account) when it has a text, keeps it ("feedback") and later the log file named by its
 * LogBizID; anything else is answered "0".
 */
public class FeedbackServer {

    private final JsonObject data;
    private final LocalHttpServer http;

    public FeedbackServer(int port, JsonObject data) throws IOException {
        this.data = data;
        if (!data.has("feedback")) {
            data.add("feedback", new JsonArray());
        }
        http = new LocalHttpServer(port)
                .route("HandlerTestInfo.ashx", this::feedback)
                .route("HandlerLogFile.ashx", this::logFile);
    }

    public static FeedbackServer start(int port, File dataFile) throws IOException {
        return start(port, LocalHttpServer.loadJson(dataFile));
    }

    /** Starts a server with the given data (a test's own). */
    public static FeedbackServer start(int port, JsonObject data) throws IOException {
        FeedbackServer server = new FeedbackServer(port, data);
        server.http.start();
        return server;
    }

    /** Points the app's feedback address at this server (before the feedback page is first used) until it stops. */
    public FeedbackServer pointAppHere() {
        http.point(FeedbackConfig.EAInnerFeedbackURL, http.url());
        return this;
    }

    /** The feedback taken so far, oldest first. */
    public synchronized JsonArray feedback() {
        return data.getAsJsonArray("feedback").deepCopy();
    }

    public String url() {
        return http.url();
    }

    public void stop() {
        http.stop();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/feedback/data/feedback.json");
        System.out.println("feedback server at " + start(port, file).url());
    }

    private synchronized Object feedback(LocalHttpServer.Request r) {
        JsonObject one;
        try {
            one = JsonParser.parseString(r.param("JSON", "")).getAsJsonObject();
        } catch (RuntimeException notJson) {
            return "0";
        }
        boolean tester = data.getAsJsonArray("testers").contains(one.get("RTX"));
        if (!tester || !one.has("Content") || one.get("Content").getAsString().trim().isEmpty()) {
            return "0";
        }
        one.remove("FileStream");
        data.getAsJsonArray("feedback").add(one);
        return "1";
    }

    /** The log file of a feedback taken before (its LogBizID is the file's name). */
    private synchronized Object logFile(LocalHttpServer.Request r) {
        for (int i = 0; i < data.getAsJsonArray("feedback").size(); i++) {
            JsonObject one = data.getAsJsonArray("feedback").get(i).getAsJsonObject();
            if (one.has("LogBizID") && one.get("LogBizID").getAsString().equals(r.param("FileName", ""))) {
                one.addProperty("LogBytes", r.param("FileStream", "").length());
                return "1";
            }
        }
        return "0";
    }
}
