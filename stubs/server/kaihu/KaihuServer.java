/*
 * Stands in for the account-opening server that the account-opening pages call through
 * com.elveza.android.kaihu.service.KaihuServiceImpl ({base}api/Regist/<name>; GET with query
 * parameters or form POST; answers {Status, Message, Result, Extra}, Status 1 for success).
 */
package kaihu;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import common.LocalHttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The account-opening server on this machine. It holds the applicants of its data file (mobile,
 * step reached, answers given), the sites, branches and steps of the opening. A mobile signs in
 * with the SMS code the server logs for it (a new mobile starts a new application at the ID
 * upload step); the steps' state comes from what the applicant has done.
 */
public class KaihuServer {

    private final LocalHttpServer http;
    private final JsonObject data;
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Random random = new Random();
    /** The mobile of the applicant signed in last (the app keeps its session in a cookie this server does not set). */
    private String current;

    public KaihuServer(int port, JsonObject data) throws Exception {
        this.data = data;
        for (String list : new String[]{"applicants", "sites", "steps"}) {
            if (!data.has(list)) {
                data.add(list, new JsonArray());
            }
        }
        http = new LocalHttpServer(port);
        http.route("/api/Regist/GetSites", r -> ok(data.get("sites")));
        http.route("/api/Regist/GetNotices", r -> ok(new ArrayList<>()));
        http.route("/api/Regist/NeedImageCode", r -> ok(false));
        http.route("/api/Regist/SendSmsCode", this::sendSmsCode);
        http.route("/api/Regist/SendVoiceCode", this::sendSmsCode);
        http.route("/api/Regist/Login", this::login);
        http.route("/api/Regist/GetStepStatus", r -> ok(steps(applicant(current))));
        http.route("/api/Regist/GetAccountStatus", r -> ok(account(applicant(current))));
    }

    /** Starts the server on the given port (0: a free one) with the data of the given file. */
    public static KaihuServer start(int port, File dataFile) throws Exception {
        return start(port, LocalHttpServer.loadJson(dataFile));
    }

    /** Starts the server on the given port (0: a free one) with the given data. */
    public static KaihuServer start(int port, JsonObject data) throws Exception {
        KaihuServer server = new KaihuServer(port, data);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop();
    }

    /** "http://127.0.0.1:port" */
    public String url() {
        return http.url();
    }

    /** The SMS code last sent to the given mobile. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/kaihu/data/kaihu.json");
        KaihuServer server = start(port, file);
        System.out.println("account-opening server at " + server.url() + " with " + file);
    }

    private Object sendSmsCode(LocalHttpServer.Request r) {
        String mobile = r.param("Mobile", "");
        if (mobile.isEmpty()) {
            return answer(0, "no mobile", false, null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("account-opening server: SMS code " + code + " to " + mobile);
        return ok(true);
    }

    private Object login(LocalHttpServer.Request r) {
        String mobile = r.param("Mobile", "");
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(r.param("SmsCode", ""))) {
            return answer(0, "the verification code is wrong", null, null);
        }
        smsCodes.remove(mobile);
        JsonObject applicant = applicant(mobile);
        if (applicant == null) {
            applicant = new JsonObject();
            applicant.addProperty("mobile", mobile);
            applicant.addProperty("userId", "K" + (1000 + data.getAsJsonArray("applicants").size()));
            applicant.addProperty("stepStatus", 0);
            applicant.add("done", new JsonArray());
            data.getAsJsonArray("applicants").add(applicant);
        }
        current = mobile;
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("uid", applicant.get("userId").getAsString());
        extra.put("dynamicCode", "");
        extra.put("submitTime", applicant.has("submitTime") ? applicant.get("submitTime").getAsString() : "");
        return answer(1, "", account(applicant), extra);
    }

    private JsonObject applicant(String mobile) {
        for (JsonElement a : data.getAsJsonArray("applicants")) {
            if (a.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private Map<String, Object> account(JsonObject applicant) {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("StepStatus", applicant == null ? 0 : applicant.get("stepStatus").getAsInt());
        account.put("UserID", applicant == null ? "" : applicant.get("userId").getAsString());
        return account;
    }

    /** The steps of the opening in order, each marked done when the applicant has done it. */
    private List<Map<String, Object>> steps(JsonObject applicant) {
        List<Map<String, Object>> steps = new ArrayList<>();
        JsonArray done = applicant == null || !applicant.has("done") ? new JsonArray() : applicant.getAsJsonArray("done");
        for (JsonElement step : data.getAsJsonArray("steps")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Name", step.getAsString());
            row.put("FundNum", "");
            row.put("StepStaus", done.contains(step));
            steps.add(row);
        }
        return steps;
    }

    static Map<String, Object> answer(int status, String message, Object result, Object extra) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Status", status);
        answer.put("Message", message);
        answer.put("Result", result instanceof JsonElement ? new Gson().fromJson((JsonElement) result, Object.class) : result);
        answer.put("Extra", extra);
        return answer;
    }

    static Map<String, Object> ok(Object result) {
        return answer(1, "", result, null);
    }
}
