/*
 * Stand-in for the app store's API (the as.appsearch.example "if/" endpoints and the dl.cdn config file): it answers
 * from the small catalogue in stubs/data/appstore.json (apps, categories, ranks, home sections, banners, subjects,
 * remote config), computing each answer from the request: ids, paging (pno, psize) and the installed packages sent
 * (packages), which are left out of every recommendation.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class AppStoreBackend implements StubServer.Backend {

    private JsonObject catalogue;
    private final Map<String, JsonObject> apps = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        try {
            catalogue = new JsonParser().parse(StubServer.data("appstore.json")).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement app : catalogue.getAsJsonArray("apps")) {
            apps.put(app.getAsJsonObject().get("docid").getAsString(), app.getAsJsonObject());
        }
        server.route("/AppSearch/config/sgconfig", r -> StubServer.Response.json(config().toString()));
        server.route("/if/getSoftData", r -> sections(r, 34));
        server.route("/if/getGameData", r -> sections(r, 17));
        server.route("/if/indexBanner", this::banner);
        server.route("/if/detailInfo", this::detail);
        server.route("/if/relateRecomm", this::related);
        server.route("/if/detailRecommend", this::recommend);
        server.route("/if/downloadRecommend", this::recommend);
        server.route("/if/cateList", this::categories);
        server.route("/if/getDataByCidAndScid", this::categoryApps);
        server.route("/if/getModelData", this::model);
        server.route("/if/loadMoreData", this::sectionApps);
        server.route("/if/getSubjectList", this::subjects);
        server.route("/if/getSubjectDetail", this::subjectDetail);
    }

    private static int intParam(StubServer.Request r, String name, int otherwise) {
        try {
            return Integer.parseInt(r.param(name, ""));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Set<String> installed(StubServer.Request r) {
        return new HashSet<>(Arrays.asList(r.param("packages", "").split(",")));
    }

    /** The app as the API lists it (AppInfo's fields). */
    private JsonObject appInfo(JsonObject app) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"docid", "name", "packagename", "down_num", "ksize"}) {
            info.add(field, app.get(field));
        }
        info.addProperty("logo_url", "http://img.appsearch.example/logo/" + app.get("docid").getAsString() + ".png");
        info.addProperty("download_url", "http://downloads.example/apk/" + app.get("packagename").getAsString() + ".apk");
        info.addProperty("man_description", app.get("details").getAsString());
        return info;
    }

    /** The remote config, its promotion app as the catalogue holds it. */
    private JsonObject config() {
        JsonObject config = catalogue.getAsJsonObject("config").deepCopy();
        JsonObject promotion = config.getAsJsonObject("promotion");
        promotion.add("detail", appInfo(apps.get(promotion.getAsJsonObject("detail").get("docid").getAsString())));
        return config;
    }

    /** The apps of these docids, in order, without the installed ones. */
    private JsonArray appList(Iterable<JsonElement> docids, Set<String> installed, String except) {
        JsonArray list = new JsonArray();
        for (JsonElement docid : docids) {
            JsonObject app = apps.get(docid.getAsString());
            if (app != null && !installed.contains(app.get("packagename").getAsString())
                    && !docid.getAsString().equals(except)) {
                list.add(appInfo(app));
            }
        }
        return list;
    }

    /** One page (pno from 1) of the list, with the page count under pageCount and the page under key. */
    private static StubServer.Response page(JsonArray all, int pno, int psize, String key) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        answer.addProperty("pageCount", (all.size() + psize - 1) / psize);
        JsonArray page = new JsonArray();
        for (int i = (pno - 1) * psize; i >= 0 && i < all.size() && i < pno * psize; i++) {
            page.add(all.get(i));
        }
        answer.add(key, page);
        return StubServer.Response.json(answer.toString());
    }

    private JsonArray docidsOf(String field, String value) {
        JsonArray docids = new JsonArray();
        for (JsonObject app : apps.values()) {
            if (app.get(field).getAsString().equals(value)) {
                docids.add(app.get("docid"));
            }
        }
        return docids;
    }

    private StubServer.Response sections(StubServer.Request r, int pid) {
        JsonArray all = new JsonArray();
        int pos = 0;
        for (JsonElement e : catalogue.getAsJsonArray("sections")) {
            JsonObject section = e.getAsJsonObject();
            if (section.get("pid").getAsInt() == pid) {
                JsonObject item = new JsonObject();
                item.add("id", section.get("id"));
                item.add("tab_name", section.get("tab_name"));
                item.add("tab_type", section.get("tab_type"));
                item.addProperty("pos", pos++);
                item.add("dataList", appList(section.getAsJsonArray("docids"), installed(r), null));
                all.add(item);
            }
        }
        return page(all, intParam(r, "pno", 1), intParam(r, "psize", 10), "data");
    }

    private StubServer.Response banner(StubServer.Request r) {
        JsonArray docids = catalogue.getAsJsonObject("banners").getAsJsonArray(r.param("pid", ""));
        JsonArray list = docids == null ? new JsonArray() : appList(docids, installed(r), null);
        return page(list, 1, Math.max(1, list.size()), "dataList");
    }

    private StubServer.Response detail(StubServer.Request r) {
        JsonObject app = apps.get(r.param("docid", ""));
        if (app == null) {
            return StubServer.Response.json("{\"errorCode\":1,\"errorMsg\":\"no such docid\"}");
        }
        JsonObject detail = appInfo(app);
        for (String field : new String[]{"version", "updatetime", "tag", "details", "source", "safetype", "official", "dingCount"}) {
            detail.add(field, app.get(field));
        }
        detail.addProperty("pid", app.get("pid").getAsString());
        for (JsonElement category : catalogue.getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("cid").equals(app.get("cid"))) {
                detail.add("class1", category.getAsJsonObject().get("name"));
            }
        }
        detail.addProperty("apksize", app.get("ksize").getAsInt() * 1024);
        detail.addProperty("totaldownload", app.get("down_num").getAsInt());
        JsonArray shots = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            shots.add("http://img.appsearch.example/shot/" + app.get("docid").getAsString() + "_" + i + ".png");
        }
        detail.add("imageurl", shots);
        detail.addProperty("errorCode", 0);
        return StubServer.Response.json(detail.toString());
    }

    /** Apps of the same category as the docid's, itself and installed ones left out. */
    private StubServer.Response related(StubServer.Request r) {
        JsonObject app = apps.get(r.param("docid", ""));
        String cid = app != null ? app.get("cid").getAsString() : r.param("cid", "");
        JsonArray list = appList(docidsOf("cid", cid), installed(r), r.param("docid", ""));
        return page(list, 1, Math.max(1, list.size()), "dataList");
    }

    /** The most downloaded apps of the pid (or of all), installed ones left out. */
    private StubServer.Response recommend(StubServer.Request r) {
        JsonArray docids = new JsonArray();
        apps.values().stream()
                .filter(a -> r.param("pid", "").isEmpty() || a.get("pid").getAsString().equals(r.param("pid", "")))
                .sorted((a, b) -> b.get("down_num").getAsInt() - a.get("down_num").getAsInt())
                .forEach(a -> docids.add(a.get("docid")));
        JsonArray list = appList(docids, installed(r), null);
        return page(list, 1, Math.max(1, list.size()), "dataList");
    }

    private StubServer.Response categories(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            if (category.get("pid").getAsString().equals(r.param("pid", ""))) {
                JsonObject item = category.deepCopy();
                item.remove("pid");
                item.addProperty("icon", "http://img.appsearch.example/cate/" + category.get("cid").getAsString() + ".png");
                list.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        answer.addProperty("count", list.size());
        answer.add("dataList", list);
        return StubServer.Response.json(answer.toString());
    }

    /** The apps of a category, or of one of its subcategories when scid is given, 20 a page. */
    private StubServer.Response categoryApps(StubServer.Request r) {
        String scid = r.param("scid", "");
        JsonArray docids = scid.isEmpty() || scid.equals("0") ? docidsOf("cid", r.param("cid", "")) : docidsOf("scid", scid);
        return page(appList(docids, installed(r), null), intParam(r, "pno", 1), 20, "dataList");
    }

    /** A ranking (rank, game and popup lists), in its order. */
    private StubServer.Response model(StubServer.Request r) {
        JsonArray docids = catalogue.getAsJsonObject("ranks").getAsJsonArray(r.param("modelId", ""));
        JsonArray list = docids == null ? new JsonArray() : appList(docids, installed(r), null);
        return page(list, intParam(r, "pno", 1), intParam(r, "psize", 20), "data");
    }

    /** "See all" of a home section. */
    private StubServer.Response sectionApps(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("sections")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(r.param("tabId", ""))) {
                list = appList(e.getAsJsonObject().getAsJsonArray("docids"), installed(r), null);
            }
        }
        return page(list, intParam(r, "pno", 1), intParam(r, "psize", 20), "data");
    }

    private JsonObject subject(JsonObject s, StubServer.Request r) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"id", "name", "short_desc"}) {
            item.add(field, s.get(field));
        }
        item.addProperty("image_url", "http://img.appsearch.example/subject/" + s.get("id").getAsString() + ".png");
        item.addProperty("big_image_url", "http://img.appsearch.example/subject/" + s.get("id").getAsString() + "_big.png");
        item.add("data_list", appList(s.getAsJsonArray("docids"), installed(r), null));
        return item;
    }

    private StubServer.Response subjects(StubServer.Request r) {
        JsonArray all = new JsonArray();
        int pos = 0;
        for (JsonElement e : catalogue.getAsJsonArray("subjects")) {
            JsonObject item = subject(e.getAsJsonObject(), r);
            item.addProperty("pos", pos++);
            all.add(item);
        }
        return page(all, intParam(r, "pno", 1), intParam(r, "psize", 20), "data");
    }

    private StubServer.Response subjectDetail(StubServer.Request r) {
        for (JsonElement e : catalogue.getAsJsonArray("subjects")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(r.param("sid", ""))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("errorCode", 0);
                answer.add("data", subject(e.getAsJsonObject(), r));
                return StubServer.Response.json(answer.toString());
            }
        }
        return StubServer.Response.json("{\"errorCode\":1,\"errorMsg\":\"no such subject\"}");
    }
}
