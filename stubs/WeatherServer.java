/*
 * Stand-in for the weather server, which can't be had: a plain HTTP server that answers
 * GET /weather?city=<id> with that city's current weather as JSON
 * {"name":..,"type":..,"curr":..,"high":..,"low":..}, looked up in cities.txt beside it, and 404
 * for an id it doesn't hold. Run: java stubs/WeatherServer.java PORT [DATA_FILE]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class WeatherServer {

    private final HttpServer mServer;
    private final Map<String, String> mCities = new HashMap<>();

    public WeatherServer(int port, String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.split(",");
            if (line.startsWith("#") || f.length != 6) {
                continue;
            }
            mCities.put(f[0], String.format("{\"name\":\"%s\",\"type\":%s,\"curr\":%s,\"high\":%s,\"low\":%s}",
                    f[1], f[2], f[3], f[4], f[5]));
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/weather", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String id = query != null && query.startsWith("city=")
                ? URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8) : null;
        String body = id == null ? null : mCities.get(id);
        byte[] bytes = (body == null ? "unknown city" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                body == null ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        WeatherServer server = new WeatherServer(Integer.parseInt(args[0]),
                args.length > 1 ? args[1] : "stubs/cities.txt");
        System.out.println("weather server on http://127.0.0.1:" + server.getPort());
    }
}
