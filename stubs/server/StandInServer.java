// A stand-in of the app's servers, run on this machine for the app and its player to talk to: the app's
// conf, the TV schedule (the shows on now with their progress, one channel's week), the player's remote
// config, proxy type, HLS session (a new token per request), stream list, advert, VAST (wrapper and inline
// ad), tracking pixels (logged to stdout), an HLS master and media playlist and a small MP4 for the ad.
// It serves the files of the data folder beside it; "{base}" in the text files becomes this server's
// address as the client reached it, so every url it hands out points back here.
// Start (JDK 17, no build): java stubs/server/StandInServer.java 8080

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {

    private static final Map<String, String> TYPES = Map.of(
            "json", "application/json; charset=utf-8",
            "xml", "application/xml; charset=utf-8",
            "m3u8", "application/vnd.apple.mpegurl",
            "ts", "video/mp2t",
            "mp4", "video/mp4",
            "png", "image/png");

    private static Path data;
    private static int port;

    public static void main(String[] args) throws Exception {
        port = Integer.parseInt(args[0]);
        data = Paths.get(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolveSibling("data");
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("Stand-in server on http://localhost:" + port + "/ serving " + data);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + port) + "/";

        if (path.startsWith("/track/")) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (path.equals("/cur_shows")) {
            List<String> shows = new ArrayList<>();
            for (String[] show : schedule()) {
                if (progress(show) >= 0) shows.add(toJson(show, progress(show)));
            }
            sendJson(exchange, "[" + String.join(",", shows) + "]");
        } else if (path.equals("/get_all_show_by_id")) {
            String id = query(exchange, "id");
            List<String> shows = new ArrayList<>();
            for (String[] show : schedule()) {
                if (show[1].equals(id)) shows.add(toJson(show, Math.max(0, progress(show))));
            }
            sendJson(exchange, "{" + quote(id) + ":[" + String.join(",", shows) + "]}");
        } else if (path.equals("/player/session")) {
            sendJson(exchange, "{\"session\":" + quote(UUID.randomUUID().toString().replace("-", "")) + "}");
        } else {
            Path file = data.resolve(path.substring(1)).normalize();
            if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String extension = file.toString().substring(file.toString().lastIndexOf('.') + 1);
            byte[] body = Files.readAllBytes(file);
            if (!extension.equals("png") && !extension.equals("mp4") && !extension.equals("ts")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            }
            send(exchange, 200, TYPES.getOrDefault(extension, "application/octet-stream"), body);
        }
    }

    /**
     * The weekly schedule, one show a line, tab-separated: dayOfWeek (1 = Monday), nameChannel, nameShow,
     * startTime, endTime, description. Lines starting with # are comments.
     */
    private static List<String[]> schedule() throws IOException {
        List<String[]> shows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve("schedule.tsv"))) {
            if (!line.isEmpty() && !line.startsWith("#")) shows.add(line.split("\t"));
        }
        return shows;
    }

    /**
     * Percent of the show that has run by now, or -1 when it is not on now. An end at or before the start
     * (such as 00:00) is the midnight after it.
     */
    private static int progress(String[] show) {
        LocalDateTime now = LocalDateTime.now();
        int start = LocalTime.parse(show[3]).toSecondOfDay();
        int end = LocalTime.parse(show[4]).toSecondOfDay();
        if (end <= start) end += 24 * 60 * 60;
        int second = now.toLocalTime().toSecondOfDay();
        if (Integer.parseInt(show[0]) != now.getDayOfWeek().getValue() || second < start || second >= end) return -1;
        return 100 * (second - start) / (end - start);
    }

    private static String toJson(String[] show, int progress) {
        return "{\"nameChannel\":" + quote(show[1]) + ",\"nameShow\":" + quote(show[2])
                + ",\"startTime\":" + quote(show[3]) + ",\"endTime\":" + quote(show[4])
                + ",\"description\":" + quote(show[5]) + ",\"dayOfWeek\":" + quote(show[0])
                + ",\"progress\":" + progress + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, TYPES.get("json"), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
