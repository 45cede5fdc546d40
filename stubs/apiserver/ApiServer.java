// Stand-in for the app's own web API, which is not served: a local HTTP server with token login and JSON lists.
package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {
    private static final long EXPIRES_IN = 3600;
    private static final List<String> LISTS = Arrays.asList("videos", "products", "faqs", "countries");
    private final HttpServer server;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    // Every request as "METHOD /path?query", in arrival order.
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Path dataDir = Paths.get(System.getProperty("api.data", "stubs/apiserver"));

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.equals("token") && ex.getRequestMethod().equals("POST")) {
                token(ex);
            } else if (LISTS.contains(name) && ex.getRequestMethod().equals("GET")) {
                String token = query(ex.getRequestURI().getRawQuery(), "token");
                Long expiry = token == null ? null : tokens.get(token);
                if (expiry == null || expiry < System.currentTimeMillis()) {
                    send(ex, 401, "{\"error\":\"invalid token\"}");
                } else {
                    send(ex, 200, new String(Files.readAllBytes(dataDir.resolve(name + ".json")), StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "{\"error\":\"not found\"}");
            }
        } catch (RuntimeException | IOException e) {
            send(ex, 500, "{\"error\":\"server error\"}");
        } finally {
            ex.close();
        }
    }

    private void token(HttpExchange ex) throws IOException {
        String email = null, password = null;
        try (InputStreamReader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject body = new Gson().fromJson(r, JsonObject.class);
            email = string(body, "email");
            password = string(body, "password");
        } catch (RuntimeException e) {
            // malformed body: treated as missing credentials
        }
        if (email == null || email.trim().isEmpty() || password == null || password.trim().isEmpty()) {
            send(ex, 401, "{\"error\":\"invalid credentials\"}");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis() + EXPIRES_IN * 1000);
        send(ex, 200, "{\"accessToken\":\"" + token + "\",\"expiresIn\":" + EXPIRES_IN + "}");
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static String query(String raw, String key) throws IOException {
        if (raw == null) return null;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0 && pair.substring(0, i).equals(key)) return URLDecoder.decode(pair.substring(i + 1), "UTF-8");
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server on http://127.0.0.1:" + s.getPort() + "/");
    }
}
