/**
 * Stand-in for the RankRank backend (API_URL_ROOT): a small HTTP server on loopback serving every call
 * ApiClient makes, the update check /app/lastversion, downloads, images (.png) and plain pages, from in-memory data
 * seeded from stubs/backend/seed.json.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** The in-memory data; tests may read or change it. Reloaded from the seed by start() and reset(). */
    public static Data data;

    private static BackendServer running;
    private static final Gson gson = new Gson();
    /** A 1x1 PNG, served for any .png path (images of the site). */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private final HttpServer server;
    public final int port;

    public static class Data {
        public List<User> users = new ArrayList<>();
        public Map<String, Integer> rooms = new HashMap<>();
        public List<Notice> notices = new ArrayList<>();
        public List<Order> orders = new ArrayList<>();
        public int pageSize = 10;
        public Version version;
        public List<String> errorReports = new ArrayList<>();
        public List<Long> sentOrders = new ArrayList<>();
    }

    public static class User {
        public String token;
        public Info info;
    }

    /** The app's MyInfo. The user's code is also the IM user id. */
    public static class Info {
        public long id;
        public String userCode;
        public String nickName;
        public String avatar;
        public String realName;
        public String idCard;
        public boolean realNameAuthed;
        public String mobile;
        public boolean freezed;
        public boolean officialAccount;
    }

    /** serviceStartDt as "yyyy-MM-dd HH:mm:ss", the format the app's Gson reads. */
    public static class Order {
        public long id;
        public String orderNo;
        public BigDecimal amount;
        public String serviceStartDt;
        public String statusDes;
        public String gameName;
        public String serviceTypeName;
        public String gameLogo;
        public String customerUserCode;
        public String butlerUserCode;
    }

    public static class Notice {
        public long id;
        public String roomCode;
        public String roomTypeString;
        public boolean top;
        public boolean toNewMember;
        public String content;
        public List<String> closedBy = new ArrayList<>();
    }

    public static class Version {
        public String downloadUrl;
        public String description;
        public int versionCode;
        public String versionName;
        public int minCompatibleVersion;
    }

    /** Starts the server once (port 18080 or -Drankrank.backend.port) and returns the running one. */
    public static synchronized BackendServer start() {
        if (running == null) {
            reset();
            try {
                running = new BackendServer(Integer.getInteger("rankrank.backend.port", 18080));
            } catch (IOException e) {
                throw new RuntimeException("backend: cannot listen", e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** Reloads the data from the seed file (-Drankrank.backend.seed, default stubs/backend/seed.json). */
    public static synchronized void reset() {
        String seed = System.getProperty("rankrank.backend.seed", "stubs/backend/seed.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(seed), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        } catch (IOException e) {
            throw new RuntimeException("backend: cannot read seed " + seed, e);
        }
    }

    public static void main(String[] args) {
        System.out.println("RankRank backend on http://127.0.0.1:" + start().port);
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.port = server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Exception e) {
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex);
        if (path.equals("/app/lastversion")) {
            json(ex, version());
            return;
        }
        if (path.startsWith("/api/")) {
            synchronized (BackendServer.class) {
                Object result = api(path, q, user(ex.getRequestHeaders().getFirst("access_token")));
                if (result == null) {
                    send(ex, 404, "text/plain", "no such api".getBytes(StandardCharsets.UTF_8));
                } else {
                    json(ex, result);
                }
            }
            return;
        }
        if (path.startsWith("/download/") && !path.endsWith(".html")) {
            byte[] apk = new byte[4096];
            for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
            send(ex, 200, "application/vnd.android.package-archive", apk);
            return;
        }
        if (path.endsWith(".png")) {
            send(ex, 200, "image/png", Base64.getDecoder().decode(PNG));
            return;
        }
        String title = path.endsWith("/privacyPolicy.html") ? "隐私政策"
                : path.endsWith("/serviceAgreement.html") ? "用户使用许可及服务协议" : "RankRank";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** One /api/ call; null means the path is unknown. */
    private Object api(String path, Map<String, String> q, User me) {
        if (path.equals("/api/app/errorReport")) {
            data.errorReports.add(q.get("message"));
            return result(200, "ok", null);
        }
        if (me == null) {
            return result(401, "登录已失效", null);
        }
        switch (path) {
            case "/api/user/myinfo":
                return result(200, "ok", me.info);
            case "/api/order/my":
                return orders(me.info.userCode, q.get("pageNum"));
            case "/api/order/customer":
                if (!me.info.officialAccount) return result(403, "无权查看", null);
                return orders(q.get("customerUserCode"), q.get("pageNum"));
            case "/api/order/send": {
                Order order = null;
                for (Order o : data.orders) {
                    if (String.valueOf(o.id).equals(q.get("orderId"))) order = o;
                }
                if (order == null) return result(404, "订单不存在", null);
                if (!me.info.officialAccount && !me.info.userCode.equals(order.customerUserCode)) return result(403, "无权发送", null);
                data.sentOrders.add(order.id);
                return result(200, "ok", null);
            }
            case "/api/room/status": {
                Integer status = data.rooms.get(q.get("roomCode"));
                return status == null ? result(404, "群组不存在", null) : result(200, "ok", status);
            }
            case "/api/chatuser/info":
                for (User u : data.users) {
                    if (u.info.userCode.equals(q.get("userCode"))) {
                        Map<String, Object> info = new HashMap<>();
                        info.put("userIsOfficeAccount", u.info.officialAccount);
                        return result(200, "ok", info);
                    }
                }
                return result(404, "用户不存在", null);
            case "/api/groupnotice/newest":
                return result(200, "ok", newestNotice(q.get("roomCode"), me));
            case "/api/groupnotice/close": {
                Notice notice = newestNotice(q.get("roomCode"), me);
                if (notice == null) return result(404, "没有公告", null);
                notice.closedBy.add(me.info.userCode);
                return result(200, "ok", null);
            }
            default:
                return null;
        }
    }

    private static User user(String token) {
        for (User u : data.users) {
            if (u.token.equals(token)) return u;
        }
        return null;
    }

    /** The room's notice with the highest id, or null when there is none or this user has closed it. */
    private static Notice newestNotice(String roomCode, User me) {
        Notice newest = null;
        for (Notice n : data.notices) {
            if (n.roomCode.equals(roomCode) && (newest == null || n.id > newest.id)) {
                newest = n;
            }
        }
        return newest == null || newest.closedBy.contains(me.info.userCode) ? null : newest;
    }

    /** One page (pageNum from 1) of the orders of a customer, with total and page size. */
    private static Map<String, Object> orders(String customerUserCode, String pageNum) {
        List<Order> all = new ArrayList<>();
        for (Order o : data.orders) {
            if (o.customerUserCode.equals(customerUserCode)) all.add(o);
        }
        int page = pageNum == null ? 1 : Math.max(1, Integer.parseInt(pageNum));
        int from = Math.min(all.size(), (page - 1) * data.pageSize);
        Map<String, Object> r = result(200, "ok", null);
        r.remove("data");
        r.put("total", all.size());
        r.put("pageSize", data.pageSize);
        r.put("rows", all.subList(from, Math.min(all.size(), from + data.pageSize)));
        return r;
    }

    private Version version() {
        Version v = gson.fromJson(gson.toJson(data.version), Version.class);
        if (v.downloadUrl.startsWith("/")) v.downloadUrl = "http://127.0.0.1:" + port + v.downloadUrl;
        return v;
    }

    private static Map<String, Object> result(int code, String msg, Object payload) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", payload);
        return r;
    }

    /** Query parameters, plus the fields of a JSON body or a form body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), map);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        String body = buf.toString("UTF-8").trim();
        if (body.startsWith("{")) {
            JsonObject obj = JsonParser.parseString(body).getAsJsonObject();
            for (String key : obj.keySet()) {
                if (!obj.get(key).isJsonNull()) map.put(key, obj.get(key).getAsString());
            }
        } else {
            parseForm(body, map);
        }
        return map;
    }

    private static void parseForm(String s, Map<String, String> map) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
