/*
 * Stand-in backend of the reader's app layer (part of the stub server): the reader's remote config, the shelf
 * header's broadcast lines and weekly reading time, the empty shelf's ranking and free books, and the author and
 * category recommendations, all computed from the store's books (stubs/data/readerapp-books.tsv, with their data from
 * the reading engine's reader_books.json, whose book info ReaderBackend answers) and the reading records in
 * readerapp-readtime.tsv, and the store's pages (one per reader: its books, each with the calls the page makes on the
 * app's bridge "sogoureader": open the detail, add to the shelf, start reading), each book's detail page (its chapters
 * and the bridge's calls, the chapter list among them), the user agreement (readerapp-agreement.txt) and the chapter
 * error report (a page for the asked book and chapter whose form posts the report, which is kept). Book covers are
 * images of this server (TaltevelBackend).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ReaderAppBackend implements StubServer.Backend {

    private String base;
    /** The chapter error reports posted, each as its fields (the query's book, author, chapter and user, and the form's). */
    private final List<Map<String, String>> reports = new ArrayList<>();

    @Override
    public void register(StubServer server) {
        base = server.base();
        server.route("/s/app/android/config", request -> config());
        server.route("/s/app/android/shelf/recommend", request -> broadcast());
        server.route("/s/app/android/readTime/week", this::readTimeWeek);
        server.route("/s/app/android/shelf/freeDiscount", request -> ranking());
        server.route("/s/app/android/shelf/emptyRecommend", request -> books(filter(null, "0", null), 3));
        server.route("/s/app/android/recommend/author", request -> books(like(request.param("bkey", ""), 3), 6));
        server.route("/s/app/android/recommend/sort", request -> books(like(request.param("bkey", ""), 4), 6));
        server.route("/s/app/android/detail", this::detail);
        server.route("/s/app/android/agreement", request -> agreement());
        server.route("/s/app/android/v3/wrongback", this::wrongBack);
        for (String reader : new String[] {"boy", "girl", "chosen", "publication"}) {
            server.route("/s/app/android/store/" + reader, request -> store(filter("chosen".equals(reader) ? "culling" : reader, null, null)));
        }
    }

    /** The store's books as rows: bkey, readers, name, author, category, charge type, cover colour, intro, chapter names (one a line). */
    static List<String[]> storeBooks() throws IOException {
        Map<String, JsonObject> data = new HashMap<>();
        for (JsonElement book : new JsonParser().parse(StubServer.data("reader_books.json")).getAsJsonObject()
                .getAsJsonArray("books")) {
            data.put(book.getAsJsonObject().get("bkey").getAsString(), book.getAsJsonObject());
        }
        List<String[]> books = new ArrayList<>();
        for (String line : StubServer.data("readerapp-books.tsv").split("\n")) {
            String[] row = line.split("\t");
            JsonObject book = data.get(row[0]);
            if (!line.startsWith("#") && book != null) {
                List<String> chapters = new ArrayList<>();
                for (JsonElement chapter : book.getAsJsonArray("chapters")) {
                    chapters.add(chapter.getAsJsonObject().get("name").getAsString());
                }
                books.add(new String[] {row[0], row[1], book.get("name").getAsString(), book.get("author").getAsString(),
                        row[2], book.get("chargeType").getAsString(), row[3], book.get("intro").getAsString(), String.join("\n", chapters)});
            }
        }
        return books;
    }

    /** Books of one reader (null: all), of one charge type (null: all), other than one book (null: none). */
    private static List<String[]> filter(String reader, String chargeType, String except) throws IOException {
        List<String[]> result = new ArrayList<>();
        for (String[] book : storeBooks()) {
            if ((reader == null || Arrays.asList(book[1].split(",")).contains(reader)) && (chargeType == null || chargeType.equals(book[5]))
                    && !book[0].equals(except)) {
                result.add(book);
            }
        }
        return result;
    }

    /** The store's book of the key, or null. */
    private static String[] book(String bkey) throws IOException {
        for (String[] book : storeBooks()) {
            if (book[0].equals(bkey)) {
                return book;
            }
        }
        return null;
    }

    /** The store's books other than the asked one that share its column (3: its author, 4: its category). */
    private static List<String[]> like(String bkey, int column) throws IOException {
        String[] asked = book(bkey);
        List<String[]> books = filter(null, null, bkey);
        books.removeIf(book -> asked == null || !book[column].equals(asked[column]));
        return books;
    }

    private static String keys(List<String[]> books) {
        StringBuilder keys = new StringBuilder();
        for (String[] book : books) {
            keys.append(keys.length() == 0 ? "" : ",").append(book[0]);
        }
        return keys.toString();
    }

    /** The first shelf of each reader is that reader's books; web search is on. */
    private static StubServer.Response config() throws IOException {
        return StubServer.Response.json("{\"status\":0,\"web_book_search_switch\":{\"value\":\"1\"}"
                + ",\"inner_book_boy\":{\"value\":\"" + keys(filter("boy", null, null)) + "\"}"
                + ",\"inner_book_girl\":{\"value\":\"" + keys(filter("girl", null, null)) + "\"}"
                + ",\"inner_book_culling\":{\"value\":\"" + keys(filter("culling", null, null)) + "\"}}");
    }

    /** One line per free book, opening its detail (type 0, url = book key). */
    private static StubServer.Response broadcast() throws IOException {
        StringBuilder items = new StringBuilder();
        for (String[] book : filter(null, "0", null)) {
            items.append(items.length() == 0 ? "" : ",").append("{\"type\":0,\"url\":\"").append(book[0])
                    .append("\",\"text\":\"").append(book[2]).append("：").append(book[7]).append("\"}");
        }
        return StubServer.Response.json("{\"status\":0,\"shelf_broadcast\":[" + items + "]}");
    }

    /** The seconds read in the last 7 days (by today's date) by the user of the ppid parameter (none: a guest). */
    private StubServer.Response readTimeWeek(StubServer.Request request) throws IOException {
        String user = request.param("ppid", "");
        LocalDate today = LocalDate.now();
        long seconds = 0;
        for (String line : StubServer.data("readerapp-readtime.tsv").split("\n")) {
            String[] record = line.split("\t");
            if (line.startsWith("#") || record.length < 3 || !record[0].equals(user)) {
                continue;
            }
            LocalDate day = LocalDate.parse(record[1], DateTimeFormatter.BASIC_ISO_DATE);
            long age = ChronoUnit.DAYS.between(day, today);
            if (age >= 0 && age < 7) {
                seconds += Long.parseLong(record[2].trim());
            }
        }
        return StubServer.Response.json("{\"status\":0,\"duration\":" + seconds + "}");
    }

    private String cover(String[] book) {
        return base + "/taltevel/image/90x120/" + book[6] + ".png";
    }

    /** The ranking banner shows the covers of the first two free books. */
    private StubServer.Response ranking() throws IOException {
        List<String[]> free = filter(null, "0", null);
        StringBuilder images = new StringBuilder();
        for (int i = 0; i < Math.min(2, free.size()); i++) {
            images.append(i == 0 ? "" : ",").append('"').append(cover(free.get(i))).append('"');
        }
        return StubServer.Response.json("{\"status\":0,\"rankingImgList\":[" + images + "],\"rankingTitle\":\"免费榜\""
                + ",\"rankingUrl\":\"" + base + "/s/app/android/store/chosen\"}");
    }

    private String json(String[] book) {
        return "{\"bkey\":\"" + book[0] + "\",\"name\":\"" + book[2] + "\",\"author\":\"" + book[3]
                + "\",\"categoryName\":\"" + book[4] + "\",\"chargeType\":" + book[5] + ",\"cover\":\"" + cover(book)
                + "\",\"intro\":\"" + book[7] + "\",\"status\":0}";
    }

    private StubServer.Response books(List<String[]> books, int max) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < Math.min(max, books.size()); i++) {
            list.append(i == 0 ? "" : ",").append(json(books.get(i)));
        }
        return StubServer.Response.json("{\"status\":0,\"booklist\":[" + list + "],\"url\":\"" + base
                + "/s/app/android/store/chosen\"}");
    }

    /** The head of the store's pages: send() calls the app's bridge (BookWebBridge.todetail); add2Shelf's callback marks the button. */
    private static final String HEAD = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><script>"
            + "var Acb={added:function(keys){for(var i in keys){document.getElementById('add'+keys[i]).innerText='已在书架';}}};"
            + "function send(o){window.sogoureader.todetail(0,JSON.stringify(o));}</script></head><body>";

    private static String buttons(String[] book) {
        return "<button id=\"add" + book[0] + "\" onclick='send({add2Shelf:{keys:[\"" + book[0] + "\"],succCallback:\"added\"}})'>加入书架"
                + "</button><button onclick='send({startReading:{bkey:\"" + book[0] + "\"}})'>开始阅读</button>";
    }

    private static StubServer.Response html(String page) {
        return new StubServer.Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A store page: the books, with the app bridge's commands on their buttons. */
    private StubServer.Response store(List<String[]> books) {
        StringBuilder page = new StringBuilder(HEAD);
        for (String[] book : books) {
            page.append("<div><img src=\"").append(cover(book)).append("\"><h3 onclick='send({book:{url:\"").append(base)
                    .append("/s/app/android/detail?bkey=").append(book[0]).append("\",title:\"").append(book[2]).append("\"}})'>")
                    .append(book[2]).append("</h3><p>").append(book[3]).append(" · ").append(book[4]).append("</p><p>")
                    .append(book[7]).append("</p>").append(buttons(book)).append("</div>");
        }
        page.append("<div id=\"img_height\"></div></body></html>");
        return html(page.toString());
    }

    /** A book's detail page: its cover (the banner, img_height), name, author, category, intro, the store's buttons and its chapters under 目录, which opens the app's chapter list. */
    private StubServer.Response detail(StubServer.Request request) throws IOException {
        String[] book = book(request.param("bkey", ""));
        if (book == null) {
            return StubServer.Response.status(404, "no book " + request.param("bkey", ""));
        }
        StringBuilder page = new StringBuilder(HEAD).append("<div id=\"img_height\"><img src=\"").append(cover(book))
                .append("\"></div><h2>").append(book[2]).append("</h2><p>").append(book[3]).append(" · ").append(book[4])
                .append("</p><p>").append(book[7]).append("</p>").append(buttons(book)).append("<h3 onclick='send({dir:{}})'>目录</h3><ol>");
        for (String chapter : book[8].split("\n")) {
            page.append("<li onclick='send({dir:{}})'>").append(chapter).append("</li>");
        }
        return html(page.append("</ol></body></html>").toString());
    }

    /** The user agreement: the title and paragraphs of readerapp-agreement.txt. */
    private static StubServer.Response agreement() throws IOException {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        for (String line : StubServer.data("readerapp-agreement.txt").split("\n")) {
            if (!line.startsWith("#")) {
                page.append(page.indexOf("<h2>") < 0 ? "<h2>" + line + "</h2>" : "<p>" + line + "</p>");
            }
        }
        return html(page.append("</body></html>").toString());
    }

    /** The chapter error report: the page of the query's book and chapter, whose form posts back here (with the query); a post is kept. */
    private synchronized StubServer.Response wrongBack(StubServer.Request request) {
        Map<String, String> report = request.params();
        if ("POST".equals(request.method)) {
            reports.add(report);
            return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>已收到您的反馈，谢谢！</p></body></html>");
        }
        long sent = reports.stream().filter(r -> Objects.equals(report.get("book"), r.get("book"))
                && Objects.equals(report.get("chapter"), r.get("chapter"))).count();
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(report.get("book")).append("</h3><p>").append(report.get("author")).append(" · ").append(report.get("chapter"))
                .append("</p><p>已有").append(sent).append("条反馈</p><form method=\"post\">");
        for (String type : new String[] {"错别字", "内容缺失", "章节重复", "其他"}) {
            page.append("<label><input type=\"radio\" name=\"type\" value=\"").append(type).append("\">").append(type).append("</label>");
        }
        return html(page.append("<textarea name=\"content\"></textarea><button type=\"submit\">提交</button></form></body></html>").toString());
    }
}
