/*
 * Stand-in for the game service behind *.gameservice.example (accounts, orders, logs, game
 * config, payment channels, share invites, ad positions). It is not the real service: an HTTPS
 * server on 127.0.0.1:443 that keeps everything in memory and answers each route that
 * HttpUrlRouter, HttpUrlGoRouter and UnionHttpApi build with the {errCode, message, data}
 * envelope. E-mailed codes go to an outbox that is printed and that tests can read. The host names
 * reach it through the hosts file and truststore the build makes.
 */
package gameservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class GameServiceStub {

    public static final String GAME_ID = "10001";
    public static final String GAME_KEY = "sample-game-key";
    static final int OK = 0, BAD_REQUEST = 1001, WRONG_PASSWORD = 1002, NO_ACCOUNT = 1003,
            BAD_TOKEN = 101, BAD_CODE = 1005, ACCOUNT_EXISTS = 1006, ALREADY_BOUND = 1010,
            VERIFY_ERROR = 1008, ORDER_PAID = 1011, ORDER_ID_ERROR = 100000, NO_ROUTE = 404;

    /** One account of the service. */
    public static final class Account {
        public final String userId;
        public final int aliasId;
        public String userType;
        public String username = "";
        public String password;
        public String nick;
        public final Map<String, String> bindings = new LinkedHashMap<>();
        public final List<JsonObject> roles = new ArrayList<>();
        final long regTime = System.currentTimeMillis() / 1000;

        Account(int id, String userType) {
            this.userId = String.valueOf(id);
            this.aliasId = id;
            this.userType = userType;
            this.nick = "Player" + id;
        }
    }

    /** One order: its fields as the SDK created it, and what happened to it. */
    public static final class Order {
        public final String orderId;
        public final String userId;
        public final JsonObject request;
        public String status = "created";
        public String purchaseToken;
        /** The payment page of a PST (third-party channel) order. */
        public String pwdUrl;

        Order(String orderId, String userId, JsonObject request) {
            this.orderId = orderId;
            this.userId = userId;
            this.request = request;
        }
    }

    private static GameServiceStub running;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, String> deviceVisitors = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String> outbox = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> logs = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final SecureRandom random = new SecureRandom();
    private int nextId = 100001;
    private HttpsServer server;

    /** Starts the stand-in once per process, on 127.0.0.1:443, and returns it. */
    public static synchronized GameServiceStub start() throws Exception {
        if (running == null) {
            GameServiceStub stub = new GameServiceStub();
            stub.listen(Integer.getInteger("gameservice.port", 443));
            running = stub;
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("game-service stand-in listening on https://127.0.0.1:" + Integer.getInteger("gameservice.port", 443));
    }

    private void listen(int port) throws Exception {
        char[] pw = System.getProperty("gameservice.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("gameservice.keystore", "target/gameservice.jks"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "game-service-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    // ---------------------------------------------------------------- what tests and the start read

    /** The e-mails sent so far, each "to|code". */
    public List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    /** The last code e-mailed to an address, or null. */
    public synchronized String lastCode(String email) {
        return codes.get(email);
    }

    /** Every request seen, as "host path body". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public List<JsonObject> logs() {
        return new ArrayList<>(logs);
    }

    public synchronized Account account(String userId) {
        return accounts.get(userId);
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            String path = ex.getRequestURI().getPath();
            requests.add(host + " " + path + " " + body);
            JsonObject req = body.isEmpty() ? new JsonObject() : parse(body);
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            JsonObject answer;
            synchronized (this) {
                answer = route(path, req, headers);
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static JsonObject parse(String body) {
        JsonElement e = JsonParser.parseString(body);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonObject reply(int errCode, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", errCode);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return reply(OK, "success", data);
    }

    static JsonObject fail(int code, String message) {
        return reply(code, message, null);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---------------------------------------------------------------- routes

    private JsonObject route(String path, JsonObject req, Map<String, String> h) {
        String p = path.replaceFirst("^/api/v1/", "").replaceFirst("^/api/", "");
        Account caller = byToken(h.get("authorization"));
        if (p.startsWith("pst/pay/")) return pstQuery("https://pay.gameservice.example/api/v1/" + p);
        switch (p) {
            case "game2":
                return init(req);
            case "register":
                return register(req);
            case "login":
            case "emailIn":
                return login(req);
            case "visitorLogin":
                return visitor(h);
            case "quickStart":
                return quickStart(req, h, caller);
            case "tokenRefresh":
                return caller == null ? fail(BAD_TOKEN, "token is invalid") : ok(user(caller, false));
            case "socialiteLogin":
            case "thirdIn":
                return social(req);
            case "changePassword":
                return changePassword(req, caller);
            case "logOut":
            case "logout":
                if (caller == null) return fail(BAD_TOKEN, "token is invalid");
                tokens.remove(rawToken(h.get("authorization")));
                return ok(null);
            case "binding":
                return bind(req, caller);
            case "sendEmail":
                return sendEmail(req);
            case "resetPassword":
                return resetPassword(req);
            case "userRole":
                if (caller == null) return fail(BAD_TOKEN, "token is invalid");
                caller.roles.add(req);
                return ok(null);
            case "loadPost/client":
                return announcements(h);
            case "customerComment/getUnread":
            case "":
                return bareHost(req, h, caller);
            case "order":
                return createOrder(req, caller);
            case "verify":
            case "verifyBazaar":
                return verify(req);
            case "preVerify":
                return preVerify(req, caller);
            case "order/cancel":
                return cancel(str(req, "order_id"));
            case "order/query":
                return query(str(req, "cp_order_id"));
            case "pst/channels":
                return pstChannels(req, h);
            case "pst/order":
                return pstOrder(req, caller);
            case "pst/order/query":
                return pstQuery(str(req, "pwdUrl"));
            case "share/info":
                return shareInfo(req, h);
            case "account/delete":
                return deleteAccount(caller);
            case "ad/positions":
                return adPositions(h);
            case "userToken":
            case "firebase/upload":
            case "adjust/upload":
            case "install/log":
            case "payment/log":
            case "sdkLog":
            case "userInfo":
            case "tpApi/openMessages":
            case "ad/report":
            case "sdk/log":
                JsonObject log = req.deepCopy();
                log.addProperty("route", p);
                logs.add(log);
                return ok(new JsonObject());
            default:
                return fail(NO_ROUTE, "no such route: " + p);
        }
    }

    /** The user host with no path (Go routing): red dot, cancel, query or install log by body. */
    private JsonObject bareHost(JsonObject req, Map<String, String> h, Account caller) {
        if (req.has("order_id")) return cancel(str(req, "order_id"));
        if (req.has("cp_order_id")) return query(str(req, "cp_order_id"));
        if (req.has("userId") && req.has("gameId")) {
            JsonObject d = new JsonObject();
            Account a = accounts.get(str(req, "userId"));
            d.addProperty("unread", 0);
            d.addProperty("userId", a == null ? "" : a.userId);
            return a == null ? fail(NO_ACCOUNT, "no such user") : ok(d);
        }
        JsonObject log = req.deepCopy();
        log.addProperty("route", "install");
        logs.add(log);
        return ok(new JsonObject());
    }

    private JsonObject init(JsonObject req) {
        if (!GAME_ID.equals(str(req, "gameId")) || !GAME_KEY.equals(str(req, "gameKey"))) {
            return fail(BAD_REQUEST, "unknown game");
        }
        JsonObject d = new JsonObject();
        d.addProperty("cs_url", "https://games.gameservice.example/web/cs");
        d.addProperty("gt_url", "https://pay.gameservice.example/api/v1/wpay/index");
        d.addProperty("xk_url", "https://games.gameservice.example/web/xk");
        d.addProperty("game_url", "https://games.gameservice.example");
        d.addProperty("upload_payment_log", "true");
        return ok(d);
    }

    private Account newAccount(String userType) {
        Account a = new Account(nextId++, userType);
        accounts.put(a.userId, a);
        return a;
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (email.equalsIgnoreCase(a.username)) return a;
        }
        return null;
    }

    private Account byBinding(String type, String openId) {
        for (Account a : accounts.values()) {
            if (openId.equals(a.bindings.get(type))) return a;
        }
        return null;
    }

    private static String rawToken(String authorization) {
        if (authorization == null) return "";
        return authorization.startsWith("gt ") ? authorization.substring(3) : authorization;
    }

    private Account byToken(String authorization) {
        String userId = tokens.get(rawToken(authorization));
        return userId == null ? null : accounts.get(userId);
    }

    private boolean codeMatches(String email, String code) {
        String sent = codes.get(email);
        if (sent == null || !sent.equals(code)) return false;
        codes.remove(email);
        return true;
    }

    /** The user data the login, register and bind callbacks read; a fresh token each time. */
    private JsonObject user(Account a, boolean created) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.userId);
        JsonObject d = new JsonObject();
        d.addProperty("userId", a.userId);
        d.addProperty("aliasId", a.aliasId);
        d.addProperty("nick", a.nick);
        d.addProperty("username", a.username);
        d.addProperty("email", a.username);
        d.addProperty("avatar", "");
        d.addProperty("create", created);
        d.addProperty("reset", false);
        d.addProperty("bound", !a.bindings.isEmpty());
        d.addProperty("token", token);
        d.addProperty("userType", a.userType);
        d.addProperty("unionId", "u" + a.userId);
        d.addProperty("reg_time", String.valueOf(a.regTime));
        d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        d.addProperty("sign", Integer.toHexString((a.userId + token).hashCode()));
        JsonArray binds = new JsonArray();
        a.bindings.keySet().forEach(binds::add);
        d.add("bindList", binds);
        return d;
    }

    private JsonObject register(JsonObject req) {
        String email = str(req, "username"), pwd = str(req, "password");
        if (!email.contains("@") || pwd.isEmpty()) return fail(BAD_REQUEST, "e-mail and password are required");
        if (byEmail(email) != null) return fail(ACCOUNT_EXISTS, "account already exists");
        if (!codeMatches(email, str(req, "captcha"))) return fail(BAD_CODE, "verification code is wrong");
        Account a = newAccount("common");
        a.username = email;
        a.password = pwd;
        a.bindings.put("common", email);
        return ok(user(a, true));
    }

    private JsonObject login(JsonObject req) {
        Account a = byEmail(str(req, "username"));
        if (a == null) return fail(NO_ACCOUNT, "account does not exist");
        if (!str(req, "password").equals(a.password)) return fail(WRONG_PASSWORD, "password is wrong");
        return ok(user(a, false));
    }

    private JsonObject visitor(Map<String, String> h) {
        String device = h.getOrDefault("deviceid", "");
        if (device.isEmpty()) return fail(BAD_REQUEST, "deviceId header is required");
        Account a = accounts.get(deviceVisitors.get(device));
        boolean created = a == null || !"visitor".equals(a.userType);
        if (created) {
            a = newAccount("visitor");
            deviceVisitors.put(device, a.userId);
        }
        return ok(user(a, created));
    }

    /** Go routing: one path for visitor login, token refresh and stored-credential login. */
    private JsonObject quickStart(JsonObject req, Map<String, String> h, Account caller) {
        if (caller != null) return ok(user(caller, false));
        String type = str(req, "type");
        if ("email".equals(type)) return fail(WRONG_PASSWORD, "password is wrong");
        if (!type.isEmpty()) {
            Account a = byBinding(type, str(req, "openId"));
            return a == null ? fail(NO_ACCOUNT, "account does not exist") : ok(user(a, false));
        }
        return visitor(h);
    }

    private JsonObject social(JsonObject req) {
        String type = str(req, "type"), openId = str(req, "openId");
        if (type.isEmpty() || openId.isEmpty() || str(req, "openUserInfo").isEmpty()) {
            return fail(BAD_REQUEST, "openId, openUserInfo and type are required");
        }
        Account a = byBinding(type, openId);
        boolean created = a == null;
        if (created) {
            a = newAccount(type);
            a.bindings.put(type, openId);
        }
        return ok(user(a, created));
    }

    private JsonObject changePassword(JsonObject req, Account caller) {
        if (caller == null) return fail(BAD_TOKEN, "token is invalid");
        if (caller.password == null || !caller.password.equals(str(req, "password"))) {
            return fail(WRONG_PASSWORD, "password is wrong");
        }
        String pwd = str(req, "newPassword");
        if (pwd.isEmpty()) return fail(BAD_REQUEST, "new password is required");
        caller.password = pwd;
        return reply(OK, "password changed", null);
    }

    private JsonObject bind(JsonObject req, Account caller) {
        if (caller == null) return fail(BAD_TOKEN, "token is invalid");
        String type = str(req, "type");
        if ("common".equals(type)) {
            String email = str(req, "username");
            if (!email.contains("@") || str(req, "password").isEmpty()) return fail(BAD_REQUEST, "e-mail and password are required");
            if (caller.bindings.containsKey("common")) return fail(ALREADY_BOUND, "an e-mail is already bound");
            if (byEmail(email) != null) return fail(ACCOUNT_EXISTS, "account already exists");
            if (!codeMatches(email, str(req, "captcha"))) return fail(BAD_CODE, "verification code is wrong");
            caller.username = email;
            caller.password = str(req, "password");
            caller.bindings.put("common", email);
            caller.userType = "common";
        } else {
            // A Play Games server auth code names its player: "pgs.<playerId>.<nonce>".
            String code = str(req, "openUserInfo");
            // Unlike a real Play Games server auth code, which is an opaque one-time code that a
            // server must exchange with Google to learn the player, this stub reads the player id
            // straight from the code's second dot-separated field and makes no exchange; a code
            // without the "pgs." prefix gives an empty openId and so BAD_REQUEST.
            String openId = !"pgs".equals(type) ? str(req, "openId") : code.startsWith("pgs.") ? code.split("\\.")[1] : "";
            if (type.isEmpty() || openId.isEmpty()) return fail(BAD_REQUEST, "openId and type are required");
            if (byBinding(type, openId) != null) return fail(ALREADY_BOUND, "this " + type + " account is already bound");
            if (caller.bindings.containsKey(type)) return fail(ALREADY_BOUND, "a " + type + " account is already bound");
            caller.bindings.put(type, openId);
            if ("visitor".equals(caller.userType)) caller.userType = type;
        }
        return ok(user(caller, false));
    }

    private JsonObject sendEmail(JsonObject req) {
        String email = str(req, "username");
        if (!email.contains("@")) return fail(BAD_REQUEST, "e-mail is required");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(email, code);
        outbox.add(email + "|" + code);
        System.out.println("[game-service stand-in] mail to " + email + ": code " + code);
        return reply(OK, "The verification code has been sent to " + email, null);
    }

    private JsonObject resetPassword(JsonObject req) {
        String email = str(req, "username");
        Account a = byEmail(email);
        if (a == null) return fail(NO_ACCOUNT, "account does not exist");
        if (str(req, "password").isEmpty()) return fail(BAD_REQUEST, "password is required");
        if (!codeMatches(email, str(req, "captcha"))) return fail(BAD_CODE, "verification code is wrong");
        a.password = str(req, "password");
        return reply(OK, "password reset", null);
    }

    /** The invite a role shares: a code derived from game and role, its link and its text. */
    private JsonObject shareInfo(JsonObject req, Map<String, String> h) {
        String roleId = str(req, "roleId");
        if (roleId.isEmpty()) return fail(BAD_REQUEST, "roleId is required");
        String code = Long.toString((h.getOrDefault("gameid", "") + "|" + roleId).hashCode() & 0xffffffffL, 36).toUpperCase();
        JsonObject bean = new JsonObject();
        bean.addProperty("code", code);
        bean.addProperty("url", "https://games.gameservice.example/invite/" + code + "?type=" + str(req, "type"));
        JsonObject d = new JsonObject();
        d.add("beanInfo", bean);
        d.addProperty("text", "Join me in the game! My invite code: " + code);
        return ok(d);
    }

    /** Deletes the caller's account with its tokens and device visitor link. */
    private JsonObject deleteAccount(Account caller) {
        if (caller == null) return fail(BAD_TOKEN, "token is invalid");
        accounts.remove(caller.userId);
        tokens.values().removeIf(caller.userId::equals);
        deviceVisitors.values().removeIf(caller.userId::equals);
        return reply(OK, "account deleted", null);
    }

    /**
     * The sample game's rewarded placements; each MAX ad unit id is derived from game and placement.
     * The last placement has no ad unit attached yet.
     */
    private JsonObject adPositions(Map<String, String> h) {
        JsonArray positions = new JsonArray();
        if (!GAME_ID.equals(h.get("gameid"))) return ok(positions);
        String[] identifies = {"ksr_theater_and", "ksrgl_home", "ksr_event_and"};
        for (int i = 0; i < identifies.length; i++) {
            JsonObject advertise = new JsonObject();
            advertise.addProperty("id", 100 + i + 1);
            advertise.addProperty("identify", UUID.nameUUIDFromBytes((GAME_ID + "|" + identifies[i]).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "").substring(0, 16));
            JsonObject position = new JsonObject();
            position.addProperty("ad_position_id", i + 1);
            position.addProperty("identify", identifies[i]);
            if (i < identifies.length - 1) position.add("advertise", advertise);
            positions.add(position);
        }
        return ok(positions);
    }

    private JsonObject announcements(Map<String, String> h) {
        if (!GAME_ID.equals(h.get("gameid"))) return fail(BAD_REQUEST, "unknown game");
        JsonArray posts = new JsonArray();
        JsonObject post = new JsonObject();
        post.addProperty("id", 1);
        post.addProperty("title", "Server maintenance");
        post.addProperty("content", "Servers restart every Monday at 02:00 UTC.");
        post.addProperty("language", h.getOrDefault("language", ""));
        posts.add(post);
        return ok(posts);
    }

    // ---------------------------------------------------------------- orders

    private JsonObject createOrder(JsonObject req, Account caller) {
        if (caller == null) return fail(BAD_TOKEN, "token is invalid");
        if (str(req, "skuId").isEmpty() || !GAME_ID.equals(str(req, "gameId"))) {
            return fail(BAD_REQUEST, "gameId and skuId are required");
        }
        Order o = new Order("GT" + (System.nanoTime() % 1_000_000_000L) + orders.size(), caller.userId, req);
        orders.put(o.orderId, o);
        JsonObject d = new JsonObject();
        d.addProperty("orderId", o.orderId);
        return ok(d);
    }

    /** Google's purchase JSON must name this order as developer payload and its sku as product. */
    private JsonObject verify(JsonObject req) {
        Order o = orders.get(str(req, "orderId"));
        if (o == null) return fail(ORDER_ID_ERROR, "order does not exist");
        return settle(o, req, o.orderId);
    }

    private JsonObject settle(Order o, JsonObject req, String payload) {
        if ("paid".equals(o.status)) return fail(ORDER_PAID, "order already paid");
        JsonObject receipt;
        try {
            receipt = parse(str(req, "receiptData"));
        } catch (Exception e) {
            return fail(VERIFY_ERROR, "receipt does not parse");
        }
        // Unlike Google Play, whose purchase signature is an RSA signature over the purchase JSON
        // that is checked with the app's public key, this stub accepts only the Base64 SHA-256
        // digest that storeSignature computes, so a receipt signed by Google Play itself fails
        // here with VERIFY_ERROR.
        if (!str(req, "signature").equals(storeSignature(str(req, "receiptData"))) || !str(o.request, "skuId").equals(str(receipt, "productId"))
                || !payload.equals(str(receipt, "developerPayload"))
                || str(receipt, "purchaseToken").isEmpty()) {
            return fail(VERIFY_ERROR, "receipt does not match the order");
        }
        for (Order other : orders.values()) {
            if (other != o && str(receipt, "purchaseToken").equals(other.purchaseToken)) {
                return fail(ORDER_PAID, "purchase already used");
            }
        }
        o.status = "paid";
        o.purchaseToken = str(receipt, "purchaseToken");
        JsonObject d = new JsonObject();
        d.addProperty("orderId", o.orderId);
        d.addProperty("sandbox", 1);
        return ok(d);
    }

    /** The billing stand-in's signature of a purchase JSON: its SHA-256 digest, Base64. */
    private static String storeSignature(String receiptData) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(receiptData.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A purchase made outside an order (pre-registration reward): order and verify at once. */
    private JsonObject preVerify(JsonObject req, Account caller) {
        JsonObject created = createOrder(req, caller);
        if (created.get("errCode").getAsInt() != OK) return created;
        Order o = orders.get(created.getAsJsonObject("data").get("orderId").getAsString());
        JsonObject result = settle(o, req, "");
        if (result.get("errCode").getAsInt() != OK) orders.remove(o.orderId);
        return result;
    }

    // ---------------------------------------------------------------- PST (third-party channel) orders

    /**
     * The payment channels for a purchase: the sample game has Google Play (cft 1, paid in the app)
     * and a web payment (cft 2, paid on a page of the pay host); other games have none.
     */
    private JsonObject pstChannels(JsonObject req, Map<String, String> h) {
        if (str(req, "skuId").isEmpty()) return fail(BAD_REQUEST, "skuId is required");
        JsonObject d = new JsonObject();
        JsonArray channels = new JsonArray();
        if (GAME_ID.equals(h.get("gameid"))) {
            channels.add(channel(1, "Google Play", "google", 1, "", ""));
            channels.add(channel(2, "Web Pay", "webpay", 2, "web",
                    "Pay " + str(req, "amount") + " " + str(req, "currency") + " on the web"));
        }
        StringBuilder psts = new StringBuilder();
        for (JsonElement c : channels) {
            psts.append(psts.length() == 0 ? "" : ",").append(str(c.getAsJsonObject(), "pw"));
        }
        d.addProperty("psts", psts.toString());
        d.add("result", channels);
        return ok(d);
    }

    private static JsonObject channel(int pid, String name, String pw, int cft, String spw, String ad) {
        JsonObject c = new JsonObject();
        c.addProperty("pid", pid);
        c.addProperty("name", name);
        c.addProperty("pw", pw);
        c.addProperty("cft", cft);
        c.addProperty("spw", spw);
        c.addProperty("ad", ad);
        c.addProperty("icon", "https://pay.gameservice.example/static/" + pw + ".png");
        return c;
    }

    /** A web (cft 2) order, paid on its page, pwdUrl, on the pay host; here the page only shows its state. */
    private JsonObject pstOrder(JsonObject req, Account caller) {
        if (caller == null) return fail(BAD_TOKEN, "token is invalid");
        if (str(req, "skuId").isEmpty()) return fail(BAD_REQUEST, "skuId is required");
        if (!"webpay".equals(str(req, "payWay"))) return fail(BAD_REQUEST, "unknown pay way: " + str(req, "payWay"));
        Order o = new Order("PST" + (System.nanoTime() % 1_000_000_000L) + orders.size(), caller.userId, req);
        o.pwdUrl = "https://pay.gameservice.example/api/v1/pst/pay/" + o.orderId;
        orders.put(o.orderId, o);
        JsonObject d = new JsonObject();
        d.addProperty("orderId", o.orderId);
        d.addProperty("pwdUrl", o.pwdUrl);
        return ok(d);
    }

    /** The order paid on a page, and its status ("paid" once paid). */
    private JsonObject pstQuery(String pwdUrl) {
        for (Order o : orders.values()) {
            if (pwdUrl.equals(o.pwdUrl)) {
                JsonObject d = new JsonObject();
                d.addProperty("orderId", o.orderId);
                d.addProperty("cpOrderId", str(o.request, "cpOrderId"));
                d.addProperty("skuId", str(o.request, "skuId"));
                d.addProperty("status", o.status);
                return ok(d);
            }
        }
        return fail(ORDER_ID_ERROR, "order does not exist");
    }

    private JsonObject cancel(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) return fail(ORDER_ID_ERROR, "order does not exist");
        if ("paid".equals(o.status)) return fail(ORDER_PAID, "order already paid");
        o.status = "cancelled";
        return ok(null);
    }

    private JsonObject query(String cpOrderId) {
        for (Order o : orders.values()) {
            if (cpOrderId.equals(str(o.request, "cpOrderId"))) {
                JsonObject d = o.request.deepCopy();
                d.addProperty("orderId", o.orderId);
                d.addProperty("status", o.status);
                return ok(d);
            }
        }
        return fail(ORDER_ID_ERROR, "order does not exist");
    }
}
