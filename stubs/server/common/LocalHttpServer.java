/*
 * Support for the local replacements of the app's servers (stubs/server/<name>): a small HTTP
 * server on this machine that hands each request, with its parameters, to the route whose path
 * the request path ends with, and writes the route's answer as JSON (or as given text).
 */
package common;

import com.elveza.config.base.ConfigurableItem;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * An HTTP server on 127.0.0.1 whose routes compute their answers from the data a server holds.
 */
public class LocalHttpServer {

    /** Computes the answer to one request: a String or byte[] is written as it is, anything else as JSON. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    /** One request: its method, path, body and parameters (query, form and top-level JSON fields). */
    public static class Request {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** Headers that the route sets on its answer (a session cookie). */
        public final Map<String, String> answerHeaders = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            for (String name : exchange.getRequestHeaders().keySet()) {
                headers.put(name.toLowerCase(Locale.ROOT), exchange.getRequestHeaders().getFirst(name));
            }
            parseQuery(exchange.getRequestURI().getRawQuery());
            String trimmed = body.trim();
            if (trimmed.startsWith("{")) {
                try {
                    for (Map.Entry<String, JsonElement> field : JsonParser.parseString(trimmed).getAsJsonObject().entrySet()) {
                        JsonElement value = field.getValue();
                        params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                } catch (RuntimeException notJson) {
                    // a body that only starts like JSON stays in body
                }
            } else {
                parseQuery(trimmed);
            }
        }

        private void parseQuery(String query) throws UnsupportedEncodingException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        /** The parameter's value, or fallback where the request has none. */
        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }

        /** The parameter as a whole number, or fallback where it is missing or not a number. */
        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException missing) {
                return fallback;
            }
        }

        /** The body as a JSON object (empty where the body is not one). */
        public JsonObject json() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException notJson) {
                return new JsonObject();
            }
        }
    }

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<Runnable> undoOnStop = new ArrayList<>();

    /** A server on a free port of this machine. */
    public LocalHttpServer() throws IOException {
        this(0);
    }

    /** A server on the given port of this machine (0: a free one). */
    public LocalHttpServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /**
     * Answers requests whose path ends with path (case aside), or, for a path ending in "/", every
     * request under it; the longest such path wins.
     */
    public LocalHttpServer route(String path, Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), route);
        return this;
    }

    public LocalHttpServer start() {
        http.start();
        return this;
    }

    /** Stops the server and undoes the pointing of the app at it (whenStopped), last first. */
    public void stop() {
        http.stop(0);
        for (int i = undoOnStop.size() - 1; i >= 0; i--) {
            undoOnStop.get(i).run();
        }
        undoOnStop.clear();
    }

    /** Sets the app's config item to value until the server stops, which gives it its earlier value again. */
    public <T extends Serializable> void point(ConfigurableItem<T> item, T value) {
        T before = item.get();
        item.updateCurrentConfig(value);
        whenStopped(() -> item.updateCurrentConfig(before));
    }

    /** Runs undo when the server stops: it takes back a setting that pointed the app here. */
    public void whenStopped(Runnable undo) {
        undoOnStop.add(undo);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's base address, "http://127.0.0.1:port". */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        try {
            Request request = new Request(exchange);
            Route route = find(request.path);
            if (route == null) {
                status = 404;
                out = ("no route for " + request.path).getBytes(StandardCharsets.UTF_8);
            } else {
                Object answer = route.answer(request);
                request.answerHeaders.forEach(exchange.getResponseHeaders()::set);
                if (answer instanceof byte[]) {
                    out = (byte[]) answer;
                } else {
                    String text = answer instanceof String ? (String) answer : GSON.toJson(answer);
                    out = text.getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception failure) {
            status = 500;
            out = String.valueOf(failure).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private Route find(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        String best = null;
        for (String candidate : routes.keySet()) {
            if ((lower.endsWith(candidate) || candidate.endsWith("/") && lower.startsWith(candidate)) && (best == null || candidate.length() > best.length())) {
                best = candidate;
            }
        }
        return best == null ? null : routes.get(best);
    }

    /** The items of one page: index counts from first (0 or 1, as the request's API does). */
    public static <T> List<T> page(List<T> all, int index, int size, int first) {
        int from = Math.max(0, (index - first) * size);
        return from >= all.size() || size <= 0 ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The PNG bytes of an image filled with one colour. */
    public static byte[] png(BufferedImage image, int rgb) throws IOException {
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** Reads a data file of a server. */
    public static JsonObject loadJson(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
