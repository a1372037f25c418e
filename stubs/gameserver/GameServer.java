// Stand-in for the game's HTTP server, used by tests and local runs. It is NOT the real server:
// it keeps everything in memory, answers on 127.0.0.1 only, and derives ids from the requests.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanbero.gamesdk.common.request.api.UrlConst;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GameServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<String>> bodies = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> knownUsers = new HashSet<>();

    private GameServer(HttpServer server) {
        this.server = server;
    }

    public static GameServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        GameServer game = new GameServer(http);
        http.createContext("/", game::handle);
        http.start();
        return game;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        GameServer game = start(port);
        System.out.println("game server on http://127.0.0.1:" + game.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> bodies(String path) {
        return new ArrayList<>(bodies.getOrDefault(path, new ArrayList<>()));
    }

    public synchronized String sentCode(String phone) {
        return sentCodes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("[game-server] " + path + " " + body);
            JsonObject answer = answer(path, body);
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
    }

    private synchronized JsonObject answer(String path, String body) {
        bodies.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
        JsonObject req = parse(body);
        if (path.equals(UrlConst.PATH_CODE_BOOK)) {
            String gameId = str(req, "gameId");
            if (gameId.isEmpty()) {
                return refuse(1001, "gameId required");
            }
            JsonObject data = new JsonObject();
            data.addProperty("CodeBook", digest("codebook:" + gameId, 32));
            return ok(data);
        } else if (path.equals(UrlConst.PATH_GET_AD_DATA)) {
            Map<String, String> hw = new LinkedHashMap<>();
            hw.put("placementId", "reward_video");
            hw.put("huaWeiApkAdId", "hw" + digest("ad:" + str(req, "gameId"), 10));
            return ok(GSON.toJsonTree(List.of(hw, Map.of("placementId", "no_hw_video"))));
        } else if (path.equals(UrlConst.PATH_GAME_UPLOAD_INFO) || path.equals(UrlConst.PATH_GAME_LOGIN_SUCCESS)
                || path.equals(UrlConst.PATH_APP_LOG_URL)) {
            return ok(GSON.toJsonTree("ok"));
        } else if (path.equals(UrlConst.PATH_HW_ORDER_UPLOAD)) {
            JsonElement items = req.get("notifyItems");
            int count = items != null && items.isJsonArray() ? items.getAsJsonArray().size() : 0;
            return ok(GSON.toJsonTree(String.valueOf(count)));
        } else if (path.equals(UrlConst.PATH_SEND_VERIFY_CODE)) {
            String phone = str(req, "phone");
            if (!phone.matches("\\d{11}")) {
                return refuse(1002, "invalid phone");
            }
            String code = String.format("%06d", random.nextInt(1_000_000));
            sentCodes.put(phone, code);
            System.out.println("[game-server] verify code for " + phone + ": " + code);
            return ok(GSON.toJsonTree("sent"));
        } else if (path.equals(UrlConst.PATH_WX_USER_INFO)) {
            String code = str(req, "code");
            if (code.isEmpty()) {
                return refuse(1003, "code required");
            }
            String d = digest("wx:" + code, 64);
            JsonObject data = new JsonObject();
            data.addProperty("nickName", "wx_" + d.substring(0, 6));
            data.addProperty("avatarUrl", "avatar/" + d.substring(0, 12));
            data.addProperty("openId", "o" + d.substring(0, 16));
            return ok(data);
        } else if (path.equals(UrlConst.PATH_USER_LOGIN)) {
            return login(req);
        }
        return null;
    }

    private JsonObject login(JsonObject req) {
        String tp = str(req, "tp");
        String credential;
        if (tp.isEmpty()) {
            return refuse(1009, "tp required");
        } else if (tp.equals("app-tourist")) {
            String deviceId = str(req, "deviceId");
            if (deviceId.isEmpty()) {
                return refuse(1004, "deviceId required");
            }
            credential = "tourist:" + deviceId;
        } else if (tp.equals("app-token")) {
            credential = tokens.get(str(req, "token"));
            if (credential == null) {
                return refuse(1005, "token invalid");
            }
        } else if (tp.equals("app-code") || tp.equals("app-mobile")) {
            String phone = str(req, "phone");
            String code = str(req, "code");
            if (phone.isEmpty() || code.isEmpty()) {
                return refuse(1006, "phone and code required");
            }
            if (!code.equals(sentCodes.get(phone))) {
                return refuse(1007, "verify code wrong");
            }
            sentCodes.remove(phone);
            credential = "phone:" + phone;
        } else {
            Map<String, JsonElement> rest = new TreeMap<>(req.asMap());
            rest.keySet().removeAll(List.of("tp", "gameId", "combGameId", "packageName"));
            if (rest.isEmpty()) {
                return refuse(1008, "credential required");
            }
            credential = tp + ":" + GSON.toJson(rest);
        }
        String token = "t" + digest("token:" + credential, 24);
        tokens.put(token, credential);
        String d = digest(credential, 64);
        JsonObject user = new JsonObject();
        user.addProperty("uniqueId", "u" + d.substring(0, 16));
        user.addProperty("envUniqueId", "e" + digest(credential + "|" + str(req, "gameId"), 16));
        user.addProperty("platformId", "p" + d.substring(0, 8));
        user.addProperty("token", token);
        user.addProperty("nickName", "player_" + d.substring(0, 6));
        user.addProperty("tp", tp);
        user.addProperty("isNew", knownUsers.add(credential));
        user.addProperty("realName", false);
        return ok(user);
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject ok(JsonElement data) {
        return reply(0, "ok", data);
    }

    private static JsonObject refuse(int code, String msg) {
        return reply(code, msg, null);
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        out.add("data", data);
        return out;
    }

    /** First n hex chars of SHA-256(text). */
    static String digest(String text, int n) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash).substring(0, n);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
