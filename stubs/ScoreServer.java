/*
 * Stand-in for the game's two score servers, which cannot be reached here. It is not the real
 * service: a small HTTP server on this machine that keeps the submitted scores in memory, per
 * game. The game reaches it through a proxy setting (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so both host names land here and it answers by path:
 *   /backend/scoresubmission.asp?game=G&ism=NAME&achko=SCORE&seriyasi=...  stores NAME and
 *       SCORE (tenths) for game G and answers 200;
 *   /backend/globalhighscore1.asp?game=G&seriyasi=...  answers G's best nine, highest first, as
 *       "NAME 104.5~~" for each, then "{" and their count.
 * Start: java stubs/ScoreServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    private final Map<String, List<Object[]>> scores = new HashMap<>();
    private final HttpServer server;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/backend/scoresubmission.asp", this::submit);
        server.createContext("/backend/globalhighscore1.asp", this::list);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private void submit(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        int score;
        try {
            score = Integer.parseInt(params.get("achko"));
        } catch (NumberFormatException e) {
            answer(exchange, 400, "bad score");
            return;
        }
        synchronized (scores) {
            scores.computeIfAbsent(params.get("game"), g -> new ArrayList<>()).add(new Object[] {params.get("ism"), score});
        }
        answer(exchange, 200, "OK");
    }

    private void list(HttpExchange exchange) throws IOException {
        List<Object[]> best;
        synchronized (scores) {
            best = new ArrayList<>(scores.getOrDefault(query(exchange).get("game"), new ArrayList<>()));
        }
        best.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
        best = best.subList(0, Math.min(9, best.size()));
        StringBuilder body = new StringBuilder();
        for (Object[] entry : best) {
            int score = (Integer) entry[1];
            body.append(entry[0]).append(' ').append(score / 10).append('.').append(score % 10).append("~~");
        }
        answer(exchange, 200, body.append('{').append(best.size()).toString());
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        new ScoreServer(Integer.parseInt(args[0]));
        System.out.println("Score server stand-in listening on 127.0.0.1:" + args[0]);
    }
}
