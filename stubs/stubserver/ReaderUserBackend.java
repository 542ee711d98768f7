/*
 * Stand-in backend of the reader's user side (part of the stub server): the login API's verify (a platform account
 * becomes a passport user with a new sgid each login), the profile (complete info, nickname check, insert and update
 * with the avatar upload), today's tasks, the cloud shelf (save, page, delete; per user), reading-time uploads, the
 * search hot words, suggestions and result pages (from the store's books; the pirated-source search finds none), the help page's questions (readeruser-faq.tsv) and the
 * reader's font files (/font/NAME: no font ships here, so each is a TrueType header and bytes drawn from its name),
 * and the feedback portal (a form page whose posts are kept).
 * Calls that need a user take the ppid and sgid that the app sends; an unknown pair answers status 1 (log in again).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ReaderUserBackend implements StubServer.Backend {

    /** The users by passport user id. */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Each user's cloud shelf: book key to the last saved entry. */
    private final Map<String, Map<String, JsonObject>> shelves = new LinkedHashMap<>();
    /** Each user's uploaded reading-time entries. */
    private final Map<String, JsonArray> readTimes = new LinkedHashMap<>();
    /** The feedback posted through the portal, each as its form fields. */
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private static ReaderUserBackend current;

    /** The backend of the running server (for the reading-time totals of other backends and tests). */
    public static ReaderUserBackend get() {
        return current;
    }

    @Override
    public void register(StubServer server) {
        current = this;
        server.route("/app/identify/login", this::login);
        server.route("/apt/ttds/android/user/completeInfo", request -> withUser(request, this::completeInfo));
        server.route("/apt/ttds/android/user/checkNick", this::checkNick);
        server.route("/apt/ttds/android/user/insert", request -> withUser(request, this::updateUser));
        server.route("/apt/ttds/android/user/update", request -> withUser(request, this::updateUser));
        server.route("/apt/ttds/android/task/unfinished", request -> withUser(request, this::tasks));
        server.route("/apt/ttds/android/shelf/save", request -> withUser(request, this::saveShelf));
        server.route("/apt/ttds/android/shelf/get", request -> withUser(request, this::getShelf));
        server.route("/apt/ttds/android/shelf/deleteBatch", request -> withUser(request, this::deleteShelf));
        server.route("/apt/ttds/android/readingTime/save", request -> withUser(request, this::saveReadTime));
        server.route("/apt/ttds/android/search/suggestion", this::suggestions);
        server.route("/s/app/android/search/hotwords", request -> hotWords());
        server.route("/s/app/android/search/copyright", request -> searchPage(request, true));
        server.route("/s/app/android/search/pirated", request -> searchPage(request, false));
        server.route("/s/app/android/help/faq", request -> faq());
        server.route("/font/", this::font);
        server.route("/feedback/nview/biz/yuedu/portal", this::feedback);
    }

    private interface UserHandler {
        StubServer.Response handle(StubServer.Request request, JsonObject user) throws IOException;
    }

    private synchronized StubServer.Response withUser(StubServer.Request request, UserHandler handler) throws IOException {
        JsonObject user = users.get(request.param("ppid", ""));
        if (user == null || !user.get("sgid").getAsString().equals(request.param("sgid", ""))) {
            return StubServer.Response.json("{\"status\":1,\"msg\":\"请重新登录\"}");
        }
        return handler.handle(request, user);
    }

    /** The verify of a platform account (ppid): its user, made on the first login, with a new sgid. */
    private synchronized StubServer.Response login(StubServer.Request request) {
        String account = request.param("ppid", request.param("userId", ""));
        if (account.isEmpty()) {
            return StubServer.Response.json("{\"status\":2,\"msg\":\"缺少账号\"}");
        }
        String id = "u" + Integer.toHexString(account.hashCode());
        JsonObject user = users.get(id);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userid", id);
            user.addProperty("uniqname", "书友" + (users.size() + 1));
            user.addProperty("avatarurl", "");
            user.addProperty("gender", -1);
            user.addProperty("introduction", "");
            user.addProperty("gl", 0);
            user.addProperty("voucher", 0);
            users.put(id, user);
        }
        user.addProperty("sgid", UUID.randomUUID().toString());
        JsonObject answer = user.deepCopy();
        answer.addProperty("status", 0);
        return StubServer.Response.json(answer.toString());
    }

    private StubServer.Response completeInfo(StubServer.Request request, JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", user.get("userid").getAsString());
        info.addProperty("nickName", user.get("uniqname").getAsString());
        info.addProperty("avatar", user.get("avatarurl").getAsString());
        info.addProperty("gender", user.get("gender").getAsInt());
        info.addProperty("introduction", user.get("introduction").getAsString());
        for (String field : new String[] {"age", "location", "phone"}) {
            if (user.has(field)) {
                info.add(field, user.get(field));
            }
        }
        info.addProperty("gl", user.get("gl").getAsInt());
        info.addProperty("voucher", user.get("voucher").getAsInt());
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.add("userInfo", info);
        answer.addProperty("gender", user.get("gender").getAsInt());
        return StubServer.Response.json(answer.toString());
    }

    /** A name is free unless another user has it. */
    private synchronized StubServer.Response checkNick(StubServer.Request request) {
        String name = request.param("name", "").trim();
        String self = request.param("ppid", "");
        if (name.isEmpty()) {
            return StubServer.Response.json("{\"status\":2,\"msg\":\"昵称不能为空\"}");
        }
        for (JsonObject user : users.values()) {
            if (user.get("uniqname").getAsString().equals(name) && !user.get("userid").getAsString().equals(self)) {
                return StubServer.Response.json("{\"status\":3,\"msg\":\"昵称已被使用\"}");
            }
        }
        return StubServer.Response.json("{\"status\":0}");
    }

    /** Stores the profile fields sent, and the size of the avatar upload. */
    private StubServer.Response updateUser(StubServer.Request request, JsonObject user) {
        Map<String, String> query = request.query;
        if (query.containsKey("name") && !query.get("name").isEmpty()) {
            user.addProperty("uniqname", query.get("name"));
        }
        if (query.containsKey("signature")) {
            user.addProperty("introduction", query.get("signature"));
        }
        for (String field : new String[] {"gender", "age"}) {
            if (query.containsKey(field)) {
                user.addProperty(field, Integer.parseInt(query.get(field)));
            }
        }
        if (query.containsKey("area")) {
            user.addProperty("location", query.get("area"));
        }
        if (query.containsKey("phone")) {
            user.addProperty("phone", query.get("phone"));
        }
        user.addProperty("avatarBytes", request.body.length);
        return StubServer.Response.json("{\"status\":0}");
    }

    /** Three rewards a day, one received per stored reading day of the user. */
    private StubServer.Response tasks(StubServer.Request request, JsonObject user) {
        JsonArray times = readTimes.get(user.get("userid").getAsString());
        int received = Math.min(3, times == null ? 0 : times.size());
        return StubServer.Response.json("{\"status\":0,\"totalPresent\":3,\"recievedPresent\":" + received
                + ",\"unreachedPresent\":" + (3 - received) + "}");
    }

    private StubServer.Response saveShelf(StubServer.Request request, JsonObject user) {
        String key = request.param("bookKey", "");
        JsonObject fields = new JsonParser().parse(request.param("data", "{}")).getAsJsonObject();
        JsonObject entry = new JsonObject();
        entry.addProperty("bookKey", key);
        entry.add("fields", fields);
        Map<String, JsonObject> shelf = shelves.computeIfAbsent(user.get("userid").getAsString(), k -> new LinkedHashMap<>());
        shelf.remove(key);
        shelf.put(key, entry);
        return StubServer.Response.json("{\"status\":0,\"data\":\"true\"}");
    }

    /** One page of the user's cloud shelf, newest first, each book with its store data. */
    private StubServer.Response getShelf(StubServer.Request request, JsonObject user) throws IOException {
        List<JsonObject> books = new ArrayList<>(shelves.getOrDefault(user.get("userid").getAsString(), new LinkedHashMap<>()).values());
        java.util.Collections.reverse(books);
        int page = Math.max(1, Integer.parseInt(request.param("page", "1")));
        int size = Math.max(1, Integer.parseInt(request.param("pageSize", "20")));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(books.size(), page * size); i++) {
            JsonObject item = books.get(i).deepCopy();
            item.add("bookValue", bookValue(item.get("bookKey").getAsString()));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("curPage", page);
        data.addProperty("pageSize", size);
        data.addProperty("total", books.size());
        data.addProperty("totalPages", (books.size() + size - 1) / size);
        data.add("items", items);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("data", data.toString());
        return StubServer.Response.json(answer.toString());
    }

    private static JsonObject bookValue(String key) throws IOException {
        JsonObject value = new JsonObject();
        value.addProperty("key", key);
        for (com.google.gson.JsonElement element : new JsonParser().parse(StubServer.data("reader_books.json"))
                .getAsJsonObject().getAsJsonArray("books")) {
            JsonObject book = element.getAsJsonObject();
            if (book.get("bkey").getAsString().equals(key)) {
                value.addProperty("bookName", book.get("name").getAsString());
                value.addProperty("author", book.get("author").getAsString());
                JsonArray chapters = book.getAsJsonArray("chapters");
                value.addProperty("chapterNum", chapters.size());
                value.add("firstChapter", chapter(key, chapters, 0));
                value.add("lastChapter", chapter(key, chapters, chapters.size() - 1));
                value.addProperty("chargeType", book.get("chargeType").getAsInt());
                value.addProperty("status", book.get("status").getAsString());
            }
        }
        return value;
    }

    /** A chapter as the cloud shelf names it: index, name and key (the reading engine's md5 of bkey_number). */
    private static JsonObject chapter(String key, JsonArray chapters, int index) {
        JsonObject chapter = new JsonObject();
        chapter.addProperty("index", index);
        chapter.addProperty("name", chapters.get(index).getAsJsonObject().get("name").getAsString());
        chapter.addProperty("key", ReaderBackend.md5(key + "_" + (index + 1)));
        return chapter;
    }

    private StubServer.Response deleteShelf(StubServer.Request request, JsonObject user) {
        Map<String, JsonObject> shelf = shelves.getOrDefault(user.get("userid").getAsString(), new LinkedHashMap<>());
        for (String key : request.param("bookKeys", "").split(",")) {
            shelf.remove(key.trim());
        }
        return StubServer.Response.json("{\"status\":0,\"data\":\"true\"}");
    }

    private StubServer.Response saveReadTime(StubServer.Request request, JsonObject user) {
        JsonArray entries = new JsonParser().parse(request.param("data", "{\"data\":[]}")).getAsJsonObject().getAsJsonArray("data");
        readTimes.computeIfAbsent(user.get("userid").getAsString(), k -> new JsonArray()).addAll(entries);
        return StubServer.Response.json("{\"status\":0}");
    }

    /** The reading-time entries uploaded for a user (each as the app sent it). */
    public synchronized JsonArray readTimes(String userId) {
        JsonArray times = readTimes.get(userId);
        return times == null ? new JsonArray() : times.deepCopy();
    }

    /** A user as the server keeps it. */
    public synchronized JsonObject user(String userId) {
        return users.get(userId).deepCopy();
    }

    /** The keys of a user's cloud shelf. */
    public synchronized List<String> shelf(String userId) {
        return new ArrayList<>(shelves.getOrDefault(userId, new LinkedHashMap<>()).keySet());
    }

    /** The store's book names that contain the query, then its authors that do. */
    private StubServer.Response suggestions(StubServer.Request request) throws IOException {
        String query = request.param("query", "").trim();
        List<String> found = new ArrayList<>();
        for (int column : new int[] {2, 3}) {
            for (String[] book : ReaderAppBackend.storeBooks()) {
                if (!query.isEmpty() && book[column].contains(query) && !found.contains(book[column])) {
                    found.add(book[column]);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("searchquery", query);
        answer.add("suggestion", new Gson().toJsonTree(found));
        return StubServer.Response.json(answer.toString());
    }

    /** The result page of a keyword: the store's books whose name or author holds it, each linking to its detail page. */
    private StubServer.Response searchPage(StubServer.Request request, boolean store) throws IOException {
        String keyword = request.param("keyword", "").trim();
        StringBuilder page = new StringBuilder("<html><body><ul>");
        int found = 0;
        for (String[] book : ReaderAppBackend.storeBooks()) {
            if (store && !keyword.isEmpty() && (book[2].contains(keyword) || book[3].contains(keyword))) {
                page.append("<li><a href=\"/s/app/android/detail?bkey=").append(book[0]).append("\">").append(book[2])
                        .append("</a> ").append(book[3]).append("</li>");
                found++;
            }
        }
        page.append(found == 0 ? "<li>没有找到相关书籍</li>" : "").append("</ul></body></html>");
        return new StubServer.Response(200, "text/html; charset=utf-8", page.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The store's books, most shelved (by the readers whose first shelf holds them) first. */
    private StubServer.Response hotWords() throws IOException {
        List<String[]> books = ReaderAppBackend.storeBooks();
        books.sort((a, b) -> b[1].split(",").length - a[1].split(",").length);
        JsonArray list = new JsonArray();
        for (String[] book : books) {
            JsonObject word = new JsonObject();
            word.addProperty("name", book[2]);
            word.addProperty("bkey", book[0]);
            list.add(word);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.add("hotList", list);
        return StubServer.Response.json(answer.toString());
    }

    /** The portal: a form that takes the user id from the app's bridge (novel_android); a post is kept. */
    private synchronized StubServer.Response feedback(StubServer.Request request) {
        if ("POST".equals(request.method)) {
            feedback.add(request.params());
            return StubServer.Response.json("{\"status\":0}");
        }
        String page = "<html><body><form method=\"post\"><input type=\"hidden\" name=\"userId\" id=\"userId\">"
                + "<input name=\"contact\" placeholder=\"联系方式\"><textarea name=\"content\"></textarea>"
                + "<button type=\"submit\">提交</button></form><script>document.getElementById('userId').value="
                + "window.novel_android?novel_android.getUserId():'';</script></body></html>";
        return new StubServer.Response(200, "text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private StubServer.Response font(StubServer.Request request) {
        String name = request.path.substring("/font/".length());
        if (!name.toLowerCase().matches("[\\w.-]+\\.tt[fc]")) {
            return StubServer.Response.status(404, "no font " + name);
        }
        byte[] body = new byte[64 * 1024];
        java.util.Random random = new java.util.Random(name.hashCode());
        random.nextBytes(body);
        body[0] = 0;
        body[1] = 1;
        body[2] = 0;
        body[3] = 0;
        return new StubServer.Response(200, "font/ttf", body);
    }

    private static StubServer.Response faq() throws IOException {
        JsonArray list = new JsonArray();
        for (String line : StubServer.data("readeruser-faq.tsv").split("\n")) {
            String[] row = line.split("\t");
            if (!line.startsWith("#") && row.length == 2) {
                JsonObject item = new JsonObject();
                item.addProperty("question", row[0]);
                item.addProperty("answer", row[1]);
                list.add(item);
            }
        }
        return StubServer.Response.json("{\"status\":0,\"FAQ\":" + list + "}");
    }
}
