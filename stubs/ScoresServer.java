// Stand-in for the scores service and the Twitter API, which can't be had here. JDK only:
//   java stubs/ScoresServer.java DATA_DIR      (listens on 127.0.0.1:80)
// DATA_DIR holds tournaments.json, score-<id>.json, timeline-<screen_name>.jsonl (one status a line)
// and any other file, served as it is (profile pictures, the about page).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ScoresServer {
    // HelperGlobalVariable.generateKey() makes the token the same way
    static final String TOKEN_SECRET = "bmt-livescore-token";
    static Path data;

    public static void main(String[] args) throws Exception {
        data = Paths.get(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", ScoresServer::handle);
        server.start();
        System.out.println("stand-in server on http://127.0.0.1:80 serving " + data);
    }

    static void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        if (exchange.getRequestURI().getQuery() != null)
            for (String pair : exchange.getRequestURI().getQuery().split("&"))
                query.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
        try {
            // Only /api/ paths are checked for a token. The timeline route answers without the
            // OAuth signature that Twitter's v1.1 API requires, so wrong Twitter keys go unnoticed
            // here.
            if (path.startsWith("/api/") && !todaysToken().equals(exchange.getRequestHeaders().getFirst("X-BMT-Token")))
                send(exchange, 401, "Unauthorized".getBytes());
            else if (path.equals("/api/tournaments"))
                sendFile(exchange, data.resolve("tournaments.json"));
            else if (path.equals("/api/tournaments/score"))
                sendFile(exchange, data.resolve("score-" + Long.parseLong(query.get("id")) + ".json"));
            else if (path.equals("/1.1/statuses/user_timeline.json")) {
                // page P (from 1) of C statuses, in the data's order
                List<String> statuses = Files.readAllLines(data.resolve("timeline-" + query.get("screen_name") + ".jsonl"));
                int count = Integer.parseInt(query.get("count"));
                int from = Math.min((Integer.parseInt(query.get("page")) - 1) * count, statuses.size());
                send(exchange, 200, ("[" + String.join(",", statuses.subList(from, Math.min(from + count, statuses.size()))) + "]").getBytes());
            } else
                sendFile(exchange, data.resolve(path.substring(1)));
        } catch (Exception ex) {
            send(exchange, 400, String.valueOf(ex).getBytes());
        }
    }

    static void sendFile(HttpExchange exchange, Path file) throws Exception {
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "Not found".getBytes());
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.toString());
        exchange.getResponseHeaders().set("Content-Type", file.toString().endsWith(".json") ? "application/json" : type == null ? "text/html" : type);
        send(exchange, 200, Files.readAllBytes(file));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static String todaysToken() throws Exception {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder token = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest((TOKEN_SECRET + dateFormat.format(new Date())).getBytes("UTF-8")))
            token.append(String.format("%02x", b));
        return token.toString();
    }
}
