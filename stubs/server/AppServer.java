// Stand-in for the app's own server: GET serves the files of a folder (the notice at
// <package>.json), POST /push/ prints and keeps a device's registration JSON.
// Run: java stubs/server/AppServer.java [port] [folder]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AppServer {

    public static final List<String> registrations = new ArrayList<>();

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if ("POST".equals(exchange.getRequestMethod()) && "/push/".equals(path)) {
                    String registration = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                    System.out.println("Registration: " + registration);
                    synchronized (registrations) {
                        registrations.add(registration);
                    }
                    answer(exchange, 200, null, new byte[0]);
                    return;
                }
                File file = new File(folder, path);
                if ("GET".equals(exchange.getRequestMethod()) && file.isFile()) {
                    answer(exchange, 200, path.endsWith(".json") ? "application/json" : "application/octet-stream",
                            Files.readAllBytes(file.toPath()));
                } else {
                    answer(exchange, 404, null, new byte[0]);
                }
            }
        });
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "stubs/server/www");
        start(port, folder);
        System.out.println("Serving " + folder + " on http://localhost:" + port + "/");
    }
}
