/*
 * Stand-in backend of the news module (part of the stub server): the channel lists (getlist,
 * paged by mode and lastindex, from the articles in stubs/data/news_articles.tsv; in a video channel
 * each is a video of NewsMediaBackend's, in 图集 its picture set; each item offers its source and
 * channel as dislike reasons), the recall list
 * (blacklist: the recalls of stubs/data/news_recalled.tsv after the client's lastindex), article
 * pages and pictures, the pingbacks (pv.gif, directly or through the proxy q: each is stored) and
 * the anti-fraud reports (df.gif: each posted body is stored).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class NewsBackend implements StubServer.Backend {
    /** Publish time of article index 0 (seconds); each index is ten minutes later. */
    private static final long EPOCH = 1765800000L;

    private final List<String[]> articles = new ArrayList<>();
    private final List<String[]> recalls = new ArrayList<>();
    private final List<String> pingbacks = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private String base;
    private static NewsBackend current;

    /** The news backend of the server started last. */
    public static synchronized NewsBackend get() {
        return current;
    }

    @Override
    public void register(StubServer server) {
        base = server.base();
        try {
            for (String line : StubServer.data("news_articles.tsv").split("\n")) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    articles.add(line.split("\t"));
                }
            }
            for (String line : StubServer.data("news_recalled.tsv").split("\n")) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    recalls.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/discover_agent/getlist", this::list);
        server.route("/discover_agent/blacklist", this::recalled);
        server.route("/news/article/", this::article);
        server.route("/news/img/", this::image);
        server.route("/q", this::proxy);
        server.route("/pv.gif", request -> {
            StringBuilder pingback = new StringBuilder(request.path);
            request.params().forEach((key, value) -> pingback.append(pingback.indexOf("?") < 0 ? "?" : "&").append(key).append('=').append(value));
            pingbacks.add(pingback.toString());
            return StubServer.Response.status(200, "");
        });
        server.route("/df.gif", request -> {
            reports.add(request.bodyText());
            return StubServer.Response.status(200, "");
        });
        synchronized (NewsBackend.class) {
            current = this;
        }
    }

    /** The anti-fraud reports received so far, as their posted bodies. */
    public List<String> reports() {
        return new ArrayList<>(reports);
    }

    /** The pingbacks received so far, as the proxied "url?query" texts. */
    public List<String> pingbacks() {
        return new ArrayList<>(pingbacks);
    }

    /**
     * mode=up (refresh): the articles published after t (the newest the app holds; 0: none held);
     * mode=down (load more) with lastindex: the articles older than it. count items at most (10 unless given).
     */
    private StubServer.Response list(StubServer.Request request) {
        String channel = request.param("b", "");
        boolean more = "down".equals(request.param("mode", "up"));
        long lastIndex = parseLong(request.param("lastindex", "0"));
        long newest = more ? 0 : parseLong(request.param("t", "0"));
        int count = (int) Math.max(1, Math.min(20, parseLong(request.param("count", "10"))));
        StringBuilder items = new StringBuilder();
        int n = 0;
        String first = null;
        for (String[] a : articles) {
            long index = Long.parseLong(a[0]);
            if (more && lastIndex > 0 && index >= lastIndex || EPOCH + 600 * index <= newest) {
                continue;
            }
            if (n == count) {
                break;
            }
            if (first == null) {
                first = a[0];
            }
            items.append(n++ == 0 ? "" : ",").append(item(a, channel));
        }
        return StubServer.Response.json("{\"url_infos\":[" + items + "],\"list_id\":" + quote(channel + "-" + first)
                + ",\"list_index\":" + (more ? 2 : 1) + ",\"timestamp\":" + (System.currentTimeMillis() / 1000) + "}");
    }

    private String item(String[] a, String channel) {
        String index = a[0];
        String style = a[1];
        boolean video = "大图视频".equals(channel) || channel.startsWith("视频_"); // a video channel's items are videos
        int images = video ? 1 : "-".equals(style) ? 0 : "three".equals(style) ? 3 : 1;
        StringBuilder json = new StringBuilder("{");
        json.append("\"title\":").append(quote(a[3]))
                .append(",\"url\":").append(quote(base + ("图集".equals(channel) ? "/news/pics/" : "/news/article/") + index))
                .append(",\"source\":").append(quote(a[2]))
                .append(",\"doc_id\":").append(quote("d" + index))
                .append(",\"sourceid\":").append(quote("s" + index))
                .append(",\"index\":").append(index)
                .append(",\"doc_index\":").append(index)
                .append(",\"publish_time\":").append(EPOCH + 600 * Long.parseLong(index))
                .append(",\"label_local\":").append(quote(channel))
                .append(",\"ban\":true,\"reason\":[").append(quote(a[2])).append(",").append(quote(channel)).append("]");
        if ("图集".equals(channel)) { // the set's pictures, as NewsMediaBackend serves them
            json.append(",\"contents\":[");
            for (int i = 0; i < 3; i++) {
                json.append(i == 0 ? "" : ",").append("{\"img\":{\"image\":").append(quote(base + "/news/img/" + index + "_" + i + ".png")).append("}}");
            }
            json.append("]");
        }
        if (images > 0) {
            if (video) {
                json.append(",\"style\":\"video\",\"video_url\":").append(quote(base + "/news/video/" + index + ".mp4"))
                        .append(",\"video_time\":\"00:05\"");
            } else if (!"small".equals(style)) {
                json.append(",\"style\":").append(quote(style));
            }
            json.append(",\"images\":[");
            for (int i = 0; i < images; i++) {
                json.append(i == 0 ? "" : ",").append("{\"name\":").append(quote(base + "/news/img/" + index + "_" + i + ".png"))
                        .append(",\"width\":320,\"height\":200}");
            }
            json.append("]");
        }
        return json.append("}").toString();
    }

    /** The articles recalled after the client's lastindex, and the newest recall's index (the client's if none). */
    private StubServer.Response recalled(StubServer.Request request) {
        long lastIndex = parseLong(request.param("lastindex", "0"));
        long newest = lastIndex;
        StringBuilder urls = new StringBuilder();
        for (String[] r : recalls) {
            long index = Long.parseLong(r[0]);
            if (index > lastIndex) {
                urls.append(urls.length() == 0 ? "" : ",").append("{\"url\":").append(quote(base + "/news/article/" + r[1])).append("}");
                newest = Math.max(newest, index);
            }
        }
        return StubServer.Response.json("{\"lastindex\":" + newest + ",\"url_infos\":[" + urls + "]}");
    }

    private StubServer.Response article(StubServer.Request request) {
        String index = request.path.substring("/news/article/".length());
        for (String[] a : articles) {
            if (a[0].equals(index)) {
                String html = "<html><body><h1>" + a[3] + "</h1><p>" + a[2] + "</p></body></html>";
                return new StubServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return StubServer.Response.status(404, "no article " + index);
    }

    /** A small solid picture whose colour comes from its name. */
    private StubServer.Response image(StubServer.Request request) {
        int hash = request.path.hashCode();
        return new StubServer.Response(200, "image/png", png(8, 0x40 + (hash & 0x7f), 0x40 + ((hash >> 8) & 0x7f), 0x40 + ((hash >> 16) & 0x7f)));
    }

    /** The pingback proxy: the body is Base64 of {"u":url,"q":query,"b":body}; stored, answered with an empty body. */
    private StubServer.Response proxy(StubServer.Request request) {
        String packed = new String(Base64.getDecoder().decode(request.bodyText().trim()), StandardCharsets.UTF_8);
        pingbacks.add(packed);
        return new StubServer.Response(200, "text/plain", Base64.getEncoder().encode(new byte[0]));
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\');
            }
            out.append(c);
        }
        return out.append('"').toString();
    }

    private static byte[] png(int size, int r, int g, int b) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[4096];
        int len = deflater.deflate(buffer);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        byte[] idat = new byte[len];
        System.arraycopy(buffer, 0, idat, 0, len);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
