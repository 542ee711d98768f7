/*
 * Stand-in for the app store's search services: hot words (the hotwords host), app search (the "if/doAppSearch"
 * endpoint, paged) and query suggestions (the wap host's getSuggestion), all computed over the catalogue of
 * stubs/data/appstore.json: hot words are the most downloaded apps' names, a search matches the query in an app's
 * name, tags or package, suggestions are the names that begin with the query.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SearchBackend implements StubServer.Backend {

    private final List<JsonObject> apps = new ArrayList<>();

    @Override
    public void register(StubServer server) {
        try {
            for (JsonElement app : new JsonParser().parse(StubServer.data("appstore.json")).getAsJsonObject().getAsJsonArray("apps")) {
                apps.add(app.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        apps.sort((a, b) -> b.get("down_num").getAsInt() - a.get("down_num").getAsInt());
        server.route("/outer/api/resource/hotwords", this::hotWords);
        server.route("/if/doAppSearch", this::search);
        server.route("/app/getSuggestion", this::suggestions);
    }

    /** The ten most downloaded apps' names, the first three marked hot. */
    private StubServer.Response hotWords(StubServer.Request r) {
        JsonArray words = new JsonArray();
        for (int i = 0; i < Math.min(10, apps.size()); i++) {
            JsonObject word = new JsonObject();
            word.add("word", apps.get(i).get("name"));
            word.addProperty("ishot", i < 3 ? "1" : "0");
            word.add("weight", apps.get(i).get("down_num"));
            words.add(word);
        }
        return StubServer.Response.json(words.toString());
    }

    /** One page (pno from 1, psize 10 unless given) of the apps that match the query, most downloaded first. */
    private StubServer.Response search(StubServer.Request r) {
        String query = r.param("query", "").trim().toLowerCase();
        int pno = Math.max(1, Integer.parseInt(r.param("pno", "1")));
        int psize = Integer.parseInt(r.param("psize", "10"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject app : apps) {
            String text = (app.get("name").getAsString() + " " + app.get("tag").getAsString() + " "
                    + app.get("packagename").getAsString()).toLowerCase();
            if (!query.isEmpty() && text.contains(query)) {
                found.add(app);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pno - 1) * psize; i < Math.min(found.size(), pno * psize); i++) {
            page.add(appInfo(found.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        answer.addProperty("pno", pno);
        answer.addProperty("psize", psize);
        answer.addProperty("pageCount", (found.size() + psize - 1) / psize);
        answer.add("dataList", page);
        return StubServer.Response.json(answer.toString());
    }

    /** The app as the API lists it (as AppStoreBackend lists it). */
    private static JsonObject appInfo(JsonObject app) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"docid", "name", "packagename", "down_num", "ksize"}) {
            info.add(field, app.get(field));
        }
        info.addProperty("logo_url", "http://img.appsearch.example/logo/" + app.get("docid").getAsString() + ".png");
        info.addProperty("download_url", "http://downloads.example/apk/" + app.get("packagename").getAsString() + ".apk");
        info.add("man_description", app.get("details"));
        return info;
    }

    private StubServer.Response suggestions(StubServer.Request r) {
        String query = r.param("query", "");
        JsonArray list = new JsonArray();
        for (JsonObject app : apps) {
            if (!query.isEmpty() && app.get("name").getAsString().startsWith(query)) {
                list.add(app.get("name"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("query", query);
        answer.addProperty("success", true);
        answer.add("list", list);
        return StubServer.Response.json(answer.toString());
    }
}
