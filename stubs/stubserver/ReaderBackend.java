/*
 * Stand-in backend of the reading engine (part of the stub server): book info, the chapter directory (with its crc and the
 * update kinds all, update, same), the chapter download (a zip of md5-named chapter files, GBK text), the bought chapters and
 * buying chapters (charged by the billing stand-in, ReaderBookBackend), for the small set of books in stubs/data/reader_books.json. A paid chapter that the account has not
 * bought is answered with detail-status 601. The account is the request's ppid (none: the guest account).
 */
package stubserver;

import com.evrovan.commonlib.util.Md5Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ReaderBackend implements StubServer.Backend {

    private final Gson gson = new Gson();
    private static final Map<String, JsonObject> LOADED = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> books = LOADED;
    /** account → "bkey/md5" of the chapters it bought. */
    private static final Map<String, Set<String>> bought = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        try {
            for (JsonElement book : gson.fromJson(StubServer.data("reader_books.json"), JsonObject.class).getAsJsonArray("books")) {
                JsonObject b = book.getAsJsonObject();
                JsonArray chapters = b.getAsJsonArray("chapters");
                for (int i = 0; i < chapters.size(); i++) {
                    chapters.get(i).getAsJsonObject().addProperty("md5", md5(b.get("bkey").getAsString() + "_" + (i + 1)));
                }
                books.put(b.get("bkey").getAsString(), b);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/s/mfxs/android/bookInfo", this::bookInfo);
        server.route("/s/mfxs/android/directory", this::directory);
        server.route("/s/mfxs/android/download", this::download);
        server.route("/s/ttds/api/android/buy/boughtChapterSet", this::boughtSet);
        server.route("/s/ttds/api/android/buy/buyChapterFrom", this::buy);
    }

    private StubServer.Response bookInfo(StubServer.Request request) {
        JsonObject book = books.get(request.param("bkey", ""));
        if (book == null) {
            return StubServer.Response.json("{\"status\":604,\"msg\":\"no book\"}");
        }
        JsonArray chapters = book.getAsJsonArray("chapters");
        JsonObject last = chapters.get(chapters.size() - 1).getAsJsonObject();
        JsonObject info = new JsonObject();
        for (String key : new String[] {"bkey", "name", "author", "intro", "chargeType", "status", "gl", "rmb"}) {
            info.add(key, book.get(key));
        }
        info.add("latestChapter", last.get("name"));
        info.add("latestKey", last.get("md5"));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("buy", boughtBy(request).containsAll(paidKeys(book)) ? 1 : 0);
        answer.add("book_info", info);
        return StubServer.Response.json(answer.toString());
    }

    /**
     * crc is the CRC32 of the md5 keys that the client holds, in order, cc their count: the whole list gives "same", a
     * shorter start of it "update" with the chapters after it, anything else "all".
     */
    private StubServer.Response directory(StubServer.Request request) {
        JsonObject book = books.get(request.param("bkey", ""));
        if (book == null) {
            return StubServer.Response.json("{\"status\":604,\"msg\":\"no book\"}");
        }
        JsonArray chapters = book.getAsJsonArray("chapters");
        int held = Integer.parseInt(request.param("cc", "0"));
        String crc = request.param("crc", "");
        String update = "all";
        int from = 0;
        if (held > 0 && held <= chapters.size() && crc.equals(crc(chapters, held))) {
            update = held == chapters.size() ? "same" : "update";
            from = held;
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < chapters.size(); i++) {
            JsonObject c = chapters.get(i).getAsJsonObject();
            JsonObject info = new JsonObject();
            info.add("md5", c.get("md5"));
            info.add("name", c.get("name"));
            info.add("free", c.get("free"));
            list.add(info);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("update", update);
        answer.addProperty("newCrc", crc(chapters, chapters.size()));
        answer.add("chapter", list);
        return StubServer.Response.json(answer.toString());
    }

    /** Up to count chapters from md5 on, stopping before a paid chapter that the account has not bought. */
    private StubServer.Response download(StubServer.Request request) throws IOException {
        JsonObject book = books.get(request.param("bkey", ""));
        int start = book == null ? -1 : indexOf(book, request.param("md5", ""));
        if (start < 0) {
            return withStatus(604);
        }
        JsonArray chapters = book.getAsJsonArray("chapters");
        Set<String> owned = boughtBy(request);
        int count = Math.max(1, Integer.parseInt(request.param("count", "1")));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int written = 0;
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = start; i < chapters.size() && written < count; i++, written++) {
                JsonObject c = chapters.get(i).getAsJsonObject();
                String md5 = c.get("md5").getAsString();
                if (c.get("free").getAsInt() != 1 && !owned.contains(book.get("bkey").getAsString() + "/" + md5)) {
                    break;
                }
                StringBuilder text = new StringBuilder(c.get("name").getAsString()).append("\n\n");
                for (JsonElement paragraph : c.getAsJsonArray("paragraphs")) {
                    text.append(paragraph.getAsString()).append('\n');
                }
                zip.putNextEntry(new ZipEntry(md5));
                zip.write(text.toString().getBytes(Charset.forName("GBK")));
                zip.closeEntry();
            }
        }
        if (written == 0) {
            return withStatus(601);
        }
        return new StubServer.Response(200, "application/zip", bytes.toByteArray());
    }

    private StubServer.Response boughtSet(StubServer.Request request) {
        JsonObject book = books.get(request.param("bkey", ""));
        if (book == null) {
            return StubServer.Response.json("{\"status\":604,\"msg\":\"no book\"}");
        }
        String prefix = book.get("bkey").getAsString() + "/";
        List<String> set = new ArrayList<>();
        for (String key : boughtBy(request)) {
            if (key.startsWith(prefix)) {
                set.add(key.substring(prefix.length()));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("hasBuyTheBook", !paidKeys(book).isEmpty() && boughtBy(request).containsAll(paidKeys(book)));
        answer.add("set", gson.toJsonTree(set));
        return StubServer.Response.json(answer.toString());
    }

    /** Buys count chapters from ckey on for the account, charged by the billing stand-in (ReaderBookBackend). */
    private StubServer.Response buy(StubServer.Request request) {
        JsonObject book = books.get(request.param("bkey", ""));
        int start = book == null ? -1 : indexOf(book, request.param("ckey", ""));
        if (start < 0) {
            return StubServer.Response.json("{\"status\":604,\"msg\":\"no chapter\"}");
        }
        int count = Math.max(1, Integer.parseInt(request.param("count", "1")));
        int price = ReaderBookBackend.price(book) * Math.min(count, book.getAsJsonArray("chapters").size() - start);
        if (!ReaderBookBackend.charge(request.param("ppid", ""), price)) {
            return StubServer.Response.json("{\"status\":3,\"msg\":\"余额不足\"}");
        }
        grant(request.param("ppid", ""), book.get("bkey").getAsString(), start, count);
        return StubServer.Response.json("{\"status\":0,\"gl\":\"" + price + "\"}");
    }

    /** Marks count chapters of the book from index start on as bought by the account. */
    static void grant(String account, String bkey, int start, int count) {
        JsonArray chapters = LOADED.get(bkey).getAsJsonArray("chapters");
        Set<String> owned = bought.computeIfAbsent(account, a -> ConcurrentHashMap.newKeySet());
        for (int i = start; i < Math.min(chapters.size(), start + count); i++) {
            owned.add(bkey + "/" + chapters.get(i).getAsJsonObject().get("md5").getAsString());
        }
    }

    private Set<String> boughtBy(StubServer.Request request) {
        Set<String> owned = bought.get(request.param("ppid", ""));
        return owned == null ? new HashSet<>() : owned;
    }

    private static Set<String> paidKeys(JsonObject book) {
        Set<String> keys = new HashSet<>();
        for (JsonElement c : book.getAsJsonArray("chapters")) {
            if (c.getAsJsonObject().get("free").getAsInt() != 1) {
                keys.add(book.get("bkey").getAsString() + "/" + c.getAsJsonObject().get("md5").getAsString());
            }
        }
        return keys;
    }

    private static int indexOf(JsonObject book, String md5) {
        JsonArray chapters = book.getAsJsonArray("chapters");
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getAsJsonObject().get("md5").getAsString().equals(md5)) {
                return i;
            }
        }
        return -1;
    }

    private static String crc(JsonArray chapters, int count) {
        CRC32 crc = new CRC32();
        for (int i = 0; i < count; i++) {
            crc.update(chapters.get(i).getAsJsonObject().get("md5").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        return Long.toHexString(crc.getValue());
    }

    private static StubServer.Response withStatus(int detailStatus) {
        StubServer.Response response = StubServer.Response.status(200, "");
        response.headers.put("detail-status", String.valueOf(detailStatus));
        return response;
    }

    static String md5(String text) {
        return Md5Utils.MD5(text);
    }
}
