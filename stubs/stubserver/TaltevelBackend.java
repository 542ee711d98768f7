/*
 * Stub backend for taltevel's common library (async HTTP and image loader), which names no host of its own: it
 * answers the URLs its callers and tests build against server.base.
 *   /taltevel/echo                 any method: JSON with the method, the query parameters and the body (JSON
 *                                  bodies are echoed as JSON, others as a string)
 *   /taltevel/files/NAME           the data file stubs/data/taltevel-NAME, to download
 *   /taltevel/image/WxH/RRGGBB.EXT an image of W x H pixels filled with the colour, encoded as EXT (png, gif, jpg)
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

public final class TaltevelBackend implements StubServer.Backend {

    @Override
    public void register(StubServer server) {
        server.route("/taltevel/echo", TaltevelBackend::echo);
        server.route("/taltevel/files/", TaltevelBackend::file);
        server.route("/taltevel/image/", TaltevelBackend::image);
    }

    private static StubServer.Response echo(StubServer.Request request) {
        StringBuilder json = new StringBuilder("{\"method\":").append(quote(request.method)).append(",\"query\":{");
        String separator = "";
        for (Map.Entry<String, String> entry : request.query.entrySet()) {
            json.append(separator).append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
            separator = ",";
        }
        String body = request.bodyText().trim();
        boolean isJson = body.startsWith("{") || body.startsWith("[");
        json.append("},\"body\":").append(isJson ? body : quote(body)).append('}');
        return StubServer.Response.json(json.toString());
    }

    private static StubServer.Response file(StubServer.Request request) {
        String name = request.path.substring("/taltevel/files/".length());
        try {
            byte[] data = StubServer.data("taltevel-" + name).getBytes(StandardCharsets.UTF_8);
            return new StubServer.Response(200, "application/octet-stream", data);
        } catch (IOException e) {
            return StubServer.Response.status(404, "no file " + name);
        }
    }

    private static StubServer.Response image(StubServer.Request request) throws IOException {
        String[] parts = request.path.substring("/taltevel/image/".length()).split("[x/.]");
        if (parts.length != 4) {
            return StubServer.Response.status(400, "expected /taltevel/image/WxH/RRGGBB.EXT");
        }
        int width = Integer.parseInt(parts[0]);
        int height = Integer.parseInt(parts[1]);
        int rgb = Integer.parseInt(parts[2], 16);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, parts[3], out)) {
            return StubServer.Response.status(400, "no encoder for " + parts[3]);
        }
        return new StubServer.Response(200, "image/" + parts[3], out.toByteArray());
    }

    private static String quote(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
