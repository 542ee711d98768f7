/*
 * Stand-in backend of the news module's media (part of the stub server): the video play report
 * (playvideo, every report is stored), a small video file generated from its name, and the ads'
 * APK files (a small zip generated from the name) with their md5 (the ad's sourceid is the md5 of
 * its APK, which the app checks before it downloads again), and the picture sets (getcontent with
 * topic 图集 for a url base/news/pics/INDEX: the pictures of article INDEX of
 * stubs/data/news_articles.tsv, with the next articles as related sets), and the pictures of an article
 * (added to the article backend's getcontent answer).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class NewsMediaBackend implements StubServer.Backend {
    private final List<String> plays = Collections.synchronizedList(new ArrayList<String>());
    private final List<String[]> articles = new ArrayList<>();
    private String base;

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
        server.route("/discover_agent/getcontent", this::pictureSet);
        server.route("/discover_agent/playvideo", this::play);
        server.route("/news/video/", this::video);
        server.route("/news/apk/", this::apk);
    }

    /** The video urls reported as played so far. */
    public List<String> plays() {
        return new ArrayList<>(plays);
    }

    private StubServer.Response play(StubServer.Request request) {
        plays.add(request.param("url", ""));
        return StubServer.Response.json("{\"status\":0}");
    }

    /** A picture set: three pictures captioned with the article's title; the next two articles are its related sets; no ad.
     *  Other topics are articles: the article backend answers them (both share the getcontent path), and the
     *  article's pictures (those of its list item) are added for the page's image viewer. */
    private StubServer.Response pictureSet(StubServer.Request request) {
        if (!"图集".equals(request.param("topic", ""))) {
            StubServer.Response article = NewsArticleBackend.get().content(request);
            String json = new String(article.body, StandardCharsets.UTF_8);
            for (String[] a : articles) {
                if (json.contains("\"doc_id\":\"d" + a[0] + "\"") && !"-".equals(a[1])) {
                    StringBuilder images = new StringBuilder("\"images\":[");
                    for (int p = 0; p < ("three".equals(a[1]) ? 3 : 1); p++) {
                        images.append(p == 0 ? "" : ",").append("{\"url\":").append(quote(picture(a[0], p))).append("}");
                    }
                    return StubServer.Response.json(json.replace("\"images\":[]", images.append("]")));
                }
            }
            return article;
        }
        String url = request.param("url", "");
        int at = url.lastIndexOf("/news/pics/");
        for (int i = 0; at >= 0 && "图集".equals(request.param("topic", "")) && i < articles.size(); i++) {
            if (articles.get(i)[0].equals(url.substring(at + "/news/pics/".length()))) {
                StringBuilder json = new StringBuilder("{\"url_info\":[{\"image_info\":[");
                for (int p = 0; p < 3; p++) {
                    json.append(p == 0 ? "" : ",").append("{\"url\":").append(quote(picture(articles.get(i)[0], p)))
                            .append(",\"content\":").append(quote(articles.get(i)[3] + " " + (p + 1))).append("}");
                }
                json.append("],\"similar_url\":[");
                for (int r = 1; r <= 2; r++) {
                    String[] a = articles.get((i + r) % articles.size());
                    json.append(r == 1 ? "" : ",").append("{\"title\":").append(quote(a[3]))
                            .append(",\"url\":").append(quote(base + "/news/pics/" + a[0]))
                            .append(",\"source\":").append(quote(a[2])).append(",\"sourceid\":").append(quote("p" + a[0]))
                            .append(",\"contents\":[{\"img\":{\"image\":").append(quote(picture(a[0], 0))).append("}}]}");
                }
                return StubServer.Response.json(json.append("],\"ad_list\":[]}]}").toString());
            }
        }
        return StubServer.Response.status(404, "no picture set " + url);
    }

    private String picture(String index, int number) {
        return base + "/news/img/" + index + "_" + number + ".png";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** An MP4 header (ftyp box) and an mdat box filled from the name. */
    private StubServer.Response video(StubServer.Request request) {
        byte[] name = request.path.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", "isom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1));
        box(out, "mdat", name);
        return new StubServer.Response(200, "video/mp4", out.toByteArray());
    }

    /** /news/apk/NAME.apk: the file; /news/apk/NAME.apk.md5: its md5 in hex. */
    private StubServer.Response apk(StubServer.Request request) throws IOException {
        String name = request.path.substring("/news/apk/".length());
        boolean md5 = name.endsWith(".md5");
        if (md5) {
            name = name.substring(0, name.length() - 4);
        }
        if (!name.endsWith(".apk")) {
            return StubServer.Response.status(404, "no apk " + name);
        }
        byte[] file = apkFile(name);
        return md5 ? new StubServer.Response(200, "text/plain", md5Hex(file).getBytes(StandardCharsets.US_ASCII))
                : new StubServer.Response(200, "application/vnd.android.package-archive", file);
    }

    private static byte[] apkFile(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("AndroidManifest.xml");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("<manifest package=\"" + name.substring(0, name.length() - 4) + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] payload) {
        int size = 8 + payload.length;
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        out.write(type.getBytes(StandardCharsets.US_ASCII), 0, 4);
        out.write(payload, 0, payload.length);
    }
}
