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
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import common.LocalHttpServer;

import trade.TradeServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The account-opening server on this machine. It holds the applicants of its data file (mobile,
 * step reached, answers given), the sites, branches and steps of the opening. A mobile signs in
 * with the SMS code the server logs for it (a new mobile starts a new application at the ID
 * upload step) and gets a session cookie, by which each later request finds its applicant; the
 * steps' state comes from what the applicant has done.
 */
public class KaihuServer {

    private final LocalHttpServer http;
    private final JsonObject data;
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Random random = new Random();
    /** The mobile that each session signed in, by the hash code of its cookie ("hash=...", as the app reads it back). */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    /** The dynamic code that each session's login gave, which the app sends back to sign in again by its cookie. */
    private final Map<String, String> dynamicCodes = new LinkedHashMap<>();

    public KaihuServer(int port, JsonObject data) throws Exception {
        this.data = data;
        for (String list : new String[]{"applicants", "sites", "steps", "educations", "professions", "protocols",
                "riskQuestions", "riskLevels", "revisitQuestions", "banks", "notices", "branches", "spreads", "shares"}) {
            if (!data.has(list)) {
                data.add(list, new JsonArray());
            }
        }
        http = new LocalHttpServer(port);
        http.route("/api/Regist/GetSites", r -> ok(data.get("sites")));
        http.route("/api/Regist/GetNotices", this::notices);
        http.route("/api/Regist/NeedImageCode", r -> ok(data.has("imageCode") && data.get("imageCode").getAsBoolean()));
        http.route("/api/Regist/SendSmsCode", this::smsCodeOfferingVoice);
        http.route("/api/Regist/SendVoiceCode", this::sendVoiceCode);
        http.route("/api/Regist/Login", this::login);
        http.route("/api/Regist/LoginByCookie", this::loginByCookie);
        http.route("/api/Regist/GetStepStatus", r -> ok(steps(applicant(r))));
        http.route("/api/Regist/GetAccountStatus", r -> ok(account(applicant(r))));
        http.route("/api/Regist/GetSpreadInfo", this::spreadInfo);
        http.route("/api/Regist/GetShareContent", r -> ok(find("shares", "Source", r.param("keyCode", ""))));
        http.route("/api/Regist/GetDepartments", r -> answer(1, "", departments(), version()));
        http.route("/api/Regist/GetEducations", r -> ok(data.get("educations")));
        http.route("/api/Regist/GetProfessions", r -> ok(data.get("professions")));
        http.route("/api/Regist/GetProtocols", r -> ok(data.get("protocols")));
        http.route("/api/Regist/GetUserInfo", this::userInfo);
        http.route("/api/Regist/SubmitIdCardInfo", this::submitIdCard);
        http.route("/api/Regist/SubmitIdentInfo", this::submitIdentInfo);
        http.route("/api/Regist/SetTradePassword", this::setTradePassword);
        http.route("/api/Regist/GetRiskQuestions", r -> answer(1, "", data.get("riskQuestions"), version()));
        http.route("/api/Regist/SubmitRiskAnswers", this::submitRiskAnswers);
        http.route("/api/Regist/GetRevisitQuestions", r -> answer(1, "", data.get("revisitQuestions"), version()));
        http.route("/api/Regist/SubmitRevisitAnswers", this::submitRevisitAnswers);
        http.route("/api/Regist/GetBankList", r -> answer(1, "", data.get("banks"), version()));
        http.route("/api/Regist/GetBankByCardNo", r -> ok(bankOfCard(digits(r.param("CardNo", "")))));
        http.route("/api/Regist/BindBankCard", this::bindBankCard);
        http.route("/api/Regist/RebindBankCard", this::bindBankCard);
        http.route("/api/Regist/UploadVideo", this::uploadVideo);
        http.route("/api/Regist/SendContract", this::sendContract);
        http.route("/api/Regist/GetAccountReport", this::accountReport);
        http.route("/api/Regist/FindAccountSmsCode", r -> opened(r.param("Mobile", "")).isEmpty()
                ? answer(0, "no account was opened with this mobile", false, null) : smsCodeOfferingVoice(r));
        http.route("/api/Regist/FindAccountVoiceCode", r -> opened(r.param("Mobile", "")).isEmpty()
                ? answer(0, "no account was opened with this mobile", false, null) : sendVoiceCode(r));
        http.route("/api/Regist/FindAccount", this::findAccount);
        http.route("/api/Regist/SendReportEmail", this::sendReportEmail);
        http.route("/api/Regist/GetBindStatus", r -> ok(applicant(r) != null
                && info(applicant(r)).has("bank_card_no") ? 1 : 0));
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

    /**
     * Points the app's account-opening address at this server until it stops: the bundled general
     * trade configuration is loaded with its account-opening address (localhost:18090) replaced.
     */
    public KaihuServer pointAppHere() {
        TradeServer.loadBundledTradeConfigs("http://localhost:18090/", url() + "/");
        http.whenStopped(() -> TradeServer.loadBundledTradeConfigs("", ""));
        return this;
    }

    /** "http://127.0.0.1:port" */
    public String url() {
        return http.url();
    }

    /** The applicant with the given mobile as the server holds it now (null where none). */
    public JsonObject applicantData(String mobile) {
        return find("applicants", "mobile", mobile);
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

    private Map<String, Object> sendSmsCode(LocalHttpServer.Request r) {
        String mobile = r.param("Mobile", "");
        if (mobile.isEmpty()) {
            return answer(0, "no mobile", false, null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("account-opening server: SMS code " + code + " to " + mobile);
        return ok(true);
    }

    /** An SMS code; the answer offers a voice code where the data says voice codes are sent. */
    private Object smsCodeOfferingVoice(LocalHttpServer.Request r) {
        Map<String, Object> answer = sendSmsCode(r);
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("ShowVoiceCode", data.has("voiceCode") && data.get("voiceCode").getAsBoolean() ? "1" : "0");
        answer.put("Extra", extra);
        return answer;
    }

    /** A voice code: a new code for the mobile, read out (logged) by phone, that the code checks take as an SMS code. */
    private Object sendVoiceCode(LocalHttpServer.Request r) {
        Object answer = sendSmsCode(r);
        System.out.println("account-opening server: the code to " + r.param("Mobile", "") + " is read out by phone");
        return answer;
    }

    /** The witness video of the signed-in applicant: a multipart upload with a file part. */
    private Object uploadVideo(LocalHttpServer.Request r) {
        JsonObject applicant = applicant(r);
        if (applicant == null || !r.body.contains("name=\"file\"")) {
            return answer(0, "no video", false, null);
        }
        applicant.addProperty("videoBytes", r.body.length());
        info(applicant).addProperty("video", "1");
        markDone(applicant, "video");
        return ok(true);
    }

    /** Sends (logs) the contracts of an opened account to its mobile, as one archive. */
    private Object sendContract(LocalHttpServer.Request r) {
        JsonObject applicant = applicant(r);
        if (applicant == null || !applicant.has("fundAccount")) {
            return answer(0, "the account is not open yet", false, null);
        }
        applicant.addProperty("contractSent", true);
        System.out.println("account-opening server: contracts of " + text(applicant, "fundAccount") + " sent to "
                + text(applicant, "mobile"));
        return ok(true);
    }

    private Object login(LocalHttpServer.Request r) {
        String mobile = r.param("Mobile", "");
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(r.param("SmsCode", ""))) {
            return answer(0, "the verification code is wrong", null, null);
        }
        smsCodes.remove(mobile);
        JsonObject applicant = applicantData(mobile);
        if (applicant == null) {
            applicant = new JsonObject();
            applicant.addProperty("mobile", mobile);
            applicant.addProperty("userId", "K" + (1000 + data.getAsJsonArray("applicants").size()));
            applicant.addProperty("stepStatus", 0);
            applicant.add("done", new JsonArray());
            data.getAsJsonArray("applicants").add(applicant);
        }
        String hash = Long.toHexString(random.nextLong());
        sessions.put(hash, mobile);
        dynamicCodes.put(hash, String.format("%06d", random.nextInt(1000000)));
        r.answerHeaders.put("Set-Cookie", "hash=" + hash + "; Path=/");
        return signedIn(hash, applicant);
    }

    /** Signs in again by a kept session: its hash code with the dynamic code that its login gave. */
    private Object loginByCookie(LocalHttpServer.Request r) {
        String hash = r.param("HashCode", "");
        if (!sessions.containsKey(hash) || !dynamicCodes.get(hash).equals(r.param("DynamicCode", ""))) {
            return answer(0, "the session is not known", null, null);
        }
        return signedIn(hash, applicantData(sessions.get(hash)));
    }

    /** The answer to a sign-in: the applicant's account, with its uid, the session's dynamic code and submit time. */
    private Object signedIn(String hash, JsonObject applicant) {
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("uid", applicant.get("userId").getAsString());
        extra.put("dynamicCode", dynamicCodes.get(hash));
        extra.put("submitTime", applicant.has("submitTime") ? applicant.get("submitTime").getAsString() : "");
        return answer(1, "", account(applicant), extra);
    }

    /** The notices for the app version the request names (a notice without a version is for every version). */
    private Object notices(LocalHttpServer.Request r) {
        JsonArray notices = new JsonArray();
        for (JsonElement notice : data.getAsJsonArray("notices")) {
            String version = text(notice.getAsJsonObject(), "Version");
            if (version.isEmpty() || version.equals(r.param("Version", ""))) {
                notices.add(notice);
            }
        }
        return ok(notices);
    }

    /** The texts of the spread (promotion) whose number the request's body names; no result where none has it. */
    private Object spreadInfo(LocalHttpServer.Request r) {
        JsonObject spread = find("spreads", "SpreadNo", r.body.trim());
        return Collections.singletonMap("result", spread == null ? null : Collections.singletonMap("outer", spread));
    }

    /** The data's branches grouped by province, in the data's order (the branch page picks a province, then a branch). */
    private JsonArray departments() {
        JsonObject byProvince = new JsonObject();
        for (JsonElement branch : data.getAsJsonArray("branches")) {
            String province = text(branch.getAsJsonObject(), "Province");
            if (!byProvince.has(province)) {
                JsonObject department = new JsonObject();
                department.addProperty("Province", province);
                department.add("DepartmentInfos", new JsonArray());
                byProvince.add(province, department);
            }
            byProvince.getAsJsonObject(province).getAsJsonArray("DepartmentInfos").add(branch);
        }
        JsonArray departments = new JsonArray();
        byProvince.entrySet().forEach(department -> departments.add(department.getValue()));
        return departments;
    }

    /** The signed-in applicant's stored values of the asked keys (blank where none is stored). */
    private Object userInfo(LocalHttpServer.Request r) {
        JsonObject applicant = applicant(r);
        if (applicant == null) {
            return answer(0, "not signed in", null, null);
        }
        JsonObject info = info(applicant);
        Map<String, String> values = new LinkedHashMap<>();
        JsonElement keys = r.json().get("Keys");
        if (keys != null && keys.isJsonArray()) {
            for (JsonElement key : keys.getAsJsonArray()) {
                JsonElement value = info.get(key.getAsString());
                values.put(key.getAsString(), value == null ? "" : value.getAsString());
            }
        }
        return ok(values);
    }

    /** The ID card read at the upload step: stored as the applicant's ID info. */
    private Object submitIdCard(LocalHttpServer.Request r) {
        JsonObject applicant = applicant(r);
        if (applicant == null || r.param("IdNo", "").isEmpty() || r.param("Name", "").isEmpty()) {
            return answer(0, "no ID card", false, null);
        }
        storeIdInfo(info(applicant), r.param("Name", ""), r.param("People", ""), r.param("Address", ""),
                r.param("IdNo", ""), r.param("IssueAuthority", ""), r.param("ValidStartDate", ""),
                r.param("ValidEndDate", ""));
        markDone(applicant, "upload");
        return ok(true);
    }

    /** The ID info checked (and perhaps modified) by the applicant, with profession and education. */
    private Object submitIdentInfo(LocalHttpServer.Request r) {
        JsonObject applicant = applicant(r);
        JsonObject ident = parse(r.param("IdentInfo", ""));
        JsonObject ocr = parse(r.param("OCRInfo", ""));
        if (applicant == null || text(ocr, "IdNo").isEmpty() || text(ocr, "Name").isEmpty()) {
            return answer(0, "the ID info is incomplete", false, null);
        }
        JsonObject info = info(applicant);
        storeIdInfo(info, text(ocr, "Name"), text(ocr, "People"), text(ocr, "Address"), text(ocr, "IdNo"),
                text(ocr, "IssueAuthority"), text(ocr, "ValidStartDate"), text(ocr, "ValidEndDate"));
        info.addProperty("vocation", text(ident, "Profession"));
        info.addProperty("education", text(ident, "Education"));
        info.addProperty("contact_address", text(ident, "PostalAddress"));
        info.addProperty("cust_vocation", text(ident, "OtherProfession"));
        markDone(applicant, "info");
        return ok(true);
    }

    private Object setTradePassword(LocalHttpServer.Request r) {
        JsonObject applicant = applicant(r);
        if (applicant == null || !r.param("Password", "").matches("\\d{6}")) {
            return answer(0, "the password must be six digits", false, null);
        }
        applicant.addProperty("tradePassword", r.param("Password", ""));
        info(applicant).addProperty("trade_pwd", "1");
        return ok(true);
    }

    /**
     * Stores the risk answers (each the question id, then the answer ids, as the app joins them) and answers the risk
     * level reached by the sum of the chosen answers' scores.
     */
    private Object submitRiskAnswers(LocalHttpServer.Request r) {
        JsonObject applicant = applicant(r);
        JsonArray answers = answers(r);
        if (applicant == null || answers.size() < data.getAsJsonArray("riskQuestions").size()) {
            return answer(0, "every question needs an answer", null, null);
        }
        int score = 0;
        for (JsonElement given : answers) {
            for (JsonElement q : data.getAsJsonArray("riskQuestions")) {
                String id = text(q.getAsJsonObject(), "QuestionId");
                if (!given.getAsString().startsWith(id)) {
                    continue;
                }
                String rest = given.getAsString().substring(id.length());
                for (JsonElement a : q.getAsJsonObject().getAsJsonArray("Answers")) {
                    if (rest.startsWith(text(a.getAsJsonObject(), "AnswerId"))) {
                        score += a.getAsJsonObject().get("Score").getAsInt();
                    }
                }
                break;
            }
        }
        String level = "";
        for (JsonElement l : data.getAsJsonArray("riskLevels")) {
            if (score >= l.getAsJsonObject().get("min").getAsInt()) {
                level = text(l.getAsJsonObject(), "name");
            }
        }
        applicant.add("riskAnswers", answers);
        applicant.addProperty("riskScore", score);
        applicant.addProperty("riskLevel", level);
        info(applicant).addProperty("risk_evaluation", level);
        info(applicant).addProperty("risk_evaluation_answer2", String.join("", strings(answers)));
        markDone(applicant, "risk");
        return ok(level);
    }

    /** Stores the return-visit answers once every question has one. */
    private Object submitRevisitAnswers(LocalHttpServer.Request r) {
        JsonObject applicant = applicant(r);
        JsonArray answers = answers(r);
        if (applicant == null || answers.size() < data.getAsJsonArray("revisitQuestions").size()) {
            return answer(0, "every question needs an answer", false, null);
        }
        applicant.add("revisitAnswers", answers);
        info(applicant).addProperty("review", String.join("", strings(answers)));
        markDone(applicant, "revisit");
        return ok(true);
    }

    /** The accounts opened with the mobile, once the SMS code sent to it is given back. */
    private Object findAccount(LocalHttpServer.Request r) {
        String mobile = r.param("Mobile", "");
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(r.param("SmsCode", ""))) {
            return answer(0, "the verification code is wrong", null, null);
        }
        smsCodes.remove(mobile);
        return ok(opened(mobile));
    }

    /** Name and fund account of each account opened with the mobile. */
    private List<Map<String, String>> opened(String mobile) {
        List<Map<String, String>> accounts = new ArrayList<>();
        for (JsonElement a : data.getAsJsonArray("applicants")) {
            JsonObject applicant = a.getAsJsonObject();
            if (text(applicant, "mobile").equals(mobile) && applicant.has("fundAccount")) {
                Map<String, String> account = new LinkedHashMap<>();
                account.put("CustName", text(info(applicant), "id_info_name"));
                account.put("FundCode", text(applicant, "fundAccount"));
                accounts.add(account);
            }
        }
        return accounts;
    }

    /** The opened account's report: the applicant's name, ID, mobile, bank and the accounts the data file gives. */
    private Object accountReport(LocalHttpServer.Request r) {
        JsonObject applicant = applicant(r);
        if (applicant == null || !applicant.has("fundAccount")) {
            return answer(0, "the account is not open yet", null, null);
        }
        JsonObject info = info(applicant);
        Map<String, String> report = new LinkedHashMap<>();
        report.put("CustName", text(info, "id_info_name"));
        report.put("IDNO", text(info, "id_info_no"));
        report.put("Mobile", text(applicant, "mobile"));
        report.put("BankName", text(info, "bank_name"));
        for (String field : new String[]{"BranchName", "Commission", "OpenTime", "AccountSH", "AccountSZ", "YMTAcctId"}) {
            report.put(field, text(applicant, field));
        }
        return ok(report);
    }

    /** Sends (logs) the report of an opened account to the given address. */
    private Object sendReportEmail(LocalHttpServer.Request r) {
        JsonObject applicant = applicant(r);
        String email = r.param("Email", "");
        if (applicant == null || !applicant.has("fundAccount") || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return answer(0, "no report for this address", false, null);
        }
        applicant.addProperty("reportEmail", email);
        System.out.println("account-opening server: report of " + applicant.get("fundAccount").getAsString() + " to " + email);
        return ok(true);
    }

    /** The name of the bank whose card numbers start as the given one does (null where no bank's do). */
    private String bankOfCard(String cardNo) {
        for (JsonElement bank : data.getAsJsonArray("banks")) {
            String prefix = text(bank.getAsJsonObject(), "cardPrefix");
            if (!prefix.isEmpty() && cardNo.startsWith(prefix)) {
                return text(bank.getAsJsonObject(), "BankName");
            }
        }
        return null;
    }

    /** Binds the card to the applicant's account: the bank must be one of the list and the card one of that bank. */
    private Object bindBankCard(LocalHttpServer.Request r) {
        JsonObject applicant = applicant(r);
        String cardNo = digits(r.param("CardNo", ""));
        JsonObject bank = null;
        for (JsonElement b : data.getAsJsonArray("banks")) {
            if (text(b.getAsJsonObject(), "BankCode").equals(r.param("BankCode", ""))) {
                bank = b.getAsJsonObject();
            }
        }
        if (applicant == null || bank == null || !text(bank, "BankName").equals(bankOfCard(cardNo))) {
            return answer(0, "the card is not one of this bank", false, null);
        }
        JsonObject info = info(applicant);
        info.addProperty("bank_card_no", cardNo);
        info.addProperty("bank_code", text(bank, "BankCode"));
        info.addProperty("bank_name", text(bank, "BankName"));
        info.addProperty("bank_card_pwd", r.param("Password", ""));
        markDone(applicant, "depository");
        return ok(true);
    }

    /** The digits of a card number (the app sends it as shown, in groups). */
    private static String digits(String text) {
        return text.replaceAll("\\D", "");
    }

    /** The version of the question lists (the pages keep it with the lists they cache). */
    private Map<String, String> version() {
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("Version", data.has("version") ? data.get("version").getAsString() : "1");
        return extra;
    }

    private static JsonArray answers(LocalHttpServer.Request r) {
        JsonElement answers = r.json().get("Answers");
        return answers != null && answers.isJsonArray() ? answers.getAsJsonArray() : new JsonArray();
    }

    private static List<String> strings(JsonArray array) {
        List<String> strings = new ArrayList<>();
        for (JsonElement e : array) {
            strings.add(e.getAsString());
        }
        return strings;
    }

    private static void storeIdInfo(JsonObject info, String name, String people, String address, String idNo,
                                    String authority, String begin, String end) {
        info.addProperty("id_info_name", name);
        info.addProperty("id_info_people", people);
        info.addProperty("id_info_addr", address);
        info.addProperty("id_info_no", idNo);
        info.addProperty("id_info_org", authority);
        info.addProperty("id_info_begin", begin);
        info.addProperty("id_info_end", end);
    }

    private static JsonObject info(JsonObject applicant) {
        if (!applicant.has("info")) {
            applicant.add("info", new JsonObject());
        }
        return applicant.getAsJsonObject("info");
    }

    private static void markDone(JsonObject applicant, String step) {
        if (!applicant.has("done")) {
            applicant.add("done", new JsonArray());
        }
        JsonPrimitive done = new JsonPrimitive(step);
        if (!applicant.getAsJsonArray("done").contains(done)) {
            applicant.getAsJsonArray("done").add(done);
        }
    }

    private static JsonObject parse(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException notJson) {
            return new JsonObject();
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The applicant of the request's session, named by the hash code of its cookie (null where none). */
    private JsonObject applicant(LocalHttpServer.Request r) {
        for (String item : r.headers.getOrDefault("cookie", "").split(";")) {
            if (item.trim().startsWith("hash=")) {
                return applicantData(sessions.get(item.trim().substring(5)));
            }
        }
        return null;
    }

    /** The first object of the data's list whose field has the given value (null where none). */
    private JsonObject find(String list, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (text(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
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

    /**
     * The steps of the opening in order, each marked done when the applicant has done it; each row also carries the
     * applicant's name and fund account (the completion page reads them from the rows).
     */
    private List<Map<String, Object>> steps(JsonObject applicant) {
        List<Map<String, Object>> steps = new ArrayList<>();
        JsonArray done = applicant == null || !applicant.has("done") ? new JsonArray() : applicant.getAsJsonArray("done");
        for (JsonElement step : data.getAsJsonArray("steps")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Name", applicant == null ? "" : text(info(applicant), "id_info_name"));
            row.put("FundNum", applicant == null || !applicant.has("fundAccount") ? "" : applicant.get("fundAccount").getAsString());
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
