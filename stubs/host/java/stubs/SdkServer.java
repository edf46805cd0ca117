/*
 * Each request's body is parsed as JSON and its path picks one handler, which runs under the
 * server's lock and reads or changes the shared maps. Tokens lead to usernames and accounts lead
 * from "type:openid" to a username, so a login, a real-name call or a role call finds its user
 * through them. Every reply that is sent goes out with HTTP status 200, even on failure; a body
 * that is not valid JSON is answered as a failure, not as an error.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the SDK's account, payment and game server, which can't be had here. It listens on
 * loopback at the port of API_URL in src/main/assets/fgsdkconf.ini, keeps users, tokens, codes,
 * roles and orders in memory and computes each answer from the request. Replies are
 * {"errno", "message", "statusCode", "data"}: 1001/200 on success, 0/302 with a reason on failure.
 * Tests (and the start command) run it in-process and may set the game type, the opening delay, an
 * order's status and whether it answers at all, and read a phone's code: the setters are the only
 * way an order becomes paid.
 */
public class SdkServer {

    private static final int PHONE = 1;

    private static SdkServer running;

    private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, JSONArray> roles = new HashMap<String, JSONArray>();
    private final Map<String, Integer> orders = new HashMap<String, Integer>();
    private final List<JSONObject> devices = new ArrayList<JSONObject>();
    private final Random random = new Random();
    private int gameType;
    private long openDelaySeconds;
    private boolean down;

    /**
     * Starts the server once per JVM and hands back the running one after that, its state cleared.
     */
    public static synchronized SdkServer start() throws IOException {
        if (running == null) {
            Properties conf = new Properties();
            try (InputStreamReader in = new InputStreamReader(
                    new FileInputStream("src/main/assets/fgsdkconf.ini"), StandardCharsets.UTF_8)) {
                conf.load(in);
            }
            int port = new URL(conf.getProperty("API_URL")).getPort();
            SdkServer server = new SdkServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", server::handle);
            http.start();
            running = server;
        }
        running.reset();
        return running;
    }

    public synchronized void reset() {
        users.clear();
        tokens.clear();
        accounts.clear();
        codes.clear();
        roles.clear();
        orders.clear();
        devices.clear();
        gameType = 0;
        openDelaySeconds = 0;
        down = false;
    }

    /** While down, every request is dropped unanswered, as by a server that is unreachable. */
    public synchronized void setDown(boolean down) {
        this.down = down;
    }

    public synchronized void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public synchronized void setOpenDelay(long seconds) {
        this.openDelaySeconds = seconds;
    }

    /** 1 paid, 2 failed; an order never set stays 0, unpaid. */
    public synchronized void setOrderStatus(String orderNo, int status) {
        orders.put(orderNo, status);
    }

    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public synchronized List<JSONObject> devices() {
        return new ArrayList<JSONObject>(devices);
    }

    private void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            if (down) {
                exchange.close();
                return;
            }
        }
        JSONObject reply;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            synchronized (this) {
                reply = answer(exchange.getRequestURI().getPath(), body);
            }
        } catch (JSONException e) {
            reply = failure("请求格式错误");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, JSONObject body) throws JSONException {
        switch (path) {
            case "/api/app/gametype":
                return reply(1001, "ok", 200, gameType);
            case "/api/appsdk/quickLogin":
                return tokenFor(newUser("guest" + (100000 + random.nextInt(900000))));
            case "/api/sdklogin":
                return userInfo(body.optString("code"));
            case "/api/appsdk/logincode":
                return sendCode(body.optString("phone"));
            case "/api/appsdk/login":
                return login(body);
            case "/api/appsdk/realname":
                return realName(body);
            case "/api/appsdk/createrole":
            case "/api/appsdk/gamerecord":
                return keepRole(body);
            case "/api/appsdk/roleinfo":
                if (!users.containsKey(body.optString("uid"))) {
                    return failure("用户不存在");
                }
                JSONArray kept = roles.get(body.optString("uid"));
                return success(new JSONObject().put("roles", kept == null ? new JSONArray() : kept));
            case "/api/appsdk/getorder":
                String orderNo = body.optString("order_no");
                Integer status = orders.get(orderNo);
                return success(new JSONObject().put("order_no", orderNo).put("status", status == null ? 0 : status));
            case "/api/appsdk/openprep":
                JSONObject data = new JSONObject()
                        .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(new Date(System.currentTimeMillis() + openDelaySeconds * 1000)))
                        .put("time", openDelaySeconds);
                return openDelaySeconds == 0 ? success(data) : reply(0, "尚未开服", 302, data);
            case "/api/appsdk/mobilevice":
                devices.add(body);
                return success(new JSONObject());
            default:
                return failure("没有这个接口：" + path);
        }
    }

    private JSONObject sendCode(String phone) throws JSONException {
        if (!phone.matches("\\d{11}")) {
            return failure("手机号格式错误");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("[SdkServer] SMS to " + phone + ": code " + code);
        return success(new JSONObject());
    }

    private JSONObject login(JSONObject body) throws JSONException {
        int type = body.optInt("type");
        String openid = body.optString("openid");
        if (openid.isEmpty()) {
            return failure("缺少openid");
        }
        String owner = accounts.get(type + ":" + openid);
        if (type != PHONE) {
            return tokenFor(owner != null ? users.get(owner) : bind(newUser("user" + type + "_" + openid), type, openid));
        }
        if (!body.optString("code").equals(codes.get(openid))) {
            return failure("验证码错误");
        }
        String username = body.optString("username");
        if (owner != null) {
            if (!username.isEmpty() && !username.equals(owner) && !body.has("logbind")) {
                return reply(0, "手机号已被绑定", 109, null);
            }
            return tokenFor(users.get(owner));
        }
        JSONObject guest = users.get(username);
        if (guest != null && !guest.has("openid")) {
            return tokenFor(bind(guest, type, openid));
        }
        return tokenFor(bind(newUser("phone" + openid), type, openid));
    }

    private JSONObject realName(JSONObject body) throws JSONException {
        String username = tokens.get(body.optString("api_token"));
        if (username == null || body.optString("name").isEmpty() || body.optString("idcode").isEmpty()) {
            return failure("实名信息不完整");
        }
        users.get(username).put("realname", body.optString("name")).put("idcode", body.optString("idcode"));
        return success(new JSONObject());
    }

    private JSONObject keepRole(JSONObject body) throws JSONException {
        String uid = body.optString("uid");
        if (!users.containsKey(uid)) {
            return failure("用户不存在");
        }
        if (!roles.containsKey(uid)) {
            roles.put(uid, new JSONArray());
        }
        roles.get(uid).put(body);
        return success(new JSONObject());
    }

    private JSONObject userInfo(String token) throws JSONException {
        String username = tokens.get(token);
        if (username == null) {
            return failure("登陆已失效");
        }
        JSONObject user = users.get(username);
        JSONObject data = new JSONObject().put("api_token", token).put("username", username);
        if (user.has("openid")) {
            data.put("openid", user.getString("openid"));
        }
        return success(data);
    }

    private JSONObject newUser(String username) throws JSONException {
        JSONObject user = new JSONObject().put("username", username);
        users.put(username, user);
        return user;
    }

    private JSONObject bind(JSONObject user, int type, String openid) throws JSONException {
        accounts.put(type + ":" + openid, user.getString("username"));
        if (type == PHONE) {
            user.put("openid", openid);
        }
        return user;
    }

    private JSONObject tokenFor(JSONObject user) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("username"));
        return success(new JSONObject().put("api_token", token));
    }

    private static JSONObject success(JSONObject data) {
        return reply(1001, "ok", 200, data);
    }

    private static JSONObject failure(String reason) {
        return reply(0, reason, 302, null);
    }

    private static JSONObject reply(int errno, String message, int statusCode, Object data) {
        try {
            return new JSONObject().put("errno", errno).put("message", message).put("statusCode", statusCode)
                    .put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
