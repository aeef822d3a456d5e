/*
 * Stands in for the forum ("guba") and news hosts of the app: the forum's post lists of a stock
 * bar and the hot list (GubaConfig.baseUrlNew), its read and write API for a post's page, new
 * posts, replies, likes and collections (GubaConfig.baseUrl, "/v3/read|write/..."), and the news
 * lists and the news columns each user saved (NewsConfig / KuaixunConfig hosts).
 */
package content;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.elveza.config.CFHConfig;
import com.elveza.config.GmxxConfig;
import com.elveza.config.GubaConfig;
import com.elveza.config.HomeConfig;
import com.elveza.config.MessageConfig;
import com.elveza.config.NewsConfig;
import com.elveza.config.QAConfig;
import com.elveza.config.SearchConfig;
import com.elveza.config.StockNewsListConfig;

import common.LocalHttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

/**
 * Holds the users, posts, replies and news of its data file and what the app sends it (new posts,
 * replies, likes, collections), and computes every list from them: a stock bar's posts newest
 * first, the hot posts by clicks, a post's replies, paged as asked.
 */
public class ContentServer {

    private final JsonArray users;
    private final JsonArray posts;
    private final JsonArray replies;
    private final JsonArray banners;
    private final JsonArray topicBars;
    private final JsonArray news;
    private final JsonArray stocks;
    private final JsonArray topics;
    private final JsonArray reports;
    private final JsonArray questions;
    private final JsonObject school;
    private final JsonArray messages;
    private final JsonArray selfMessages;
    /** The news columns each user saved, by UID (the data's "columns", then what the app saves). */
    private final JsonObject newsColumns;
    private final LocalHttpServer http;
    private Function<String, String> uidOfToken = token -> null;
    private int nextId = 900000;

    public ContentServer(JsonObject data, int port) throws IOException {
        users = array(data, "users");
        posts = array(data, "posts");
        replies = array(data, "replies");
        banners = array(data, "banners");
        topicBars = array(data, "topicBars");
        news = array(data, "news");
        stocks = array(data, "stocks");
        topics = array(data, "topics");
        reports = array(data, "reports");
        questions = array(data, "questions");
        school = data.has("school") ? data.getAsJsonObject("school") : new JsonObject();
        messages = array(data, "messages");
        selfMessages = array(data, "selfMessages");
        newsColumns = data.has("columns") ? data.getAsJsonObject("columns") : new JsonObject();
        // Every request under /images/, which includes each avatar the app asks for, gets one 48
        // by 48 PNG built the same way each time, because the path after /images/ is never read.
        // An avatar host would instead answer with the picture of the user the path names.
        http = new LocalHttpServer(port)
                .route("/apparticlelist/api/Article/Articlelist", this::stockBarPosts)
                .route("/hotpost/api/HotPost/HotArticleList", this::hotPosts)
                .route("/read/Article/Post/FollowGubaPostList.aspx", this::followedBarPosts)
                .route("/read/Article/Post/ShowHotGubaArticle.aspx", this::hotPosts)
                .route("/read/Guba/HotGuba.aspx", request -> hotBars(request, false))
                .route("/write/Article/Post/Post.aspx", this::newPost)
                .route("/read/Article/Post/ArticleContent.aspx", this::postContent)
                .route("/read/User/UserInfo.aspx", this::userInfo)
                .route("/read/User/UserSetting/GetMyFollowGubaListAuthority.aspx", this::privacy)
                .route("/write/User/UserSetting/SetMyFollowGubaListAuthority.aspx", this::setPrivacy)
                .route("/read/User/Common/GetReportInfo.aspx", this::myReports)
                .route("/write/Common/Report.aspx", this::report)
                .route("/read/User/Follow/UserFollowList.aspx", request -> followList(request, false))
                .route("/read/User/Follow/FansList.aspx", request -> followList(request, true))
                .route("/read/Custom/Mobie/ArticleReplyList.aspx", this::postWithReplies)
                .route("/write/Article/Reply/ReplyArticle.aspx", this::newReply)
                .route("/write/Article/Reply/Reply.aspx", this::newReply)
                .route("/write/Article/Like/LikeArticle.aspx", request -> like(request, 1))
                .route("/write/Article/Like/CancelLikeArticle.aspx", request -> like(request, -1))
                .route("/write/Article/Collect/CollectArticle.aspx", request -> collect(request, true))
                .route("/write/Article/Collect/CancelCollectArticle.aspx", request -> collect(request, false))
                .route("/read/Article/Post/AtUserPostList.aspx", request -> atMe(request, false))
                .route("/read/Article/Reply/AtUserReplyList.aspx", request -> atMe(request, true))
                .route("/read/Article/Post/UserPostList.aspx", this::userPosts)
                .route("/read/Guba/HotTopic.aspx", request -> hotBars(request, true))
                .route("/read/User/Suggest/HotUser.aspx", this::activeUsers)
                .route("/read/User/Suggest/FavUser.aspx", this::famousUsers)
                .route("/read/Discover/RecommendUserList.aspx", this::recommendedUsers)
                .route("/write/User/Follow/FollowUser.aspx", request -> follow(request, true))
                .route("/write/User/Follow/CancelFollowUser.aspx", request -> follow(request, false))
                .route("/read/BannerList.aspx", this::banners)
                .route("/images/", request -> LocalHttpServer.png(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), 0x999999))
                .route("/api/QA/AddQuestion", this::askQuestion)
                .route("/school/menu", this::schoolMenu)
                .route("/school/articlelist", this::schoolArticles)
                .route("/school/article", this::schoolArticle)
                .route("/messagecenter/servicemessagelist", this::serviceMessages)
                .route("/selfmsg", this::selfMessages)
                .route("/operation", this::searchOperations)
                .route("/hotstock", this::hotStockList)
                .route("/kuaixun/v2/api/content/getnews", this::newsContent)
                .route("/infoService", this::infoService)
                .route("/infoAdviseService", this::selfStockNews)
                .route("/api/topic", this::topic)
                .route("/api/push", this::pushedNews)
                .route("/Api", this::userNewsColumns)
                .route("/read/Article/Collect/CollectArticle.aspx", this::collectedList)
                .route("/read/Article/Collect/HasCollectArticle.aspx", this::collectState)
                .route("/infoAdviseGmbService", this::dynamicFeed)
                .route("/information/app24Col", request -> column(request, "7x24"))
                .route("/information/appCol", request -> column(request, request.json().getAsJsonObject("args").get("columnCode").getAsString()));
    }

    /** Starts a server on a free port with the given data. */
    public static ContentServer start(JsonObject data) throws IOException {
        ContentServer server = new ContentServer(data, 0);
        server.http.start();
        return server;
    }

    /** Starts a server on a free port with the data of a file. */
    public static ContentServer start(File dataFile) throws IOException {
        return start(LocalHttpServer.loadJson(dataFile));
    }

    /** The sample data of this folder (stubs/server/content/data/content.json). */
    public static File sampleData() {
        return new File("stubs/server/content/data/content.json");
    }

    public String url() {
        return http.url();
    }

    /** Names the sign-in stand-in that tells whose a passport token is (the passport server's uidOfToken). */
    public ContentServer usersFrom(Function<String, String> uidOfToken) {
        this.uidOfToken = uidOfToken;
        return this;
    }

    /** Points the forum and news config items at this server until stop. */
    public ContentServer pointAppHere() {
        http.point(GubaConfig.baseUrl, url() + "/v3");
        http.point(GubaConfig.baseUrlNew, url());
        http.point(com.elveza.config.GuBaInteractConfig.baseURL, url());
        http.point(com.elveza.config.AccountConfig.avatarGet, url() + "/images");
        http.point(NewsConfig.newsContentURL, url() + "/kuaixun/v2/api/content/getnews");
        http.point(NewsConfig.newsContentBackupURL, url() + "/kuaixun/v2/api/content/getnews");
        http.point(NewsConfig.newsDetailSimilar, url());
        http.point(NewsConfig.homeTabNewsBaseUrl, url());
        http.point(SearchConfig.newSearchUrl, url());
        http.point(SearchConfig.sHotStockUrl, url() + "/hotstock");
        http.point(NewsConfig.newsTabSelfURL, url());
        http.point(NewsConfig.baseNewsURL, url());
        http.point(NewsConfig.newsColumnURL, url() + "/Api");
        http.point(StockNewsListConfig.stockItemURL, url());
        http.point(CFHConfig.gubaCFHUrl, url());
        http.point(HomeConfig.flowEndpoint, url());
        http.point(GmxxConfig.prefixURL, url() + "/school/");
        http.point(MessageConfig.serviceMessageUrl, url());
        http.point(MessageConfig.baseURL, url() + "/selfmsg");
        http.point(QAConfig.addQuestionUrl, url() + "/api/QA/AddQuestion");
        http.point(QAConfig.returnUrl, url() + "/qajul/html/publishing.html");
        return this;
    }

    /** Stops the server and gives the config items it pointed their earlier values. */
    public void stop() {
        http.stop();
    }

    // ---- forum ----

    /** A stock bar's posts, newest first (sorttype 2: last reply first, as the list's sort asks). */
    private synchronized Object stockBarPosts(LocalHttpServer.Request request) {
        String code = bare(request.param("code", ""));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement post : posts) {
            if (bare(str(post.getAsJsonObject(), "code")).equalsIgnoreCase(code)) {
                found.add(post.getAsJsonObject());
            }
        }
        String sortField = "2".equals(request.param("sorttype", "1")) ? "last_time" : "time";
        found.sort(Comparator.comparing((JsonObject post) -> str(post, sortField).isEmpty() ? str(post, "time") : str(post, sortField)).reversed());
        return postList(found, request);
    }

    /** The hot posts of the asked bar ("code"), of all bars where none is asked, most read first. */
    private synchronized Object hotPosts(LocalHttpServer.Request request) {
        String code = bare(request.param("code", ""));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement post : posts) {
            if (code.isEmpty() || bare(str(post.getAsJsonObject(), "code")).equalsIgnoreCase(code)) {
                found.add(post.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparingInt((JsonObject post) -> num(post, "clicks")).reversed());
        return postList(found, request);
    }

    /** The posts of the bars the signed-in user follows (the user's "bars"), newest first; a guest is refused. */
    private synchronized Object followedBarPosts(LocalHttpServer.Request request) {
        JsonObject user = findUser(askerId(request));
        if (user == null) {
            return fail("");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement post : posts) {
            if (contains(user, "bars", bare(str(post.getAsJsonObject(), "code")))) {
                found.add(post.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing((JsonObject post) -> str(post, "time")).reversed());
        return postList(found, request);
    }

    /**
     * The stock bars (topics false) or the topic bars, those the data's "topicBars" names (topics
     * true), with the most posts first, with their post counts and names.
     */
    private synchronized Object hotBars(LocalHttpServer.Request request, boolean topics) {
        java.util.Map<String, JsonObject> bars = new java.util.LinkedHashMap<>();
        for (JsonElement one : posts) {
            JsonObject post = one.getAsJsonObject();
            String code = bare(str(post, "code"));
            if (topics && !topicBars.contains(new com.google.gson.JsonPrimitive(code))) {
                continue;
            }
            JsonObject bar = bars.get(code);
            if (bar == null) {
                bar = new JsonObject();
                bar.addProperty("stockbar_code", code);
                bar.addProperty("stockbar_name", str(post, "bar"));
                bar.addProperty("stockbar_post_count", 0);
                bars.put(code, bar);
            }
            bar.addProperty("stockbar_post_count", num(bar, "stockbar_post_count") + 1);
            if (str(bar, "stockbar_name").isEmpty()) {
                bar.addProperty("stockbar_name", str(post, "bar"));
            }
        }
        List<JsonObject> found = new ArrayList<>(bars.values());
        found.sort(Comparator.comparingInt((JsonObject bar) -> num(bar, "stockbar_post_count")).reversed());
        JsonArray page = new JsonArray();
        for (JsonObject bar : LocalHttpServer.page(found, request.intParam("p", 1), request.intParam("ps", 20), 1)) {
            page.add(bar);
        }
        JsonObject answer = ok("");
        answer.addProperty("count", found.size());
        answer.add("re", page);
        return answer;
    }

    /** One page of posts in the list shape (rc, me, count, re); page and size as asked, else 1 and 20. */
    private JsonObject postList(List<JsonObject> found, LocalHttpServer.Request request) {
        JsonArray page = new JsonArray();
        for (JsonObject post : LocalHttpServer.page(found, request.intParam("p", 1), request.intParam("ps", 20), 1)) {
            page.add(article(post, request));
        }
        JsonObject answer = ok("");
        answer.addProperty("count", String.valueOf(found.size()));
        answer.add("re", page);
        answer.addProperty("cachetag", "");
        return answer;
    }

    /** A post as the app's PostArticle reads it, with the asking user's like and collection. */
    private JsonObject article(JsonObject post, LocalHttpServer.Request request) {
        String asker = askerId(request);
        JsonObject article = new JsonObject();
        article.addProperty("post_id", str(post, "id"));
        article.add("post_user", userJson(str(post, "user")));
        JsonObject guba = new JsonObject();
        guba.addProperty("stockbar_code", str(post, "code"));
        guba.addProperty("stockbar_name", str(post, "bar"));
        article.add("post_guba", guba);
        article.addProperty("post_title", str(post, "title"));
        article.addProperty("post_content", str(post, "text"));
        article.addProperty("post_publish_time", str(post, "time"));
        article.addProperty("post_last_time", str(post, "last_time").isEmpty() ? str(post, "time") : str(post, "last_time"));
        article.addProperty("post_click_count", String.valueOf(num(post, "clicks")));
        article.addProperty("post_comment_count", String.valueOf(repliesOf(str(post, "id")).size()));
        article.addProperty("post_like_count", String.valueOf(post.has("liked_by") ? post.getAsJsonArray("liked_by").size() : 0));
        article.addProperty("post_forward_count", String.valueOf(num(post, "reposts")));
        article.addProperty("post_is_like", String.valueOf(contains(post, "liked_by", asker)));
        article.addProperty("post_is_collected", String.valueOf(contains(post, "collected_by", asker)));
        JsonObject source = findPost(str(post, "source"));
        if (source != null) {
            article.addProperty("source_post_id", str(source, "id"));
            article.addProperty("source_post_title", str(source, "title"));
            article.addProperty("source_post_content", str(source, "text"));
            article.addProperty("source_post_user_id", str(source, "user"));
            article.addProperty("source_post_user_nickname", str(userJson(str(source, "user")), "user_nickname"));
        }
        article.addProperty("post_type", "0");
        article.addProperty("post_state", "0");
        return article;
    }

    /** A new post of the signed-in user in the bar the request names. */
    private synchronized Object newPost(LocalHttpServer.Request request) {
        String asker = askerId(request);
        if (asker.isEmpty()) {
            return fail("");
        }
        String text = request.param("text", "");
        if (text.trim().isEmpty()) {
            return fail("");
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", String.valueOf(nextId++));
        post.addProperty("code", bare(request.param("code", "")));
        post.addProperty("user", asker);
        post.addProperty("title", request.param("title", ""));
        post.addProperty("text", text);
        post.addProperty("time", now());
        posts.add(post);
        JsonObject answer = ok("");
        answer.addProperty("main_post_id", str(post, "id"));
        return answer;
    }

    /** One post as its page shows it. */
    private synchronized Object postContent(LocalHttpServer.Request request) {
        JsonObject post = findPost(request.param("postid", ""));
        if (post == null) {
            return fail("");
        }
        post.addProperty("clicks", num(post, "clicks") + 1);
        JsonObject answer = ok("");
        answer.add("post", article(post, request));
        return answer;
    }

    /** A user's home: the profile, the counts of follows, fans and posts, and whether the asker follows the user. */
    private synchronized Object userInfo(LocalHttpServer.Request request) {
        String asker = askerId(request);
        JsonObject profile = profile(request.param("followuid", asker), asker);
        if (profile == null) {
            return fail("");
        }
        JsonObject answer = ok("");
        for (java.util.Map.Entry<String, JsonElement> field : profile.entrySet()) {
            answer.add(field.getKey(), field.getValue());
        }
        return answer;
    }

    /** Who may see the signed-in user's followed bars (0, 1 or 2, as the user last set it; 0 at first). */
    private synchronized Object privacy(LocalHttpServer.Request request) {
        JsonObject user = findUser(askerId(request));
        if (user == null) {
            return fail("");
        }
        JsonObject answer = ok("");
        answer.addProperty("result", num(user, "privacy"));
        return answer;
    }

    private synchronized Object setPrivacy(LocalHttpServer.Request request) {
        JsonObject user = findUser(askerId(request));
        if (user == null) {
            return fail("");
        }
        user.addProperty("privacy", request.intParam("type", 0));
        return ok("");
    }

    /**
     * A complaint of the signed-in user (a guest is refused) about a user ("uid"), a post ("postid")
     * or a reply ("replyid"), with its reason ("type"); kept as open (state 0) and listed in "my reports".
     */
    private synchronized Object report(LocalHttpServer.Request request) {
        String asker = askerId(request);
        if (asker.isEmpty()) {
            return fail("");
        }
        JsonObject report = new JsonObject();
        report.addProperty("user", asker);
        report.addProperty("about", request.param("uid", "").trim());
        report.addProperty("post", request.param("postid", "").trim());
        report.addProperty("reply", request.param("replyid", "").trim());
        report.addProperty("type", request.intParam("type", 0));
        report.addProperty("state", 0);
        report.addProperty("time", now());
        reports.add(report);
        return ok("");
    }

    /** The users a user complained about and the reasons, oldest first ("uid:type"). */
    public synchronized List<String> complaintsBy(String userId) {
        List<String> found = new ArrayList<>();
        for (JsonElement one : reports) {
            JsonObject report = one.getAsJsonObject();
            if (userId.equals(str(report, "user")) && !str(report, "about").isEmpty()) {
                found.add(str(report, "about") + ":" + num(report, "type"));
            }
        }
        return found;
    }

    /**
     * The signed-in user's reports (the data's "reports" whose "user" is the asker), newest first:
     * the reported post with its author, the reported reply where it names one, and the report's
     * time, reason ("type") and state; a guest is refused.
     */
    private synchronized Object myReports(LocalHttpServer.Request request) {
        String asker = askerId(request);
        if (asker.isEmpty()) {
            return fail("");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement one : reports) {
            if (asker.equals(str(one.getAsJsonObject(), "user"))) {
                found.add(one.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing((JsonObject report) -> str(report, "time")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject report : found) {
            JsonObject post = findPost(str(report, "post"));
            JsonObject item = new JsonObject();
            item.addProperty("postId", str(report, "post"));
            item.addProperty("postType", 0);
            if (post != null) {
                item.addProperty("postTitle", str(post, "title"));
                item.addProperty("postContent", str(post, "text"));
                item.add("postUser", userJson(str(post, "user")));
            }
            for (JsonElement reply : replies) {
                if (str(reply.getAsJsonObject(), "id").equals(str(report, "reply"))) {
                    item.addProperty("replyText", str(reply.getAsJsonObject(), "text"));
                    item.add("replyUser", userJson(str(reply.getAsJsonObject(), "user")));
                }
            }
            JsonObject fb = new JsonObject();
            fb.addProperty("fbCreateTime", str(report, "time"));
            fb.addProperty("fbType", num(report, "type"));
            fb.addProperty("fbState", num(report, "state"));
            item.add("fbInfo", fb);
            list.add(item);
        }
        JsonObject answer = ok("");
        answer.addProperty("count", found.size());
        answer.add("reports", list);
        return answer;
    }

    /** The users that "uid" follows (fans false) or that follow "uid" (fans true), one page of them. */
    private synchronized Object followList(LocalHttpServer.Request request, boolean fans) {
        String asker = askerId(request);
        String id = request.param("uid", asker);
        JsonObject user = findUser(id);
        if (user == null) {
            return fail("");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement one : users) {
            JsonObject other = one.getAsJsonObject();
            if (fans ? contains(other, "follows", id) : contains(user, "follows", str(other, "id"))) {
                found.add(profile(str(other, "id"), asker));
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject one : LocalHttpServer.page(found, request.intParam("p", 1), request.intParam("ps", 20), 1)) {
            page.add(one);
        }
        JsonObject answer = ok("");
        answer.addProperty("count", found.size());
        answer.add("re", page);
        return answer;
    }

    /** A user's profile fields as the app's UserInfo reads them (null for an unknown user). */
    private JsonObject profile(String id, String asker) {
        JsonObject user = findUser(id);
        if (user == null) {
            return null;
        }
        int fans = fansOf(id);
        JsonObject me = findUser(asker);
        boolean followed = me != null && contains(me, "follows", id);
        int written = 0;
        for (JsonElement post : posts) {
            written += id.equals(str(post.getAsJsonObject(), "user")) ? 1 : 0;
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("user_id", id);
        profile.addProperty("user_nickname", str(user, "nickname"));
        profile.addProperty("user_introduce", str(user, "introduce"));
        profile.addProperty("user_description", str(user, "introduce"));
        profile.addProperty("user_v", num(user, "v"));
        profile.addProperty("user_following_count", user.has("follows") ? user.getAsJsonArray("follows").size() : 0);
        profile.addProperty("user_fans_count", fans);
        profile.addProperty("user_post_count", written);
        profile.addProperty("user_is_following", followed);
        return profile;
    }

    /** A post's page: the post (when asked) and one page of its replies, newest first (sort -1) or oldest first. */
    private synchronized Object postWithReplies(LocalHttpServer.Request request) {
        JsonObject post = findPost(request.param("id", ""));
        if (post == null) {
            return fail("");
        }
        List<JsonObject> found = repliesOf(str(post, "id"));
        if ("-1".equals(request.param("sort", "1"))) {
            java.util.Collections.reverse(found);
        }
        JsonArray page = new JsonArray();
        for (JsonObject reply : LocalHttpServer.page(found, request.intParam("p", 1), request.intParam("ps", 20), 1)) {
            page.add(replyJson(reply));
        }
        JsonObject answer = ok("");
        answer.addProperty("count", found.size());
        answer.add("re", page);
        if (request.params.containsKey("needcontent")) {
            answer.add("post", article(post, request));
        }
        return answer;
    }

    private JsonObject replyJson(JsonObject reply) {
        JsonObject json = new JsonObject();
        json.addProperty("reply_id", str(reply, "id"));
        json.add("reply_user", userJson(str(reply, "user")));
        json.addProperty("reply_text", str(reply, "text"));
        json.addProperty("reply_time", str(reply, "time"));
        json.addProperty("reply_publish_time", str(reply, "time"));
        json.addProperty("source_post_id", str(reply, "post"));
        JsonObject post = findPost(str(reply, "post"));
        if (post != null) {
            json.addProperty("source_post_title", str(post, "title"));
            json.addProperty("source_post_user_id", str(post, "user"));
            json.addProperty("source_post_user_nickname", str(userJson(str(post, "user")), "user_nickname"));
        }
        return json;
    }

    /** A reply of the signed-in user to the post the request names ("id", or "tid" from the reply dialog). */
    private synchronized Object newReply(LocalHttpServer.Request request) {
        String asker = askerId(request);
        JsonObject post = findPost(request.param("id", request.param("tid", "")));
        String text = request.param("text", "");
        if (asker.isEmpty() || post == null || text.trim().isEmpty()) {
            return fail("");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", String.valueOf(nextId++));
        reply.addProperty("post", str(post, "id"));
        reply.addProperty("user", asker);
        reply.addProperty("text", text);
        reply.addProperty("time", now());
        replies.add(reply);
        post.addProperty("last_time", str(reply, "time"));
        if ("true".equals(request.param("is_repost", "false"))) {
            // a reply that is also reposted becomes a post of the replier in the same bar
            JsonObject repost = new JsonObject();
            repost.addProperty("id", String.valueOf(nextId++));
            repost.addProperty("code", str(post, "code"));
            repost.addProperty("user", asker);
            repost.addProperty("text", text);
            repost.addProperty("time", str(reply, "time"));
            repost.addProperty("source", str(post, "id"));
            posts.add(repost);
            post.addProperty("reposts", num(post, "reposts") + 1);
        }
        JsonObject answer = ok("");
        answer.addProperty("reply_id", str(reply, "id"));
        return answer;
    }

    private synchronized Object like(LocalHttpServer.Request request, int change) {
        return mark(request, "liked_by", change > 0);
    }

    private synchronized Object collect(LocalHttpServer.Request request, boolean on) {
        return mark(request, "collected_by", on);
    }

    /** Adds or removes the signed-in user in a post's list of likers or collectors. */
    private Object mark(LocalHttpServer.Request request, String field, boolean on) {
        String asker = askerId(request);
        JsonObject post = findPost(request.param("id", request.param("postid", "")));
        post = post != null ? post : findNews(request.param("postid", ""));
        if (asker.isEmpty() || post == null) {
            return fail("");
        }
        if (!post.has(field)) {
            post.add(field, new JsonArray());
        }
        JsonArray who = post.getAsJsonArray(field);
        boolean has = contains(post, field, asker);
        if (on && !has) {
            who.add(asker);
        } else if (!on && has) {
            for (int i = 0; i < who.size(); i++) {
                if (asker.equals(who.get(i).getAsString())) {
                    who.remove(i);
                    break;
                }
            }
        }
        return ok("");
    }

    // ---- mentions, discover lists and follows ----

    /**
     * The posts (ofReplies false) or replies (true) that name the signed-in user ("@" and its
     * nickname), newest first, one page of them; a guest is refused.
     */
    private synchronized Object atMe(LocalHttpServer.Request request, boolean ofReplies) {
        JsonObject user = findUser(askerId(request));
        if (user == null) {
            return fail("");
        }
        String mention = "@" + str(user, "nickname");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement one : ofReplies ? replies : posts) {
            if ((str(one.getAsJsonObject(), "title") + str(one.getAsJsonObject(), "text")).contains(mention)) {
                found.add(one.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing((JsonObject item) -> str(item, "time")).reversed());
        if (!ofReplies) {
            return postList(found, request);
        }
        JsonArray page = new JsonArray();
        for (JsonObject reply : LocalHttpServer.page(found, request.intParam("p", 1), request.intParam("ps", 20), 1)) {
            page.add(replyJson(reply));
        }
        JsonObject answer = ok("");
        answer.addProperty("count", found.size());
        answer.add("re", page);
        return answer;
    }

    /** The posts of the user "uid" (the signed-in user where none is sent), newest first, one page of them. */
    private synchronized Object userPosts(LocalHttpServer.Request request) {
        String id = request.param("uid", askerId(request));
        if (findUser(id) == null) {
            return fail("");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement one : posts) {
            if (id.equals(str(one.getAsJsonObject(), "user"))) {
                found.add(one.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing((JsonObject post) -> str(post, "time")).reversed());
        return postList(found, request);
    }

    /** The active users: those with the most posts and replies (in the bar "code" where one is asked) first. */
    private synchronized Object activeUsers(LocalHttpServer.Request request) {
        String code = bare(request.param("code", ""));
        java.util.Map<String, Integer> written = new java.util.HashMap<>();
        for (JsonElement one : posts) {
            if (code.isEmpty() || code.equalsIgnoreCase(bare(str(one.getAsJsonObject(), "code")))) {
                written.merge(str(one.getAsJsonObject(), "user"), 1, Integer::sum);
            }
        }
        for (JsonElement one : replies) {
            JsonObject post = findPost(str(one.getAsJsonObject(), "post"));
            if (post != null && (code.isEmpty() || code.equalsIgnoreCase(bare(str(post, "code"))))) {
                written.merge(str(one.getAsJsonObject(), "user"), 1, Integer::sum);
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement one : users) {
            if (written.containsKey(str(one.getAsJsonObject(), "id"))) {
                found.add(one.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparingInt((JsonObject user) -> written.get(str(user, "id"))).reversed());
        return userList(found, request);
    }

    /** The verified users (the data's "v" above 0), most fans first. */
    private synchronized Object famousUsers(LocalHttpServer.Request request) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement one : users) {
            if (num(one.getAsJsonObject(), "v") > 0) {
                found.add(one.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparingInt((JsonObject user) -> fansOf(str(user, "id"))).reversed());
        return userList(found, request);
    }

    /** The users whom the signed-in user (or a guest) does not follow, the user aside, most fans first. */
    private synchronized Object recommendedUsers(LocalHttpServer.Request request) {
        String asker = askerId(request);
        JsonObject me = findUser(asker);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement one : users) {
            String id = str(one.getAsJsonObject(), "id");
            if (!id.equals(asker) && (me == null || !contains(me, "follows", id))) {
                found.add(one.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparingInt((JsonObject user) -> fansOf(str(user, "id"))).reversed());
        return userList(found, request);
    }

    /** One page (ps, p) of users, as the app's user lists read them. */
    private JsonObject userList(List<JsonObject> found, LocalHttpServer.Request request) {
        JsonArray page = new JsonArray();
        for (JsonObject user : LocalHttpServer.page(found, request.intParam("p", 1), request.intParam("ps", 20), 1)) {
            page.add(profile(str(user, "id"), askerId(request)));
        }
        JsonObject answer = ok("");
        answer.addProperty("count", found.size());
        answer.add("re", page);
        return answer;
    }

    private int fansOf(String id) {
        int fans = 0;
        for (JsonElement one : users) {
            fans += contains(one.getAsJsonObject(), "follows", id) ? 1 : 0;
        }
        return fans;
    }

    /** The signed-in user starts (on) or stops following the user "followuid"; a guest or an unknown user is refused. */
    private synchronized Object follow(LocalHttpServer.Request request, boolean on) {
        JsonObject user = findUser(askerId(request));
        String other = request.param("followuid", "");
        if (user == null || findUser(other) == null || other.equals(str(user, "id"))) {
            return fail("");
        }
        if (!user.has("follows")) {
            user.add("follows", new JsonArray());
        }
        user.getAsJsonArray("follows").remove(new com.google.gson.JsonPrimitive(other));
        if (on) {
            user.getAsJsonArray("follows").add(other);
        }
        return ok("");
    }

    /** The data's banners in its order: title, the post a tap opens and the image on this server it names. */
    private synchronized Object banners(LocalHttpServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement one : banners) {
            JsonObject banner = one.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("banner_title", str(banner, "title"));
            item.addProperty("banner_post_id", str(banner, "post"));
            item.addProperty("banner_pic_url", str(banner, "image").isEmpty() ? "" : url() + "/" + str(banner, "image"));
            list.add(item);
        }
        JsonObject answer = ok("");
        answer.addProperty("count", list.size());
        answer.add("re", list);
        return answer;
    }

    // ---- questions and answers ----

    /**
     * A question of the user whose passport token the "Authorization" header carries ("ctoken,utoken"),
     * kept with its stock, the stocks it names and its reward; a question with a reward is posted only
     * once paid. Status 0 and the new question's id, else status 1 (a guest or an empty question).
     */
    private synchronized Object askQuestion(LocalHttpServer.Request request) {
        String asker = userOfToken(request.headers.getOrDefault("authorization", "").split(",", -1)[0]);
        String text = request.param("QuestContent", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "");
        if (asker.isEmpty() || text.trim().isEmpty()) {
            answer.addProperty("status", 1);
            return answer;
        }
        JsonObject question = new JsonObject();
        question.addProperty("id", String.valueOf(nextId++));
        question.addProperty("user", asker);
        question.addProperty("text", text);
        question.addProperty("code", bare(request.param("StockCode", "")));
        question.addProperty("stocks", request.param("StockCodeStr", ""));
        question.addProperty("money", request.intParam("Money", 0));
        question.addProperty("paid", request.intParam("Money", 0) == 0);
        question.addProperty("time", now());
        questions.add(question);
        answer.addProperty("status", 0);
        JsonObject result = new JsonObject();
        result.addProperty("id", str(question, "id"));
        answer.add("result", result);
        return answer;
    }

    /** The texts of the questions asked about the stock, oldest first: the posted ones, or those waiting for payment. */
    public synchronized List<String> questionsOf(String code, boolean posted) {
        List<String> found = new ArrayList<>();
        for (JsonElement one : questions) {
            JsonObject question = one.getAsJsonObject();
            if (bare(code).equals(str(question, "code")) && posted(question) == posted) {
                found.add(str(question, "text"));
            }
        }
        return found;
    }

    /** A question of the data file, or one asked without a reward, is posted; one with a reward once paid. */
    private static boolean posted(JsonObject question) {
        return !question.has("paid") || question.get("paid").getAsBoolean();
    }

    // ---- investor school ----

    /** The school's menu tree of the data; a menu has an article list when an article is filed under it. */
    private synchronized Object schoolMenu(LocalHttpServer.Request request) {
        JsonObject answer = schoolAnswer();
        answer.add("data", menuItems(array(school, "menus")));
        return answer;
    }

    private JsonArray menuItems(JsonArray menus) {
        JsonArray items = new JsonArray();
        for (JsonElement one : menus) {
            JsonObject menu = one.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", num(menu, "id"));
            item.addProperty("level", num(menu, "level"));
            item.addProperty("name", str(menu, "name"));
            item.addProperty("hasArticleList", !schoolArticlesOf(num(menu, "id")).isEmpty());
            item.add("subMenu", menuItems(array(menu, "subMenu")));
            items.add(item);
        }
        return items;
    }

    /** The articles filed under the asked menu (MenuId), newest first. */
    private synchronized Object schoolArticles(LocalHttpServer.Request request) {
        JsonArray rows = new JsonArray();
        for (JsonObject article : schoolArticlesOf(request.intParam("MenuId", -1))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", num(article, "id"));
            row.addProperty("title", str(article, "title"));
            rows.add(row);
        }
        JsonObject answer = schoolAnswer();
        answer.add("data", rows);
        return answer;
    }

    /** An article by its id, with its title and content; rc 0 when there is none. */
    private synchronized Object schoolArticle(LocalHttpServer.Request request) {
        JsonObject answer = new JsonObject();
        answer.addProperty("rc", 0);
        answer.addProperty("me", "");
        for (JsonElement one : array(school, "articles")) {
            JsonObject article = one.getAsJsonObject();
            if (num(article, "id") == request.intParam("id", -1)) {
                answer = schoolAnswer();
                answer.addProperty("title", str(article, "title"));
                answer.addProperty("content", str(article, "content"));
            }
        }
        return answer;
    }

    private List<JsonObject> schoolArticlesOf(int menuId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement one : array(school, "articles")) {
            if (num(one.getAsJsonObject(), "menu") == menuId) {
                found.add(one.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing((JsonObject article) -> str(article, "time")).reversed());
        return found;
    }

    private static JsonObject schoolAnswer() {
        JsonObject answer = new JsonObject();
        answer.addProperty("rc", 1);
        answer.addProperty("me", "");
        return answer;
    }

    // ---- service messages ----

    /**
     * The service messages of the user the "uid" header names and those sent to all (no "user"),
     * newest first, paged by the "pageNo" and "pageSize" headers.
     */
    private synchronized Object serviceMessages(LocalHttpServer.Request request) {
        String uid = request.headers.getOrDefault("uid", "");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement one : messages) {
            JsonObject message = one.getAsJsonObject();
            if (str(message, "user").isEmpty() || str(message, "user").equals(uid)) {
                mine.add(message);
            }
        }
        mine.sort(Comparator.comparing((JsonObject message) -> str(message, "time")).reversed());
        int size = Math.max(1, Integer.parseInt(request.headers.getOrDefault("pagesize", "20")));
        int from = Math.max(0, Integer.parseInt(request.headers.getOrDefault("pageno", "1")) - 1) * size;
        JsonArray rows = new JsonArray();
        for (JsonObject message : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
            JsonObject row = new JsonObject();
            row.addProperty("ThirdMsgID", str(message, "id"));
            row.addProperty("Title", str(message, "title"));
            row.addProperty("Abstract", str(message, "abstract"));
            row.addProperty("Link", str(message, "link"));
            row.addProperty("PushDateTime", str(message, "time"));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("TotalNumber", mine.size());
        data.addProperty("NextToken", "");
        data.add("MsgList", rows);
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", 1);
        answer.addProperty("Message", "");
        answer.add("Data", data);
        return answer;
    }

    /**
     * The self-stock messages (MessageConfig.baseURL, the message centre's first tab) of the user
     * whose UID the "key" names, of the kinds "type" lists, newest first, paged by "p" and "ps",
     * each with its stock (name and "market,code" from the data's "stocks") and its post.
     */
    private synchronized Object selfMessages(LocalHttpServer.Request request) {
        List<String> kinds = java.util.Arrays.asList(request.param("type", "").split(","));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement one : selfMessages) {
            JsonObject message = one.getAsJsonObject();
            if (str(message, "user").equals(request.param("key", "")) && kinds.contains(str(message, "type"))) {
                mine.add(message);
            }
        }
        mine.sort(Comparator.comparing((JsonObject message) -> str(message, "time")).reversed());
        int size = Math.max(1, request.intParam("ps", 20));
        JsonArray rows = new JsonArray();
        for (JsonObject message : LocalHttpServer.page(mine, request.intParam("p", 1), size, 1)) {
            String code = str(message, "code");
            JsonObject stock = stock(code);
            JsonObject value = new JsonObject();
            value.addProperty("stockName", stockName(code));
            if (stock != null) {
                value.addProperty("stockCode", num(stock, "market") + "," + code);
            }
            value.addProperty("stockBarId", str(message, "post"));
            value.addProperty("content", str(message, "text"));
            value.addProperty("showTime", str(message, "time"));
            JsonObject row = new JsonObject();
            row.addProperty("key", str(message, "id"));
            row.addProperty("type", str(message, "type"));
            row.add("value", value);
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("pageCount", (mine.size() + size - 1) / size);
        answer.add("msgList", rows);
        return answer;
    }

    // ---- search ----

    /**
     * The search host's operations named in the body's "type", each with its "param": the hot
     * stocks ("internationalStock"), the stocks of the data whose bars hold the most posts first,
     * one page of them.
     */
    private synchronized Object searchOperations(LocalHttpServer.Request request) {
        JsonObject body = request.json();
        JsonObject params = body.has("param") ? body.getAsJsonObject("param") : new JsonObject();
        JsonObject result = new JsonObject();
        for (JsonElement type : body.has("type") ? body.getAsJsonArray("type") : new JsonArray()) {
            if ("internationalStock".equals(type.getAsString())) {
                JsonObject asked = params.has("internationalStock") ? params.getAsJsonObject("internationalStock") : new JsonObject();
                result.add("internationalStock", hotStocks(num(asked, "pageIndex"), num(asked, "pageSize")));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "");
        answer.add("result", result);
        return answer;
    }

    /** The self-stock tab's hot stocks (SearchConfig.sHotStockUrl): the search page's hot stocks, all of them. */
    private synchronized Object hotStockList(LocalHttpServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement hot : hotStocks(1, stocks.size())) {
            JsonObject item = new JsonObject();
            item.addProperty("market", num(hot.getAsJsonObject(), "market"));
            item.addProperty("securityCode", str(hot.getAsJsonObject(), "code"));
            item.addProperty("securityName", str(hot.getAsJsonObject(), "shortName"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("securityList", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    private JsonArray hotStocks(int pageIndex, int pageSize) {
        java.util.Map<String, Integer> postCounts = new java.util.HashMap<>();
        for (JsonElement post : posts) {
            postCounts.merge(bare(str(post.getAsJsonObject(), "code")), 1, Integer::sum);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement stock : stocks) {
            found.add(stock.getAsJsonObject());
        }
        found.sort(Comparator.comparingInt((JsonObject stock) -> postCounts.getOrDefault(bare(str(stock, "code")), 0)).reversed());
        JsonArray page = new JsonArray();
        for (JsonObject stock : LocalHttpServer.page(found, Math.max(pageIndex, 1), pageSize, 1)) {
            JsonObject item = new JsonObject();
            item.addProperty("shortName", str(stock, "name"));
            item.addProperty("code", str(stock, "code"));
            item.addProperty("market", num(stock, "market"));
            page.add(item);
        }
        return page;
    }

    // ---- news ----

    /** A news article's page by its id ("newsid"). */
    private synchronized Object newsContent(LocalHttpServer.Request request) {
        JsonObject article = findNews(request.param("newsid", ""));
        if (article == null) {
            return fail("");
        }
        article.addProperty("reads", num(article, "reads") + 1);
        JsonObject news = new JsonObject();
        news.addProperty("newsid", str(article, "id"));
        news.addProperty("title", str(article, "title"));
        news.addProperty("body", str(article, "body"));
        news.addProperty("simdigest", str(article, "digest"));
        news.addProperty("source", str(article, "source"));
        news.addProperty("showtime", str(article, "time"));
        news.add("images", new JsonArray());
        news.add("links", new JsonArray());
        JsonObject answer = ok("");
        answer.add("news", news);
        return answer;
    }

    /** The news service's methods, named by the body's "method" with their "args". */
    private synchronized Object infoService(LocalHttpServer.Request request) {
        JsonObject body = request.json();
        JsonObject args = body.has("args") ? body.getAsJsonObject("args") : new JsonObject();
        if ("news.similarNews".equals(str(body, "method"))) {
            return similarNews(str(args, "newsId"));
        }
        if ("infoCount".equals(str(body, "method")) && findNews(str(args, "id")) != null) {
            return newsCounts(findNews(str(args, "id")));
        }
        if ("userArticle".equals(str(body, "method"))) {
            return wealthArticles(args);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", -1);
        answer.addProperty("message", "");
        return answer;
    }

    /** The other articles that share a stock with the given one, newest first. */
    private JsonObject similarNews(String newsId) {
        JsonObject asked = findNews(newsId);
        List<JsonObject> found = new ArrayList<>();
        if (asked != null && asked.has("stocks")) {
            for (JsonElement one : news) {
                JsonObject other = one.getAsJsonObject();
                if (other == asked || !other.has("stocks")) {
                    continue;
                }
                for (JsonElement stock : other.getAsJsonArray("stocks")) {
                    if (asked.getAsJsonArray("stocks").contains(stock)) {
                        found.add(other);
                        break;
                    }
                }
            }
        }
        found.sort(Comparator.comparing((JsonObject item) -> str(item, "time")).reversed());
        JsonObject data = new JsonObject();
        data.addProperty("total", found.size());
        data.add("items", newsItems(found));
        return newsAnswer(data);
    }

    /** The share and read counts of an article ("infoCount"): its "shares", and "reads" as its page was opened. */
    private JsonObject newsCounts(JsonObject article) {
        JsonObject data = new JsonObject();
        data.addProperty("shareCount", num(article, "shares"));
        data.addProperty("readCount", num(article, "reads"));
        return newsAnswer(data);
    }

    /**
     * A user's wealth-account articles ("userArticle"): the articles whose "user" is the asked uid,
     * newest first, a page after the condition's time, with the user's article and read totals.
     */
    private JsonObject wealthArticles(JsonObject args) {
        List<JsonObject> all = new ArrayList<>();
        int reads = 0;
        for (JsonElement one : news) {
            if (!str(args, "uid").isEmpty() && str(args, "uid").equals(str(one.getAsJsonObject(), "user"))) {
                all.add(one.getAsJsonObject());
                reads += num(one.getAsJsonObject(), "reads");
            }
        }
        all.sort(Comparator.comparing((JsonObject item) -> str(item, "time")).reversed());
        int total = all.size();
        String after = str(args, "condition");
        all.removeIf(item -> !after.isEmpty() && str(item, "time").compareTo(after) >= 0);
        List<JsonObject> page = LocalHttpServer.page(all, 1, args.has("pageSize") ? num(args, "pageSize") : 20, 1);
        JsonArray items = new JsonArray();
        for (JsonObject article : page) {
            JsonObject item = new JsonObject();
            item.addProperty("code", str(article, "id"));
            item.addProperty("title", str(article, "title"));
            item.addProperty("summary", str(article, "digest"));
            item.addProperty("showTime", str(article, "time"));
            item.addProperty("readCount", num(article, "reads"));
            item.addProperty("commentCount", repliesOf(str(article, "id")).size());
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("condition", page.isEmpty() ? after : str(page.get(page.size() - 1), "time"));
        data.addProperty("totalArticlNum", total);
        data.addProperty("totalReadNum", reads);
        data.add("items", items);
        return newsAnswer(data);
    }

    /** The posts and news articles the signed-in user collected, newest first, paged; a guest is refused. */
    private synchronized Object collectedList(LocalHttpServer.Request request) {
        String asker = askerId(request);
        if (asker.isEmpty()) {
            return fail("");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement post : posts) {
            if (contains(post.getAsJsonObject(), "collected_by", asker)) {
                found.add(post.getAsJsonObject());
            }
        }
        for (JsonElement one : news) {
            JsonObject article = one.getAsJsonObject();
            if (contains(article, "collected_by", asker)) {
                // an article is listed as a post with its title, digest and time
                JsonObject post = new JsonObject();
                post.addProperty("id", str(article, "id"));
                post.addProperty("title", str(article, "title"));
                post.addProperty("text", str(article, "digest"));
                post.addProperty("time", str(article, "time"));
                post.add("collected_by", article.get("collected_by"));
                found.add(post);
            }
        }
        found.sort(Comparator.comparing((JsonObject post) -> str(post, "time")).reversed());
        return postList(found, request);
    }

    /** Whether the signed-in user ("cToken") collected each post or article of "postids". */
    private synchronized Object collectState(LocalHttpServer.Request request) {
        String asker = userOfToken(request.param("cToken", ""));
        JsonArray re = new JsonArray();
        for (String id : request.param("postids", "").split(",")) {
            JsonObject item = findPost(id) != null ? findPost(id) : findNews(id);
            JsonObject state = new JsonObject();
            state.addProperty("id", id);
            state.addProperty("is_collect", item != null && contains(item, "collected_by", asker));
            re.add(state);
        }
        JsonObject answer = ok("");
        answer.add("re", re);
        return answer;
    }

    /**
     * One page of a news column, newest first: the page after the item whose time the request's
     * condition names ("" for the first page), pageSize items at most.
     */
    private synchronized Object column(LocalHttpServer.Request request, String column) {
        JsonObject args = request.json().has("args") ? request.json().getAsJsonObject("args") : new JsonObject();
        String after = str(args, "condition");
        int size = args.has("pageSize") ? args.get("pageSize").getAsInt() : 20;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement one : news) {
            JsonObject item = one.getAsJsonObject();
            if (contains(item, "columns", column) && (after.isEmpty() || str(item, "time").compareTo(after) < 0)) {
                found.add(item);
            }
        }
        found.sort(Comparator.comparing((JsonObject item) -> str(item, "time")).reversed());
        List<JsonObject> page = LocalHttpServer.page(found, 1, size, 1);
        JsonObject data = new JsonObject();
        data.addProperty("condition", page.isEmpty() ? after : str(page.get(page.size() - 1), "time"));
        data.addProperty("count", page.size());
        data.add("items", newsItems(page));
        return newsAnswer(data);
    }

    /**
     * The news columns of a user ("uid") as the news page reads them, the column ids joined by
     * commas ("" for a user who saved none); a post keeps its "cols" as that user's columns.
     */
    private synchronized Object userNewsColumns(LocalHttpServer.Request request) {
        String uid = request.param("uid", "");
        if ("POST".equals(request.method)) {
            newsColumns.addProperty(uid, request.param("cols", ""));
        }
        return str(newsColumns, uid);
    }

    /**
     * The news of the self-stocks ("advise.portfolioInfo"): the articles of the stocks in
     * "securities" ("code_market,..."), of the asked infoType (0 all, else the article's
     * "infoType", 1 when it has none), newest first, a page after the condition's time.
     */
    private synchronized Object selfStockNews(LocalHttpServer.Request request) {
        JsonObject args = request.json().has("args") ? request.json().getAsJsonObject("args") : new JsonObject();
        List<String> codes = new ArrayList<>();
        for (String security : str(args, "securities").split(",")) {
            codes.add(security.split("_")[0]);
        }
        int type = num(args, "infoType");
        String after = str(args, "condition");
        List<JsonObject> found = new ArrayList<>();
        java.util.Map<JsonObject, String> stockOf = new java.util.HashMap<>();
        for (JsonElement one : news) {
            JsonObject item = one.getAsJsonObject();
            int itemType = item.has("infoType") ? num(item, "infoType") : 1;
            if ((type != 0 && type != itemType) || (!after.isEmpty() && str(item, "time").compareTo(after) >= 0)) {
                continue;
            }
            for (JsonElement stock : item.has("stocks") ? item.getAsJsonArray("stocks") : new JsonArray()) {
                if (codes.contains(bare(stock.getAsString()))) {
                    found.add(item);
                    stockOf.put(item, bare(stock.getAsString()));
                    break;
                }
            }
        }
        found.sort(Comparator.comparing((JsonObject item) -> str(item, "time")).reversed());
        List<JsonObject> page = LocalHttpServer.page(found, 1, args.has("pageSize") ? num(args, "pageSize") : 20, 1);
        JsonArray items = new JsonArray();
        for (JsonObject article : page) {
            JsonObject item = new JsonObject();
            item.addProperty("code", str(article, "id"));
            item.addProperty("infoCode", str(article, "id"));
            item.addProperty("infoType", article.has("infoType") ? num(article, "infoType") : 1);
            item.addProperty("securityCode", stockOf.get(article));
            item.addProperty("securityName", stockName(stockOf.get(article)));
            item.addProperty("title", str(article, "title"));
            item.addProperty("updateTime", str(article, "time"));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("condition", page.isEmpty() ? after : str(page.get(page.size() - 1), "time"));
        data.add("items", items);
        JsonObject answer = new JsonObject();
        answer.addProperty("rc", 0);
        answer.addProperty("me", "");
        answer.add("data", data);
        return answer;
    }

    /**
     * A news topic by its name ("topicname"): its title, introduction and guide, and for each of its
     * modules the articles of the module's stocks, newest first.
     */
    private synchronized Object topic(LocalHttpServer.Request request) {
        JsonObject topic = null;
        for (JsonElement one : topics) {
            if (request.param("topicname", "").equals(str(one.getAsJsonObject(), "name"))) {
                topic = one.getAsJsonObject();
            }
        }
        if (topic == null) {
            return fail("");
        }
        JsonArray modules = new JsonArray();
        for (JsonElement one : array(topic, "modules")) {
            JsonObject module = one.getAsJsonObject();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement article : news) {
                for (JsonElement stock : array(article.getAsJsonObject(), "stocks")) {
                    if (array(module, "stocks").contains(stock)) {
                        found.add(article.getAsJsonObject());
                        break;
                    }
                }
            }
            found.sort(Comparator.comparing((JsonObject item) -> str(item, "time")).reversed());
            JsonArray items = new JsonArray();
            for (JsonObject article : found) {
                JsonObject item = new JsonObject();
                item.addProperty("newsid", str(article, "id"));
                item.addProperty("title", str(article, "title"));
                item.addProperty("digest", str(article, "digest"));
                item.addProperty("showtime", str(article, "time"));
                items.add(item);
            }
            JsonObject list = new JsonObject();
            list.addProperty("title", str(module, "title"));
            list.add("news", items);
            modules.add(list);
        }
        JsonObject re = new JsonObject();
        re.addProperty("topic_title", str(topic, "title"));
        re.addProperty("topic_intro", str(topic, "intro"));
        re.addProperty("topic_guidance", str(topic, "guidance"));
        re.addProperty("topic_module_count", modules.size());
        re.add("topLists", modules);
        JsonObject answer = ok("");
        answer.add("re", re);
        return answer;
    }

    /**
     * The pushed (big) news of a column ("column", e.g. 1059): its articles newest first, "limit"
     * of them after the one whose id "min_id" names (from the first when it has none).
     */
    private synchronized Object pushedNews(LocalHttpServer.Request request) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement one : news) {
            if (contains(one.getAsJsonObject(), "columns", request.param("column", ""))) {
                found.add(one.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing((JsonObject item) -> str(item, "time")).reversed());
        int from = 0;
        for (int i = 0; i < found.size(); i++) {
            if (str(found.get(i), "id").equals(request.param("min_id", ""))) {
                from = i + 1;
            }
        }
        List<JsonObject> page = found.subList(from, Math.min(found.size(), from + request.intParam("limit", 20)));
        JsonArray items = new JsonArray();
        for (JsonObject article : page) {
            JsonObject item = new JsonObject();
            item.addProperty("newsid", str(article, "id"));
            item.addProperty("title", str(article, "title"));
            item.addProperty("digest", str(article, "digest"));
            item.addProperty("showtime", str(article, "time"));
            items.add(item);
        }
        JsonObject answer = ok("");
        answer.addProperty("allCount", found.size());
        answer.addProperty("minID", page.isEmpty() ? "" : str(page.get(page.size() - 1), "id"));
        answer.add("pushNews", items);
        return answer;
    }

    /**
     * The home dynamic feed ("advise.dynamicInfo"): for the user "uid" names the bars it follows,
     * for a guest the stocks of "securities" ("code_market,..."); their posts (2502) and their
     * articles by the article's infoType (1 news 2201, 2 notice 1401, 16 report 2300), as
     * "infoTypeStr" asks ("" all, else NEWS, NOTICE or REPORT alone), newest first, a page after
     * the condition's time.
     */
    private synchronized Object dynamicFeed(LocalHttpServer.Request request) {
        JsonObject args = request.json().has("args") ? request.json().getAsJsonObject("args") : new JsonObject();
        JsonObject user = findUser(str(args, "uid"));
        List<String> codes = new ArrayList<>();
        if (user != null) {
            for (JsonElement bar : array(user, "bars")) {
                codes.add(bare(bar.getAsString()));
            }
        } else {
            for (String security : str(args, "securities").split(",")) {
                codes.add(security.split("_")[0]);
            }
        }
        String asked = str(args, "infoTypeStr");
        String after = str(args, "condition");
        List<JsonObject> found = new ArrayList<>();
        if (asked.isEmpty()) {
            for (JsonElement one : posts) {
                JsonObject post = one.getAsJsonObject();
                if (codes.contains(bare(str(post, "code")))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", 2502);
                    item.addProperty("time", str(post, "time"));
                    item.addProperty("postId", str(post, "id"));
                    item.addProperty("author", str(userJson(str(post, "user")), "user_nickname"));
                    item.addProperty("uid", str(post, "user"));
                    item.addProperty("gubaName", str(post, "bar"));
                    item.addProperty("postTopic", str(post, "title"));
                    item.addProperty("contentSummary", str(post, "text"));
                    item.addProperty("commentCount", repliesOf(str(post, "id")).size());
                    found.add(item);
                }
            }
        }
        for (JsonElement one : news) {
            JsonObject article = one.getAsJsonObject();
            int infoType = article.has("infoType") ? num(article, "infoType") : 1;
            int type = infoType == 2 ? 1401 : infoType == 16 ? 2300 : 2201;
            String tab = type == 1401 ? "NOTICE" : type == 2300 ? "REPORT" : "NEWS";
            if (!asked.isEmpty() && !asked.equals(tab)) {
                continue;
            }
            for (JsonElement stock : array(article, "stocks")) {
                if (codes.contains(bare(stock.getAsString()))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", type);
                    item.addProperty("time", str(article, "time"));
                    item.addProperty("infoCode", str(article, "id"));
                    item.addProperty("title", str(article, "title"));
                    item.addProperty("summary", str(article, "digest"));
                    item.addProperty("source", str(article, "source"));
                    item.addProperty("securityCode", bare(stock.getAsString()));
                    item.addProperty("securityName", stockName(bare(stock.getAsString())));
                    found.add(item);
                    break;
                }
            }
        }
        found.removeIf(item -> !after.isEmpty() && str(item, "time").compareTo(after) >= 0);
        found.sort(Comparator.comparing((JsonObject item) -> str(item, "time")).reversed());
        List<JsonObject> page = LocalHttpServer.page(found, 1, args.has("pageSize") ? num(args, "pageSize") : 20, 1);
        JsonArray items = new JsonArray();
        for (JsonObject one : page) {
            JsonObject itemData = one.deepCopy();
            itemData.remove("type");
            itemData.remove("time");
            itemData.addProperty("updateTime", epochMillis(str(one, "time")));
            JsonObject item = new JsonObject();
            item.addProperty("infoType", num(one, "type"));
            item.addProperty("isBold", false);
            item.addProperty("infoCode", str(one, "postId") + str(one, "infoCode"));
            item.add("itemData", itemData);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("condition", page.isEmpty() ? after : str(page.get(page.size() - 1), "time"));
        data.addProperty("itemCount", items.size());
        data.addProperty("tipCount", 0);
        data.add("items", items);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        answer.addProperty("reserve", "");
        answer.add("data", data);
        return answer;
    }

    private static long epochMillis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (java.text.ParseException unreadable) {
            return 0L;
        }
    }

    /** The name of a stock of the data's "stocks" ("" for one it lacks). */
    private String stockName(String code) {
        JsonObject stock = stock(code);
        return stock == null ? "" : str(stock, "name");
    }

    /** The stock of the data's "stocks" with this bare code, or null. */
    private JsonObject stock(String code) {
        for (JsonElement stock : stocks) {
            if (code.equals(bare(str(stock.getAsJsonObject(), "code")))) {
                return stock.getAsJsonObject();
            }
        }
        return null;
    }

    /** Articles as the app's NewsListItem reads them. */
    private static JsonArray newsItems(List<JsonObject> articles) {
        JsonArray items = new JsonArray();
        for (JsonObject article : articles) {
            JsonObject item = new JsonObject();
            item.addProperty("infoCode", str(article, "id"));
            item.addProperty("title", str(article, "title"));
            item.addProperty("digest", str(article, "digest"));
            item.addProperty("source", str(article, "source"));
            item.addProperty("showDateTime", str(article, "time"));
            item.addProperty("sort", str(article, "time"));
            items.add(item);
        }
        return items;
    }

    private JsonObject findNews(String id) {
        for (JsonElement article : news) {
            if (id.equals(str(article.getAsJsonObject(), "id"))) {
                return article.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- look-ups ----

    /** The user whose passport token the request carries ("" for a guest or an unknown token). */
    private String askerId(LocalHttpServer.Request request) {
        return userOfToken(request.param("ctoken", ""));
    }

    private String userOfToken(String ctoken) {
        String uid = ctoken.isEmpty() ? null : uidOfToken.apply(ctoken);
        return uid == null ? "" : uid;
    }

    private JsonObject userJson(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("user_id", id);
        for (JsonElement user : users) {
            JsonObject one = user.getAsJsonObject();
            if (id.equals(str(one, "id"))) {
                json.addProperty("user_nickname", str(one, "nickname"));
                json.addProperty("user_name", str(one, "nickname"));
                json.addProperty("user_introduce", str(one, "introduce"));
            }
        }
        return json;
    }

    private JsonObject findUser(String id) {
        for (JsonElement user : users) {
            if (id.equals(str(user.getAsJsonObject(), "id"))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findPost(String id) {
        for (JsonElement post : posts) {
            if (id.equals(str(post.getAsJsonObject(), "id"))) {
                return post.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> repliesOf(String postId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement reply : replies) {
            if (postId.equals(str(reply.getAsJsonObject(), "post"))) {
                found.add(reply.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing((JsonObject reply) -> str(reply, "time")));
        return found;
    }

    // ---- helpers ----

    /** A stock code without its market letters ("SH600000" and "600000" name the same bar). */
    private static String bare(String code) {
        return code.replaceFirst("^(?i)(sh|sz|bj|hk|us)(?=\\d)", "");
    }

    /** A news service's answer: code 0 and the data. */
    private static JsonObject newsAnswer(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject ok(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("rc", 1);
        answer.addProperty("me", message);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("rc", 0);
        answer.addProperty("me", message);
        return answer;
    }

    private static boolean contains(JsonObject object, String field, String value) {
        if (value.isEmpty() || !object.has(field)) {
            return false;
        }
        for (JsonElement one : object.getAsJsonArray(field)) {
            if (value.equals(one.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static JsonArray array(JsonObject data, String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    static String str(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    static int num(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsInt() : 0;
    }

    /** Runs the server with a data file: {@code ContentServer [port] [data.json]}. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = args.length > 1 ? new File(args[1]) : sampleData();
        ContentServer server = new ContentServer(LocalHttpServer.loadJson(file), port);
        server.http.start();
        System.out.println("content server at " + server.url());
    }
}
