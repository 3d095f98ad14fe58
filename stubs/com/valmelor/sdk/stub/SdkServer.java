// Stand-in for the game SDK's server (sign-in, update, stats config, role report and billing):
// a local HTTP server on 127.0.0.1 (ephemeral port) answering what ApiService asks, in the
// {"code","msg","data"} envelope. Every answer is computed from the request and the server's own
// state; an order is paid only after markPaid (a test's own call).
package com.valmelor.sdk.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves form-encoded GET and POST requests on a loopback port: serve merges query and body
 * parameters, then answer counts the path and routes it by path and method to one handler under
 * the object's lock. The handlers read and change the same state that the public setters, reset
 * and markPaid touch, so a test sets versions, plugins and stats values, drives the client, then
 * reads counts, roles and orders. The server must be started before getBaseUrl is called, since
 * that URL comes from the bound port. A RuntimeException while handling becomes an HTTP 500
 * envelope.
 */
public class SdkServer {

    public static final int CODE_OK = 0;
    public static final int CODE_BAD_LOGIN = 1001;
    public static final int CODE_BAD_REQUEST = 1002;
    public static final int CODE_NO_ORDER = 1003;
    public static final int CODE_ILLEGAL_CHANNEL = 1037;

    private static final String APK_PATH = "files/app.apk";
    private static final String PLUGINS_PATH = "files/plugins/";
    private static final String PASSWORD_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final int fxAppId;
    private final byte[] apkBytes;
    private final SecureRandom random = new SecureRandom();

    private HttpServer server;
    private ExecutorService executor;

    // State, guarded by this.
    private int latestVersionCode;
    private String latestVersionName;
    private boolean forceUpdate;
    private boolean downloadUrlPresent;
    private boolean apkAvailable;
    private boolean available;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final int[] gdtConfig = new int[5];
    private final int[] teaConfig = new int[4];
    private String omittedStatsSection;
    private final Map<String, Integer> requestCounts = new HashMap<>();
    private final Map<String, Account> accountsByName = new HashMap<>();
    private final Map<String, Account> accountsByDevice = new HashMap<>();
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Set<String> paidIds = new HashSet<>();
    private int nextUserId;
    private int nextOrderSeq;

    public SdkServer(int fxAppId) {
        this.fxAppId = fxAppId;
        this.apkBytes = makeApkBytes();
        reset();
    }

    /** Listens on 127.0.0.1 at a free port; does nothing when already started. */
    public synchronized void start() {
        if (server != null) {
            return;
        }
        final HttpServer httpServer;
        try {
            httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "SdkServer");
                t.setDaemon(true);
                return t;
            }
        });
        httpServer.setExecutor(executor);
        // The server's dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                httpServer.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = httpServer;
    }

    public synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    /** Back to the defaults; accounts, roles, orders, plugins and request counts dropped. */
    public synchronized void reset() {
        latestVersionCode = 1;
        latestVersionName = "1.0.0";
        forceUpdate = false;
        downloadUrlPresent = true;
        apkAvailable = true;
        available = true;
        plugins.clear();
        setGdtConfig(1, -1, 0, 1, 1);
        setTeaConfig(1, -1, 0, 0);
        omittedStatsSection = null;
        requestCounts.clear();
        accountsByName.clear();
        accountsByDevice.clear();
        roles.clear();
        orders.clear();
        paidIds.clear();
        nextUserId = 100001;
        nextOrderSeq = 1;
    }

    /** {@code "http://127.0.0.1:<port>/"}; the server must be started. */
    public synchronized String getBaseUrl() {
        if (server == null) {
            throw new IllegalStateException("SdkServer not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void setLatestVersion(int code, String name, boolean force) {
        latestVersionCode = code;
        latestVersionName = name;
        forceUpdate = force;
    }

    /** Whether version answers carry the APK's URL ("callback"). */
    public synchronized void setDownloadUrl(boolean present) {
        downloadUrlPresent = present;
    }

    /** false: the APK answers HTTP 404. */
    public synchronized void setApkAvailable(boolean apkAvailable) {
        this.apkAvailable = apkAvailable;
    }

    public synchronized void addPlugin(String filename, int version, byte[] content) {
        plugins.put(filename, new Plugin(filename, version, content.clone()));
    }

    /** false: every request answers HTTP 503. */
    public synchronized void setAvailable(boolean available) {
        this.available = available;
    }

    public synchronized void setGdtConfig(int type, int payNum, int isRegDate, int isPayMoney, int retain) {
        gdtConfig[0] = type;
        gdtConfig[1] = payNum;
        gdtConfig[2] = isRegDate;
        gdtConfig[3] = isPayMoney;
        gdtConfig[4] = retain;
    }

    public synchronized void setTeaConfig(int type, int payNum, int isRegDate, int level) {
        teaConfig[0] = type;
        teaConfig[1] = payNum;
        teaConfig[2] = isRegDate;
        teaConfig[3] = level;
    }

    /** Stats config answers leave out this section ("gdt" or "toutiao"); null: both sent. */
    public synchronized void omitStatsSection(String section) {
        omittedStatsSection = section;
    }

    /** Requests received for {@code path} (no leading slash, no query), e.g. "game/report_config". */
    public synchronized int getRequestCount(String path) {
        Integer count = requestCounts.get(path);
        return count != null ? count : 0;
    }

    /** The fields of each accepted role report, oldest first. */
    public synchronized List<Map<String, String>> getReportedRoles() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> role : roles) {
            copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(role)));
        }
        return Collections.unmodifiableList(copy);
    }

    /** Order id -> the fields the order was made with, in the order they were made. */
    public synchronized Map<String, Map<String, String>> getOrders() {
        Map<String, Map<String, String>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, String>> order : orders.entrySet()) {
            copy.put(order.getKey(), Collections.unmodifiableMap(new LinkedHashMap<>(order.getValue())));
        }
        return Collections.unmodifiableMap(copy);
    }

    /**
     * Marks an order paid: {@code orderId} is either the id this server made or the game's own
     * {@code orderId} field, and may be given before the order is made.
     */
    public synchronized void markPaid(String orderId) {
        paidIds.add(orderId);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            answer = answer(exchange.getRequestMethod(), path, params);
            Map<String, String> shown = new LinkedHashMap<>(params);
            if (shown.containsKey("password")) {
                shown.put("password", "***");
            }
            System.out.println("SdkServer: " + exchange.getRequestMethod() + " " + path + " " + shown
                    + " -> " + answer.status + (answer.log != null ? " " + answer.log : ""));
        } catch (RuntimeException e) {
            answer = Answer.error(500, "服务器错误: " + e);
            e.printStackTrace();
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(answer.body);
        } finally {
            out.close();
            exchange.close();
        }
    }

    private synchronized Answer answer(String method, String path, Map<String, String> params) {
        Integer count = requestCounts.get(path);
        requestCounts.put(path, count != null ? count + 1 : 1);
        if (!available) {
            return Answer.error(503, "服务不可用");
        }
        boolean post = "POST".equals(method);
        if ("user/login".equals(path) && post) {
            return login(params);
        } else if ("sdk/version".equals(path) && !post) {
            return version(params);
        } else if ("game/report_config".equals(path) && !post) {
            return statsConfig(params);
        } else if ("role/report".equals(path) && post) {
            return reportRole(params);
        } else if ("pay/order".equals(path) && post) {
            return createOrder(params);
        } else if ("pay/status".equals(path) && post) {
            return payStatus(params);
        } else if (APK_PATH.equals(path) && !post) {
            return apkAvailable ? Answer.file(apkBytes) : Answer.error(404, "文件不存在");
        } else if (path.startsWith(PLUGINS_PATH) && !post) {
            Plugin plugin = plugins.get(path.substring(PLUGINS_PATH.length()));
            return plugin != null ? Answer.file(plugin.content) : Answer.error(404, "文件不存在");
        }
        return Answer.error(404, "未知接口");
    }

    private Answer login(Map<String, String> params) {
        if (!String.valueOf(fxAppId).equals(trim(params.get("isid")))) {
            return Answer.fail(CODE_ILLEGAL_CHANNEL, "非法渠道");
        }
        String username = trim(params.get("username"));
        String password = params.get("password");
        Account account;
        boolean created = false;
        if (!username.isEmpty() && password != null && !password.isEmpty()) {
            account = accountsByName.get(username);
            if (account == null || !account.password.equals(password)) {
                return Answer.fail(CODE_BAD_LOGIN, "用户名或密码错误");
            }
        } else {
            String device = trim(params.get("device"));
            String androidId = trim(params.get("android_id"));
            if (device.isEmpty() && androidId.isEmpty()) {
                return Answer.fail(CODE_BAD_REQUEST, "缺少设备信息");
            }
            String deviceKey = device + "|" + androidId;
            account = accountsByDevice.get(deviceKey);
            if (account == null) {
                String userId = String.valueOf(nextUserId++);
                account = new Account(userId, "ky" + userId, newPassword(), (int) (System.currentTimeMillis() / 1000));
                accountsByDevice.put(deviceKey, account);
                accountsByName.put(account.userName, account);
                created = true;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("userid", account.userId);
        data.addProperty("username", account.userName);
        data.addProperty("password", account.password);
        data.addProperty("sessionid", UUID.randomUUID().toString().replace("-", ""));
        data.addProperty("isnewuser", created ? 1 : 0);
        data.addProperty("regdate", account.regDate);
        return Answer.ok(data, "userid=" + account.userId + (created ? " (new)" : ""));
    }

    private Answer version(Map<String, String> params) {
        int clientCode;
        try {
            clientCode = Integer.parseInt(trim(params.get("version_code")));
        } catch (NumberFormatException e) {
            return Answer.fail(CODE_BAD_REQUEST, "缺少版本号");
        }
        String baseUrl = getBaseUrl();
        JsonObject data = new JsonObject();
        data.addProperty("new_version", latestVersionCode);
        data.addProperty("version", latestVersionName);
        data.addProperty("forceUpdate", forceUpdate && latestVersionCode > clientCode ? 1 : 0);
        if (downloadUrlPresent) {
            data.addProperty("callback", baseUrl + APK_PATH);
        }
        JsonArray pluginList = new JsonArray();
        for (Plugin plugin : plugins.values()) {
            JsonObject item = new JsonObject();
            item.addProperty("filename", plugin.filename);
            item.addProperty("version", plugin.version);
            item.addProperty("path", baseUrl + PLUGINS_PATH + urlEncode(plugin.filename));
            pluginList.add(item);
        }
        data.add("plugins", pluginList);
        return Answer.ok(data, "client " + clientCode + ", latest " + latestVersionCode);
    }

    private Answer statsConfig(Map<String, String> params) {
        if (trim(params.get("app_id")).isEmpty()) {
            return Answer.fail(CODE_BAD_REQUEST, "缺少app_id");
        }
        JsonObject gdt = new JsonObject();
        gdt.addProperty("gd_type", gdtConfig[0]);
        gdt.addProperty("gd_pay_num", gdtConfig[1]);
        gdt.addProperty("gd_is_reg_date", gdtConfig[2]);
        gdt.addProperty("gd_is_pay_money", gdtConfig[3]);
        gdt.addProperty("gd_retain", gdtConfig[4]);
        JsonObject tea = new JsonObject();
        tea.addProperty("toutiao_type", teaConfig[0]);
        tea.addProperty("pay_num", teaConfig[1]);
        tea.addProperty("is_reg_date", teaConfig[2]);
        tea.addProperty("toutiao_level", teaConfig[3]);
        JsonObject data = new JsonObject();
        data.add("gdt", gdt);
        data.add("toutiao", tea);
        if (omittedStatsSection != null) {
            data.remove(omittedStatsSection);
        }
        return Answer.ok(data, null);
    }

    private Answer reportRole(Map<String, String> params) {
        if (trim(params.get("roleId")).isEmpty()) {
            return Answer.fail(CODE_BAD_REQUEST, "缺少roleId");
        }
        roles.add(new LinkedHashMap<>(params));
        return Answer.ok(JsonNull.INSTANCE, "role " + params.get("roleId"));
    }

    private Answer createOrder(Map<String, String> params) {
        int price;
        try {
            price = Integer.parseInt(trim(params.get("price")));
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (price <= 0 || trim(params.get("productId")).isEmpty()) {
            return Answer.fail(CODE_BAD_REQUEST, "订单参数错误");
        }
        String orderId = String.format("KY%d%04d", System.currentTimeMillis(), nextOrderSeq++);
        orders.put(orderId, new LinkedHashMap<>(params));
        return Answer.ok(new JsonPrimitive(orderId), "order " + orderId);
    }

    private Answer payStatus(Map<String, String> params) {
        String orderId = trim(params.get("order_id"));
        Map<String, String> order = orders.get(orderId);
        if (order == null) {
            return Answer.fail(CODE_NO_ORDER, "订单不存在");
        }
        boolean paid = paidIds.contains(orderId) || paidIds.contains(order.get("orderId"));
        return Answer.ok(new JsonPrimitive(paid ? 1 : 0), orderId + (paid ? " paid" : " unpaid"));
    }

    private String newPassword() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
        }
        return sb.toString();
    }

    /** A small zip with a placeholder manifest entry, standing in for the app's APK. */
    private static byte[] makeApkBytes() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.zysgmdsg.valmelor\"/>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** URL-decoded (UTF-8) name=value pairs of a query string or form body; later names win. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(urlDecode(name), urlDecode(value));
        }
        return params;
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static String trim(String s) {
        return s != null ? s.trim() : "";
    }

    private static final class Account {
        final String userId;
        final String userName;
        final String password;
        final int regDate;

        Account(String userId, String userName, String password, int regDate) {
            this.userId = userId;
            this.userName = userName;
            this.password = password;
            this.regDate = regDate;
        }
    }

    private static final class Plugin {
        final String filename;
        final int version;
        final byte[] content;

        Plugin(String filename, int version, byte[] content) {
            this.filename = filename;
            this.version = version;
            this.content = content;
        }
    }

    /** An HTTP status, content type and body, plus a note for the request log. */
    private static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;
        final String log;

        private Answer(int status, String contentType, byte[] body, String log) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.log = log;
        }

        static Answer ok(JsonElement data, String log) {
            return envelope(200, CODE_OK, "ok", data, log);
        }

        static Answer fail(int code, String msg) {
            return envelope(200, code, msg, JsonNull.INSTANCE, "code " + code + " " + msg);
        }

        static Answer error(int status, String msg) {
            return envelope(status, status, msg, JsonNull.INSTANCE, msg);
        }

        static Answer file(byte[] content) {
            return new Answer(200, "application/octet-stream", content, content.length + " bytes");
        }

        private static Answer envelope(int status, int code, String msg, JsonElement data, String log) {
            JsonObject json = new JsonObject();
            json.addProperty("code", code);
            json.addProperty("msg", msg);
            json.add("data", data);
            return new Answer(status, "application/json; charset=utf-8",
                    GSON.toJson(json).getBytes(StandardCharsets.UTF_8), log);
        }
    }
}
