/*
 * Stands in for the HK / US / A-share-connect trade gateway that the trade screens call through
 * com.elveza.service.hk.trade.api.HkTradeService (POST {host}/api/HKCustomer|HKMisc|HKQuery|HKTrade|
 * MSAssets|HSGT/<function>, JSON body, session headers em_tg_session / userId), and for the trade
 * notice, middle-ad and HK message-centre addresses of the trade global configurations.
 */
package trade;

import com.elveza.android.util.IOUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.intl.LocaleManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import common.LocalHttpServer;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * The trade gateway on this machine. It holds the fund accounts of its data file (password, name,
 * mobile, risk state, positions, and by currency cash, credit, interest owed, funds in transit, fund
 * holdings and margin call), the stocks that can be traded, IPOs and notices, and the orders and
 * deals the app makes. Sign-in accepts only the accounts of the data file: the password
 * comes RSA-encrypted with the key this server hands out. Orders take or free cash and change
 * positions; an order beyond the cash or the held quantity is refused.
 */
public class TradeServer {

    /** The Status the gateway answers for a refused request (wrong password, no cash, no session). */
    static final int REFUSED = -1;

    private final LocalHttpServer http;
    private final JsonObject data;
    private final KeyPair keys;
    private final Map<String, String> sessions = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private int nextOrderNo = 1;

    public TradeServer(int port, JsonObject data) throws Exception {
        this.data = data;
        for (String list : new String[]{"accounts", "stocks", "orders", "deals", "ipos", "notices", "messages"}) {
            if (!data.has(list)) {
                data.add(list, new JsonArray());
            }
        }
        for (JsonElement o : data.getAsJsonArray("orders")) {
            nextOrderNo = Math.max(nextOrderNo, Integer.parseInt(str(o.getAsJsonObject(), "no")) + 1);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        http = new LocalHttpServer(port);
        http.route("/api/HKCustomer/F40011", r -> ok(row("KeyContent", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()))));
        http.route("/api/HKCustomer/F4006", this::login);
        http.route("/api/HKCustomer/F4001", this::login);
        http.route("/api/HKMisc/M501", r -> ok(row("Mobile", str(account(r), "mobile"))));
        http.route("/api/HKMisc/M104", this::sendSmsCode);
        http.route("/api/HKMisc/M105", this::verifySmsCode);
        http.route("/api/HKCustomer/F4005", r -> session(r, a -> registerDevice(a, r)));
        http.route("/api/HKMisc/M1301", r -> session(r, a -> ok(row("CAStatus", str(a, "caStatus")))));
        http.route("/api/MSAssets/H4303B", r -> session(r, a -> ok(funds(a, r.param("Hblx", "HKD")))));
        http.route("/api/HKQuery/F4204E", r -> session(r, a -> ok(positions(a, r.param("Scdm", "")))));
        http.route("/api/HKQuery/F4204", r -> session(r, a -> ok(positions(a, r.param("Scdm", "")))));
        http.route("/api/HSGT/F4204G", r -> session(r, a -> ok(positions(a, r.param("Scdm", "")))));
        http.route("/api/HKQuery/F4214", r -> session(r, a -> ok(stockInfo(r.param("Zqdm", ""), r.param("Scdm", "")))));
        http.route("/api/HKQuery/F4207B", r -> session(r, a -> ok(buyable(a, r))));
        http.route("/api/HKTrade/F4101", r -> session(r, a -> entrust(a, r)));
        http.route("/api/HKTrade/F4102", r -> session(r, a -> revoke(a, r)));
        http.route("/api/HKQuery/F4201C", r -> session(r, a -> ok(orders(a, r, false))));
        http.route("/api/HSGT/F4201H", r -> session(r, a -> ok(orders(a, r, false))));
        http.route("/api/HKQuery/F4205A", r -> session(r, a -> ok(orders(a, r, true))));
        http.route("/api/HSGT/F4205HA", r -> session(r, a -> ok(orders(a, r, true))));
        http.route("/api/HKQuery/F4209", r -> session(r, a -> ok(deals(a, r))));
        http.route("/api/HSGT/F4209H", r -> session(r, a -> ok(deals(a, r))));
        http.route("/api/HKQuery/F4204C", r -> session(r, a -> ok(tabCounts(a, r))));
        http.route("/api/HKQuery/F4204D", r -> session(r, a -> ok(tabCounts(a, r))));
        http.route("/api/HKQuery/F4501B", r -> session(r, a -> ok(row("Gmbxggs", String.valueOf(data.getAsJsonArray("ipos").size())))));
        http.route("/api/HKMisc/M900", r -> session(r, a -> ok(row("Sfzbmdn", str(a, "marginWhiteList")))));
        http.route("/api/HKAccount/F4327A", r -> session(r, a -> ok(row("Agktzt", str(a, "connectStatus"), "Zhzt", str(a, "accountStatus")))));
        http.route("/api/HKMisc/M1501", r -> session(r, a -> ok(ratingControl(r.param("Scdm", "")))));
        http.route("/api/HKMisc/M112", r -> session(r, a -> signProtocol(a, r)));
        // the HK message centre (trade_message_hkcenter_url): an account's trade messages by type
        http.route("/api/HK/GetMessageNew", this::messages);
        http.route("/api/HK/SetMessageRead", this::markRead);
        http.route("/api/NoticeApi/GetLayerNoticeList", r -> notices(r));
        // ads: no ad
        http.route("/crmApi/ActivityAd/GetADInfo", r -> ok(new ArrayList<>()));
    }

    /** Starts a gateway on the given port (0: a free one) with the data of the given file. */
    public static TradeServer start(int port, File dataFile) throws Exception {
        return start(port, LocalHttpServer.loadJson(dataFile));
    }

    /** Starts a gateway on the given port (0: a free one) with the given data. */
    public static TradeServer start(int port, JsonObject data) throws Exception {
        TradeServer server = new TradeServer(port, data);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop();
    }

    /**
     * Points the app's trade configurations at this gateway until it stops: the bundled HK/US and
     * general trade configurations are loaded with their gateway address (localhost:18080) replaced
     * by this server's, as the app loads a configuration the config server sends.
     */
    public TradeServer pointAppHere() {
        loadBundledTradeConfigs("http://localhost:18080", url());
        http.whenStopped(() -> loadBundledTradeConfigs("", ""));
        return this;
    }

    /** Loads the bundled trade configurations with the address bundled replaced by here (blank: as bundled). */
    public static void loadBundledTradeConfigs(String bundled, String here) {
        String hkUsa = IOUtil.readAssetText("default_trade_global_hk_usa_config_android_7_0_"
                + LocaleManager.currentLocaleCode() + ".txt");
        String global = IOUtil.readAssetText("default_trade_global_config_android_6_4_new.txt");
        TradeHkUsaGlobalConfigManager.getInstance().saveAndUpdateLocaleCurrentConfig(hkUsa.replace(bundled, here));
        TradeGlobalConfigManager.getInstance().saveAndUpdateCurrentConfig(global.replace(bundled, here));
    }

    /** "http://127.0.0.1:port" */
    public String url() {
        return http.url();
    }

    /** The deals of the account whose trade session this is (fundId, code, market, side, price, qty, date, time); null for no such session. */
    public List<JsonObject> dealsOfSession(String session) {
        String fundId = sessions.get(session);
        if (fundId == null) {
            return null;
        }
        List<JsonObject> deals = new ArrayList<>();
        synchronized (data) {
            for (JsonElement e : data.getAsJsonArray("deals")) {
                if (fundId.equals(str(e.getAsJsonObject(), "fundId"))) {
                    deals.add(e.getAsJsonObject().deepCopy());
                }
            }
        }
        return deals;
    }

    /** The SMS code last sent to the given mobile (the code is logged, as an SMS gateway would send it). */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/trade/data/trade.json");
        TradeServer server = start(port, file);
        System.out.println("trade gateway at " + server.url() + " with " + file);
    }

    // ---------------------------------------------------------------- sign-in

    private Object login(LocalHttpServer.Request r) throws Exception {
        String fundId = r.param("User_id", r.headers.getOrDefault("userid", ""));
        JsonObject account = findAccount(fundId);
        String password = "";
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            password = new String(cipher.doFinal(Base64.getDecoder().decode(r.param("Jymm", ""))), "UTF-8");
        } catch (Exception undecodable) {
            password = "";
        }
        if (account == null || !password.equals(str(account, "password"))) {
            return answer(REFUSED, "fund account or password is wrong", new ArrayList<>());
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, fundId);
        // an account with a mobile is phone-checked on a device not yet registered to it (F4005)
        boolean newDevice = !str(account, "mobile").isEmpty() && !registered(account, r.param("Sbid", ""));
        List<Map<String, Object>> rows = row("User_id", fundId, "Khmc", str(account, "name"), "Syspm3", token, "NeSession", token,
                "Device", newDevice ? "1" : "0", "Clientip", "127.0.0.1", "Agktzt", str(account, "connectStatus"));
        // the account's margin flags (Ggkrz, Mgkrz, Agkrz) as its data gives them
        if (account.has("marginFlags")) {
            rows.get(0).putAll(new Gson().fromJson(account.get("marginFlags"), Map.class));
        }
        return ok(rows);
    }

    private static boolean registered(JsonObject account, String device) {
        return account.has("devices") && account.getAsJsonArray("devices").contains(new JsonPrimitive(device));
    }

    /** Registers the device of a phone-checked sign-in (its token in Yjxx, the Sbid of its requests) to the account. */
    private Object registerDevice(JsonObject account, LocalHttpServer.Request r) {
        String device = r.param("Yjxx", "");
        if (device.isEmpty()) {
            return answer(REFUSED, "no device", new ArrayList<>());
        }
        if (!account.has("devices")) {
            account.add("devices", new JsonArray());
        }
        if (!registered(account, device)) {
            account.getAsJsonArray("devices").add(device);
        }
        return ok(row("Sbid", device));
    }

    /** Signs a protocol of the data's "protocols" (its id in protocolid) for the account. */
    private Object signProtocol(JsonObject account, LocalHttpServer.Request r) {
        String id = r.param("protocolid", "");
        boolean known = false;
        for (JsonElement p : data.has("protocols") ? data.getAsJsonArray("protocols") : new JsonArray()) {
            known |= id.equals(str(p.getAsJsonObject(), "id"));
        }
        if (!known) {
            return answer(REFUSED, "no protocol " + id, new ArrayList<>());
        }
        if (!account.has("signedProtocols")) {
            account.add("signedProtocols", new JsonArray());
        }
        account.getAsJsonArray("signedProtocols").add(id);
        return ok(new ArrayList<>());
    }

    private Object sendSmsCode(LocalHttpServer.Request r) {
        JsonObject account = account(r);
        String mobile = str(account, "mobile");
        if (mobile.isEmpty()) {
            return answer(REFUSED, "no mobile for this account", new ArrayList<>());
        }
        String code = String.valueOf(100000 + (Math.abs(UUID.randomUUID().hashCode()) % 900000));
        smsCodes.put(mobile, code);
        System.out.println("trade gateway: SMS code " + code + " to " + mobile);
        return ok(row("Fsjg", "1"));
    }

    private Object verifySmsCode(LocalHttpServer.Request r) {
        String mobile = str(account(r), "mobile");
        String code = smsCodes.get(mobile);
        boolean right = code != null && code.equals(r.param("Vercode", r.param("Yzm", "")));
        return right ? ok(row("Yzjg", "1")) : answer(REFUSED, "verification code is wrong", new ArrayList<>());
    }

    private interface AccountRoute {
        Object answer(JsonObject account) throws Exception;
    }

    /** Runs the route for the account whose session the request carries; refuses a request without one. */
    private Object session(LocalHttpServer.Request r, AccountRoute route) throws Exception {
        String fundId = sessions.get(r.headers.getOrDefault("em_tg_session", ""));
        if (fundId == null) {
            return answer(-2, "session expired, please sign in again", new ArrayList<>());
        }
        return route.answer(findAccount(fundId));
    }

    private JsonObject account(LocalHttpServer.Request r) {
        String fundId = sessions.get(r.headers.getOrDefault("em_tg_session", ""));
        if (fundId == null) {
            fundId = r.param("Zjzh", r.param("User_id", r.headers.getOrDefault("userid", "")));
        }
        JsonObject account = findAccount(fundId);
        return account == null ? new JsonObject() : account;
    }

    private JsonObject findAccount(String fundId) {
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            if (str(a.getAsJsonObject(), "fundId").equals(fundId)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- assets and positions

    private static String currencyOf(String market) {
        if ("US".equals(market)) {
            return "USD";
        }
        if ("HA".equals(market) || "SA".equals(market) || "HGT".equals(market) || "SGT".equals(market)) {
            return "CNY";
        }
        return "HKD";
    }

    /** An amount the account holds by currency (its data's cash, credit, interest, inTransit, fundHoldings). */
    private static BigDecimal held(JsonObject account, String name, String currency) {
        JsonObject amounts = account.getAsJsonObject(name);
        return amounts != null && amounts.has(currency) ? amounts.get(currency).getAsBigDecimal() : BigDecimal.ZERO;
    }

    private void setCash(JsonObject account, String currency, BigDecimal value) {
        if (!account.has("cash")) {
            account.add("cash", new JsonObject());
        }
        account.getAsJsonObject("cash").addProperty(currency, value);
    }

    private BigDecimal frozen(JsonObject account, String currency) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "fundId").equals(str(account, "fundId")) && isOpen(o) && "B".equals(str(o, "side"))
                    && currencyOf(str(o, "market")).equals(currency)) {
                sum = sum.add(dec(o, "price").multiply(dec(o, "qty").subtract(dec(o, "filled"))));
            }
        }
        return sum;
    }

    private List<Map<String, Object>> funds(JsonObject account, String currency) {
        BigDecimal marketValue = BigDecimal.ZERO;
        BigDecimal profit = BigDecimal.ZERO;
        BigDecimal dayProfit = BigDecimal.ZERO;
        BigDecimal frozenShares = BigDecimal.ZERO;
        for (Map<String, Object> p : positions(account, "")) {
            if (currency.equals(p.get("Hblx"))) {
                marketValue = marketValue.add(new BigDecimal((String) p.get("Zxsz")));
                // the shares in open sell orders
                frozenShares = frozenShares.add(new BigDecimal((String) p.get("Zqsl")).subtract(new BigDecimal((String) p.get("Kysl"))));
                profit = profit.add(new BigDecimal((String) p.get("Ljyk")));
                // the day's change of what is held
                dayProfit = dayProfit.add(dec(stock((String) p.get("Zqdm")), "price").subtract(prevClose((String) p.get("Zqdm")))
                        .multiply(new BigDecimal((String) p.get("Zqsl"))));
            }
        }
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (JsonElement e : data.getAsJsonArray("deals")) {
            JsonObject d = e.getAsJsonObject();
            // a deal of today counts from its price on, not from the close before it
            if (str(d, "fundId").equals(str(account, "fundId")) && today.equals(str(d, "date"))
                    && currencyOf(str(d, "market")).equals(currency) && stock(str(d, "code")) != null) {
                BigDecimal change = prevClose(str(d, "code")).subtract(dec(d, "price")).multiply(dec(d, "qty"));
                dayProfit = dayProfit.add("B".equals(str(d, "side")) ? change : change.negate());
            }
        }
        BigDecimal sharesInTransit = BigDecimal.ZERO;
        for (JsonElement e : account.has("positions") ? account.getAsJsonArray("positions") : new JsonArray()) {
            if (currencyOf(str(e.getAsJsonObject(), "market")).equals(currency)) {
                sharesInTransit = sharesInTransit.add(dec(e.getAsJsonObject(), "inTransit"));
            }
        }
        BigDecimal cash = held(account, "cash", currency);
        BigDecimal frozen = frozen(account, currency);
        BigDecimal interest = held(account, "interest", currency);
        // liabilities: the cash below zero (borrowed) and the interest owed; the credit line adds to the free cash
        BigDecimal owed = cash.negate().max(BigDecimal.ZERO).add(interest);
        return row("Zzc", money(cash.add(marketValue)), "Sz", money(marketValue), "Zjye", money(cash),
                "Kyje", money(cash.subtract(frozen)), "Kqje", money(cash.subtract(frozen)), "Djje", money(frozen),
                "Zjkq", money(cash.subtract(frozen)), "Jckyje", money(cash.subtract(frozen)),
                "Zhgml", money(cash.subtract(frozen).add(held(account, "credit", currency))), "Fz", money(owed),
                "Rzlx", money(interest), "Ztzj", money(held(account, "inTransit", currency)),
                "Qyjjhj", money(held(account, "fundHoldings", currency)), "Djsl", frozenShares.toPlainString(),
                // the risk state that the broker gives the account: its level, wording and margin call
                "Fxxs", str(account, "riskLevel"), "Fxxswz", str(account, "riskText"), "Zjbzj", money(held(account, "marginCall", currency)),
                "Ztsl", sharesInTransit.toPlainString(), "Ccyk", money(profit), "Dryk", money(dayProfit), "Hblx", currency);
    }

    private JsonObject stock(String code) {
        for (JsonElement s : data.getAsJsonArray("stocks")) {
            if (str(s.getAsJsonObject(), "code").equals(code)) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    /** The close before today of a stock: its data's prevClose, else its last price. */
    private BigDecimal prevClose(String code) {
        JsonObject s = stock(code);
        return s != null && s.has("prevClose") ? dec(s, "prevClose") : dec(s, "price");
    }

    private List<Map<String, Object>> positions(JsonObject account, String market) {
        List<Map<String, Object>> rows = new ArrayList<>();
        JsonArray held = account.has("positions") ? account.getAsJsonArray("positions") : new JsonArray();
        for (JsonElement e : held) {
            JsonObject p = e.getAsJsonObject();
            if (!market.isEmpty() && !market.equals(str(p, "market")) || dec(p, "qty").signum() == 0) {
                continue;
            }
            JsonObject stock = stock(str(p, "code"));
            BigDecimal price = stock == null ? dec(p, "cost") : dec(stock, "price");
            BigDecimal qty = dec(p, "qty");
            BigDecimal value = price.multiply(qty);
            BigDecimal profit = price.subtract(dec(p, "cost")).multiply(qty);
            BigDecimal cost = dec(p, "cost").multiply(qty);
            String ratio = cost.signum() == 0 ? "0.00" : profit.multiply(BigDecimal.valueOf(100)).divide(cost, 2, RoundingMode.HALF_UP).toPlainString();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Jysc", str(p, "market"));
            row.put("Zqdm", str(p, "code"));
            row.put("Zqmc", str(p, "name"));
            row.put("Zqjtmc", str(p, "name"));
            row.put("Zqsl", qty.toPlainString());
            row.put("Kysl", qty.subtract(sellingQty(account, str(p, "code"))).toPlainString());
            row.put("Cbjg", dec(p, "cost").toPlainString());
            row.put("Cbj", dec(p, "cost").toPlainString());
            row.put("Zxjg", price.toPlainString());
            row.put("Zxsz", money(value));
            row.put("Ljyk", money(profit));
            row.put("Ykbl", ratio);
            row.put("Hblx", currencyOf(str(p, "market")));
            row.put("Gdzh", str(account, "fundId"));
            row.put("Zjzh", str(account, "fundId"));
            rows.add(row);
        }
        return rows;
    }

    private BigDecimal sellingQty(JsonObject account, String code) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "fundId").equals(str(account, "fundId")) && isOpen(o) && "S".equals(str(o, "side")) && code.equals(str(o, "code"))) {
                sum = sum.add(dec(o, "qty").subtract(dec(o, "filled")));
            }
        }
        return sum;
    }

    /** The held quantity of the stock not yet in open sell orders. */
    private BigDecimal canSell(JsonObject account, String code) {
        BigDecimal canSell = BigDecimal.ZERO;
        for (Map<String, Object> p : positions(account, "")) {
            if (code.equals(p.get("Zqdm"))) {
                canSell = new BigDecimal((String) p.get("Kysl"));
            }
        }
        return canSell;
    }

    private List<Map<String, Object>> stockInfo(String code, String market) {
        JsonObject s = stock(code);
        if (s == null) {
            return new ArrayList<>();
        }
        return row("Zqdm", code, "Zqsc", str(s, "market"), "Zqmc", str(s, "name"), "Hblx", currencyOf(str(s, "market")),
                "Mrdw", str(s, "lot"), "Mcdw", str(s, "lot"), "Zxcj", dec(s, "price").toPlainString(),
                "Jyjzr", str(s, "market"));
    }

    private List<Map<String, Object>> buyable(JsonObject account, LocalHttpServer.Request r) {
        String code = r.param("Zqdm", "");
        JsonObject s = stock(code);
        String asked = r.param("Wtjg", "");
        BigDecimal price = asked.isEmpty() ? BigDecimal.ZERO : new BigDecimal(asked);
        if (price.signum() == 0 && s != null) {
            price = dec(s, "price");
        }
        String currency = s == null ? "HKD" : currencyOf(str(s, "market"));
        BigDecimal free = held(account, "cash", currency).subtract(frozen(account, currency));
        BigDecimal lot = s == null ? BigDecimal.ONE : dec(s, "lot").max(BigDecimal.ONE);
        List<Map<String, Object>> rows = row("Kysl", canSell(account, code).toPlainString(), "Xjkmsl", lots(free, price, lot), "Kscjsfs", str(account, "tradeMode"));
        JsonObject credit = account.getAsJsonObject("credit");
        if (credit != null && credit.has(currency)) {
            // a margin account also buys with its credit line in the currency
            rows.get(0).put("Rzkmsl", lots(free.add(credit.get(currency).getAsBigDecimal()), price, lot));
        }
        return rows;
    }

    /** The whole lots that the amount buys at the price. */
    private static String lots(BigDecimal amount, BigDecimal price, BigDecimal lot) {
        return (price.signum() == 0 ? BigDecimal.ZERO
                : amount.divide(price, 0, RoundingMode.DOWN).divide(lot, 0, RoundingMode.DOWN).multiply(lot)).toPlainString();
    }

    // ---------------------------------------------------------------- orders and deals

    private static boolean isOpen(JsonObject order) {
        String status = str(order, "status");
        return "2".equals(status) || "7".equals(status);
    }

    private Object entrust(JsonObject account, LocalHttpServer.Request r) {
        String code = r.param("Zqdm", "");
        JsonObject s = stock(code);
        if (s == null) {
            return answer(REFUSED, "no such stock: " + code, new ArrayList<>());
        }
        // the app sends a blank direction (a hidden value) for its orders; "S" sells
        String side = "S".equalsIgnoreCase(r.param("Mmlb", "")) ? "S" : "B";
        BigDecimal qty = new BigDecimal(r.param("Wtsl", "0"));
        BigDecimal price = new BigDecimal(r.param("Wtjg", "0"));
        if (price.signum() == 0) {
            price = dec(s, "price");
        }
        if (qty.signum() <= 0) {
            return answer(REFUSED, "quantity must be positive", new ArrayList<>());
        }
        String currency = currencyOf(str(s, "market"));
        if ("B".equals(side)) {
            BigDecimal free = held(account, "cash", currency).subtract(frozen(account, currency));
            if (price.multiply(qty).compareTo(free) > 0) {
                return answer(REFUSED, "available cash " + money(free) + " " + currency + " is not enough", new ArrayList<>());
            }
        } else {
            BigDecimal canSell = canSell(account, code);
            if (qty.compareTo(canSell) > 0) {
                return answer(REFUSED, "available quantity " + canSell.toPlainString() + " is not enough", new ArrayList<>());
            }
        }
        JsonObject order = new JsonObject();
        String no = String.valueOf(nextOrderNo++);
        order.addProperty("no", no);
        order.addProperty("fundId", str(account, "fundId"));
        order.addProperty("code", code);
        order.addProperty("name", str(s, "name"));
        order.addProperty("market", str(s, "market"));
        order.addProperty("side", side);
        order.addProperty("price", price);
        order.addProperty("qty", qty);
        order.addProperty("filled", 0);
        order.addProperty("type", r.param("Wtsx", "LO"));
        order.addProperty("status", "2");
        order.addProperty("time", new SimpleDateFormat("HHmmss").format(new Date()));
        order.addProperty("date", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        data.getAsJsonArray("orders").add(order);
        // an order at or beyond the last price (a buy at or above it, a sell at or below it) is dealt at once
        int cmp = price.compareTo(dec(s, "price"));
        if ("B".equals(side) ? cmp >= 0 : cmp <= 0) {
            // The fill happens here at once, in full, at the stock's stored last price; a real
            // exchange instead matches an order against other orders, so it may fill in part,
            // later or not at all.
            fill(account, order, dec(s, "price"));
        }
        return ok(row("Wtbh", no, "Wtrq", str(order, "date")));
    }

    private void fill(JsonObject account, JsonObject order, BigDecimal price) {
        BigDecimal qty = dec(order, "qty");
        String currency = currencyOf(str(order, "market"));
        boolean buy = "B".equals(str(order, "side"));
        BigDecimal amount = price.multiply(qty);
        setCash(account, currency, held(account, "cash", currency).add(buy ? amount.negate() : amount));
        if (!account.has("positions")) {
            account.add("positions", new JsonArray());
        }
        JsonObject held = null;
        for (JsonElement e : account.getAsJsonArray("positions")) {
            if (str(e.getAsJsonObject(), "code").equals(str(order, "code"))) {
                held = e.getAsJsonObject();
            }
        }
        if (held == null) {
            held = new JsonObject();
            held.addProperty("market", str(order, "market"));
            held.addProperty("code", str(order, "code"));
            held.addProperty("name", str(order, "name"));
            held.addProperty("qty", 0);
            held.addProperty("cost", price);
            account.getAsJsonArray("positions").add(held);
        }
        BigDecimal oldQty = dec(held, "qty");
        BigDecimal newQty = buy ? oldQty.add(qty) : oldQty.subtract(qty);
        if (buy && newQty.signum() > 0) {
            held.addProperty("cost", dec(held, "cost").multiply(oldQty).add(amount).divide(newQty, 3, RoundingMode.HALF_UP));
        }
        held.addProperty("qty", newQty);
        order.addProperty("filled", qty);
        order.addProperty("dealPrice", price);
        order.addProperty("status", "8");
        JsonObject deal = new JsonObject();
        deal.addProperty("no", String.valueOf(data.getAsJsonArray("deals").size() + 1));
        deal.addProperty("orderNo", str(order, "no"));
        deal.addProperty("fundId", str(order, "fundId"));
        deal.addProperty("code", str(order, "code"));
        deal.addProperty("name", str(order, "name"));
        deal.addProperty("market", str(order, "market"));
        deal.addProperty("side", str(order, "side"));
        deal.addProperty("price", price);
        deal.addProperty("qty", qty);
        deal.addProperty("time", new SimpleDateFormat("HHmmss").format(new Date()));
        deal.addProperty("date", str(order, "date"));
        synchronized (data) {
            data.getAsJsonArray("deals").add(deal);
        }
    }

    /** Cancels (Wtlx 2) or changes (Wtlx 1: new Wtjg / Wtsl) an open order of the account. */
    private Object revoke(JsonObject account, LocalHttpServer.Request r) {
        String no = either(r, "Wtbh");
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (no.equals(str(o, "no")) && str(o, "fundId").equals(str(account, "fundId"))) {
                if (!isOpen(o)) {
                    return answer(REFUSED, "order " + no + " can no longer be changed", new ArrayList<>());
                }
                if ("1".equals(either(r, "Wtlx"))) {
                    if (!either(r, "Wtjg").isEmpty()) {
                        o.addProperty("price", new BigDecimal(either(r, "Wtjg")));
                    }
                    if (!either(r, "Wtsl").isEmpty()) {
                        o.addProperty("qty", new BigDecimal(either(r, "Wtsl")));
                    }
                    o.addProperty("status", "7");
                } else {
                    o.addProperty("status", "6");
                }
                return ok(row("Wtbh", no));
            }
        }
        return answer(REFUSED, "no order " + no, new ArrayList<>());
    }

    /** A parameter that the app sends capitalised or in lower case, as its request classes differ. */
    private static String either(LocalHttpServer.Request r, String name) {
        return r.param(name, r.param(name.toLowerCase(java.util.Locale.ROOT), ""));
    }

    private static final String[][] ORDER_STATUS = {{"2", "Queued"}, {"7", "Changed"}, {"6", "Cancelled"}, {"8", "Dealt"}};

    private static String statusName(String status) {
        for (String[] s : ORDER_STATUS) {
            if (s[0].equals(status)) {
                return s[1];
            }
        }
        return status;
    }

    private static String sideName(JsonObject orderOrDeal) {
        return "B".equals(str(orderOrDeal, "side")) ? "Buy" : "Sell";
    }

    /** A coded field as the app reads it: the shown text under its name and name_value, the code under name_key. */
    private static void coded(Map<String, Object> row, String name, String key, String value) {
        row.put(name, value);
        row.put(name + "_key", key);
        row.put(name + "_value", value);
    }

    private List<Map<String, Object>> orders(JsonObject account, LocalHttpServer.Request r, boolean openOnly) {
        String market = r.param("Scdm", "");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        List<JsonObject> picked = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            // an order of the data file without a date is one of today's
            if (str(o, "fundId").equals(str(account, "fundId")) && (today.equals(str(o, "date")) || str(o, "date").isEmpty())
                    && (market.isEmpty() || market.equals(str(o, "market"))) && (!openOnly || isOpen(o))) {
                picked.add(o);
            }
        }
        // newest first
        picked.sort(Comparator.comparing((JsonObject o) -> Integer.parseInt(str(o, "no"))).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject o : picked) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Wtbh", str(o, "no"));
            row.put("Wtrq", str(o, "date"));
            row.put("Wtsj", str(o, "time"));
            row.put("WtsjFt", str(o, "time"));
            row.put("Zqdm", str(o, "code"));
            row.put("Zqmc", str(o, "name"));
            row.put("Zqjtmc", str(o, "name"));
            coded(row, "Mmsm", str(o, "side"), sideName(o));
            coded(row, "Mmfx", str(o, "side"), sideName(o));
            row.put("Mmfx", str(o, "side"));
            coded(row, "Wtzt", str(o, "status"), statusName(str(o, "status")));
            row.put("Wtjg", dec(o, "price").toPlainString());
            row.put("Wtsl", dec(o, "qty").toPlainString());
            row.put("Cjsl", dec(o, "filled").toPlainString());
            row.put("Cjjg", o.has("dealPrice") ? dec(o, "dealPrice").toPlainString() : "0");
            coded(row, "Wtsx", str(o, "type"), str(o, "type"));
            coded(row, "Jysc", str(o, "market"), str(o, "market"));
            row.put("Scdm", str(o, "market"));
            row.put("Hblx", currencyOf(str(o, "market")));
            // the app shows a row's cancel and change buttons for a blank flag (a hidden value): blank for an open order
            row.put("Sfkgcd", isOpen(o) ? "" : "0");
            rows.add(row);
        }
        return rows;
    }

    private List<Map<String, Object>> deals(JsonObject account, LocalHttpServer.Request r) {
        String market = r.param("Scdm", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("deals")) {
            JsonObject d = e.getAsJsonObject();
            if (!str(d, "fundId").equals(str(account, "fundId")) || !market.isEmpty() && !market.equals(str(d, "market"))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Cjbh", str(d, "no"));
            row.put("Wtbh", str(d, "orderNo"));
            row.put("Zqdm", str(d, "code"));
            row.put("Zqmc", str(d, "name"));
            row.put("Zqjtmc", str(d, "name"));
            coded(row, "Mmsm", str(d, "side"), sideName(d));
            row.put("Cjjg", dec(d, "price").toPlainString());
            row.put("Cjsl", dec(d, "qty").toPlainString());
            row.put("Cjje", money(dec(d, "price").multiply(dec(d, "qty"))));
            row.put("Cjsj", str(d, "time"));
            row.put("Cjrq", str(d, "date"));
            row.put("Wtrq", str(d, "date"));
            coded(row, "Jysc", str(d, "market"), str(d, "market"));
            row.put("Hblx", currencyOf(str(d, "market")));
            rows.add(0, row);
        }
        return rows;
    }

    /** The counts on the order page's tabs: positions, today's orders (dealt of all), deals, open orders. */
    private List<Map<String, Object>> tabCounts(JsonObject account, LocalHttpServer.Request r) {
        List<Map<String, Object>> orders = orders(account, r, false);
        int dealt = 0;
        for (Map<String, Object> o : orders) {
            if ("8".equals(o.get("Wtzt_key"))) {
                dealt++;
            }
        }
        return row("Ccsl", String.valueOf(positions(account, r.param("Scdm", "")).size()), "Wtsl", String.valueOf(orders.size()),
                "Wtcjsl", String.valueOf(dealt), "Cjsl", String.valueOf(deals(account, r).size()),
                "Kcsl", String.valueOf(orders(account, r, true).size()));
    }

    // ---------------------------------------------------------------- notices and rating

    /** The notices of the asked type (the page that shows them: 103 the HK login page). */
    private Object notices(LocalHttpServer.Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("notices")) {
            if (str(e.getAsJsonObject(), "Type").equals(r.param("type", ""))) {
                rows.add(new Gson().fromJson(e, Map.class));
            }
        }
        return ok(rows);
    }

    private List<Map<String, Object>> ratingControl(String market) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (data.has("ratingControl")) {
            for (JsonElement e : data.getAsJsonArray("ratingControl")) {
                if (market.isEmpty() || market.equals(str(e.getAsJsonObject(), "Scdm"))) {
                    rows.add(new Gson().fromJson(e, Map.class));
                }
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- message centre

    /** The session's account when the request's access token is its session and names it; else null. */
    private JsonObject messageAccount(LocalHttpServer.Request r) {
        String fundId = sessions.get(r.param("accessToken", ""));
        return fundId != null && fundId.equals(r.param("zjzh", "")) ? findAccount(fundId) : null;
    }

    /** The account's messages of one type (ctype), newest first, from after the given number (cno, -1: the newest), count at the most. */
    private Object messages(LocalHttpServer.Request r) {
        JsonObject account = messageAccount(r);
        if (account == null) {
            return answer(-99, "session expired, please sign in again", new ArrayList<>());
        }
        String type = r.param("ctype", "");
        int after = r.intParam("cno", -1);
        List<JsonObject> picked = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            int no = Integer.parseInt(str(m, "no"));
            if (str(m, "fundId").equals(str(account, "fundId")) && str(m, "ctype").equals(type) && (after < 0 || no < after)) {
                picked.add(m);
            }
        }
        picked.sort(Comparator.comparing((JsonObject m) -> Integer.parseInt(str(m, "no"))).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject m : picked.subList(0, Math.min(picked.size(), r.intParam("count", 20)))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Ucid", str(m, "no"));
            row.put("Cno", str(m, "no"));
            row.put("Zjzh", str(m, "fundId"));
            row.put("Ctype", str(m, "ctype"));
            row.put("Title", str(m, "title"));
            row.put("Ccontent", str(m, "content"));
            row.put("Time", str(m, "time"));
            row.put("MRState", m.has("read") && m.get("read").getAsBoolean() ? "1" : "0");
            rows.add(row);
        }
        return ok(rows);
    }

    /** Marks the account's messages of one type (ctype) read. */
    private Object markRead(LocalHttpServer.Request r) {
        JsonObject account = messageAccount(r);
        if (account == null) {
            return answer(-99, "session expired, please sign in again", new ArrayList<>());
        }
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "fundId").equals(str(account, "fundId")) && str(m, "ctype").equals(r.param("ctype", ""))) {
                m.addProperty("read", true);
            }
        }
        return ok(new ArrayList<>());
    }

    // ---------------------------------------------------------------- answers

    static Map<String, Object> answer(int status, String message, Object rows) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Status", status);
        answer.put("Message", message);
        answer.put("Data", rows);
        return answer;
    }

    static Map<String, Object> ok(Object rows) {
        return answer(0, "", rows);
    }

    /** A one-row list of the given name/value pairs. */
    static List<Map<String, Object>> row(String... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(row);
        return rows;
    }

    static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static BigDecimal dec(JsonObject o, String name) {
        String s = str(o, name);
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
