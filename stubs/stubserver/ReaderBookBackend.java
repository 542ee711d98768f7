/*
 * Stand-in of the reader's billing (part of the stub server): each account's balance in 搜豆 (gl), the payment info of a
 * paid chapter (price, the account's balance, the batch offers) and buying the whole book. Every account starts with
 * nothing, so every purchase is refused as unpaid until a test's own call credits the account (credit). Buying
 * chapters (ReaderBackend) is charged here, and so is the batch purchase page that the pay module's stand-in opens. The account is the request's ppid (none: the guest account), the books
 * are those of stubs/data/reader_books.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ReaderBookBackend implements StubServer.Backend {

    private static final Map<String, Integer> BALANCE = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> books = new ConcurrentHashMap<>();

    /** Adds gl to the account's balance: the only way an account gets money (a test's own call). */
    public static void credit(String account, int gl) {
        BALANCE.merge(account, gl, Integer::sum);
    }

    public static int balance(String account) {
        return BALANCE.getOrDefault(account, 0);
    }

    /** Takes the price from the account's balance; false (and nothing taken) when the balance is short. */
    static synchronized boolean charge(String account, int price) {
        if (balance(account) < price) {
            return false;
        }
        BALANCE.put(account, balance(account) - price);
        return true;
    }

    /** A chapter's price: the number before "/" in the book's gl. */
    static int price(JsonObject book) {
        return Integer.parseInt(book.get("gl").getAsString().split("/")[0]);
    }

    @Override
    public void register(StubServer server) {
        try {
            for (JsonElement book : new JsonParser().parse(StubServer.data("reader_books.json")).getAsJsonObject()
                    .getAsJsonArray("books")) {
                books.put(book.getAsJsonObject().get("bkey").getAsString(), book.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/s/ttds/api/android/buy/buyChapterInfo", this::paymentInfo);
        server.route("/s/ttds/api/android/buy/buyTheBook", this::buyTheBook);
        server.route("/s/ttds/wv/android/v1/buy/multiple", this::buyBatch);
    }

    private static String account(StubServer.Request request) {
        return request.param("ppid", "");
    }

    private int indexOf(JsonObject book, String ckey) {
        JsonArray list = book.getAsJsonArray("chapters");
        for (int i = 0; i < list.size(); i++) {
            if (ReaderBackend.md5(book.get("bkey").getAsString() + "_" + (i + 1)).equals(ckey)) {
                return i;
            }
        }
        return -1;
    }

    /** The paid chapter ckey: its price and preview, the account's balance, and batch offers of the chapters after it. */
    private StubServer.Response paymentInfo(StubServer.Request request) {
        JsonObject book = books.get(request.param("bkey", ""));
        int index = book == null ? -1 : indexOf(book, request.param("ckey", ""));
        if (index < 0) {
            return StubServer.Response.json("{\"status\":604,\"msg\":\"no chapter\"}");
        }
        String bkey = book.get("bkey").getAsString();
        JsonObject chapter = book.getAsJsonArray("chapters").get(index).getAsJsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("status", 0);
        JsonObject b = new JsonObject();
        for (String key : new String[] {"bkey", "name", "author", "chargeType", "gl", "status"}) {
            b.add(key, book.get(key));
        }
        info.add("book", b);
        JsonObject c = new JsonObject();
        c.addProperty("bkey", bkey);
        c.addProperty("ckey", request.param("ckey", ""));
        c.add("name", chapter.get("name"));
        c.addProperty("gl", String.valueOf(price(book)));
        c.addProperty("index", index + 1);
        c.addProperty("content", chapter.getAsJsonArray("paragraphs").get(0).getAsString());
        info.add("chapter", c);
        JsonArray mcs = new JsonArray();
        int left = book.getAsJsonArray("chapters").size() - index;
        List<Integer> amounts = new ArrayList<>();
        for (int amount : new int[] {10, 50}) {
            if (amount < left) {
                amounts.add(amount);
            }
        }
        amounts.add(left); // the offer of all the chapters left ends the list
        for (int amount : amounts) {
            JsonObject offer = new JsonObject();
            offer.addProperty("bkey", bkey);
            offer.addProperty("ckey", request.param("ckey", ""));
            offer.addProperty("firstCkey", request.param("ckey", ""));
            offer.addProperty("lastCkey", ReaderBackend.md5(bkey + "_" + (index + amount)));
            offer.addProperty("amount", amount);
            offer.addProperty("discount", amount >= 50 ? 90 : 100);
            offer.addProperty("discountPrice", price(book) * amount * (amount >= 50 ? 90 : 100) / 100);
            offer.addProperty("followAll", amount == left);
            mcs.add(offer);
        }
        info.add("mcs", mcs);
        JsonObject user = new JsonObject();
        user.addProperty("userId", account(request));
        user.addProperty("gl", balance(account(request)));
        user.addProperty("voucher", 0);
        user.addProperty("balance", balance(account(request)));
        info.add("user", user);
        return StubServer.Response.json(info.toString());
    }

    /** Buys every paid chapter of the book when the balance holds the book's price; status 3 when it does not. */
    private StubServer.Response buyTheBook(StubServer.Request request) {
        JsonObject book = books.get(request.param("bkey", ""));
        if (book == null) {
            return StubServer.Response.json("{\"status\":604,\"msg\":\"no book\"}");
        }
        if (!charge(account(request), price(book))) {
            return StubServer.Response.json("{\"status\":3,\"msg\":\"余额不足\"}");
        }
        JsonArray list = book.getAsJsonArray("chapters");
        ReaderBackend.grant(account(request), book.get("bkey").getAsString(), 0, list.size());
        return StubServer.Response.json("{\"status\":0}");
    }

    /** The batch offer of amount chapters from ckey on, at the offer's discount; status 3 when the balance is short. */
    private StubServer.Response buyBatch(StubServer.Request request) {
        JsonObject book = books.get(request.param("bkey", ""));
        int index = book == null ? -1 : indexOf(book, request.param("ckey", ""));
        if (index < 0) {
            return StubServer.Response.json("{\"status\":604,\"msg\":\"no chapter\"}");
        }
        int amount = Math.min(Integer.parseInt(request.param("amount", "1")), book.getAsJsonArray("chapters").size() - index);
        int price = price(book) * amount * (amount >= 50 ? 90 : 100) / 100;
        if (!charge(account(request), price)) {
            return StubServer.Response.json("{\"status\":3,\"msg\":\"余额不足\"}");
        }
        ReaderBackend.grant(account(request), book.get("bkey").getAsString(), index, amount);
        return StubServer.Response.json("{\"status\":0,\"amount\":" + amount + ",\"gl\":" + price + "}");
    }
}
