/*
 * Stand-in for the live sports scores server (the real one cannot be had here).
 * It serves games from a JSON file over a WebSocket; clients send {"subscribe":["g1","g2"]}
 * and get each subscribed game's JSON now and again after every score change.
 *
 * Start (classpath: Java-WebSocket 1.5.7, jackson-databind 2.17.2 and their dependencies):
 *   java -cp <classpath> standin.ScoreServer games.json [port]      (port defaults to 18090)
 * Send a score change: type a line on its standard input:  EVENT_ID HOME AWAY [STATUS words...]
 *   e.g.  g1 7 3 2nd Qtr
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class ScoreServer extends WebSocketServer {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final Map<String, ObjectNode> games = new LinkedHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public ScoreServer(int port, File gamesFile) throws IOException {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        JsonNode root = MAPPER.readTree(gamesFile);
        if (root == null || !root.isArray()) throw new IOException("games file must be a JSON array: " + gamesFile);
        for (JsonNode game : root) {
            String id = game.path("event").path("eventId").asText(null);
            if (game.isObject() && id != null) games.put(id, (ObjectNode) game);
        }
    }

    public void startAndWait() throws InterruptedException {
        start();
        started.await();
    }

    public synchronized void score(String eventId, int homeScore, int awayScore, String status) {
        ObjectNode game = games.get(eventId);
        if (game == null) return;
        ObjectNode event = (ObjectNode) game.get("event");
        event.put("homeScore", homeScore);
        event.put("awayScore", awayScore);
        if (status != null) event.put("status", status);
        String json = game.toString();
        for (WebSocket conn : getConnections()) {
            Set<String> subs = conn.getAttachment();
            if (conn.isOpen() && subs != null && subs.contains(eventId)) conn.send(json);
        }
    }

    @Override public void onStart() { started.countDown(); }

    @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }

    @Override public synchronized void onMessage(WebSocket conn, String message) {
        JsonNode ids;
        try {
            ids = MAPPER.readTree(message).get("subscribe");
        } catch (Exception e) {
            return; // malformed: ignore
        }
        if (ids == null || !ids.isArray()) return;
        Set<String> subs = new LinkedHashSet<>();
        for (JsonNode id : ids) if (id.isTextual()) subs.add(id.asText());
        conn.setAttachment(subs);
        for (String id : subs) {
            ObjectNode game = games.get(id);
            if (game != null) conn.send(game.toString());
        }
    }

    @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }

    @Override public void onError(WebSocket conn, Exception ex) {
        System.err.println("ScoreServer error" + (conn == null ? "" : " on " + conn.getRemoteSocketAddress()) + ": " + ex);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18090;
        ScoreServer server = new ScoreServer(port, new File(args[0]));
        server.startAndWait();
        System.out.println("Scores stand-in on ws://127.0.0.1:" + server.getPort() + "/");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] p = line.trim().split("\\s+", 4);
            if (p.length < 3) continue;
            try {
                server.score(p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]), p.length > 3 ? p[3] : null);
            } catch (NumberFormatException e) {
                // bad line: ignore
            }
        }
        // end of input: the server thread keeps the JVM running
    }
}
