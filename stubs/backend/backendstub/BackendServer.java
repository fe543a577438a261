/*
 * Stand-in for the app's REST backend, which can't be had here. A small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver) that serves the app's endpoints under /webservice/, keeps its
 * state in memory (Store, loaded from the seed file stubs/backend/seed.json) and computes every
 * reply from that state and the request.
 *
 * Run: java -cp <classes>:gson-2.8.5.jar -Dbackend.port=8080 -Dbackend.seed=stubs/backend/seed.json backendstub.BackendServer
 * In tests: BackendServer.start(8080), reset() between tests, stop() at the end.
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BackendServer {

    static final String ROOT = "/webservice/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Store store;
    private final int port;

    private BackendServer(int port, String seedPath) throws IOException {
        this.store = new Store(seedPath);
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = server.getAddress().getPort();
        server.createContext(ROOT, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server on the port (0 picks a free one) with the seed from backend.seed. */
    public static BackendServer start(int port) throws IOException {
        return start(port, System.getProperty("backend.seed", "stubs/backend/seed.json"));
    }

    public static BackendServer start(int port, String seedPath) throws IOException {
        BackendServer backend = new BackendServer(port, seedPath);
        backend.server.start();
        return backend;
    }

    /** Puts the state back to the seed, dropping uploaded photos. */
    public void reset() {
        store.reset();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return port;
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = start(Integer.parseInt(System.getProperty("backend.port", "8080")));
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.getPort() + ROOT);
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            List<String> parts = new ArrayList<>();
            for (String part : exchange.getRequestURI().getRawPath().substring(ROOT.length()).split("/")) {
                if (!part.isEmpty()) {
                    parts.add(URLDecoder.decode(part, "UTF-8"));
                }
            }
            byte[] body = readAll(exchange.getRequestBody());
            if (parts.size() == 2 && parts.get(0).equals("files")) {
                byte[] image = store.file(parts.get(1));
                send(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
                return;
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port) + ROOT;
            String name = parts.isEmpty() ? "" : parts.get(0);
            List<String> args = parts.isEmpty() ? parts : parts.subList(1, parts.size());
            Object reply = store.call(name, args, parseBody(decode(body)), base);
            if (reply instanceof String) {
                send(exchange, 200, "text/plain; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception ex) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "error: " + ex);
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(error).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A JSON body as it is; form parameters (a=1&b=2) as a JSON object of strings. */
    private static JsonElement parseBody(String text) throws IOException {
        String trimmed = text.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return new JsonParser().parse(trimmed);
        }
        JsonObject form = new JsonObject();
        for (String pair : trimmed.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** UTF-8, or ISO-8859-1 (what a StringEntity without a charset sends) when it isn't UTF-8. */
    private static String decode(byte[] body) {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(body)).toString();
        } catch (CharacterCodingException ex) {
            return new String(body, StandardCharsets.ISO_8859_1);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
