// Stand-in server for the app's backend (api/*) and WeChat's HTTP APIs (sns/* sign-in, pay/* billing),
// which can't be reached from here: JDK com.sun.net.httpserver plus the app's Gson. By hand, from the
// project folder: java -cp <gson jar> stubs/stubserver/StandInServer.java [port]   (default 8642)
// Users, tokens and orders live in memory. data.json beside this file, read on every request (system
// property standin.data gives another path), holds adConfig (per app key: status "1" ads on, "0" off;
// slot ids huawei splash, vivo full-screen, xiaomi interstitial, oppo banner) and vipPlans (whole yuan).
// Replies: {code,msg,obj} JSON for api/*, WeChat-shaped JSON for sns/*, XML for pay/*. Billing never
// marks an order paid.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request goes through handle, which merges query fields and any form body into one map and
 * picks the reply by path. An unknown path gets 404, and a handler that throws gets 500 with the
 * exception text. Backend users are keyed by appid and username together. sns/userinfo only
 * accepts tokens that sns/oauth2/access_token issued in the same server process.
 */
public final class StandInServer {
    public static final int PORT = 8642;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static HttpServer running;

    private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>(); // appid/username -> user
    private final Map<String, String> passwords = new ConcurrentHashMap<>(); // appid/username -> pwd
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // access_token -> openid
    private final Map<String, String> orders = new ConcurrentHashMap<>(); // out_trade_no -> prepay_id

    /** Starts the server on 127.0.0.1:8642 once per JVM; a stand-in server another JVM runs there is used as is. */
    public static synchronized void ensureStarted() {
        if (running != null) {
            return;
        }
        try {
            running = start(PORT);
        } catch (BindException e) {
            if (!answers(PORT)) {
                throw new IllegalStateException("port " + PORT + " is taken by another program", e);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        running = start(port);
        System.out.println("StandInServer listening on http://127.0.0.1:" + port + "/");
    }

    private static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new StandInServer()::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static boolean answers(int port) {
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("StandInServer");
        } catch (IOException e) {
            return false;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, p);
        }
        int status = 200;
        String reply;
        try {
            reply = switch (path) {
                case "" -> api(200, "StandInServer", null);
                case "api/queryConfigByKey" -> queryConfig(p.get("key"));
                case "api/queryVipPriceByKey" -> queryVipPrices(p.get("key"));
                case "api/doRegister" -> register(p);
                case "api/dologin" -> login(p);
                case "api/updatePsw" -> updatePassword(p);
                case "api/updateVip" -> updateVip(p);
                case "sns/oauth2/access_token" -> accessToken(p);
                case "sns/userinfo" -> userInfo(p);
                case "pay/unifiedorder" -> unifiedOrder(body);
                default -> {
                    status = 404;
                    yield api(404, "no such path: " + path, null);
                }
            };
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            status = 500;
            reply = api(500, "stand-in server error: " + e, null);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (reply.startsWith("<") ? "text/xml" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // ---- the app's backend ----

    private String queryConfig(String key) throws IOException {
        Object config = ((Map<?, ?>) readData().get("adConfig")).get(key);
        return config == null ? api(0, "没有该应用的配置", null) : api(200, "成功", config);
    }

    private String queryVipPrices(String key) throws IOException {
        if (isBlank(key)) {
            return api(0, "缺少参数key", null);
        }
        List<Object> plans = new ArrayList<>();
        for (Object plan : (List<?>) readData().get("vipPlans")) {
            Map<Object, Object> copy = new LinkedHashMap<>((Map<?, ?>) plan);
            copy.put("key", key);
            plans.add(copy);
        }
        return api(200, "成功", plans);
    }

    private String register(Map<String, String> p) {
        String username = p.get("username");
        if (isBlank(username) || isBlank(p.get("pwd"))) {
            return api(0, "用户名和密码不能为空", null);
        }
        String nickName = isBlank(p.get("nickName")) ? username : p.get("nickName");
        Map<String, Object> user = map("appid", p.get("appid"), "username", username, "nickName", nickName,
                "loginType", p.getOrDefault("loginType", "1"), "isVip", 0, "vipType", "", "state", "1",
                "createDate", now(), "updateDate", now());
        synchronized (users) {
            if (users.putIfAbsent(id(p), user) != null) {
                return api(1, "用户已存在", null);
            }
            passwords.put(id(p), p.get("pwd"));
        }
        return api(200, "注册成功", user);
    }

    private String login(Map<String, String> p) {
        return passwordMatches(p, "pwd") ? api(200, "登录成功", users.get(id(p))) : api(0, "账号或密码错误", null);
    }

    private String updatePassword(Map<String, String> p) {
        if (!users.containsKey(id(p))) {
            return api(0, "用户不存在", null);
        }
        if (!passwordMatches(p, "oldPsw")) {
            return api(0, "旧密码错误", null);
        }
        if (isBlank(p.get("newPsw"))) {
            return api(0, "新密码不能为空", null);
        }
        passwords.put(id(p), p.get("newPsw"));
        users.get(id(p)).put("updateDate", now());
        return api(200, "修改成功", users.get(id(p)));
    }

    private String updateVip(Map<String, String> p) {
        if (!passwordMatches(p, "psw")) {
            return api(0, "账号或密码错误", null);
        }
        Map<String, Object> user = users.get(id(p));
        user.putAll(map("isVip", 1, "vipType", p.get("vipType"), "orderNo", p.get("orderNo"), "updateDate", now()));
        return api(200, "开通成功", user);
    }

    private static String id(Map<String, String> p) {
        return p.getOrDefault("appid", "") + "/" + p.get("username");
    }

    private boolean passwordMatches(Map<String, String> p, String passwordParam) {
        String password = passwords.get(id(p));
        return password != null && password.equals(p.get(passwordParam));
    }

    private static String api(int code, String msg, Object obj) {
        return GSON.toJson(map("code", code, "msg", msg, "obj", obj));
    }

    // ---- WeChat sign-in: the openid is "wx_" + the code ----

    private String accessToken(Map<String, String> p) {
        // Any non-blank appid and secret are accepted, unlike WeChat, which checks them against
        // the registered app.
        if (isBlank(p.get("appid")) || isBlank(p.get("secret"))) {
            return GSON.toJson(map("errcode", 41002, "errmsg", "appid or secret missing"));
        }
        if (isBlank(p.get("code"))) {
            return GSON.toJson(map("errcode", 41008, "errmsg", "missing code"));
        }
        String openid = "wx_" + p.get("code");
        String token = UUID.randomUUID().toString().replace("-", "");
        // Tokens are kept for the life of the server: expires_in reports 7200 seconds but is never
        // enforced, unlike WeChat, where the token lapses after two hours.
        tokens.put(token, openid);
        return GSON.toJson(map("access_token", token, "expires_in", 7200, "refresh_token", "r" + token,
                "openid", openid, "scope", "snsapi_userinfo"));
    }

    private String userInfo(Map<String, String> p) {
        String openid = tokens.get(String.valueOf(p.get("access_token")));
        if (openid == null) {
            return GSON.toJson(map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest"));
        }
        if (!openid.equals(p.get("openid"))) {
            return GSON.toJson(map("errcode", 40003, "errmsg", "invalid openid"));
        }
        return GSON.toJson(map("openid", openid, "nickname", "微信用户" + openid.substring(3), "sex", 0,
                "headimgurl", "", "privilege", new ArrayList<>()));
    }

    // ---- WeChat Pay billing ----

    /** Places the order (the same out_trade_no keeps its prepay_id) and answers it unpaid. */
    private String unifiedOrder(String xml) {
        Map<String, String> order = new HashMap<>();
        Matcher field = Pattern.compile("<(\\w+)>\\s*(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))\\s*</\\1>", Pattern.DOTALL).matcher(xml);
        while (field.find()) {
            order.put(field.group(1), field.group(2) != null ? field.group(2) : field.group(3).trim());
        }
        // No sign, notify_url or spbill_create_ip is required and no signature is checked, unlike
        // WeChat Pay, whose unified order needs these and rejects a bad sign; the reply here is
        // also unsigned.
        for (String name : new String[]{"appid", "mch_id", "nonce_str", "body", "out_trade_no", "total_fee", "trade_type"}) {
            if (isBlank(order.get(name))) {
                return xml(map("return_code", "FAIL", "return_msg", "缺少参数" + name));
            }
        }
        if (!order.get("total_fee").matches("[1-9][0-9]*")) {
            return xml(map("return_code", "FAIL", "return_msg", "total_fee应为正整数（分）"));
        }
        String prepayId = orders.computeIfAbsent(order.get("out_trade_no"), k -> "wx" + UUID.randomUUID().toString().replace("-", ""));
        // trade_state is added here, though WeChat Pay's unified order reply does not carry it;
        // that field belongs to the order query reply.
        return xml(new TreeMap<>(map("return_code", "SUCCESS", "return_msg", "OK", "appid", order.get("appid"),
                "mch_id", order.get("mch_id"), "nonce_str", UUID.randomUUID().toString().replace("-", ""),
                "result_code", "SUCCESS", "prepay_id", prepayId, "trade_type", order.get("trade_type"),
                "trade_state", "NOTPAY")));
    }

    private static String xml(Map<String, Object> fields) {
        StringBuilder out = new StringBuilder("<xml>");
        fields.forEach((name, value) -> out.append('<').append(name).append("><![CDATA[").append(value)
                .append("]]></").append(name).append('>'));
        return out.append("</xml>").toString();
    }

    // ---- helpers ----

    private static Map<?, ?> readData() throws IOException {
        String path = System.getProperty("standin.data", "stubs/stubserver/data.json");
        return GSON.fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), Map.class);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
