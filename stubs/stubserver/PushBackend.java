/*
 * Stand-in for the push server of the push SDK (com.evrovan.udp), the push side of the protocol that
 * com.evrovan.udp.push.connection.ConnectionManager speaks over HTTP: form POSTs under /push/ answered with JSON,
 * and a long poll (/push/poll) that holds the request until a message waits for the client. It gives client ids
 * (one per installation uuid), keeps the apps bound to each client, queues the messages that a test, the start or
 * POST /push/send hands it to the clients bound to an app id (app id 1, the push core's commands, to every client),
 * and records what the clients report: acks, clicks, active and inactive reports, upstream messages, pings.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class PushBackend implements StubServer.Backend {
    private static final int MAX_WAIT_SECONDS = 20;

    private static PushBackend current;

    private final Map<String, String> clientByUuid = new LinkedHashMap<>();
    private final Map<String, LinkedBlockingQueue<String>> queues = new LinkedHashMap<>();
    private final Map<String, Set<String>> bindings = new LinkedHashMap<>();
    private final Map<String, List<String>> events = new LinkedHashMap<>();
    private int messageCount;

    /** The push backend of the server started last. */
    public static synchronized PushBackend get() {
        return current;
    }

    @Override
    public void register(StubServer server) {
        server.route("/push/", this::handle);
        server.route("/pushsdk.gif", request -> {
            record("ping", request.param("msgid", "") + " " + request.param("clientid", "") + " " + request.param("appid", ""));
            return StubServer.Response.status(200, "ok");
        });
        synchronized (PushBackend.class) {
            current = this;
        }
    }

    /** Queues a message (type "0" payload, "1" notification with its data) for the clients of the app; its id. */
    public synchronized String send(String appId, String type, String payload, String data) {
        int key = ++messageCount;
        String id = "m" + key;
        String json = "{\"id\":" + quote(id) + ",\"appId\":" + quote(appId) + ",\"type\":" + quote(type)
                + ",\"payload\":" + quote(payload) + ",\"data\":" + quote(data) + ",\"sendTimes\":\"1\",\"messageKey\":\"" + key + "\"}";
        for (Map.Entry<String, LinkedBlockingQueue<String>> client : queues.entrySet()) {
            Set<String> apps = bindings.get(client.getKey());
            if ("1".equals(appId) || apps.contains(appId)) {
                client.getValue().add(json);
            }
        }
        return id;
    }

    /** What the clients reported of one kind (ack, click, active, inactive, upstream, ping, bind, unbind), in order. */
    public synchronized List<String> events(String kind) {
        List<String> list = events.get(kind);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The client id of the clients bound to the app, in order. */
    public synchronized List<String> clientsOf(String appId) {
        List<String> clients = new ArrayList<>();
        for (Map.Entry<String, Set<String>> binding : bindings.entrySet()) {
            if (binding.getValue().contains(appId)) {
                clients.add(binding.getKey());
            }
        }
        return clients;
    }

    private StubServer.Response handle(StubServer.Request request) throws IOException {
        String packet = request.path.substring("/push/".length());
        Map<String, String> params = request.params();
        String appId = params.getOrDefault("app_id", "");
        if ("send".equals(packet)) {
            return StubServer.Response.json("{\"id\":" + quote(send(appId, params.getOrDefault("type", "0"),
                    params.getOrDefault("payload", ""), params.getOrDefault("data", ""))) + "}");
        }
        if ("connect".equals(packet)) {
            String uuid = params.get("uuid");
            if (uuid == null || uuid.isEmpty()) {
                return StubServer.Response.status(400, "no uuid");
            }
            return StubServer.Response.json("{\"clientId\":" + quote(connect(uuid)) + "}");
        }
        String clientId = params.getOrDefault("clientid", "");
        LinkedBlockingQueue<String> queue;
        synchronized (this) {
            queue = queues.get(clientId);
        }
        if (queue == null) {
            return StubServer.Response.status(404, "unknown client " + clientId);
        }
        switch (packet) {
            case "poll":
                return StubServer.Response.json("{\"messages\":[" + poll(queue, params.getOrDefault("wait", "0")) + "]}");
            case "bind":
                changeBinding(clientId, appId, true);
                record("bind", appId + ":" + params.get("package") + ":" + params.get("channel"));
                return StubServer.Response.json("{\"clientId\":" + quote(clientId) + ",\"msg\":\"bound\",\"appId\":" + quote(appId) + "}");
            case "unbind":
                changeBinding(clientId, appId, false);
                record("unbind", appId + ":" + params.get("package"));
                break;
            case "ack":
            case "click":
                record(packet, params.get("message_id"));
                break;
            case "active":
            case "inactive":
                record(packet, appId + ":" + params.get("package"));
                break;
            case "upstream":
                record(packet, appId + ":" + params.get("data"));
                break;
            case "heartbeat":
                break;
            case "disconnect":
                disconnect(clientId);
                break;
            default:
                return StubServer.Response.status(404, "no packet " + packet);
        }
        return StubServer.Response.json("{\"clientId\":" + quote(clientId) + "}");
    }

    private synchronized String connect(String uuid) {
        String clientId = clientByUuid.get(uuid);
        if (clientId == null) {
            clientId = "c" + (clientByUuid.size() + 1);
            clientByUuid.put(uuid, clientId);
        }
        if (!queues.containsKey(clientId)) {
            queues.put(clientId, new LinkedBlockingQueue<>());
            bindings.put(clientId, new LinkedHashSet<>());
        }
        return clientId;
    }

    private synchronized void disconnect(String clientId) {
        queues.remove(clientId);
        bindings.remove(clientId);
    }

    private synchronized void changeBinding(String clientId, String appId, boolean bound) {
        if (bound) {
            bindings.get(clientId).add(appId);
        } else {
            bindings.get(clientId).remove(appId);
        }
    }

    private synchronized void record(String kind, String value) {
        events.computeIfAbsent(kind, k -> new ArrayList<>()).add(value);
    }

    /** The messages waiting, after waiting up to the client's wait (at most MAX_WAIT_SECONDS) for the first. */
    private static String poll(LinkedBlockingQueue<String> queue, String wait) {
        List<String> messages = new ArrayList<>();
        try {
            String first = queue.poll(Math.min(MAX_WAIT_SECONDS, Math.max(0, Integer.parseInt(wait))), TimeUnit.SECONDS);
            if (first != null) {
                messages.add(first);
                queue.drainTo(messages);
            }
        } catch (InterruptedException | NumberFormatException e) {
            return "";
        }
        return String.join(",", messages);
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : (text == null ? "" : text).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
