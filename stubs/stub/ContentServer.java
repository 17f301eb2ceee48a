/*
 * Stand-in for the app's content and pay server (the real one can't be had here): a plain JDK HTTP server on
 * 127.0.0.1 that serves the files of stubs/data (theme list and zips, an online book's catalog and chapters,
 * images, engine component). Its pay endpoint, POST /pay/NAME, is a billing stand-in: it answers every
 * purchase and order "unpaid" with stubs/data/pay/NAME.json (a recharge ResultMessage); only a test's own
 * call to setPaid(true) makes it answer pay/NAME-paid.json. Start it, then point the app's "server_url"
 * setting at url().
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentServer {

    private static volatile boolean paid;

    private final HttpServer server;
    private final File root;
    /** The bodies posted to the pay endpoint, in order: "PATH BODY". */
    public final List<String> posts = new CopyOnWriteArrayList<>();

    /** Serves {@code root} (stubs/data when null) on a free port of 127.0.0.1. */
    public ContentServer(File root) throws IOException {
        this.root = root != null ? root : new File(System.getProperty("user.dir"), "stubs/data");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Billing switch, for a test's own call only: whether purchases and orders are answered paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        paid = false;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                posts.add(path + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            if (path.startsWith("pay/")) {
                path = path + (paid ? "-paid" : "") + ".json";
            }
        }
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
