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
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes on the last two path segments ("user/normalLogin"), whatever host and prefix the app used.
 * The state is the data file's JSON tree (users, settings, and the lists later screens fill), plus
 * tokens, SMS codes and uploads. Requests are handled one at a time.
 */
public class StubServer {
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    interface Handler {
        Object handle(Req req);
    }

    interface UserHandler {
        Object handle(Req req, JsonObject user);
    }

    /** One request: params from query, form, multipart or JSON body, uploaded files and the token. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final List<Upload> files = new ArrayList<>();
        String token;

        String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    static class Upload {
        final String field, fileName;
        final byte[] bytes;

        Upload(String field, String fileName, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Handler> routes = new HashMap<>();
    private final JsonObject db;
    private final Map<String, String> tokens = new HashMap<>();             // token -> phone
    private final Map<String, Map<String, String>> codes = new HashMap<>(); // phone -> code request + "code"
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();      // "upload/1.jpg" -> bytes
    private final HttpServer http;

    private StubServer(int port, String dataFile) throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement user : users()) {
            JsonObject u = user.getAsJsonObject();
            if (u.has("password")) {
                u.addProperty("password", md5(u.get("password").getAsString()));
            }
        }
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StubServer start(int port) {
        return start(port, DEFAULT_DATA);
    }

    public static StubServer start(int port, String dataFile) {
        try {
            return new StubServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Splash advert: "imgPath", "imgPath,clickUrl", or "" for none. */
    public synchronized void setAdvert(String content) {
        settings().addProperty("advert", content);
    }

    /** Captcha setting "serviceProvider,appId"; provider "wangyi" requires a picToken. */
    public synchronized void setPicTokenSetting(String setting) {
        settings().addProperty("picTokenSetting", setting);
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String codeFor(String phone) {
        Map<String, String> sent = codes.get(phone);
        return sent == null ? null : sent.get("code");
    }

    /** The stored values of the user with that phone (password as md5), or null. */
    public synchronized Map<String, String> user(String phone) {
        JsonObject u = userByPhone(phone);
        if (u == null) {
            return null;
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            values.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
        }
        return values;
    }

    // ---- routes ----

    private void routes() {
        routes.put("product/getAdsUrl", r ->
                ok(null, map("adsUrl", list(map("content", str(settings(), "advert"))))));
        routes.put("system/getPicTokenSetting", r ->
                ok(null, map("data", str(settings(), "picTokenSetting"))));
        routes.put("system/getCheckState", r ->
                ok(null, map("keyValue", str(settings().getAsJsonObject("checkStates"), r.p("name")))));
        routes.put("system/getAndroidCreditSetting", r ->
                ok(null, map("data", settings().getAsJsonObject("creditSettings").get(r.p("name")))));
        routes.put("user/normalLogin", r -> {
            JsonObject u = userByPhone(r.p("phone"));
            if (u == null || !r.p("password").equals(str(u, "password"))) {
                return fail("手机号或密码错误");
            }
            return ok(null, map("token", newToken(u), "user", view(u)));
        });
        routes.put("user/getIdentifyCodeInRegister", r -> sendCode(r, true));
        routes.put("user/getIdentifyCodeInChangePassword", r -> sendCode(r, false));
        routes.put("user/isIdentifyCodeSuccess", r -> {
            Map<String, String> sent = codes.get(r.p("phone"));
            if (sent == null || !sent.get("code").equals(r.p("identifyCode"))) {
                return fail("验证码错误");
            }
            codes.remove(r.p("phone"));
            JsonObject u = userByPhone(r.p("phone"));
            if (u == null) {
                u = new JsonObject();
                u.addProperty("id", String.valueOf(users().size() + 1));
                u.addProperty("phone", r.p("phone"));
                u.addProperty("name", "");
                u.addProperty("sex", false);
                u.addProperty("imgUrl", "");
                u.addProperty("roles", "普通用户");
                u.addProperty("speakable", "true");
                u.addProperty("currentCityCode", sent.get("currentCityCode"));
                u.addProperty("evaluationValue", "0");
                users().add(u);
            }
            return ok(null, map("token", newToken(u), "user", view(u)));
        });
        routes.put("user/savePassword", login((r, u) -> {
            if (!r.p("phone").equals(str(u, "phone"))) {
                return fail("手机号不匹配");
            }
            u.addProperty("password", r.p("password"));
            return map("success", true, "msg", "密码设置成功", "token", r.token);
        }));
        routes.put("user/getUser", login((r, u) -> ok(null, map("user", view(u)))));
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
        routes.put("system/uploadFiles", login((r, u) -> {
            List<String> names = new ArrayList<>();
            for (Upload file : r.files) {
                if ("imgAttachs".equals(file.field)) {
                    int dot = file.fileName.lastIndexOf('.');
                    String name = "upload/" + (uploads.size() + 1) + "." + (dot >= 0 ? file.fileName.substring(dot + 1) : "jpg");
                    uploads.put(name, file.bytes);
                    names.add(name);
                }
            }
            if (names.isEmpty()) {
                return fail("请选择要上传的文件");
            }
            return ok(null, map("fileUrls", String.join(",", names), "fileUrl", names.get(0)));
        }));
    }

    /** Both SMS-code routes; a register needs a new phone, a password change a known one. */
    private Object sendCode(Req r, boolean register) {
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        if (register && userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (!register && userByPhone(phone) == null) {
            return fail("该手机号未注册");
        }
        if (String.valueOf(str(settings(), "picTokenSetting")).startsWith("wangyi,") && r.p("picToken").isEmpty()) {
            return fail("请先完成滑块验证");
        }
        Map<String, String> sent = new HashMap<>(r.params);
        sent.put("code", String.format("%06d", random.nextInt(1000000)));
        codes.put(phone, sent);
        return map("success", true, "msg", "验证码已发送");
    }

    // ---- shared helpers ----

    /** Wraps a handler that needs the user of the "authorization" token. */
    private Handler login(UserHandler handler) {
        return r -> {
            String phone = r.token == null ? null : tokens.get(r.token);
            JsonObject u = phone == null ? null : userByPhone(phone);
            return u == null ? fail("令牌失效") : handler.handle(r, u);
        };
    }

    private String newToken(JsonObject user) {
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
            if (phone.equals(str(user.getAsJsonObject(), "phone"))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user as replies show it: every stored field but the password. */
    private static JsonObject view(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return map("success", true, "msg", msg, "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return map("success", false, "msg", msg);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static List<Object> list(Object... items) {
        List<Object> list = new ArrayList<>();
        java.util.Collections.addAll(list, items);
        return list;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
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
        int status = 200;
        Object reply;
        try {
            String[] segments = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/+");
            Handler handler = segments.length < 2 ? null
                    : routes.get(segments[segments.length - 2] + "/" + segments[segments.length - 1]);
            if (handler == null) {
                status = 404;
                reply = fail("接口不存在");
            } else {
                Req req = parse(exchange);
                synchronized (this) {
                    reply = handler.handle(req);
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = fail("服务器错误: " + e);
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static Req parse(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.token = exchange.getRequestHeaders().getFirst("authorization");
        form(exchange.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/form-data")) {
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
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Splits a multipart body; ISO-8859-1 keeps one char per byte, so file bytes survive. */
    private static void multipart(byte[] body, String boundary, Req req) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = all.indexOf(delimiter);
        while (start >= 0) {
            int next = all.indexOf("\r\n" + delimiter, start + delimiter.length());
            if (next < 0) {
                break;
            }
            String part = all.substring(start + delimiter.length() + 2, next);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String headers = part.substring(0, split);
                byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName == null) {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                } else {
                    req.files.add(new Upload(name, fileName, content));
                }
            }
            start = next + 2;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
