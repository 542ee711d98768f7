/*
 * Stand-in backend of the app's shell (part of the stub server): the feedback endpoint that the settings' feedback
 * screen posts to (if/doFeedback, a form with linkInfo and content). It stores each feedback that has content and
 * answers errorCode 0; one without content is refused with errorCode 1.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShellBackend implements StubServer.Backend {

    private static ShellBackend current;

    private final List<Map<String, String>> feedbacks = new ArrayList<>();

    /** The shell backend of the server started last. */
    public static synchronized ShellBackend get() {
        return current;
    }

    @Override
    public void register(StubServer server) {
        server.route("/if/doFeedback", this::feedback);
        synchronized (ShellBackend.class) {
            current = this;
        }
    }

    /** The stored feedbacks (linkInfo, content), in order. */
    public synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private synchronized StubServer.Response feedback(StubServer.Request request) {
        String content = request.param("content", "").trim();
        if (content.isEmpty()) {
            return StubServer.Response.json("{\"errorCode\":1,\"msg\":\"empty feedback\"}");
        }
        Map<String, String> feedback = new LinkedHashMap<>();
        feedback.put("linkInfo", request.param("linkInfo", ""));
        feedback.put("content", content);
        feedbacks.add(feedback);
        return StubServer.Response.json("{\"errorCode\":0}");
    }
}
