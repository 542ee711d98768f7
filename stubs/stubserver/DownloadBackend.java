/*
 * Stand-in for the download side of the app store's servers: the APK files of the catalogue's apps (downloads.example
 * /apk/<package>.apk, each a small zip with a manifest entry naming its package and version, served whole or from a
 * byte range), the update check (if/update: the catalogue apps newer than the installed versions posted), and the
 * self-update file (AppSearch/update/update.json, from stubs/data/download_update.json, with its APK, sent without a
 * length).
 * failNext(n) makes the next n APK requests answer 503, as a server outage would.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class DownloadBackend implements StubServer.Backend {

    private static DownloadBackend instance;
    private final Map<String, JsonObject> apps = new LinkedHashMap<>();
    private int failures;

    public static DownloadBackend get() {
        return instance;
    }

    /** The next count APK requests fail with 503. */
    public synchronized void failNext(int count) {
        failures = count;
    }

    @Override
    public void register(StubServer server) {
        instance = this;
        try {
            JsonObject catalogue = new JsonParser().parse(StubServer.data("appstore.json")).getAsJsonObject();
            for (JsonElement app : catalogue.getAsJsonArray("apps")) {
                apps.put(app.getAsJsonObject().get("packagename").getAsString(), app.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/apk/", this::apk);
        server.route("/AppSearch/update/update.json", r -> StubServer.Response.json(StubServer.data("download_update.json")));
        server.route("/AppSearch/update/", this::apk);
        server.route("/if/update", this::update);
    }

    /** A catalogue version "1.2" is version code 102. */
    static int versionCode(JsonObject app) {
        String[] parts = app.get("version").getAsString().split("\\.");
        return Integer.parseInt(parts[0]) * 100 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
    }

    private StubServer.Response apk(StubServer.Request r) throws IOException {
        synchronized (this) {
            if (failures > 0) {
                failures--;
                return StubServer.Response.status(503, "unavailable");
            }
        }
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        String packageName = name.endsWith(".apk") ? name.substring(0, name.length() - 4) : name;
        JsonObject app = apps.get(packageName);
        int version = app != null ? versionCode(app) : 2;
        int size = app != null ? Math.min(app.get("ksize").getAsInt(), 256) * 1024 : 128 * 1024;
        if (app == null && !r.path.startsWith("/AppSearch/update/")) {
            return StubServer.Response.status(404, "no such apk");
        }
        byte[] body = apkOf(packageName, version, size);
        String range = r.headers.getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            return new StubServer.Response(206, "application/vnd.android.package-archive",
                    Arrays.copyOfRange(body, Math.min(from, body.length), body.length));
        }
        StubServer.Response whole = new StubServer.Response(200, "application/vnd.android.package-archive", body);
        if (r.path.startsWith("/AppSearch/update/")) {
            whole.headers.put("Transfer-Encoding", "chunked"); // as a CDN may send it, without a length
        }
        return whole;
    }

    /** The time of every entry, so that an APK is the same bytes on every request (a byte range resumes it). */
    private static final long TIME = 1500000000000L;

    /** A zip with a manifest entry (package and version) and a filler entry that makes it size bytes long or so. */
    static byte[] apkOf(String packageName, int versionCode, int size) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
        manifest.setTime(TIME);
        zip.putNextEntry(manifest);
        zip.write(("<manifest package=\"" + packageName + "\" versionCode=\"" + versionCode + "\"/>")
                .getBytes(StandardCharsets.UTF_8));
        ZipEntry dex = new ZipEntry("classes.dex");
        dex.setTime(TIME);
        zip.putNextEntry(dex);
        zip.setLevel(0);
        byte[] filler = new byte[size];
        for (int i = 0; i < size; i++) {
            filler[i] = (byte) (i * 31 + packageName.length());
        }
        zip.write(filler);
        zip.close();
        return bytes.toByteArray();
    }

    /** The posted apks ([{package_name, version_code}]) that the catalogue has newer. */
    private StubServer.Response update(StubServer.Request r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : new JsonParser().parse(r.param("apks", "[]")).getAsJsonArray()) {
            JsonObject installed = e.getAsJsonObject();
            JsonObject app = apps.get(installed.get("package_name").getAsString());
            if (app != null && versionCode(app) > installed.get("version_code").getAsInt()) {
                JsonObject item = new JsonObject();
                item.add("name", app.get("name"));
                item.add("package_name", app.get("packagename"));
                item.add("package_code", app.get("docid"));
                item.addProperty("version_code", versionCode(app));
                item.add("version_name", app.get("version"));
                item.addProperty("ksize", app.get("ksize").getAsLong());
                item.addProperty("down_num", app.get("down_num").getAsInt());
                item.add("changelog", app.get("details"));
                item.addProperty("logo_url", "http://img.appsearch.example/logo/" + app.get("docid").getAsString() + ".png");
                item.addProperty("download_url1", "http://downloads.example/apk/" + app.get("packagename").getAsString() + ".apk");
                data.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return StubServer.Response.json(answer.toString());
    }
}
