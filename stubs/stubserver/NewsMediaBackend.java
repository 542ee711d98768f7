/*
 * Stand-in backend of the news module's media (part of the stub server): the video play report
 * (playvideo, every report is stored), a small video file generated from its name, and the ads'
 * APK files (a small zip generated from the name) with their md5 (the ad's sourceid is the md5 of
 * its APK, which the app checks before it downloads again).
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

    @Override
    public void register(StubServer server) {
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
