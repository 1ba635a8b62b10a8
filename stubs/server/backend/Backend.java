/*
 * The backend stand-in (stubs/server): a small HTTPS (127.0.0.1:443) and HTTP (127.0.0.1:80) server
 * that answers the app's requests from in-memory state seeded from the JSON files in
 * stubs/server/data. Every host the app names is routed here by stubs/hosts
 * (-Djdk.net.hosts.file), so the host part of a URL is ignored and routes match on the path.
 * Replies are {status:{code,message},data}: code "0" is ok, "110" an expired session.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String EXPIRED = "安全认证已过期,请重新登录";
    private static Backend instance;

    /** Base folder of the stand-in (data/, www/); the build runs from the project root. */
    public final Path dir = Paths.get(System.getProperty("backend.dir", "stubs/server"));
    /** Users by uid: objectId, username (phone), password, name, avatar. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Staff records: a user's place in a store (organUnit), with status and onboarding data. */
    public final List<JsonObject> staffs = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Stores by objectId: name and the app functions they list. */
    public final Map<String, JsonObject> stores = new ConcurrentHashMap<>();
    /** Job postings by objectId: {recruit, client, ...} as the job detail reads them. */
    public final Map<String, JsonObject> recruits = new ConcurrentHashMap<>();
    /** Every user's time-coin ledger, oldest first: {objectId, uid, createdAt, rule:{displayName, name, type, value}}. */
    public final List<JsonObject> coins = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Agreements of the stores (ouId) that their staff sign; a staff record lists the signed in acceptedAgreements. */
    public final List<JsonObject> agreements = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Applications to job postings (rId), made through the job detail or seeded, with the employer's handling. */
    public final List<JsonObject> applications = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Session tokens handed out by login, to uid. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Files uploaded or seeded, served on the plain-HTTP hosts by path. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Every SMS code sent, oldest first: {phone, type, code}. */
    public final List<String[]> outbox = Collections.synchronizedList(new ArrayList<String[]>());
    public final Random random = new Random();

    private final List<Route> routes = new ArrayList<>();
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastAnswer;
    private HttpsServer https;
    private HttpServer http;

    /** One route handler; it returns the data part of an ok reply, or a {@link Reply}. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A part of the backend: it seeds its state and registers its routes. */
    public interface Module {
        void register(Backend backend);
    }

    /** A finished reply: a status code and message with data, or raw bytes. */
    public static class Reply {
        final String code;
        final String message;
        final Object data;
        final byte[] raw;
        final String contentType;

        Reply(String code, String message, Object data, byte[] raw, String contentType) {
            this.code = code;
            this.message = message;
            this.data = data;
            this.raw = raw;
            this.contentType = contentType;
        }
    }

    /** Thrown by {@link #uid(Request)} when the token header is missing or unknown. */
    public static class SessionExpired extends RuntimeException {
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]*)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile(regex.toString() + "/?");
        }
    }

    /** Starts the stand-in once per JVM; later calls return the running one. */
    public static synchronized Backend start() {
        if (instance == null) {
            instance = new Backend();
            instance.seed();
            instance.listen();
        }
        return instance;
    }

    public static Backend get() {
        return start();
    }

    /** Throws the state away and seeds it again from the data files. */
    public synchronized void reset() {
        users.clear();
        staffs.clear();
        stores.clear();
        recruits.clear();
        coins.clear();
        agreements.clear();
        applications.clear();
        sessions.clear();
        files.clear();
        outbox.clear();
        seed();
    }

    private void seed() {
        routes.clear();
        for (Module module : modules()) {
            module.register(this);
        }
    }

    /** The parts of the backend, one module each. */
    private List<Module> modules() {
        List<Module> list = new ArrayList<>();
        list.add(new UserRoutes());
        list.add(new HomeRoutes());
        list.add(new NewsRoutes());
        list.add(new AttendanceRoutes());
        list.add(new ShiftRoutes());
        list.add(new LeaveRoutes());
        list.add(new SalaryRoutes());
        list.add(new AgreementRoutes());
        list.add(new OnboardRoutes());
        list.add(new TrainingRoutes());
        list.add(new BenefitRoutes());
        list.add(new StoreRoutes());
        list.add(new OrderRoutes());
        list.add(new MineRoutes());
        list.add(new FaceRoutes());
        return list;
    }

    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    // ---- replies ----

    public static Reply ok(Object data) {
        return new Reply("0", "成功", data, null, null);
    }

    public static Reply fail(String message) {
        return new Reply("1", message, null, null, null);
    }

    public static Reply fail(String code, String message) {
        return new Reply(code, message, null, null, null);
    }

    public static Reply raw(byte[] bytes, String contentType) {
        return new Reply(null, null, null, bytes, contentType);
    }

    // ---- sessions, SMS, files, data ----

    /** The uid of the request's session, from its token header. */
    public String uid(Request request) {
        String token = request.header("token");
        String uid = token == null ? null : sessions.get(token);
        if (uid == null) {
            throw new SessionExpired();
        }
        return uid;
    }

    public String newSession(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, uid);
        return token;
    }

    /** Sends an SMS code: it goes to the outbox and to target/sms-outbox.log. */
    public String sendSms(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        outbox.add(new String[]{phone, type, code});
        try (FileWriter log = new FileWriter("target/sms-outbox.log", true)) {
            log.write(phone + " " + type + " " + code + "\n");
        } catch (IOException ignored) {
            // the in-memory outbox is enough
        }
        return code;
    }

    /** The newest code sent to the phone for the type, or null. */
    public String lastSms(String phone, String type) {
        synchronized (outbox) {
            for (int i = outbox.size() - 1; i >= 0; i--) {
                String[] sms = outbox.get(i);
                if (sms[0].equals(phone) && sms[1].equals(type)) {
                    return sms[2];
                }
            }
        }
        return null;
    }

    /** Reads a seed file of stubs/server/data. */
    public JsonElement data(String name) {
        try (Reader reader = Files.newBufferedReader(dir.resolve("data").resolve(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException("seed file " + name, e);
        }
    }

    public JsonObject user(String uid) {
        return users.get(uid);
    }

    public JsonObject userByPhone(String phone) {
        for (JsonObject user : users.values()) {
            if (user.get("username").getAsString().equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public JsonObject staff(String staffId) {
        synchronized (staffs) {
            for (JsonObject staff : staffs) {
                if (staff.get("staffId").getAsString().equals(staffId)) {
                    return staff;
                }
            }
        }
        return null;
    }

    public List<JsonObject> staffsOf(String uid) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (staffs) {
            for (JsonObject staff : staffs) {
                if (staff.getAsJsonObject("ownerUser").get("objectId").getAsString().equals(uid)) {
                    list.add(staff);
                }
            }
        }
        return list;
    }

    /** A user's time coins: the sum of the ledger ("incentives" adds, any other type takes away). */
    public int coinBalance(String uid) {
        int sum = 0;
        synchronized (coins) {
            for (JsonObject entry : coins) {
                if (uid.equals(str(entry, "uid"))) {
                    JsonObject rule = entry.getAsJsonObject("rule");
                    int value = rule.get("value").getAsInt();
                    sum += "incentives".equals(str(rule, "type")) ? value : -value;
                }
            }
        }
        return sum;
    }

    /** Files a ledger entry for the user and returns it. */
    public JsonObject addCoins(String uid, String type, String name, String displayName, int value) {
        String now = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        JsonObject entry = new JsonObject();
        entry.addProperty("uid", uid);
        entry.addProperty("createdAt", now);
        entry.addProperty("updatedAt", now);
        JsonObject rule = new JsonObject();
        rule.addProperty("displayName", displayName);
        rule.addProperty("name", name);
        rule.addProperty("type", type);
        rule.addProperty("value", value);
        entry.add("rule", rule);
        synchronized (coins) {
            entry.addProperty("objectId", "m" + (8001 + coins.size()));
            coins.add(entry);
        }
        return entry;
    }

    /** The agreements the staff member has signed (kept on the staff record). */
    public static JsonArray accepted(JsonObject staff) {
        if (!staff.has("acceptedAgreements")) {
            staff.add("acceptedAgreements", new JsonArray());
        }
        return staff.getAsJsonArray("acceptedAgreements");
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static JsonArray array(List<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }

    /** The items of one page (pageNumber from 1), as a JSON array. */
    public static JsonArray page(List<? extends JsonElement> items, int pageNumber, int pageSize) {
        int from = Math.max(0, (pageNumber - 1) * pageSize);
        return array(items.subList(Math.min(from, items.size()), Math.min(from + pageSize, items.size())));
    }

    // ---- HTTP ----

    private void listen() {
        try {
            String keystore = System.getProperty("backend.keystore", "target/stub-keystore.p12");
            char[] password = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(keystore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            String ip = System.getProperty("backend.ip", "127.0.0.1");
            https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this::serve);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
            http.createContext("/", this::serve);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    /** True when no request is being answered and none was answered for the given time. */
    public boolean quiet(long millis) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastAnswer >= millis;
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswer = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            String token = request.header("token");
            // like the real backend's filter: a request that carries a session must carry a live one
            reply = token != null && !sessions.containsKey(token) ? fail("110", EXPIRED) : dispatch(request);
        } catch (SessionExpired e) {
            reply = fail("110", EXPIRED);
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail("500", "服务器错误: " + e);
        }
        byte[] bytes;
        String type;
        int status = 200;
        if (reply == null) {
            bytes = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
            status = 404;
        } else if (reply.raw != null) {
            bytes = reply.raw;
            type = reply.contentType;
        } else {
            JsonObject json = new JsonObject();
            JsonObject st = new JsonObject();
            st.addProperty("code", reply.code);
            st.addProperty("message", reply.message);
            json.add("status", st);
            json.add("data", GSON.toJsonTree(reply.data));
            bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(Request request) throws Exception {
        List<Route> current;
        synchronized (this) {
            current = new ArrayList<>(routes);
        }
        for (Route route : current) {
            if (!route.method.equals(request.method)) {
                continue;
            }
            Matcher m = route.pattern.matcher(request.path);
            if (m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    request.vars.put(route.names.get(i), java.net.URLDecoder.decode(m.group(i + 1), "UTF-8"));
                }
                Object result = route.handler.handle(request);
                return result instanceof Reply ? (Reply) result : ok(result);
            }
        }
        byte[] file = files.get(request.path);
        if (file == null) {
            Path www = dir.resolve("www").resolve(request.path.substring(1)).normalize();
            if (www.startsWith(dir.resolve("www")) && Files.isRegularFile(www)) {
                file = Files.readAllBytes(www);
            }
        }
        if (file != null) {
            return raw(file, contentType(request.path));
        }
        return null;
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".html")) return "text/html;charset=UTF-8";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".pdf")) return "application/pdf";
        if (p.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /** Runs the stand-in on its own: mvn's test class path, from the project root. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in listening on 127.0.0.1:443 (https) and :80 (http)");
        Thread.currentThread().join();
    }
}
