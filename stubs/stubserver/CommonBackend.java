/*
 * Stand-in backend of the common libraries (part of the stub server): the analytics collector
 * that bqdatacollect uploads to (applog.php, crash.php, pv.gif; it stores every upload and answers
 * queries on them) and a file store (/files/<name>: POST stores the body, GET returns it) for the
 * download and request helpers.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CommonBackend implements StubServer.Backend {

    private final List<Map<String, String>> uploads = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        for (String path : new String[] {"/sumirro/novel/applog.php", "/sumirro/crash/crash.php", "/pv.gif"}) {
            server.route(path, this::analytics);
        }
        server.route("/files/", this::file);
    }

    /**
     * POST stores the upload's parameters (query and form body). GET ?event=NAME answers the
     * stored uploads that carry the parameter NAME: status 0 with their count and values, or
     * status 1 when there is none.
     */
    private synchronized StubServer.Response analytics(StubServer.Request request) {
        if ("POST".equals(request.method)) {
            uploads.add(request.params());
            return StubServer.Response.status(200, "ok");
        }
        String event = request.param("event", "");
        StringBuilder values = new StringBuilder();
        int count = 0;
        for (Map<String, String> upload : uploads) {
            String value = upload.get(event);
            if (value != null) {
                values.append(count++ == 0 ? "" : ",").append(quote(value));
            }
        }
        if (count == 0) {
            return StubServer.Response.json("{\"status\":1,\"msg\":" + quote("no uploads of " + event) + "}");
        }
        return StubServer.Response.json("{\"status\":0,\"count\":" + count + ",\"values\":[" + values + "]}");
    }

    private StubServer.Response file(StubServer.Request request) {
        String name = request.path.substring("/files/".length());
        if ("POST".equals(request.method) || "PUT".equals(request.method)) {
            files.put(name, request.body);
            return StubServer.Response.status(200, "stored " + request.body.length);
        }
        byte[] data = files.get(name);
        if (data == null) {
            return StubServer.Response.status(404, "no file " + name);
        }
        return new StubServer.Response(200, "application/octet-stream", data);
    }

    static String quote(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
