// Stand-in for the translation sites that Google.java reads (Sogou's page, Google's mobile page and
// Google's JSON API), which cannot be reached here. A small HTTP server on 127.0.0.1 that answers
// the three forms with a result computed from the query and the target language: "[<to>] <text>".
// It does not translate. An empty text is answered with 400 Bad Request.
package translate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StandInTranslateServer {

    private static StandInTranslateServer instance;

    private final HttpServer server;

    private StandInTranslateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/text", exchange -> answer(exchange, "keyword", "transto",
                "<html><body><div class=\"output\"><p>%s</p></div></body></html>", "text/html"));
        server.createContext("/m", exchange -> answer(exchange, "q", "tl",
                "<html><body><div class=\"result-container\">%s</div></body></html>", "text/html"));
        server.createContext("/translate_a/single", exchange -> answer(exchange, "q", "tl",
                "[[[\"%s\",null,null,null]],null,\"auto\"]", "application/json"));
        server.start();
    }

    /**
     * Starts the server once and points Google.java at it through the system properties
     * translate.google and translate.sogou; call it before Google is first used.
     */
    public static synchronized StandInTranslateServer start() throws IOException {
        if (instance == null) {
            instance = new StandInTranslateServer();
            System.setProperty("translate.google", instance.url());
            System.setProperty("translate.sogou", instance.url());
        }
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void answer(HttpExchange exchange, String textKey, String toKey, String form, String type)
            throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String text = query.getOrDefault(textKey, "");
        byte[] body;
        int status;
        if (text.isEmpty()) {
            status = 400;
            body = "empty text".getBytes(StandardCharsets.UTF_8);
        } else {
            status = 200;
            String result = "[" + query.get(toKey) + "] " + text;
            String escaped = type.equals("text/html")
                    ? result.replace("&", "&amp;").replace("<", "&lt;")
                    : result.replace("\\", "\\\\").replace("\"", "\\\"");
            body = String.format(form, escaped).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
