/*
 * Stands in for the app's configuration and reference-data hosts: the main configuration with its
 * MD5 file and the four sub-configurations it lists (index, ad, me, common) per display locale
 * (AppConfig.mainConfigUrl), the app's label files (AppConfig.appLabelConfigUrl), the stock-flag
 * configuration (AppConfig.stockFlagConfigUrl), the offline-package configuration
 * (AppConfig.fallgroundConfigUrl), the version checks of the app and of its hybrid pages
 * (SilenceUpdateConfig, RnConfig), a hybrid page's bundle manifest and bundle
 * (RnConfig.rnConfigUrl), the related stocks and bonds (RelatedStockBondConfig), the HK
 * margin targets (HKQuotaConfig), the home tab's special cards, pop-up card and the HK new listings
 * (HKIPOConfig.emisDataServer), the quote server list and quote remark file with their checksum
 * file (ServerListConfig), a plain "no ad" ad host (ADConfig.adUrl), the main trade configuration
 * (AppConfig.mainTradeConfigUrl), the trade configuration files (TradeGlobalConfig) and the HK IPO
 * and grey-market list (HKIPOConfig.url).
 */
package config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.elveza.config.ADConfig;
import com.elveza.config.AllAppConfig;
import com.elveza.config.AppConfig;
import com.elveza.config.AppLabelConfig;
import com.elveza.config.HKIPOConfig;
import com.elveza.config.HKQuotaConfig;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.RnConfig;
import com.elveza.config.ServerListConfig;
import com.elveza.config.SilenceUpdateConfig;
import com.elveza.config.StockFlagConfig;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.intl.config.LocaleItem;

import common.LocalHttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves the configuration files and reference data of its data file. Each configuration file is
 * sent in the text form the app's download manager reads, its MD5 file is the MD5 of that text,
 * and the main configuration lists each sub-configuration with the MD5 of its text, so the app
 * downloads what changed and keeps what did not. The version checks compare the version the app
 * sends with the one in the data.
 */
public class ConfigServer {

    private static final Gson GSON = new Gson();
    private static final Pattern MAIN_FILE = Pattern.compile(".*_main_([A-Za-z-]+)\\.txt");
    private static final Pattern STOCK_FLAG_FILE = Pattern.compile(".*_mainFile_nonTrade_([A-Za-z-]+)\\.txt");
    private static final Pattern LABEL_FILE = Pattern.compile(".*_main_lang_([A-Za-z-]+)\\.txt");
    private static final Pattern LABEL_MODULE = Pattern.compile(".*/lang/([A-Za-z-]+)/([a-z]+)\\.json");
    private static final Pattern ZIP_FILE = Pattern.compile(".*/fallground/([A-Za-z0-9_-]+)\\.zip");
    private static final Pattern SUB_FILE = Pattern.compile(".*/config/([A-Za-z-]+)/([A-Za-z]+)\\.txt");
    private static final Pattern MAIN_TRADE_FILE = Pattern.compile(".*_mainTrade_([A-Za-z-]+)\\.txt");
    private static final long FIXED_TIME = 315532800000L;
    private static final String IMAGES = "images/";
    /** The quote remark file of the data's folder, named as the app's address names it. */
    private static final String QUOTE_REMARK = "PhoneQuoteRemarkUrlEdition.dat";
    private static final String[] PARTS = {"index", "ad", "me", "common"};
    private static final String[] TRADE_PARTS = {"tradeIndex", "assetDesc", "entrustTypeDesc"};

    private final JsonObject data;
    private final LocalHttpServer http;
    /** The data file's folder, which holds the files the data names (the upgrade's package). */
    private File folder = sampleData().getParentFile();
    private String tradeGateway;
    private String accountOpening;

    public ConfigServer(JsonObject data, int port) throws IOException {
        this.data = data;
        http = new LocalHttpServer(port)
                .route("", this::file)
                .route("/api/User/SilentUpgrade", this::silentUpgrade)
                .route("/api/User/RNUpgrade", this::rnUpgrade)
                .route("/api/User/HybridConfig", this::hybridManifest)
                .route("/rn/", request -> zip(hybridPage(request.path.substring("/rn/".length(), request.path.length() - ".zip".length()))))
                .route("/api/Stock/Relation", this::relatedStockBonds)
                .route("/margintrade/targets", this::hkMarginTargets)
                .route("/infoService/v2", request -> noAd())
                .route("/api/homeCard/getCardAggregateDetails2", request -> homeSpecialCards())
                .route("/popup/getCardDetails", request -> homeAnswer(popupCard()))
                .route("/api/Stock/HKIPODarkInfo", this::hkIpoList)
                .route("/ipo/new_stocks", request -> newStocks())
                .route(".png", this::cardImage)
                .route(".apk", request -> Files.readAllBytes(new File(folder, request.path.substring(1)).toPath()));
    }

    /** Starts a server on a free port with the given data. */
    public static ConfigServer start(JsonObject data) throws IOException {
        ConfigServer server = new ConfigServer(data, 0);
        server.http.start();
        return server;
    }

    /** Starts a server on a free port with the data of a file. */
    public static ConfigServer start(File dataFile) throws IOException {
        ConfigServer server = start(LocalHttpServer.loadJson(dataFile));
        server.folder = dataFile.getParentFile();
        return server;
    }

    /** The sample data of this folder (stubs/server/config/data/config.json). */
    public static File sampleData() {
        return new File("stubs/server/config/data/config.json");
    }

    /**
     * Stops the server and gives the config items pointed at it, and those the app filled from its
     * answers, their earlier values.
     */
    public void stop() {
        http.stop();
    }

    /**
     * Points the app's config items that hold these hosts at this server (same paths, this host),
     * until stop. The label and stock-flag files of a locale whose data has no "labels" or
     * "stockflag" are answered "not found", as a host without them would.
     */
    public ConfigServer pointAppHere() {
        pointLocaleConfig(AppConfig.mainConfigUrl);
        pointLocaleConfig(AppConfig.appLabelConfigUrl);
        pointLocaleConfig(AppConfig.stockFlagConfigUrl);
        pointLocaleConfig(AppConfig.mainTradeConfigUrl);
        for (ConfigurableItem<String> trade : Arrays.asList(TradeGlobalConfig.globalConfig, TradeGlobalConfig.homeConfig)) {
            http.point(trade, rehost(trade.get()));
        }
        for (ConfigurableItem<LocaleItem<String>> trade : Arrays.asList(TradeGlobalConfig.globalHkUsaConfig, TradeGlobalConfig.homeHkUsaConfig)) {
            HashMap<String, String> here = new HashMap<>();
            trade.get().configMap.forEach((locale, url) -> here.put(locale, rehost(url)));
            http.point(trade, new LocaleItem<>(here));
        }
        http.point(HKIPOConfig.url, rehost(HKIPOConfig.url.get()));
        AppConfig.Config fallground = AppConfig.fallgroundConfigUrl.get();
        http.point(AppConfig.fallgroundConfigUrl, new AppConfig.Config(rehost(fallground.main), rehost(fallground.backup)));
        http.point(SilenceUpdateConfig.silenceUpdateUrl, rehost(SilenceUpdateConfig.silenceUpdateUrl.get()));
        http.point(RnConfig.rnUpgradeConfigUrl, rehost(RnConfig.rnUpgradeConfigUrl.get()));
        http.point(RnConfig.rnConfigUrl, rehost(RnConfig.rnConfigUrl.get()));
        http.point(RelatedStockBondConfig.url, rehost(RelatedStockBondConfig.url.get()));
        http.point(HKQuotaConfig.hkMarginTradeTargetUrl, rehost(HKQuotaConfig.hkMarginTradeTargetUrl.get()));
        http.point(ADConfig.adUrl, url());
        http.point(HKIPOConfig.emisDataServer, url());
        for (ConfigurableItem<String> file : Arrays.asList(ServerListConfig.serverListURL, ServerListConfig.serverListGrayURL,
                ServerListConfig.fileSumURL, ServerListConfig.fileSumGrayURL, ServerListConfig.phoneQuoteRemarkURL)) {
            http.point(file, rehost(file.get()));
        }
        for (ConfigurableItem<LocaleItem> filled : Arrays.asList(AllAppConfig.allAppConfig, AllAppConfig.indexConfig,
                AllAppConfig.adConfig, AllAppConfig.meConfig, AllAppConfig.commonConfig, AllAppConfig.fallgroundConfig,
                AppConfig.mainConfigMD5, (ConfigurableItem) StockFlagConfig.mainConfig,
                (ConfigurableItem) StockFlagConfig.stockFlagConfig, AppLabelConfig.allAppLabelConfig,
                AppLabelConfig.allAppLabelConfigMD5, AppLabelConfig.appBaseLabelConfig, AppLabelConfig.appFuncLabelConfig,
                AppLabelConfig.appNewsLabelConfig, AppLabelConfig.appMarketLabelConfig, AppLabelConfig.appTradeLabelConfig)) {
            // the app writes into the item's own map, so a copy of it is kept
            LocaleItem before = new LocaleItem<>(new HashMap<>(filled.get().configMap));
            http.whenStopped(() -> filled.updateCurrentConfig(before));
        }
        http.point(AppConfig.fallgroundConfigMD5, AppConfig.fallgroundConfigMD5.get());
        http.point(RelatedStockBondConfig.md5Version, RelatedStockBondConfig.md5Version.get());
        http.point(RnConfig.rnUpgradeConfigInfo, RnConfig.rnUpgradeConfigInfo.get());
        http.point(ServerListConfig.serverListIniData, ServerListConfig.serverListIniData.get());
        return this;
    }

    /** The trade gateway that the trade configuration files name ("{gateway}" in the data's files). */
    public ConfigServer tradeGatewayAt(String url) {
        tradeGateway = url;
        return this;
    }

    /** The account-opening server that the trade configuration files name ("{accountOpening}"). */
    public ConfigServer accountOpeningAt(String url) {
        accountOpening = url;
        return this;
    }

    private void pointLocaleConfig(ConfigurableItem<LocaleItem<AppConfig.Config>> item) {
        HashMap<String, AppConfig.Config> here = new HashMap<>();
        for (Map.Entry<String, AppConfig.Config> one : item.get().configMap.entrySet()) {
            here.put(one.getKey(), new AppConfig.Config(rehost(one.getValue().main), rehost(one.getValue().backup)));
        }
        http.point(item, new LocaleItem<>(here));
    }

    /** "http://127.0.0.1:port" */
    public String url() {
        return http.url();
    }

    /** Another address of the same path on this server: the scheme and host of url are replaced. */
    public String rehost(String url) {
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return url() + (path < 0 ? "" : url.substring(path));
    }

    /** A configuration file, or its MD5 file (name ending ".md5.txt"). */
    private Object file(LocalHttpServer.Request request) throws Exception {
        String path = request.path;
        String trade = tradeConfig(path.substring(path.lastIndexOf('/') + 1).replace("_md5", ""));
        if (trade != null) {
            return path.contains("_md5") ? md5(trade) : trade;
        }
        boolean md5 = path.endsWith(".md5.txt");
        if (md5) {
            path = path.substring(0, path.length() - ".md5.txt".length()) + ".txt";
        }
        Matcher zip = ZIP_FILE.matcher(path);
        if (zip.matches() && fallground().has(zip.group(1))) {
            return zip(fallground().getAsJsonObject(zip.group(1)));
        }
        String text = fileText(path);
        if (text == null) {
            throw new IOException("no file " + request.path);
        }
        return md5 ? md5(text) : text;
    }

    private String fileText(String path) throws IOException {
        Matcher sub = SUB_FILE.matcher(path);
        if (sub.matches()) {
            return partText(locale(sub.group(1)), sub.group(2));
        }
        if (path.endsWith("_fallground.txt")) {
            return data.has("fallground") ? encode(GSON.toJson(fallgroundConfig())) : null;
        }
        if (path.endsWith(".dat")) {
            return quoteServerFile(path);
        }
        Matcher labels = LABEL_FILE.matcher(path);
        if (labels.matches() && locale(labels.group(1)).has("labels")) {
            return GSON.toJson(labelBundle(labels.group(1)));
        }
        Matcher module = LABEL_MODULE.matcher(path);
        if (module.matches() && locale(module.group(1)).has("labels")
                && locale(module.group(1)).getAsJsonObject("labels").has(module.group(2))) {
            return labelModule(module.group(1), module.group(2));
        }
        Matcher stockFlags = STOCK_FLAG_FILE.matcher(path);
        if (stockFlags.matches() && locale(stockFlags.group(1)).has("stockflag")) {
            return encode(GSON.toJson(stockFlagMainConfig(stockFlags.group(1))));
        }
        Matcher main = MAIN_FILE.matcher(path);
        if (main.matches() && data.has("locales") && data.getAsJsonObject("locales").has(main.group(1))) {
            return encode(GSON.toJson(mainConfig(main.group(1), PARTS)));
        }
        Matcher mainTrade = MAIN_TRADE_FILE.matcher(path);
        if (mainTrade.matches() && data.has("locales") && data.getAsJsonObject("locales").has(mainTrade.group(1))) {
            return encode(GSON.toJson(mainConfig(mainTrade.group(1), TRADE_PARTS)));
        }
        return null;
    }

    /**
     * A trade configuration file of the data's "tradeConfigs" (by its file name, ".txt" included),
     * naming the trade gateway and account-opening server handed in; null when the data lacks it
     * or it names a server not handed in.
     */
    private String tradeConfig(String fileName) {
        JsonObject configs = data.has("tradeConfigs") ? data.getAsJsonObject("tradeConfigs") : new JsonObject();
        String name = fileName.endsWith(".txt") ? fileName.substring(0, fileName.length() - 4) : fileName;
        if (!configs.has(name)) {
            return null;
        }
        String text = configs.get(name).toString();
        if (text.contains("{gateway}") && tradeGateway == null || text.contains("{accountOpening}") && accountOpening == null) {
            return null;
        }
        return text.replace("{gateway}", String.valueOf(tradeGateway)).replace("{accountOpening}", String.valueOf(accountOpening));
    }

    /**
     * The main configuration of a locale (or its main trade configuration): each of the parts with
     * its address and the MD5 of its text. A part the data does not hold is listed with an empty MD5, the one the app's
     * built-in main configuration gives, so the app keeps its own copy of it.
     */
    private Map<String, Object> mainConfig(String localeTag, String[] parts) {
        Map<String, Object> main = new LinkedHashMap<>();
        main.put("domain", url() + "/");
        JsonObject locale = locale(localeTag);
        for (String part : parts) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("url", "config/" + localeTag + "/" + part + ".txt");
            item.put("md5", locale.has(part) ? md5(partText(locale, part)) : "");
            main.put(part, item);
        }
        return main;
    }

    /**
     * The text of a locale's configuration part, or null when the data lacks it. An image the part
     * names by a path on this server ("images/....png") gets this server's address.
     */
    private String partText(JsonObject locale, String part) {
        JsonElement given = locale.get(part);
        return given == null ? null : encode(hosted(given.deepCopy()).toString());
    }

    private JsonElement hosted(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                field.setValue(hosted(field.getValue()));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, hosted(array.get(i)));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith(IMAGES)) {
            return new JsonPrimitive(url() + "/" + element.getAsString());
        }
        return element;
    }

    /**
     * A quote server file: the quote remark file of the data's folder, the data's server list, or
     * the checksum file naming the MD5 of each of the two that the server has; null for one it lacks.
     */
    private String quoteServerFile(String path) throws IOException {
        File remarkFile = new File(folder, QUOTE_REMARK);
        String remark = remarkFile.isFile() ? new String(Files.readAllBytes(remarkFile.toPath()), StandardCharsets.UTF_8) : null;
        if (path.endsWith("/" + QUOTE_REMARK)) {
            return remark;
        }
        String list = data.has("quoteServerList") ? quoteServerList() : null;
        if (!path.contains("FileSum") || list == null && remark == null) {
            return list;
        }
        return (list == null ? "" : "ServerListMd5=" + md5(list) + "\n") + (remark == null ? "" : "PhoneQuoteRemarkMd5=" + md5(remark) + "\n");
    }

    /** The quote server list file: each section of the data's list as "[section]" and "key=host:port" lines. */
    private String quoteServerList() {
        StringBuilder ini = new StringBuilder();
        for (Map.Entry<String, JsonElement> section : data.getAsJsonObject("quoteServerList").entrySet()) {
            ini.append('[').append(section.getKey()).append("]\n");
            for (Map.Entry<String, JsonElement> server : section.getValue().getAsJsonObject().entrySet()) {
                ini.append(server.getKey()).append('=').append(server.getValue().getAsString()).append('\n');
            }
        }
        return ini.toString();
    }

    /** The label bundle of a locale: each label module of the data with its address and the MD5 of its file. */
    private Map<String, Object> labelBundle(String localeTag) {
        Map<String, Object> modules = new LinkedHashMap<>();
        for (String module : locale(localeTag).getAsJsonObject("labels").keySet()) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("date", "");
            item.put("url", "lang/" + localeTag + "/" + module + ".json");
            item.put("md5", md5(labelModule(localeTag, module)));
            modules.put(module, item);
        }
        Map<String, Object> bundle = new LinkedHashMap<>();
        bundle.put("app_version", "");
        bundle.put("locale", localeTag);
        bundle.put("domain", url() + "/");
        bundle.put("bakdomain", url() + "/");
        bundle.put("data", modules);
        return bundle;
    }

    /** A label module's file: its name, locale and texts by key. */
    private String labelModule(String localeTag, String module) {
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("module", module);
        file.put("locale", localeTag);
        file.put("data", locale(localeTag).getAsJsonObject("labels").get(module));
        return GSON.toJson(file);
    }

    /** The stock-flag main configuration of a locale: its one part (labelData) with address and MD5. */
    private Map<String, Object> stockFlagMainConfig(String localeTag) {
        Map<String, Object> main = new LinkedHashMap<>();
        main.put("domain", url() + "/");
        Map<String, String> item = new LinkedHashMap<>();
        item.put("url", "config/" + localeTag + "/stockflag.txt");
        item.put("md5", md5(encode(locale(localeTag).get("stockflag").toString())));
        main.put("labelData", item);
        return main;
    }

    /**
     * The offline-package configuration: each module of the data with its switch and its online
     * page on this server; a module with files also gets its package (a zip of them), its MD5 and
     * its entry page.
     */
    private Map<String, Object> fallgroundConfig() throws IOException {
        Map<String, Object> modules = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> module : fallground().entrySet()) {
            JsonObject given = module.getValue().getAsJsonObject();
            Map<String, Object> one = new LinkedHashMap<>();
            one.put("switch", given.has("switch") ? given.get("switch").getAsInt() : 0);
            one.put("onlineUrl", url() + "/" + given.get("page").getAsString());
            if (given.has("files")) {
                one.put("md5", md5(zip(given)));
                one.put("zipUrl", url() + "/fallground/" + module.getKey() + ".zip");
                one.put("entry", given.has("entry") ? given.get("entry").getAsString() : "index.html");
            }
            modules.put(module.getKey(), one);
        }
        return wrap("fallgroundconfig", modules);
    }

    private JsonObject fallground() {
        return data.has("fallground") ? data.getAsJsonObject("fallground") : new JsonObject();
    }

    /** The package of an offline module or a hybrid page: its files (name to text) in a zip, the same bytes each time. */
    private static byte[] zip(JsonObject module) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> file : module.getAsJsonObject("files").entrySet()) {
                ZipEntry entry = new ZipEntry(file.getKey());
                entry.setTime(FIXED_TIME);
                zip.putNextEntry(entry);
                zip.write(file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private JsonObject locale(String tag) {
        JsonObject locales = data.has("locales") ? data.getAsJsonObject("locales") : new JsonObject();
        return locales.has(tag) ? locales.getAsJsonObject(tag) : new JsonObject();
    }

    /** Whether the version the app sends is older than the data's newest version; its package's size and MD5. */
    private Object silentUpgrade(LocalHttpServer.Request request) throws IOException {
        JsonObject app = data.has("app") ? data.getAsJsonObject("app") : new JsonObject();
        String newest = app.has("versionName") ? app.get("versionName").getAsString() : "";
        Map<String, Object> upgrade = new LinkedHashMap<>();
        boolean newer = compareVersions(newest, request.param("Version", "")) > 0;
        upgrade.put("CanUpgrade", newer);
        if (newer) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("VersionName", newest);
            info.put("DownloadUrl", url() + "/" + app.get("apk").getAsString());
            byte[] apk = Files.readAllBytes(new File(folder, app.get("apk").getAsString()).toPath());
            info.put("APKSize", apk.length);
            info.put("MD5", md5(apk));
            info.put("HintWords", app.get("hintWords").getAsString());
            info.put("DisplayHint", app.has("displayHint") ? app.get("displayHint").getAsString() : "");
            info.put("StrategyType", app.has("strategyType") ? app.get("strategyType").getAsInt() : 0);
            upgrade.put("Info", info);
        }
        return wrap("Data", upgrade);
    }

    /** The hybrid pages with a new version that the asking app can run (its version at least minAppVersion). */
    private Object rnUpgrade(LocalHttpServer.Request request) {
        JsonArray ids = new JsonArray();
        JsonArray pages = data.has("hybridPages") ? data.getAsJsonArray("hybridPages") : new JsonArray();
        for (JsonElement page : pages) {
            JsonObject one = page.getAsJsonObject();
            if (compareVersions(request.param("Version", ""), one.get("minAppVersion").getAsString()) >= 0) {
                ids.add(one.get("id"));
            }
        }
        Map<String, Object> upgrade = new LinkedHashMap<>();
        upgrade.put("CanUpgrade", ids.size() > 0);
        upgrade.put("RNIdList", ids);
        return wrap("Data", upgrade);
    }

    /**
     * The manifest of the hybrid page that the app names (its "version" parameter is the page's
     * id): the page's version, and its bundle (a zip of its files) on this server with the MD5 of
     * that zip.
     */
    private Object hybridManifest(LocalHttpServer.Request request) throws IOException {
        JsonObject page = hybridPage(request.param("version", ""));
        Map<String, Object> manifest = new LinkedHashMap<>();
        manifest.put("id", page.get("id").getAsString());
        manifest.put("version", page.get("version").getAsString());
        manifest.put("url", url() + "/rn/" + page.get("id").getAsString() + ".zip");
        manifest.put("md5", md5(zip(page)));
        return manifest;
    }

    /** The hybrid page of the data with the given id. */
    private JsonObject hybridPage(String id) throws IOException {
        for (JsonElement page : data.has("hybridPages") ? data.getAsJsonArray("hybridPages") : new JsonArray()) {
            if (id.equals(page.getAsJsonObject().get("id").getAsString())) {
                return page.getAsJsonObject();
            }
        }
        throw new IOException("no hybrid page " + id);
    }

    /** The related stocks and bonds: the table when the app's version differs, else none. */
    private Object relatedStockBonds(LocalHttpServer.Request request) {
        JsonArray table = data.has("relatedStockBonds") ? data.getAsJsonArray("relatedStockBonds") : new JsonArray();
        String version = md5(table.toString());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Status", 1);
        answer.put("Message", "");
        answer.put("Version", version);
        answer.put("Data", version.equals(request.param("Version", "")) ? null : table);
        return answer;
    }

    /** The HK margin targets: all of them when the app's version differs, else none. */
    private Object hkMarginTargets(LocalHttpServer.Request request) {
        JsonArray targets = data.has("hkMarginTargets") ? data.getAsJsonArray("hkMarginTargets") : new JsonArray();
        String version = md5(targets.toString());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Status", 1);
        answer.put("Version", version);
        answer.put("Data", version.equals(request.param("version", "")) ? null : targets);
        return answer;
    }

    /**
     * The HK IPO and grey-market list: the data's "hkIpos" (subscription and listing dates by code)
     * and "greyMarket" (grey-market trading and quote times by code) under a version made of them;
     * none when the app's version is that one.
     */
    private Object hkIpoList(LocalHttpServer.Request request) {
        JsonArray ipos = data.has("hkIpos") ? data.getAsJsonArray("hkIpos") : new JsonArray();
        JsonArray grey = data.has("greyMarket") ? data.getAsJsonArray("greyMarket") : new JsonArray();
        String version = md5(ipos.toString() + grey);
        Map<String, Object> list = new LinkedHashMap<>();
        Map<String, Object> ipo = new LinkedHashMap<>();
        ipo.put("CurrentTime", java.time.LocalDateTime.now(ZoneId.of("GMT+08:00")).format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        ipo.put("List", ipos);
        list.put("IPO", ipo);
        list.put("DarkList", grey);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Status", 1);
        answer.put("Version", version);
        answer.put("Data", version.equals(request.param("version", "")) ? null : list);
        return answer;
    }

    /**
     * The HK new listings: the data's "newStocks" (the securities before listing, in the dark pool
     * and listed), each stage with its count, in the market data service's envelope (code 0).
     */
    private Object newStocks() {
        JsonObject stages = data.has("newStocks") ? data.getAsJsonObject("newStocks") : new JsonObject();
        Map<String, Object> listings = new LinkedHashMap<>();
        for (String stage : new String[] {"beforeIpo", "darkPool", "alreadyIpo"}) {
            JsonArray securities = stages.has(stage) ? stages.getAsJsonArray(stage) : new JsonArray();
            Map<String, Object> one = new LinkedHashMap<>();
            one.put("count", securities.size());
            one.put("securities", securities);
            listings.put(stage, one);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("message", "");
        answer.put("data", listings);
        return answer;
    }

    /** The home tab's special cards: the data's cards in the order of their priority (1 first). */
    private Object homeSpecialCards() {
        List<JsonElement> tabs = new ArrayList<>();
        if (data.has("homeCards")) {
            data.getAsJsonArray("homeCards").forEach(tabs::add);
        }
        tabs.sort(Comparator.comparingInt(tab -> tab.getAsJsonObject().has("priority")
                ? tab.getAsJsonObject().get("priority").getAsInt() : Integer.MAX_VALUE));
        return homeAnswer(wrap("tabs", tabs));
    }

    /**
     * The home pop-up card: of the data's cards begun and not ended today (China time), the one
     * begun last, with the address of its image on this server; none when no card runs.
     */
    private JsonObject popupCard() {
        String today = LocalDate.now(ZoneId.of("GMT+08:00")).toString();
        JsonObject running = null;
        for (JsonElement card : data.has("popupCards") ? data.getAsJsonArray("popupCards") : new JsonArray()) {
            JsonObject one = card.getAsJsonObject();
            String start = one.get("startDate").getAsString();
            String end = one.has("endDate") ? one.get("endDate").getAsString() : "";
            if (start.compareTo(today) <= 0 && (end.isEmpty() || end.compareTo(today) > 0)
                    && (running == null || start.compareTo(running.get("startDate").getAsString()) > 0)) {
                running = one.deepCopy();
                running.addProperty("imageAddress", url() + "/cards/" + one.get("id").getAsString() + ".png");
            }
        }
        return running;
    }

    /**
     * A card's image: a PNG of the size its data gives; an image of the configuration parts
     * ("/images/..."): a plain grey square.
     */
    private Object cardImage(LocalHttpServer.Request request) throws IOException {
        if (request.path.contains("/" + IMAGES)) {
            return LocalHttpServer.png(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), 0x999999);
        }
        String id = request.path.substring(request.path.lastIndexOf('/') + 1, request.path.length() - ".png".length());
        for (JsonElement card : data.has("popupCards") ? data.getAsJsonArray("popupCards") : new JsonArray()) {
            JsonObject one = card.getAsJsonObject();
            if (id.equals(one.get("id").getAsString())) {
                return LocalHttpServer.png(new BufferedImage(one.get("imageWidth").getAsInt(), one.get("imageHeight").getAsInt(),
                        BufferedImage.TYPE_INT_RGB), 0);
            }
        }
        throw new IOException("no card " + id);
    }

    /** The home services' answer: status 0 and the data. */
    private static Map<String, Object> homeAnswer(Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("message", "");
        answer.put("data", value);
        return answer;
    }

    /** An ad host that has no ad for any position. */
    private static Object noAd() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("adpositionidlist", new Object[0]);
        data.put("cacheexpire", 600);
        return wrap("data", data);
    }

    private static Map<String, Object> wrap(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    /** Compares dotted version numbers part by part ("3.10.0" is newer than "3.9.1"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(number(x, i), number(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException notNumber) {
            return 0;
        }
    }

    /**
     * A configuration text as the app's download manager reads it with the blank key it has: the
     * Base64 of the JSON, cut into blocks of 128 bytes, each block in Base64 again.
     */
    static String encode(String json) {
        byte[] inner = Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < inner.length; i += 128) {
            out.append(Base64.getEncoder().encodeToString(Arrays.copyOfRange(inner, i, Math.min(inner.length, i + 128))));
        }
        return out.toString();
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** java config.ConfigServer PORT [DATA_FILE] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = args.length > 1 ? new File(args[1]) : sampleData();
        ConfigServer server = new ConfigServer(LocalHttpServer.loadJson(file), port);
        server.folder = file.getParentFile();
        server.http.start();
        System.out.println("config server at " + server.url());
    }
}
