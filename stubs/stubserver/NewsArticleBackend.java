/*
 * Stand-in backend of the news article endpoints (part of the stub server): getcontent (an
 * article's page data, computed from stubs/data/news_articles.tsv by the url or docid asked for:
 * its source as a search word, and the next older article as its ad), ttsearch (the articles whose
 * source or title holds the key), bannews (dislikes and reports), docappraise (likes counted per
 * doc), share and deadlink. Every request that bannews, share and deadlink receive is stored.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NewsArticleBackend implements StubServer.Backend {
    private static NewsArticleBackend registered;

    private final List<String[]> articles = new ArrayList<>();
    private final Map<String, Integer> likes = new HashMap<>();
    private final List<Map<String, String>> bans = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> shares = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> deadLinks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private String base;

    /** The backend of the running stub server. */
    public static NewsArticleBackend get() {
        return registered;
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
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/discover_agent/getcontent", this::content);
        server.route("/discover_agent/bannews", request -> store(bans, request));
        server.route("/discover_agent/docappraise", this::appraise);
        server.route("/discover_agent/deadlink", request -> store(deadLinks, request));
        server.route("/share", request -> store(shares, request));
        server.route("/ttsearch", this::search);
        registered = this;
    }

    public List<Map<String, String>> bans() {
        return new ArrayList<>(bans);
    }

    public List<Map<String, String>> shares() {
        return new ArrayList<>(shares);
    }

    public List<Map<String, String>> deadLinks() {
        return new ArrayList<>(deadLinks);
    }

    /** Likes minus undone likes of a doc. */
    public synchronized int likes(String docId) {
        Integer n = likes.get(docId);
        return n == null ? 0 : n;
    }

    private StubServer.Response store(List<Map<String, String>> into, StubServer.Request request) {
        into.add(request.params());
        return StubServer.Response.json("{\"status\":0}");
    }

    /** action=like adds one to the doc's count, action=undolike takes one away; answers the count. */
    private synchronized StubServer.Response appraise(StubServer.Request request) {
        String doc = request.param("docid", "");
        String action = request.param("action", "");
        int count = likes(doc) + ("like".equals(action) ? 1 : "undolike".equals(action) ? -1 : 0);
        likes.put(doc, Math.max(0, count));
        return StubServer.Response.json("{\"status\":0,\"docid\":" + quote(doc) + ",\"like_count\":" + likes(doc) + "}");
    }

    /** A plain page that links the articles whose source or title holds the key. */
    private StubServer.Response search(StubServer.Request request) {
        String key = request.param("key", "");
        StringBuilder html = new StringBuilder("<html><body><h1>" + key + "</h1>");
        for (String[] a : articles) {
            if (!key.isEmpty() && (a[2].contains(key) || a[3].contains(key))) {
                html.append("<p><a href=\"").append(base).append("/news/article/").append(a[0]).append("\">").append(a[3]).append("</a></p>");
            }
        }
        return new StubServer.Response(200, "text/html; charset=utf-8",
                html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The article whose page url (…/news/article/<index>) or docid (d<index>) is asked for. */
    StubServer.Response content(StubServer.Request request) {
        String url = request.param("url", "");
        String doc = request.param("docid", "");
        for (int i = 0; i < articles.size(); i++) {
            String[] a = articles.get(i);
            String page = base + "/news/article/" + a[0];
            if (url.equals(page) || doc.equals("d" + a[0])) {
                String word = "{\"name\":" + quote(a[2]) + ",\"bucket\":" + quote(a[2]) + ",\"url\":"
                        + quote(base + "/ttsearch?key=" + encode(a[2])) + "}";
                String[] next = articles.get((i + 1) % articles.size());
                String ad = "{\"type\":\"ad1\",\"id\":" + next[0] + ",\"title\":" + quote(next[3]) + ",\"source\":\"广告\""
                        + ",\"url\":" + quote(base + "/news/article/" + next[0] + "?ad=" + a[0]) + "}";
                String text = "<p>" + a[2] + "：" + a[3] + "。</p>";
                String info = "{\"url\":" + quote(page) + ",\"title\":" + quote(a[3]) + ",\"source\":" + quote(a[2])
                        + ",\"content\":" + quote(text) + ",\"doc_id\":" + quote("d" + a[0])
                        + ",\"list_id\":" + quote(request.param("listid", "")) + ",\"like_count\":" + likes("d" + a[0])
                        + ",\"comment_count\":0,\"commentable\":false,\"words\":[" + word + "],\"similar_url\":[],\"images\":[]"
                        + ",\"image_info\":[],\"ad_list\":[" + ad + "]}";
                return StubServer.Response.json("{\"url_info\":[" + info + "],\"cont_trans\":\"\"}");
            }
        }
        return StubServer.Response.json("{\"url_info\":[]}");
    }

    private static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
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
}
