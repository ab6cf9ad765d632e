/*
 * Stand-in for the app's HTTP backend (not the real server): PersonServlet/CompanyServlet, the file server
 * (fileUpLoadServlet, download.action) and the ad files under userfiles/, on the JDK's com.sun.net.httpserver.
 * The app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>; its URLs stay as written.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The stand-in backend: routes on the path's end, decrypts requests, dispatches services, frames replies (server.md 1.x). */
public class StandInServer {

    /** The literal keys the app's screens encrypt with before login (JsonPostAsyncTask, BasicRequest.getKey()). */
    public static final List<String> LITERAL_KEYS = Arrays.asList("CHANGEME", "APP_KEY_PLACEHOLDER", "REQUEST_KEY_PLACEHOLDER",
            "YOUR_KEY", "YOUR_DEFAULT_KEY", "DEFAULT_KEY_PLACEHOLDER", "CHECKSUM_PIN_PLACEHOLDER", "!&-vpin+");

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public final Store store = new Store();
    /** Reference data read from data.json at start (upgrade, advertisementUrl, forumSections, articles, courses, universities). */
    public final Map<String, Object> data;
    /** Uploaded files by their relative path. */
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Service> services = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public StandInServer() {
        AccountServices.register(this);
        CourseServices.register(this);
        FavoriteServices.register(this);
        ForumServices.register(this);
        PositionServices.register(this);
        PersonAccountServices.register(this);
        VitaeServices.register(this);
        CompanyServices.register(this);
        InviteServices.register(this);
        EmployServices.register(this);
        try (InputStream in = StandInServer.class.getResourceAsStream("data.json")) {
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() { }.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void register(String service, Service s) {
        services.put(service, s);
    }

    /** A new stand-in listening on 127.0.0.1:port (0 = a free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend on http://127.0.0.1:" + server.port()
                + "/ ; start the app's JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> dataList(String name) {
        Object list = data.get(name);
        return list == null ? new ArrayList<>() : (List<Map<String, Object>>) list;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> dataMap(String name) {
        Object map = data.get(name);
        return map == null ? new LinkedHashMap<>() : (Map<String, Object>) map;
    }

    // ---- for a test's own calls only

    /** The last security code user_securityCode made for the account (phone or e-mail), or null. */
    public String securityCode(String account) {
        Map<String, Object> code = store.first("securityCode", "account", account);
        return code == null ? null : (String) code.get("code");
    }

    /** Activates the account (what the link in the activation mail would do). */
    public void activate(String account) {
        for (Map<String, Object> user : store.find("user", "account", account)) store.update("user", (String) user.get("id"), Store.map("active", "1"));
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.endsWith("PersonServlet") || path.endsWith("CompanyServlet")) {
                send(ex, 200, "application/json; charset=UTF-8", call(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("fileUpLoadServlet")) {
                send(ex, 200, "application/json; charset=UTF-8", upload(ex, body).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("download.action")) {
                byte[] file = files.get(query(ex).get("filepath"));
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            } else if (path.startsWith("/h5/")) {
                CourseServices.assessPage(this, ex);
            } else if (path.contains("/userfiles/")) {
                InputStream in = StandInServer.class.getResourceAsStream(path.substring(path.indexOf("/userfiles/") + 1));
                byte[] file = in == null ? new byte[0] : readAll(in);
                send(ex, in == null ? 404 : 200, path.endsWith(".html") ? "text/html; charset=UTF-8" : "image/jpeg", file);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    /** One service request: slice, decrypt, dispatch, frame. Always a body array, encrypted with the key that decrypted. */
    @SuppressWarnings("unchecked")
    String call(String request) {
        int open = request.indexOf('['), close = request.lastIndexOf(']');
        if (open < 0 || close < open) return frame(400, "", "");
        JsonObject head = JsonParser.parseString(request.substring(0, open + 1) + request.substring(close)).getAsJsonObject().getAsJsonObject("head");
        String service = text(head, "service"), account = text(head, "account"), role = text(head, "role");
        String cipher = request.substring(open + 1, close).trim().replaceAll("^\"|\"$", "").trim();
        Map<String, Object> user = store.get("user", account);
        List<String> keys = new ArrayList<>();
        if (user != null && user.get("key") != null) keys.add((String) user.get("key"));
        int stale = keys.size(); // from here to the literal keys: the keys of the account's earlier logins (AccountServices)
        if (user != null && user.get("oldKeys") != null) keys.addAll((List<String>) user.get("oldKeys"));
        int literal = keys.size();
        keys.addAll(LITERAL_KEYS);
        boolean exempt = service.startsWith("user_") || service.equals("upgrade_query") || service.equals("util_advertisement_url");
        for (int k = 0; k < keys.size(); k++) {
            String key = keys.get(k);
            List<Map<String, Object>> rows = decryptRows(key, cipher);
            if (rows == null) continue;
            System.err.println("standin: " + service + " account=" + account + " role=" + role + " rows=" + GSON.toJson(rows));
            if (!exempt && user == null) return frame(413, key, "");
            // the account has logged in again elsewhere: only the push unbinding (ReLoginReceiver) still goes through
            if (k >= stale && k < literal && !service.equals("push_user_del")) return frame(413, key, "");
            Service s = services.containsKey(service) ? services.get(service) : GenericServices.forName(service);
            if (s == null) return frame(400, key, "");
            try {
                String json = GSON.toJson(s.handle(new Call(this, service, account, role, key, rows)));
                return frame(200, key, json.substring(1, json.length() - 1));
            } catch (ServiceError e) {
                System.err.println("standin: " + service + " -> " + e.code + " " + e.getMessage());
                return frame(e.code, key, "");
            }
        }
        System.err.println("standin: " + service + " account=" + account + ": no key decrypts the body");
        return frame(exempt ? 400 : 413, keys.get(0), ""); // after login: an unknown account or a stale key
    }

    private static String text(JsonObject head, String field) {
        JsonElement e = head.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String frame(int code, String key, String inner) {
        return "{\"head\":{\"code\":\"" + code + "\"},\"body\":[\"" + des(Cipher.ENCRYPT_MODE, key, inner) + "\"]}";
    }

    /** The body rows if key decrypts the cipher text to a JSON array of objects, else null. */
    private static List<Map<String, Object>> decryptRows(String key, String cipher) {
        try {
            String plain = des(Cipher.DECRYPT_MODE, key, cipher);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString("[" + plain + "]").getAsJsonArray()) {
                rows.add(GSON.fromJson(e.getAsJsonObject(), new TypeToken<Map<String, Object>>() { }.getType()));
            }
            return rows;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** DES/ECB/PKCS5Padding with the first 8 bytes of the key's UTF-8 (zero-padded); Base64 without line breaks. */
    static String des(int mode, String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
            if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Stores the multipart parts, or the raw body, as files; answers their relative paths unencrypted. */
    private String upload(HttpExchange ex, byte[] body) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> q = query(ex);
        List<Map<String, Object>> urls = new ArrayList<>();
        List<byte[]> parts = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), parts, names);
        } else {
            parts.add(body);
            names.add("file.jpg");
        }
        for (int i = 0; i < parts.size(); i++) {
            String name = names.get(i);
            String path = "upload/" + store.insert("file_upload", q.get("account"), Store.map("service", q.get("service"), "name", name))
                    + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            files.put(path, parts.get(i));
            System.err.println("standin: upload " + q + " -> " + path + " (" + parts.get(i).length + " bytes)");
            urls.add(Store.map("url", path));
        }
        return "{\"head\":{\"code\":\"200\"},\"body\":" + GSON.toJson(urls) + "}";
    }

    private static void multipart(byte[] body, String boundary, List<byte[]> parts, List<String> names) {
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String delimiter = "--" + boundary;
        for (int at = text.indexOf(delimiter); at >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, at + delimiter.length());
            int start = text.indexOf("\r\n\r\n", at);
            if (next < 0 || start < 0 || start > next) break;
            String headers = text.substring(at, start);
            int f = headers.indexOf("filename=\"");
            names.add(f < 0 ? "file" : headers.substring(f + 10, headers.indexOf('"', f + 10)));
            parts.add(Arrays.copyOfRange(body, start + 4, next));
            at = next + 2;
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
