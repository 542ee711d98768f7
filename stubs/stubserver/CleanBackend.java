/*
 * Stand-in for the servers behind the phone-clean screens (PromotionActivity): the promotion list
 * that the config CDN serves (/AppSearch/config/promotionlist) and the random reading feed
 * (/h5/ajax/hs/random?gf=...). The promotion list comes from stubs/data/clean_promotion.json with
 * its download links on this server; the feed picks five articles of stubs/data/clean_feed.json at
 * random, with their links on this server, under the key of the gf parameter. The data files hold
 * one JSON object a line, so the entries are handled as text (the server runs on the JDK alone).
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CleanBackend implements StubServer.Backend {
    private static final int FEED_SIZE = 5;

    @Override
    public void register(final StubServer server) {
        server.route("/AppSearch/config/promotionlist", request -> StubServer.Response.json(
                "{\"list\": [" + String.join(",", entries(server, "clean_promotion.json", "download_url")) + "]}"));
        server.route("/h5/ajax/hs/random", request -> {
            List<String> articles = entries(server, "clean_feed.json", "url");
            Collections.shuffle(articles);
            String value = String.join(",", articles.subList(0, Math.min(FEED_SIZE, articles.size())));
            String key = request.param("gf", "").replaceAll("[^\\w-]", "");
            return StubServer.Response.json("{\"status\": \"1\", \"data\": [{\"key\": \"" + key + "\", \"value\": ["
                    + value + "]}]}");
        });
    }

    /** The objects of a data file, with the path in the given field turned into a link to this server. */
    private static List<String> entries(StubServer server, String file, String linkField) throws IOException {
        List<String> entries = new ArrayList<>();
        for (String line : StubServer.data(file).split("\n")) {
            line = line.trim();
            if (line.startsWith("{")) {
                line = line.endsWith(",") ? line.substring(0, line.length() - 1) : line;
                entries.add(line.replace("\"" + linkField + "\": \"/", "\"" + linkField + "\": \"" + server.base() + "/"));
            }
        }
        return entries;
    }
}
