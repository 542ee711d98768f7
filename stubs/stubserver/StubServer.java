/*
 * Stand-in for the app's backends (app store, news, reader, analytics, push): the servers that the code names
 * cannot be reached here, so this one HTTP server (the JDK's built-in server, no other dependency) answers them
 * all on this machine. It computes each answer from the request and from the small data files in stubs/data
 * (on the class path under stubdata/). Tests start it in-process on a free port and point the app at it with
 * the server.base setting; on its own: see the README.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One backend of the app: it adds its routes to the server. */
    public interface Backend {
        void register(StubServer server);
    }

    /** Answers the requests whose path starts with the prefix it was routed under. */
    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    /** Every backend the server answers; each area's backend adds itself here. */
    private static final Backend[] BACKENDS = {
            new PushBackend(),
            new TaltevelBackend(),
            new CommonBackend(),
            new CleanBackend(),
            new AppStoreBackend(),
            new ReaderBackend(),
            new NewsBackend(),
            new NewsMediaBackend(),
            new SearchBackend(),
            new NewsArticleBackend(),
            new DownloadBackend(),
            new ReaderAppBackend(),
            new ReaderBookBackend(),
            new ReaderUserBackend(),
            new ShellBackend(),
    };

    private static StubServer shared;

    private final HttpServer http;
    private final List<String> prefixes = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::dispatch);
        for (Backend backend : BACKENDS) {
            backend.register(this);
        }
        http.start();
    }

    /** Starts a server on the port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** The server of this JVM, started on a free port on first use, with server.base pointing at it. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty("server.base", shared.base());
        }
        return shared;
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Routes the requests whose path starts with the prefix; the longest matching prefix wins. */
    public synchronized void route(String prefix, Handler handler) {
        prefixes.add(prefix);
        handlers.add(handler);
    }

    private synchronized Handler find(String path) {
        Handler best = null;
        int length = -1;
        for (int i = 0; i < prefixes.size(); i++) {
            String p = prefixes.get(i);
            if (path.startsWith(p) && p.length() > length) {
                best = handlers.get(i);
                length = p.length();
            }
        }
        return best;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            Handler handler = find(request.path);
            response = handler == null ? Response.status(404, "no route: " + request.path) : handler.handle(request);
        } catch (RuntimeException e) {
            response = Response.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach(exchange.getResponseHeaders()::set);
        // a response that names its transfer encoding is sent chunked, without a length
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1
                : response.headers.containsKey("Transfer-Encoding") ? 0 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        public final String contentType;
        public final com.sun.net.httpserver.Headers headers;

        Request(HttpExchange exchange) throws IOException {
            headers = exchange.getRequestHeaders();
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parseForm(exchange.getRequestURI().getRawQuery());
            body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentType = type == null ? "" : type;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Query parameters, and for a form-encoded body its fields too. */
        public Map<String, String> params() {
            Map<String, String> all = new LinkedHashMap<>(query);
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                all.putAll(parseForm(bodyText()));
            }
            return all;
        }

        public String param(String name, String otherwise) {
            String value = params().get(name);
            return value == null ? otherwise : value;
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        /** Further response headers. */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A data file of stubs/data, as text. */
    public static String data(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name);
        if (in == null) {
            throw new IOException("no stub data " + name);
        }
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("stub server at " + server.base());
        Thread.currentThread().join();
    }
}
