/*
 * Stand-in backend of the reader's app layer (part of the stub server): the reader's remote config, the shelf
 * header's broadcast lines and weekly reading time, the empty shelf's ranking and free books, and the author and
 * category recommendations, all computed from the store's books (stubs/data/readerapp-books.tsv, with their data from
 * the reading engine's reader_books.json, whose book info ReaderBackend answers) and the reading records in
 * readerapp-readtime.tsv, and the store's pages (one per reader: its books, each with the calls the page makes on the
 * app's bridge "sogoureader": open the detail, add to the shelf, start reading). Book covers are images of this server
 * (TaltevelBackend).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReaderAppBackend implements StubServer.Backend {

    private String base;

    @Override
    public void register(StubServer server) {
        base = server.base();
        server.route("/s/app/android/config", request -> config());
        server.route("/s/app/android/shelf/recommend", request -> broadcast());
        server.route("/s/app/android/readTime/week", this::readTimeWeek);
        server.route("/s/app/android/shelf/freeDiscount", request -> ranking());
        server.route("/s/app/android/shelf/emptyRecommend", request -> books(filter(null, "0", null), 3));
        server.route("/s/app/android/recommend/author", request -> books(filter(null, null, request.param("bkey", "")), 6));
        server.route("/s/app/android/recommend/sort", request -> books(filter(null, null, request.param("bkey", "")), 6));
        for (String reader : new String[] {"boy", "girl", "chosen", "publication"}) {
            server.route("/s/app/android/store/" + reader, request -> store(filter("chosen".equals(reader) ? "culling" : reader, null, null)));
        }
    }

    /** The store's books as rows: bkey, readers, name, author, category, charge type, cover colour, intro. */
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
                books.add(new String[] {row[0], row[1], book.get("name").getAsString(), book.get("author").getAsString(),
                        row[2], book.get("chargeType").getAsString(), row[3], book.get("intro").getAsString()});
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

    /** A store page: the books, with the app bridge's commands (BookWebBridge.todetail) on their buttons. */
    private StubServer.Response store(List<String[]> books) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><script>"
                + "var Acb={added:function(keys){for(var i in keys){document.getElementById('add'+keys[i]).innerText='已在书架';}}};"
                + "function send(o){window.sogoureader.todetail(0,JSON.stringify(o));}</script></head><body>");
        for (String[] book : books) {
            page.append("<div><img src=\"").append(cover(book)).append("\"><h3 onclick='send({book:{url:\"").append(base)
                    .append("/s/app/android/detail?bkey=").append(book[0]).append("\",title:\"").append(book[2]).append("\"}})'>")
                    .append(book[2]).append("</h3><p>").append(book[3]).append(" · ").append(book[4]).append("</p><p>")
                    .append(book[7]).append("</p><button id=\"add").append(book[0]).append("\" onclick='send({add2Shelf:{keys:[\"")
                    .append(book[0]).append("\"],succCallback:\"added\"}})'>加入书架</button><button onclick='send({startReading:{bkey:\"")
                    .append(book[0]).append("\"}})'>开始阅读</button></div>");
        }
        page.append("<div id=\"img_height\"></div></body></html>");
        return new StubServer.Response(200, "text/html; charset=utf-8", page.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
