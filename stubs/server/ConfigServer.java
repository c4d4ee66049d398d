/*
 * Stand-in for the app's remote config server, written for this project (not part of the app
 * build). It answers GET /horoscope/config?configVersion=N, the request InitConfigManager sends
 * to BuildConfig.SERVER_HOST, with the CommonResponse envelope
 *   {"status":{"code":0,"message":"ok"},"data":<data file>}
 * where the data file holds {"configVersion":V,"updateDuration":MS,"config":{...}}; it is read
 * again on every request and embedded verbatim. Any other path answers 404.
 *
 * Run (JDK 17, only JDK classes), from the repository root:
 *   java stubs/server/ConfigServer.java [port, default 8089] [data file, default stubs/server/config-data.json]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/server/config-data.json");
        Files.readString(dataFile); // fail at start, not at the first request, when it is missing

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!path.equals("/horoscope/config")) {
                send(exchange, 404, "{\"status\":{\"code\":404,\"message\":\"not found\"}}");
            } else if (!exchange.getRequestMethod().equals("GET")) {
                send(exchange, 405, "{\"status\":{\"code\":405,\"message\":\"method not allowed\"}}");
            } else {
                String data = Files.readString(dataFile).trim();
                send(exchange, 200, "{\"status\":{\"code\":0,\"message\":\"ok\"},\"data\":" + data + "}");
            }
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " -> " + exchange.getResponseCode());
        });
        server.start();
        System.out.println("Config server on http://127.0.0.1:" + port + "/horoscope/config, data " + dataFile);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
