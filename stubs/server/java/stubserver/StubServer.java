// Backend stand-in: the app's server on 127.0.0.1, answering its POSTs from in-memory state seeded by stubs/server/data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes on the last two path segments ("user/normalLogin"), whatever host and prefix the app used.
 * The state is the data file's JSON tree (users, settings, and the lists later screens fill), plus
 * tokens, SMS codes and uploads. Requests are handled one at a time.
 */
public class StubServer {
    /**
     * Resolved by Paths against the process's working directory, so start(port) finds the file
     * only when the process runs from the folder that holds stubs/.
     */
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    /**
     * A route's body: the object it returns (a Map or a JsonElement) is turned into the JSON reply
     * by Gson in serve, which calls handle while holding the server's lock.
     */
    interface Handler {
        Object handle(Req req);
    }

    /**
     * A route body that also receives the JsonObject of the caller, as resolved from the token by
     * login().
     */
    interface UserHandler {
        Object handle(Req req, JsonObject user);
    }

    /** One request: params from query, form, multipart or JSON body, uploaded files and the token. */
    static class Req {
        /**
         * Query parameters go in first and the body's fields after them, so a body field replaces
         * a query parameter of the same name.
         */
        final Map<String, String> params = new HashMap<>();
        final List<Upload> files = new ArrayList<>();
        /**
         * The raw "authorization" header, or null when the request has none; caller() maps it to a
         * user.
         */
        String token;

        /**
         * A missing parameter reads as "", so handlers can test isEmpty without null checks; only
         * params.containsKey can tell a missing field from one sent empty, which is why the save
         * routes use it.
         */
        String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /**
     * One multipart part that carried a filename: its form field name, the client's file name and
     * the raw bytes.
     */
    static class Upload {
        final String field, fileName;
        final byte[] bytes;

        Upload(String field, String fileName, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /**
     * Builds every JSON reply and the objects made by obj(); with Gson's default settings, map
     * entries whose value is null are left out of the output.
     */
    private final Gson gson = new Gson();
    /**
     * Only draws the six-digit SMS codes.
     */
    private final Random random = new Random();
    /**
     * Keyed by the last two path segments; answer() can replace or add entries while the server
     * runs.
     */
    private final Map<String, Handler> routes = new HashMap<>();
    /**
     * The whole data file as one mutable tree; handlers change it in place, and nothing in this
     * class writes it back to the file, so each start begins again from the file.
     */
    private final JsonObject db;
    private final Map<String, String> tokens = new HashMap<>();             // token -> phone
    private final Map<String, Map<String, String>> codes = new HashMap<>(); // phone -> code request + "code"
    /**
     * Entries are never removed, so a name built from size() + 1 stays unique; insertion order
     * fixes which entry picture() tries first.
     */
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();      // "upload/1.jpg" -> bytes
    private final Path images;                                              // pictures data.json names
    /**
     * A gate stays in the map after it is counted down, and await on a zero count returns at once,
     * so later replies to that route pass straight through.
     */
    private final Map<String, CountDownLatch> holds = new HashMap<>();      // route -> gate its replies wait at
    /**
     * A list, not a set: refusing a route twice fails its next two replies, because remove(Object)
     * takes out one entry per reply.
     */
    private final List<String> refusals = new ArrayList<>();                // routes whose next reply is success false
    /**
     * Each exchange runs on its own pool thread, so a reply parked at a gate leaves the others
     * running; the handlers themselves still run one at a time under the lock.
     */
    private final ExecutorService threads = Executors.newCachedThreadPool(); // a held reply holds up no other
    private final HttpServer http;

    /**
     * The order matters: the data must be loaded and every route registered before start(),
     * because serve reads both as soon as requests arrive.
     */
    private StubServer(int port, String dataFile) throws IOException {
        // For the default file this is stubs/server/images, the folder picture() reads plain files
        // from.
        images = Paths.get(dataFile).resolveSibling("images");
        // Read as UTF-8; getAsJsonObject throws when the file's top level is not an object, and
        // start() passes that on.
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement user : users()) {
            JsonObject u = user.getAsJsonObject();
            // The file holds plain passwords and they are hashed once here, so normalLogin
            // compares the md5 hex the client sends; a user with no password field is left without
            // one and cannot log in that way.
            if (u.has("password")) {
                u.addProperty("password", md5(u.get("password").getAsString()));
            }
        }
        // Each group puts its own keys into routes; if two groups put the same key, the group that
        // runs later wins.
        routes();
        communityRoutes();
        otherUserRoutes();
        loanRoutes();
        searchRoutes();
        meRoutes();
        circleRoutes();
        dajindaiRoutes();
        // Bound to the loopback address only; port 0 takes a free port, which port() then reports,
        // and backlog 0 leaves the queue length to the system.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // One context for "/", so every path reaches serve, which does its own routing.
        http.createContext("/", this::serve);
        http.setExecutor(threads);
        http.start();
    }

    public static StubServer start(int port) {
        return start(port, DEFAULT_DATA);
    }

    public static StubServer start(int port, String dataFile) {
        try {
            // The checked IOException from reading the data file or binding the port is rethrown
            // unchecked, so callers need no throws clause.
            return new StubServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        // Port from the first argument, 8080 without one; a non-number throws
        // NumberFormatException before anything starts.
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.baseUrl());
    }

    /**
     * Has the form the okgo.baseUrl property takes, so the app's requests can be pointed at this
     * server.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * stop(0) does not wait for open exchanges; shutdownNow interrupts the pool threads, which
     * also ends the await of a reply still parked at a gate.
     */
    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    /** Test hook: replies to the route ("community/getPagePostAdminHot") wait until the gate is counted down. */
    public synchronized CountDownLatch hold(String route) {
        // A count of one: a single countDown releases every reply waiting at it and every later
        // one; calling hold again puts a new gate in place for later requests only, and replies
        // already waiting keep the old one.
        CountDownLatch gate = new CountDownLatch(1);
        holds.put(route, gate);
        return gate;
    }

    /** Test hook: the route answers this JSON from now on, whatever the request. */
    public synchronized void answer(String route, String json) {
        // Parsed once, here, so bad JSON throws to the caller of answer; the same element then
        // goes out for every request and the request is never parsed, but a refusal still comes
        // first.
        JsonElement reply = JsonParser.parseString(json);
        routes.put(route, r -> reply);
    }

    /** Test hook: the next reply to the route is success false. */
    public synchronized void refuse(String route) {
        // Consumed in serve before the route is even looked up, so a refusal for a route with no
        // handler is used up by a 404 reply.
        refusals.add(route);
    }

    /** Splash advert: "imgPath", "imgPath,clickUrl", or "" for none. */
    public synchronized void setAdvert(String content) {
        // product/getAdsUrl sends this value back as the "content" of its single list entry.
        settings().addProperty("advert", content);
    }

    /** Captcha setting "serviceProvider,appId"; provider "wangyi" requires a picToken. */
    public synchronized void setPicTokenSetting(String setting) {
        // sendCode looks only at whether the value starts with "wangyi,"; the appId part is passed
        // on to the app unread.
        settings().addProperty("picTokenSetting", setting);
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String codeFor(String phone) {
        // The code is removed once user/isIdentifyCodeSuccess accepts it, so this returns null
        // after a successful check.
        Map<String, String> sent = codes.get(phone);
        return sent == null ? null : sent.get("code");
    }

    /** The stored values of the user with that phone (password as md5), or null. */
    public synchronized Map<String, String> user(String phone) {
        // Booleans and numbers come back as text, so sex reads "true" or "false", and JSON nulls
        // as null.
        JsonObject u = userByPhone(phone);
        if (u == null) {
            return null;
        }
        // Keeps the stored field order.
        Map<String, String> values = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            values.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
        }
        return values;
    }

    // ---- routes ----

    private void routes() {
        // With no advert setting, str gives null and Gson leaves the key out, so the entry has no
        // content.
        routes.put("product/getAdsUrl", r ->
                ok(null, map("adsUrl", list(map("content", str(settings(), "advert"))))));
        routes.put("system/getPicTokenSetting", r ->
                ok(null, map("data", str(settings(), "picTokenSetting"))));
        // The keyValue of the named program; an unknown name gives null, which the reply then
        // omits.
        routes.put("system/getCheckState", r ->
                ok(null, map("keyValue", str(settings().getAsJsonObject("checkStates"), r.p("name")))));
        // The stored element goes out as is, for example the {content, version} object put by
        // setCreditSetting under "dajindai".
        routes.put("system/getAndroidCreditSetting", r ->
                ok(null, map("data", settings().getAsJsonObject("creditSettings").get(r.p("name")))));
        // The sent password is compared with the stored md5 text as is; each success issues a
        // fresh token, and earlier tokens of the user stay valid.
        routes.put("user/normalLogin", r -> {
            JsonObject u = userByPhone(r.p("phone"));
            if (u == null || !r.p("password").equals(str(u, "password"))) {
                return fail("手机号或密码错误");
            }
            return ok(null, map("token", newToken(u), "user", view(u)));
        });
        routes.put("user/getIdentifyCodeInRegister", r -> sendCode(r, true));
        routes.put("user/getIdentifyCodeInChangePassword", r -> sendCode(r, false));
        // Checks the code against the last one sent to that phone; a wrong code leaves it in place
        // for another try, a right one is used up, and a phone with no user gets a new account.
        routes.put("user/isIdentifyCodeSuccess", r -> {
            Map<String, String> sent = codes.get(r.p("phone"));
            if (sent == null || !sent.get("code").equals(r.p("identifyCode"))) {
                return fail("验证码错误");
            }
            codes.remove(r.p("phone"));
            JsonObject u = userByPhone(r.p("phone"));
            if (u == null) {
                u = new JsonObject();
                // The new id is one more than the number of users: with three users stored it is
                // "4".
                u.addProperty("id", String.valueOf(users().size() + 1));
                u.addProperty("phone", r.p("phone"));
                u.addProperty("name", "");
                u.addProperty("sex", false);
                u.addProperty("imgUrl", "");
                u.addProperty("roles", "普通用户");
                u.addProperty("speakable", "true");
                // Taken from the parameters of the code request that sendCode stored alongside the
                // code; if that request had no currentCityCode, the property is JSON null.
                u.addProperty("currentCityCode", sent.get("currentCityCode"));
                u.addProperty("evaluationValue", "0");
                users().add(u);
            }
            return ok(null, map("token", newToken(u), "user", view(u)));
        });
        // The phone sent must be the caller's own; the password is stored exactly as sent, and
        // normalLogin later compares against it the same way, so the client must send it in the
        // form it logs in with.
        routes.put("user/savePassword", login((r, u) -> {
            if (!r.p("phone").equals(str(u, "phone"))) {
                return fail("手机号不匹配");
            }
            u.addProperty("password", r.p("password"));
            return map("success", true, "msg", "密码设置成功", "token", r.token);
        }));
        routes.put("user/getUser", login((r, u) -> ok(null, map("user", view(u)))));
        // Only the fields the request carries are changed; for sex, "man" is stored as true and
        // any other value as false.
        routes.put("user/saveUserAdditional", login((r, u) -> {
            for (String field : new String[]{"name", "imgUrl"}) {
                if (r.params.containsKey(field)) {
                    u.addProperty(field, r.p(field));
                }
            }
            if (r.params.containsKey("sex")) {
                u.addProperty("sex", "man".equals(r.p("sex")));
            }
            return ok("保存成功", map("user", view(u)));
        }));
        // Only parts of the field "imgAttachs" are kept; each gets the name
        // "upload/<count+1>.<ext>", so a third upload of "a.png" becomes "upload/3.png", and
        // picture() serves it at any path ending in that name.
        routes.put("system/uploadFiles", login((r, u) -> {
            List<String> names = new ArrayList<>();
            for (Upload file : r.files) {
                if ("imgAttachs".equals(file.field)) {
                    int dot = file.fileName.lastIndexOf('.');
                    // A file name without a dot gets the extension "jpg".
                    String name = "upload/" + (uploads.size() + 1) + "." + (dot >= 0 ? file.fileName.substring(dot + 1) : "jpg");
                    uploads.put(name, file.bytes);
                    names.add(name);
                }
            }
            if (names.isEmpty()) {
                return fail("请选择要上传的文件");
            }
            // fileUrls joins all names with commas; fileUrl is the first of them.
            return ok(null, map("fileUrls", String.join(",", names), "fileUrl", names.get(0)));
        }));
    }

    /** Both SMS-code routes; a register needs a new phone, a password change a known one. */
    private Object sendCode(Req r, boolean register) {
        String phone = r.p("phone");
        // Eleven digits starting with 1; anything else, including a missing phone (""), fails.
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        // A register needs a phone with no user yet; a password change needs one that has a user.
        if (register && userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (!register && userByPhone(phone) == null) {
            return fail("该手机号未注册");
        }
        // String.valueOf turns a missing setting into the text "null", which does not start with
        // "wangyi,", so no picToken is needed then.
        if (String.valueOf(str(settings(), "picTokenSetting")).startsWith("wangyi,") && r.p("picToken").isEmpty()) {
            return fail("请先完成滑块验证");
        }
        // The whole request is kept with the code, so isIdentifyCodeSuccess can read its
        // currentCityCode; a new request replaces the earlier code for the same phone.
        Map<String, String> sent = new HashMap<>(r.params);
        // Six digits, zero-padded: a draw of 4821 becomes "004821".
        sent.put("code", String.format("%06d", random.nextInt(1000000)));
        codes.put(phone, sent);
        // The code is not in the reply; tests read it with codeFor.
        return map("success", true, "msg", "验证码已发送");
    }

    // ---- community and product routes ----

    private void communityRoutes() {
        // The group's posts ordered by their last comment time, so commenting on a post moves it
        // to the top.
        routes.put("community/getPagePost", r -> {
            List<JsonObject> posts = where("posts", "groupId", r.p("groupId"));
            newestFirst(posts, "lastCommentTime");
            return postPage(posts, r);
        });
        // where compares text, so a top stored as the boolean true or as the string "true" both
        // match.
        routes.put("community/getPagePostTop", r -> postPage(where("posts", "groupId", r.p("groupId"), "top", "true"), r));
        routes.put("community/getPostNewVersion", r -> {
            JsonObject p = byId("posts", r.p("id"));
            if (p == null) {
                return fail("帖子不存在");
            }
            // Every fetch through this route counts one read; the count is stored back as a
            // string.
            p.addProperty("readedCount", String.valueOf(p.get("readedCount").getAsInt() + 1));
            return ok(null, map("item", postView(p, caller(r))));
        });
        // Gives the same view as getPostNewVersion without counting a read.
        routes.put("community/getPostRefresh", r -> {
            JsonObject p = byId("posts", r.p("id"));
            return p == null ? fail("帖子不存在") : ok(null, map("item", postView(p, caller(r))));
        });
        // The other posts of the same group, the latest stored first (add at index 0 reverses the
        // stored order), at most three.
        routes.put("community/getPostListRelated", r -> {
            JsonObject p = byId("posts", r.p("postId"));
            if (p == null) {
                return fail("帖子不存在");
            }
            List<Object> related = new ArrayList<>();
            for (JsonObject other : where("posts", "groupId", str(p, "groupId"))) {
                if (other != p) {
                    related.add(0, postView(other, null));
                }
            }
            return ok(null, map("postListRelated", related.subList(0, Math.min(3, related.size()))));
        });
        // The users behind the post's likes, the latest like first, at most ten.
        routes.put("community/getPostLatestthumbUpUserList", r -> {
            List<Object> users = new ArrayList<>();
            for (JsonObject like : where("likes", "postId", r.p("postId"))) {
                users.add(0, creater(str(like, "userId")));
            }
            return ok(null, map("userList", users.subList(0, Math.min(10, users.size()))));
        });
        routes.put("community/hasThumbUpCheck", login((r, u) ->
                ok(null, map("thumbUp", !where("likes", "postId", r.p("id"), "userId", str(u, "id")).isEmpty()))));
        // Post and comment likes share the "likes" array; the second argument names the field of a
        // like record that holds the target id.
        routes.put("community/thumbUpPost", thumb("posts", "postId", true));
        routes.put("community/thumbDownPost", thumb("posts", "postId", false));
        routes.put("community/thumbUpComment", thumb("comments", "commentId", true));
        routes.put("community/thumbDownComment", thumb("comments", "commentId", false));
        // Only top-level comments are paged, latest first; each is followed by its whole reply
        // tree, so one page can hold more than ten entries.
        routes.put("community/getPageCommentForIteration", r -> {
            // Top-level comments must store fatherCommentId as "", because where compares by
            // equals and a missing field matches nothing.
            List<JsonObject> floors = where("comments", "postId", r.p("postId"), "fatherCommentId", "");
            Collections.reverse(floors);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : page(floors, r)) {
                floor(c, 0, list);
            }
            return ok(null, map("pageDate", map("list", list)));
        });
        // Climbs from the given comment to its top-level ancestor and returns that whole thread.
        routes.put("community/getCommentsPartial", r -> {
            JsonObject c = byId("comments", r.p("commentId"));
            if (c == null) {
                return fail("评论不存在");
            }
            while (!str(c, "fatherCommentId").isEmpty()) {
                c = byId("comments", str(c, "fatherCommentId"));
            }
            return ok(null, map("pageDate", map("list", floor(c, 0, new ArrayList<>()))));
        });
        routes.put("community/sendComment", login((r, u) -> {
            JsonObject post = byId("posts", r.p("postId"));
            JsonObject father = byId("comments", r.p("fatherCommentId"));
            // Read as: no post, or a father id was sent and that comment is missing or belongs to
            // another post; an empty fatherCommentId makes a top-level comment.
            if (post == null || !r.p("fatherCommentId").isEmpty() && (father == null || !r.p("postId").equals(str(father, "postId")))) {
                return fail("帖子或评论不存在");
            }
            // disableSpeakable stores the text "false", and only that text blocks the caller.
            if ("false".equals(str(u, "speakable"))) {
                return fail("您已被禁言，暂时不能评论");
            }
            if (r.p("textContent").trim().isEmpty()) {
                return fail("评论的内容不能为空");
            }
            // A top-level comment is stored with fatherCommentId "", which is what
            // getPageCommentForIteration filters on.
            db.getAsJsonArray("comments").add(obj("id", nextId("comments"), "postId", r.p("postId"), "fatherCommentId", r.p("fatherCommentId"),
                    "createrId", str(u, "id"), "textContent", r.p("textContent"), "imgUrls", r.p("imgUrls"), "createTime", now()));
            // Moves the post up in group/getPagePost, which orders by this time.
            post.addProperty("lastCommentTime", now());
            // The post's author and the author of the comment replied to each gain one unread
            // note, unless that author is the caller; father is null for a top-level comment and
            // is skipped.
            for (JsonObject noted : new JsonObject[]{post, father}) {
                if (noted != null && !str(noted, "createrId").equals(str(u, "id"))) {
                    noted.addProperty("newNoteNumber", noted.has("newNoteNumber") ? noted.get("newNoteNumber").getAsInt() + 1 : 1);
                }
            }
            return map("success", true, "msg", "评论成功");
        }));
        routes.put("community/refreshPostNewNoteNumber", login((r, u) -> clearNotes("posts", r, u)));
        routes.put("community/refreshCommentNewNoteNumber", login((r, u) -> clearNotes("comments", r, u)));
        routes.put("community/deletePost", login((r, u) -> {
            JsonObject p = byId("posts", r.p("id"));
            // Read as: no post, or the caller is neither its author nor an admin.
            if (p == null || !str(p, "createrId").equals(str(u, "id")) && !admin(u)) {
                return fail(p == null ? "帖子不存在" : "只能删除自己的帖子");
            }
            removePost(p);
            return map("success", true, "msg", "删除成功");
        }));
        routes.put("community/deleteComment", login((r, u) -> {
            JsonObject c = byId("comments", r.p("id"));
            if (c == null || !str(c, "createrId").equals(str(u, "id")) && !admin(u)) {
                return fail(c == null ? "评论不存在" : "只能删除自己的评论");
            }
            removeComment(c);
            return map("success", true, "msg", "删除成功");
        }));
        // Admin only: removes every post of the user (with its comments and likes) and then every
        // comment of the user that is left.
        routes.put("community/deleteSomeonesAllPostComment", login((r, u) -> {
            if (!admin(u) || byId("users", r.p("id")) == null) {
                return fail(admin(u) ? "用户不存在" : "只有管理员才能删除痕迹");
            }
            where("posts", "createrId", r.p("id")).forEach(this::removePost);
            where("comments", "createrId", r.p("id")).forEach(this::removeComment);
            return map("success", true, "msg", "删除成功");
        }));
        routes.put("community/disableSpeakable", login((r, u) -> {
            JsonObject target = byId("users", r.p("id"));
            if (!admin(u) || target == null) {
                return fail(admin(u) ? "用户不存在" : "只有管理员才能禁言");
            }
            // Stored as the text "false", the value sendComment and sendPost check for.
            target.addProperty("speakable", "false");
            return map("success", true, "msg", "禁言成功");
        }));
        routes.put("community/getGroup", r -> {
            JsonObject product = byId("products", r.p("productId"));
            JsonObject group = product == null ? null : byId("groups", str(product, "groupId"));
            // Fails both when the product is missing and when its group is.
            return group == null ? fail("该产品暂无圈子") : ok(null, map("group", groupView(group)));
        });
        routes.put("product/getProduct", r -> {
            JsonObject product = byId("products", r.p("id"));
            // With a phone, the visit is logged; an earlier log for the same phone and product is
            // removed first, so product/applyLog lists the product once, as the latest.
            if (product != null && !r.p("phone").isEmpty()) {
                where("applyLogs", "phone", r.p("phone"), "productId", r.p("id")).forEach(db.getAsJsonArray("applyLogs")::remove);
                db.getAsJsonArray("applyLogs").add(obj("phone", r.p("phone"), "productId", r.p("id")));
            }
            return product == null ? fail("产品不存在") : ok(null, map("product", product));
        });
        routes.put("product/getBannerForAd", r -> {
            List<JsonObject> ads = where("ads", "location", r.p("location"));
            // The first ad stored for the location, or an empty object when there is none.
            return ok(null, map("ad", ads.isEmpty() ? new JsonObject() : ads.get(0)));
        });
    }

    /** Another user's page: their counts, posts and comments, newest first. */
    private void otherUserRoutes() {
        // Counts go out as strings, next to the user's public fields from creater.
        routes.put("community/getPostCommentCountOther", r -> byId("users", r.p("userId")) == null ? fail("用户不存在")
                : ok(null, map("postCount", String.valueOf(where("posts", "createrId", r.p("userId")).size()),
                "commentCount", String.valueOf(where("comments", "createrId", r.p("userId")).size()), "user", creater(r.p("userId")))));
        routes.put("community/getPagePostOther", r -> {
            List<JsonObject> posts = where("posts", "createrId", r.p("userId"));
            newestFirst(posts, "createTime");
            return postPage(posts, r);
        });
        // The user's comments, the latest stored first, each with a view of its post that shows no
        // like state, since no caller is passed.
        routes.put("community/getPageCommentOther", r -> {
            List<JsonObject> comments = where("comments", "createrId", r.p("userId"));
            Collections.reverse(comments);
            List<Object> list = new ArrayList<>();
            for (JsonObject c : page(comments, r)) {
                list.add(map("id", str(c, "id"), "postId", str(c, "postId"), "textContentShort", str(c, "textContent"),
                        "post", postView(byId("posts", str(c, "postId")), null)));
            }
            return ok(null, map("pageDate", map("list", list)));
        });
    }

    /** Cities, the products a user opened, and later the home and loan lists. */
    private void loanRoutes() {
        // Each comma-separated name is looked up in cities after one trailing "市" is dropped, so
        // "北京市" is looked up as "北京"; one unknown name fails the whole request.
        routes.put("system/names2Codes", r -> {
            List<String> codes = new ArrayList<>();
            for (String name : r.p("names").split(",")) {
                JsonElement code = db.getAsJsonObject("cities").get(name.replaceAll("市$", ""));
                if (code == null) {
                    return fail("暂不支持该城市：" + name);
                }
                codes.add(code.getAsString());
            }
            return ok(null, map("codes", String.join(",", codes)));
        });
        routes.put("user/saveCurrentCityCode", login((r, u) -> {
            u.addProperty("currentCityCode", r.p("currentCityCode"));
            u.addProperty("currentCityName", r.p("currentCityName"));
            return map("success", true, "msg", "保存成功");
        }));
        // The products the caller's phone opened through product/getProduct, the most recently
        // opened first.
        routes.put("product/applyLog", login((r, u) -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject log : where("applyLogs", "phone", str(u, "phone"))) {
                JsonObject p = byId("products", str(log, "productId"));
                list.add(0, map("id", str(p, "id"), "name", str(p, "name"), "logoUrl", str(p, "logoUrl"), "applyUrl", str(p, "applyUrl")));
            }
            return ok(null, map("productList", list));
        }));
        routes.put("product/getBannerForIndexMobile", r -> ok(null, map("bannerList", where("banners", "location", "index"))));
        routes.put("product/getRecommendNewVersion", r -> ok(null, map("recommendList", db.get("recommends"))));
        routes.put("product/getBroadcast", r -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : db.getAsJsonArray("broadcasts")) {
                // A copy, so the added creditProductShort never enters the stored broadcasts.
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.add("creditProductShort", obj("name", str(byId("products", str(b, "productId")), "name")));
                list.add(b);
            }
            return ok(null, map("broadcastList", list));
        });
        routes.put("product/getProperty", r -> ok(null, map("propertyList", db.get("properties"))));
        // "" means no type filter; regionCode, limits and sortName still apply.
        routes.put("product/getPageDateHot", r -> productPage(r, ""));
        routes.put("product/getPageDate", r -> productPage(r, r.p("propertyName")));
        routes.put("community/getPagePostAllNew", r -> {
            List<JsonObject> posts = where("posts");
            newestFirst(posts, "createTime");
            return postPage(posts, r);
        });
        // The stored version object itself becomes data; setVersion changes it.
        routes.put("system/getNewVersion", r -> ok(null, db.get("version")));
    }

    /** Test hook: the version the server offers. */
    public synchronized void setVersion(int versionCode, String versionName) {
        // The data file must contain a "version" object, otherwise this throws.
        db.getAsJsonObject("version").addProperty("versionCode", versionCode);
        db.getAsJsonObject("version").addProperty("versionName", versionName);
    }

    /**
     * A page of the products sold in the request's region (all when it has none): of the type named
     * (all for "" or "类型不限"), whose amounts meet limitLow/limitHigh, in sortName order (rank by default;
     * success ratio and amount highest first).
     */
    private Map<String, Object> productPage(Req r, String propertyName) {
        // The id of the last property stored with that name; when none matches, it stays null and
        // a type filter other than "" or "类型不限" then matches no product.
        String propertyId = null;
        for (JsonObject property : where("properties", "name", propertyName)) {
            propertyId = str(property, "id");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : where("products")) {
            // A product without regionCodes is sold everywhere, and a request without a regionCode
            // matches every product.
            boolean match = str(p, "regionCodes").isEmpty() || r.p("regionCode").isEmpty()
                    || Arrays.asList(str(p, "regionCodes").split(",")).contains(r.p("regionCode"));
            match &= propertyName.isEmpty() || "类型不限".equals(propertyName) || Arrays.asList(str(p, "propertyIds").split(",")).contains(propertyId);
            // The two limit tests keep products whose range overlaps the requested one: asking
            // 5000 to 20000 drops a product of 1000 to 3000, since 3000 is below 5000.
            match &= r.p("limitLow").isEmpty() || number(p, "loanLimitHigh") >= Double.parseDouble(r.p("limitLow"));
            match &= r.p("limitHigh").isEmpty() || number(p, "loanLimitLow") <= Double.parseDouble(r.p("limitHigh"));
            if (match) {
                found.add(p);
            }
        }
        // Any other sortName, or none, sorts by rank.
        String sort = Arrays.asList("successRatio", "loanAllSpeed", "loanAllRate", "loanLimitHigh").contains(r.p("sortName")) ? r.p("sortName") : "rank";
        boolean highestFirst = "successRatio".equals(sort) || "loanLimitHigh".equals(sort);
        // Swapping a and b turns the order round: with successRatio, 0.9 comes before 0.8, while
        // rank goes lowest first; List.sort is stable, so ties keep stored order.
        found.sort((a, b) -> Double.compare(number(highestFirst ? b : a, sort), number(highestFirst ? a : b, sort)));
        return ok(null, map("pageDate", map("list", page(found, r))));
    }

    /**
     * Throws when the field is missing or not a number; serve turns that into a 500 reply.
     */
    private static double number(JsonObject object, String key) {
        return Double.parseDouble(str(object, key));
    }

    /** Search: products and groups by name, posts by title and text, each holding the term; posts newest first. */
    private void searchRoutes() {
        routes.put("product/getSearchRecommend", r -> ok(null, map("searchRecommendList", db.get("searchRecommends"))));
        // Both routes run the same search.
        routes.put("product/searchComprehensive", this::searchAll);
        routes.put("community/getPageSearchComprehensive", this::searchAll);
        routes.put("product/getPageProductSearch", r -> ok(null, map("pageDate", map("list", page(found("products", r, "name"), r)))));
        routes.put("community/getPageGroupSearch", r -> ok(null, map("pageDate", map("list", groupViews(page(found("groups", r, "name"), r))))));
        routes.put("community/getPagePostSearch", r -> postPage(found("posts", r, "title", "textContent"), r));
    }

    /** The first page of each kind: products, groups and posts. */
    private Map<String, Object> searchAll(Req r) {
        // Each of the three sections is paged with the request's own listCurrentPage.
        List<Object> posts = new ArrayList<>();
        for (JsonObject p : page(found("posts", r, "title", "textContent"), r)) {
            posts.add(postView(p, caller(r)));
        }
        return ok(null, map("productData", map("list", page(found("products", r, "name"), r)),
                "groupData", map("list", groupViews(page(found("groups", r, "name"), r))), "postData", map("list", posts)));
    }

    /** The objects of a data array with the "search" term in one of the fields (markup aside), newest first. */
    private List<JsonObject> found(String array, Req r, String... keys) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(array)) {
            for (String key : keys) {
                // Tags are stripped from the field and the term is trimmed; an empty term is
                // contained in any text, so it matches every item.
                if (String.valueOf(str(e.getAsJsonObject(), key)).replaceAll("<[^>]*>", "").contains(r.p("search").trim())) {
                    found.add(e.getAsJsonObject());
                    break;
                }
            }
        }
        // createTime in "yyyy-MM-dd HH:mm" sorts as text in time order; b before a puts the latest
        // first.
        found.sort((a, b) -> String.valueOf(str(b, "createTime")).compareTo(String.valueOf(str(a, "createTime"))));
        return found;
    }

    private List<Object> groupViews(List<JsonObject> groups) {
        List<Object> views = new ArrayList<>();
        for (JsonObject g : groups) {
            views.add(groupView(g));
        }
        return views;
    }

    /** The dajindai program: its apply address, circle banner and labels, and the creditUnion user of the "open" switch. */
    private void dajindaiRoutes() {
        routes.put("product/getDajindaiUrl", r -> ok(null, map("dajindaiUrl", str(settings(), "dajindaiUrl"))));
        // The same "index" banners as product/getBannerForIndexMobile.
        routes.put("product/getBanner", r -> ok(null, map("bannerList", where("banners", "location", "index"))));
        routes.put("product/getRecommend", r -> ok(null, map("recommendList", db.get("djdRecommends"))));
        // The user view plus fixed money, push and identity fields; the region comes from the city
        // stored by user/saveCurrentCityCode.
        routes.put("consumeUser/getConsumeUser", login((r, u) -> {
            JsonObject user = view(u);
            user.addProperty("regionCodes", str(u, "currentCityCode"));
            user.add("consumeMoney", obj("money", "0", "validRedPacketSize", "0"));
            user.add("pushSet", obj("regionCodes", str(u, "currentCityCode"), "typeCodes", "", "openPush", "false"));
            user.add("userInformation", obj("name", str(u, "name"), "parentCompanyName", "",
                    "userInformationState", map("id", "0", "name", "未认证")));
            // The caller's own token is sent back unchanged.
            return ok(null, map("token", r.token, "user", user));
        }));
    }

    /** Test hook: the dajindai switch setting (content "open" or "close", and the app version it is for). */
    public synchronized void setCreditSetting(String content, String version) {
        // Replaces the "dajindai" entry that system/getAndroidCreditSetting returns for
        // name=dajindai.
        settings().getAsJsonObject("creditSettings").add("dajindai", obj("content", content, "version", version));
    }

    /** Test hook: the check state of a program ("true,<versionName>" passes). */
    public synchronized void setCheckState(String name, String keyValue) {
        settings().getAsJsonObject("checkStates").addProperty(name, keyValue);
    }

    /** The me tab and its pages: my counts, posts, comments, points, loan profile and its progress; share, articles, feedback. */
    private void meRoutes() {
        routes.put("community/getPostCommentCountMyself", login((r, u) -> {
            List<JsonObject> posts = where("posts", "createrId", str(u, "id"));
            List<JsonObject> comments = where("comments", "createrId", str(u, "id"));
            // With degrees at 0, 100 and 500 points and 150 points earned, the ascending loop
            // keeps the last degree reached, the one at 100; an empty object when none is reached.
            int points = points(u);
            JsonObject degree = new JsonObject();
            for (JsonObject d : degrees()) {
                degree = points >= Integer.parseInt(str(d, "point")) ? d : degree;
            }
            return ok(null, map("postCount", String.valueOf(posts.size()), "commentCount", String.valueOf(comments.size()),
                    "user", map("name", str(u, "name"), "imgUrl", str(u, "imgUrl"), "userPoint", String.valueOf(points),
                            "postNewNoteNumber", String.valueOf(newNotes(posts)), "commentNewNoteNumber", String.valueOf(newNotes(comments)),
                            "userDegree", degree)));
        }));
        routes.put("community/getPagePostMySelf", login((r, u) -> {
            List<JsonObject> posts = where("posts", "createrId", str(u, "id"));
            newestFirst(posts, "createTime");
            return postPage(posts, r);
        }));
        routes.put("community/getPageCommentMyself", login((r, u) -> {
            List<JsonObject> comments = where("comments", "createrId", str(u, "id"));
            Collections.reverse(comments);
            List<Object> list = new ArrayList<>();
            for (JsonObject c : page(comments, r)) {
                // newNoteNumber is this comment's own count of unseen replies.
                list.add(map("id", str(c, "id"), "postId", str(c, "postId"), "textContentShort", str(c, "textContent"),
                        "createTime", str(c, "createTime"), "newNoteNumber", String.valueOf(newNotes(list(c))),
                        "post", postView(byId("posts", str(c, "postId")), u)));
            }
            return ok(null, map("pageDate", map("list", list)));
        }));
        routes.put("community/getUserDegreeList", login((r, u) -> {
            int points = points(u);
            List<JsonObject> degrees = degrees();
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < degrees.size(); i++) {
                JsonObject d = degrees.get(i);
                boolean reached = points >= Integer.parseInt(str(d, "point"));
                // For the same table and 150 points, degree 0 gives tag false and "0-99", degree
                // 100 tag true and "100-499", degree 500 "" because it is not reached.
                String next = i + 1 < degrees.size() ? str(degrees.get(i + 1), "point") : null;
                list.add(map("tag", reached && (next == null || points < Integer.parseInt(next)), "point", str(d, "point"),
                        "pointDistance", !reached ? "" : next == null ? str(d, "point") + "以上" : str(d, "point") + "-" + (Integer.parseInt(next) - 1),
                        "rankName", str(d, "rankName"), "url", str(d, "url")));
            }
            return ok(null, map("userDegreeList", list));
        }));
        routes.put("user/getInformation", login((r, u) -> {
            List<JsonObject> detail = where("userDetails", "userId", str(u, "id"));
            return ok(null, map("userDetail", detail.isEmpty() ? new JsonObject() : detail.get(0)));
        }));
        routes.put("user/savePersonalInformation", login((r, u) -> {
            // The first save needs name, phone and personalId, and it is the only route that
            // creates the profile record; the other two save routes need that record first.
            if (r.p("name").isEmpty() || r.p("phone").isEmpty() || r.p("personalId").isEmpty()) {
                return fail("请填写完整的个人信息");
            }
            if (where("userDetails", "userId", str(u, "id")).isEmpty()) {
                db.getAsJsonArray("userDetails").add(obj("id", nextId("userDetails"), "userId", str(u, "id")));
            }
            return saveDetail(r, u, "amount", "name", "phone", "personalId", "cityCode", "cityName", "marriage", "education");
        }));
        routes.put("user/saveIdentityInformation", login((r, u) -> saveDetail(r, u, "work", "workTime", "publicReserveFunds", "socialSecurity")));
        routes.put("user/saveAssetInformation", login((r, u) -> saveDetail(r, u, "creditCard", "house", "car", "loanSuccess", "creditCondition")));
        routes.put("user/getLargeCreditStatus", login((r, u) -> {
            List<JsonObject> detail = where("userDetails", "userId", str(u, "id"));
            // Complete once creditCondition and socialSecurity are stored at all, even empty,
            // since str gives null only for a missing field; only then are the credit managers
            // listed.
            boolean complete = !detail.isEmpty() && str(detail.get(0), "creditCondition") != null && str(detail.get(0), "socialSecurity") != null;
            return ok(null, map("largeCreditStatusReturn", map("statusName", detail.isEmpty() ? "您还没有提交大额贷款申请"
                    : complete ? "审核中，信贷经理会尽快联系您" : "资料待完善，请补全身份信息和资产信息",
                    "creditManager", complete ? db.getAsJsonArray("creditManagers") : new JsonArray())));
        }));
        // The data file's inviteUrl must be a plain value; getAsString throws otherwise.
        routes.put("product/getInviteUrl", r -> ok(null, map("inviteUrl", list(map("content", db.get("inviteUrl").getAsString())))));
        routes.put("info/getPageInfo", r -> {
            List<JsonObject> articles = where("articles");
            newestFirst(articles, "createTime");
            return ok(null, map("pageDate", map("list", page(articles, r))));
        });
        routes.put("system/saveFeedBack", r -> {
            if (r.p("content").trim().isEmpty()) {
                return fail("反馈内容不能为空");
            }
            // A token is optional here; without a valid one the feedback is stored with userId "".
            JsonObject u = caller(r);
            db.getAsJsonArray("feedbacks").add(obj("id", nextId("feedbacks"), "userId", u == null ? "" : str(u, "id"),
                    "content", r.p("content"), "createTime", now()));
            return map("success", true, "msg", "提交成功，感谢您的反馈");
        });
    }

    /** The sum of the user's point records. */
    private int points(JsonObject u) {
        int sum = 0;
        for (JsonObject p : where("points", "userId", str(u, "id"))) {
            // Point records hold their points as text; a non-number throws.
            sum += Integer.parseInt(str(p, "point"));
        }
        return sum;
    }

    /** The degree table, lowest first. */
    private List<JsonObject> degrees() {
        List<JsonObject> degrees = where("degrees");
        // Ascending by point; both meRoutes handlers rely on this order.
        degrees.sort((a, b) -> Integer.parseInt(str(a, "point")) - Integer.parseInt(str(b, "point")));
        return degrees;
    }

    /** New comments on these posts, or new replies to these comments, not yet seen by their owner. */
    private static int newNotes(List<?> items) {
        int sum = 0;
        for (Object item : items) {
            // Items without newNoteNumber count as 0.
            JsonElement n = ((JsonObject) item).get("newNoteNumber");
            sum += n == null ? 0 : n.getAsInt();
        }
        return sum;
    }

    /** Stores the given fields into the caller's loan profile, which the personal page creates. */
    private Object saveDetail(Req r, JsonObject u, String... fields) {
        List<JsonObject> detail = where("userDetails", "userId", str(u, "id"));
        if (detail.isEmpty()) {
            return fail("请先保存个人信息");
        }
        for (String field : fields) {
            // Only fields present in the request are written, so a later save can complete a
            // profile without clearing what is there.
            if (r.params.containsKey(field)) {
                detail.get(0).addProperty(field, r.p(field));
            }
        }
        return ok("保存成功", map("id", str(detail.get(0), "id")));
    }

    /** How many items of a data array ("posts", "likes" ...) have the given field values. */
    public synchronized int count(String array, String... keysAndValues) {
        return where(array, keysAndValues).size();
    }

    /** Test hook: a product's two loan limits. */
    public synchronized void setLimits(String productId, String low, String high) {
        // Stored as strings and read back by number() in productPage; an unknown product id throws
        // here.
        byId("products", productId).addProperty("loanLimitLow", low);
        byId("products", productId).addProperty("loanLimitHigh", high);
    }

    /** The circle tab: groups to discover, the two post feeds, all groups by category, and a new post. */
    private void circleRoutes() {
        routes.put("community/getDiscovery", r -> {
            List<Object> groups = new ArrayList<>();
            for (JsonElement g : db.getAsJsonArray("groups")) {
                groups.add(groupView(g.getAsJsonObject()));
            }
            return ok(null, map("discoveryList", groups));
        });
        // 推荐: every post, newest first; 热门: the most liked and commented first
        routes.put("community/getPagePostAdminHot", r -> postPage(newestFirst(), r));
        routes.put("community/getPagePostAllHot", r -> {
            List<JsonObject> posts = newestFirst();
            // A stable sort on top of the newest-first order, so of two posts with equal heat the
            // newer comes first.
            posts.sort((a, b) -> heat(b) - heat(a));
            return postPage(posts, r);
        });
        routes.put("community/getGroupPropertyList", r -> {
            List<Object> properties = new ArrayList<>();
            for (JsonElement e : db.getAsJsonArray("groupProperties")) {
                List<Object> groups = new ArrayList<>();
                // Each category lists its groups by the ids in groupIds, in that order.
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("groupIds")) {
                    groups.add(groupView(byId("groups", id.getAsString())));
                }
                properties.add(map("name", str(e.getAsJsonObject(), "name"), "groupList", groups));
            }
            return ok(null, map("groupPropertyList", properties));
        });
        routes.put("community/sendPost", login((r, u) -> {
            if (byId("groups", r.p("groupId")) == null) {
                return fail("圈子不存在");
            }
            if ("false".equals(str(u, "speakable"))) {
                return fail("您已被禁言，暂时不能发帖");
            }
            // Text must remain once tags are stripped, so "<p></p>" is refused.
            if (r.p("textContent").replaceAll("<[^>]*>", "").trim().isEmpty()) {
                return fail("帖子的内容不能为空");
            }
            // A new post starts with top false, no title or cover, and its creation time as its
            // last comment time.
            db.getAsJsonArray("posts").add(obj("id", nextId("posts"), "groupId", r.p("groupId"), "createrId", str(u, "id"), "top", false,
                    "title", "", "textContent", r.p("textContent"), "coverImgUrl", "", "imgUrls", "", "contentImgUrls", r.p("contentImgUrls"),
                    "createTime", now(), "lastCommentTime", now(), "readedCount", "0"));
            return map("success", true, "msg", "发帖成功");
        }));
    }

    /** All posts, the latest created first (the later stored first within a minute). */
    private List<JsonObject> newestFirst() {
        return newestFirst(where("posts"), "createTime");
    }

    /** The items, the latest first by the time under key; of equal times the later stored comes first. */
    private static List<JsonObject> newestFirst(List<JsonObject> items, String key) {
        // Reversing first makes the stable sort put the later stored of two equal times first; two
        // posts created in the same minute therefore come out latest stored first.
        Collections.reverse(items);
        items.sort((a, b) -> str(b, key).compareTo(str(a, key)));
        return items;
    }

    private int heat(JsonObject post) {
        // A post's likes plus all its comments, replies included.
        return where("likes", "postId", str(post, "id")).size() + where("comments", "postId", str(post, "id")).size();
    }

    /** A post as the lists and the detail page show it: counts, the caller's like, creater and group. */
    private JsonObject postView(JsonObject p, JsonObject caller) {
        String id = str(p, "id");
        // A copy, so the counts and nested objects added below never enter the stored post.
        JsonObject view = p.deepCopy();
        // the plain text: tags dropped, and the entities of the app's htmlEncode turned back into characters
        String text = str(p, "textContent").replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        // At most 60 characters, with "…" added when cut.
        view.addProperty("textContentShort", text.length() > 60 ? text.substring(0, 60) + "…" : text);
        view.addProperty("thumbUp", String.valueOf(where("likes", "postId", id).size()));
        view.addProperty("commentCount", String.valueOf(where("comments", "postId", id).size()));
        // A boolean, true only when a caller is known and has liked the post.
        view.addProperty("zanState", caller != null && !where("likes", "postId", id, "userId", str(caller, "id")).isEmpty());
        view.add("creater", creater(str(p, "createrId")));
        view.add("group", groupView(byId("groups", str(p, "groupId"))));
        // All comments on the post, replies included, the latest stored first, at most three.
        List<Object> latest = new ArrayList<>();
        for (JsonObject c : where("comments", "postId", id)) {
            latest.add(0, map("textContent", str(c, "textContent"), "creater", creater(str(c, "createrId"))));
        }
        view.add("commentList", gson.toJsonTree(latest.subList(0, Math.min(3, latest.size()))));
        return view;
    }

    private Map<String, Object> postPage(List<JsonObject> posts, Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonObject p : page(posts, r)) {
            list.add(postView(p, caller(r)));
        }
        return ok(null, map("pageDate", map("list", list)));
    }

    private JsonObject groupView(JsonObject group) {
        JsonObject view = group.deepCopy();
        // Both this and createTime use "yyyy-MM-dd HH:mm", whose text order is time order, so a
        // plain string compare counts the posts of the last seven days.
        String weekAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L));
        int week = 0;
        List<JsonObject> posts = where("posts", "groupId", str(group, "id"));
        for (JsonObject p : posts) {
            week += str(p, "createTime").compareTo(weekAgo) >= 0 ? 1 : 0;
        }
        view.addProperty("weekNewPostCount", String.valueOf(week));
        view.addProperty("historyPostCount", String.valueOf(posts.size()));
        return view;
    }

    /** The public part of a user, as posts, comments and like lists name their authors. */
    private JsonObject creater(String userId) {
        // Carries the user's phone as well; the degree's rankName is read from the user record.
        JsonObject u = byId("users", userId);
        JsonObject c = obj("userDegree", map("url", "", "rankName", str(u, "rankName")));
        for (String key : new String[]{"id", "name", "imgUrl", "roles", "phone"}) {
            c.add(key, u.get(key));
        }
        return c;
    }

    /** Appends a comment at depth classNumber, then its replies depth-first, as the app builds floors. */
    private List<JsonObject> floor(JsonObject c, int classNumber, List<JsonObject> out) {
        JsonObject view = c.deepCopy();
        // Top-level comments have no father, so their fatherCommentUser name is "".
        JsonObject father = byId("comments", str(c, "fatherCommentId"));
        view.addProperty("classNumber", classNumber);
        view.addProperty("thumbUp", String.valueOf(where("likes", "commentId", str(c, "id")).size()));
        view.add("creater", creater(str(c, "createrId")));
        view.add("fatherCommentUser", obj("name", father == null ? "" : str(byId("users", str(father, "createrId")), "name")));
        out.add(view);
        // Replies in stored order, each one level deeper: 0 for the top, 1 for its replies, 2 for
        // theirs.
        for (JsonObject reply : where("comments", "fatherCommentId", str(c, "id"))) {
            floor(reply, classNumber + 1, out);
        }
        return out;
    }

    /** One like per (user, post or comment): up adds it, down takes it back. */
    private Handler thumb(String array, String key, boolean up) {
        return login((r, u) -> {
            // The caller's existing like on that id, looked up before the target is checked.
            List<JsonObject> mine = where("likes", key, r.p("id"), "userId", str(u, "id"));
            if (byId(array, r.p("id")) == null) {
                return fail("内容不存在");
            }
            // Up with no like yet, or down with one, goes on; up with a like or down without one
            // fails.
            if (up != mine.isEmpty()) {
                return fail(up ? "您已经点过赞啦" : "您还没有点赞");
            }
            if (up) {
                db.getAsJsonArray("likes").add(obj("userId", str(u, "id"), key, r.p("id")));
            } else {
                db.getAsJsonArray("likes").remove(mine.get(0));
            }
            return map("success", true, "msg", up ? "点赞成功" : "您取消了赞");
        });
    }

    /** The owner has seen the new comments on a post or replies to a comment. */
    private Object clearNotes(String array, Req r, JsonObject u) {
        JsonObject target = byId(array, r.p("id"));
        if (target == null || !str(target, "createrId").equals(str(u, "id"))) {
            return fail("只能查看自己的消息");
        }
        // Only the caller's own post or comment can be cleared, back to 0.
        target.addProperty("newNoteNumber", 0);
        return map("success", true, "msg", null);
    }

    /**
     * Comments go first (each taking its replies and their likes), then the post's likes, then the
     * post.
     */
    private void removePost(JsonObject p) {
        where("comments", "postId", str(p, "id")).forEach(this::removeComment);
        where("likes", "postId", str(p, "id")).forEach(db.getAsJsonArray("likes")::remove);
        db.getAsJsonArray("posts").remove(p);
    }

    /**
     * Depth-first: replies are removed before the comment itself.
     */
    private void removeComment(JsonObject c) {
        where("comments", "fatherCommentId", str(c, "id")).forEach(this::removeComment);
        where("likes", "commentId", str(c, "id")).forEach(db.getAsJsonArray("likes")::remove);
        db.getAsJsonArray("comments").remove(c);
    }

    /** The 10 items of page listCurrentPage (from 1). */
    private static List<JsonObject> page(List<JsonObject> all, Req r) {
        // Page 1 is the first; a missing value means 1 and values below 1 count as 1; a non-number
        // throws. Ten per page: page 3 of 25 items gives items 20 to 24, page 4 an empty list.
        int page = r.p("listCurrentPage").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.p("listCurrentPage")));
        return all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10));
    }

    // ---- shared helpers ----

    /** Wraps a handler that needs the user of the "authorization" token. */
    private Handler login(UserHandler handler) {
        return r -> {
            JsonObject u = caller(r);
            // Any route wrapped this way replies "令牌失效" to a missing or unknown token without
            // running its body.
            return u == null ? fail("令牌失效") : handler.handle(r, u);
        };
    }

    /** The user of the "authorization" token, or null. */
    private JsonObject caller(Req r) {
        // The token maps to a phone, so it follows the user record through changes made to it and
        // is dropped only when the server stops.
        String phone = r.token == null ? null : tokens.get(r.token);
        return phone == null ? null : userByPhone(phone);
    }

    private String newToken(JsonObject user) {
        // 32 hex characters.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "phone"));
        return token;
    }

    private JsonObject settings() {
        return db.getAsJsonObject("settings");
    }

    private JsonArray users() {
        return db.getAsJsonArray("users");
    }

    private JsonObject userByPhone(String phone) {
        for (JsonElement user : users()) {
            // A user without a phone never matches.
            if (phone.equals(str(user.getAsJsonObject(), "phone"))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The objects of a data array whose fields equal the given key/value pairs, in stored order. */
    private List<JsonObject> where(String array, String... keysAndValues) {
        // Returns a new list, so callers may sort, reverse or remove from it without touching the
        // data.
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(array)) {
            boolean match = true;
            for (int i = 0; i < keysAndValues.length; i += 2) {
                // Values are compared with the field's text, so stored numbers and booleans match
                // "1" or "true"; a missing field matches nothing, not even ""; with no pairs,
                // every item matches.
                match &= keysAndValues[i + 1].equals(str(e.getAsJsonObject(), keysAndValues[i]));
            }
            if (match) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private JsonObject byId(String array, String id) {
        // The first item stored with that id.
        List<JsonObject> found = where(array, "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    private String nextId(String array) {
        int max = 0;
        // Ids must parse as integers; an empty array gives "1".
        for (JsonElement e : db.getAsJsonArray(array)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return String.valueOf(max + 1);
    }

    private JsonObject obj(Object... keysAndValues) {
        // Gson drops null values here, so a null passed in leaves its key out of the object.
        return gson.toJsonTree(map(keysAndValues)).getAsJsonObject();
    }

    private static boolean admin(JsonObject user) {
        return "管理员".equals(str(user, "roles"));
    }

    private static String now() {
        // Minute precision in the server's time zone; the order routes rely on holds only within
        // that resolution.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The user as replies show it: every stored field but the password. */
    private static JsonObject view(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /**
     * Numbers and booleans come back as text, missing fields and JSON null as null; an object or
     * array value throws.
     */
    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, Object> ok(String msg, Object data) {
        // The shape every success reply has; with msg null the key is left out of the JSON.
        return map("success", true, "msg", msg, "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return map("success", false, "msg", msg);
    }

    /**
     * Insertion order is kept, so keys go out in the order given; arguments must come in key/value
     * pairs.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static List<Object> list(Object... items) {
        List<Object> list = new ArrayList<>();
        Collections.addAll(list, items);
        return list;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Lowercase hex of the UTF-8 bytes; & 0xff keeps the byte unsigned, so -1 prints as
            // "ff", not a sign-extended int.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        // GET only ever serves pictures; every other method goes through the routes.
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] picture = picture(exchange.getRequestURI().getPath());
            // The type follows the extension: png for ".png", jpeg for anything else.
            exchange.getResponseHeaders().set("Content-Type", "image/" + (exchange.getRequestURI().getPath().endsWith(".png") ? "png" : "jpeg"));
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(picture == null ? 404 : 200, picture == null ? -1 : picture.length);
            if (picture != null) {
                exchange.getResponseBody().write(picture);
            }
            exchange.close();
            return;
        }
        int status = 200;
        Object reply;
        try {
            // Slashes at both ends are trimmed and runs of slashes split once, so
            // "/api/v2/user/normalLogin/" routes to "user/normalLogin"; a path of fewer than two
            // segments finds no route.
            String[] segments = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/+");
            String route = segments.length < 2 ? "" : segments[segments.length - 2] + "/" + segments[segments.length - 1];
            Handler handler = routes.get(route);
            CountDownLatch gate;
            boolean refused;
            // The lock only covers reading the gate and consuming a refusal; it is released before
            // await so other requests and the test hooks keep running while this one waits.
            synchronized (this) {
                gate = holds.get(route);
                refused = refusals.remove(route);
            }
            if (gate != null) {
                gate.await();
            }
            if (handler == null) {
                status = 404;
                reply = fail("接口不存在");
            } else if (refused) {
                reply = fail("服务器繁忙");
            } else {
                // The body is read outside the lock; handle runs inside it, because handlers and
                // test hooks share db, tokens and codes.
                Req req = parse(exchange);
                synchronized (this) {
                    reply = handler.handle(req);
                }
            }
        } catch (RuntimeException | InterruptedException e) {
            status = 500;
            reply = fail("服务器错误: " + e);
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** A picture the app loads (through the proxy setting, so on any host): an upload or a file of images/, by the end of the path. */
    private synchronized byte[] picture(String path) throws IOException {
        // Uploads match by the end of the path, so "/any/prefix/upload/2.jpg" finds
        // "upload/2.jpg".
        for (Map.Entry<String, byte[]> upload : uploads.entrySet()) {
            if (path.endsWith("/" + upload.getKey())) {
                return upload.getValue();
            }
        }
        // Otherwise only the last path segment is looked up in the images folder; a path ending in
        // "/" or naming no regular file gives null and so a 404.
        Path file = images.resolve(path.substring(path.lastIndexOf('/') + 1));
        return !path.endsWith("/") && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    private static Req parse(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.token = exchange.getRequestHeaders().getFirst("authorization");
        // The query is parsed first, so body fields read later replace query parameters of the
        // same name.
        form(exchange.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(exchange.getRequestBody());
        // A missing Content-Type becomes the text "null", which matches no branch, so only query
        // parameters are read.
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/form-data")) {
            // The boundary may be quoted; without one, the body is ignored.
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (boundary.find()) {
                multipart(body, boundary.group(1), req);
            }
        } else if (type.startsWith("application/json") && body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    if (!v.isJsonNull()) {
                        req.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            }
        }
        return req;
    }

    private static void form(String encoded, Map<String, String> params) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // A pair without "=" gets the value ""; URLDecoder turns "+" into a space.
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Splits a multipart body; ISO-8859-1 keeps one char per byte, so file bytes survive. */
    private static void multipart(byte[] body, String boundary, Req req) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = all.indexOf(delimiter);
        while (start >= 0) {
            // Every delimiter after the first starts a new line; the closing "--boundary--" has no
            // delimiter after it, so the loop ends there.
            int next = all.indexOf("\r\n" + delimiter, start + delimiter.length());
            if (next < 0) {
                break;
            }
            // Skips the delimiter and the CRLF that ends its line.
            String part = all.substring(start + delimiter.length() + 2, next);
            // A part without the blank line that ends its headers is skipped.
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String headers = part.substring(0, split);
                byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName == null) {
                    // Plain fields are decoded as UTF-8 from their raw bytes, so Chinese text
                    // survives the ISO-8859-1 split.
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                } else {
                    req.files.add(new Upload(name, fileName, content));
                }
            }
            // next points at the CRLF before the delimiter; adding 2 lands on the delimiter
            // itself.
            start = next + 2;
        }
    }

    private static String attribute(String headers, String key) {
        // The [; ] before the key keeps "name" from matching inside "filename": in 'form-data;
        // name="f"; filename="a.jpg"' only the "name" after "; " qualifies.
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
