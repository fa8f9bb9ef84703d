/*
 * Stand-in for the recommendations server (an ad service that can't be had here). It builds each
 * answer from the request: as many items as asked, up to the stock it was started with, and a new
 * request id each time; it records the requests and events it receives.
 * Run: java stubs/server/recommendations/RecommendationServer.java PORT STOCK
 */
package recommendations;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class RecommendationServer {

    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    private final AtomicInteger mRequestIds = new AtomicInteger();
    private final int mStock;
    private final HttpServer mServer;

    public RecommendationServer(int port, int stock) throws IOException {
        mStock = stock;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/recommendations", exchange -> answer(exchange, recommend(query(exchange, requests))));
        mServer.createContext("/event", exchange -> {
            query(exchange, events);
            answer(exchange, "{}".getBytes(StandardCharsets.UTF_8));
        });
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange, List<Map<String, String>> log) {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        log.add(params);
        return params;
    }

    private byte[] recommend(Map<String, String> request) {
        String placement = request.getOrDefault("placement", "");
        int count = Math.min(Integer.parseInt(request.getOrDefault("count", "0")), mStock);
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            items.append(i > 1 ? "," : "").append(String.format(
                    "{\"id\":\"%s-%d\",\"name\":\"Recommendation %d of %s\",\"url\":\"%s/item/%s/%d\"}",
                    placement, i, i, placement, url(), placement, i));
        }
        return String.format("{\"placements\":[{\"name\":\"%s\",\"requestId\":\"req-%d\",\"items\":[%s]}]}",
                placement, mRequestIds.incrementAndGet(), items).getBytes(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        RecommendationServer server = new RecommendationServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("Recommendations server stand-in at " + server.url() + " with " + args[1] + " items");
    }
}
