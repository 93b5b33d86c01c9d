/*
 * Stand-in for the servers the app talks to, which can't be had here: an operator's HTTP gateway,
 * the ukrsms server and the settings file server, in one small HTTP server on this machine.
 *
 *   java stubs/StubServer.java PORT DELIVERIES_FILE UKRSMS_ID UKRSMS_PASSWORD [UKRSMS_LIMIT]
 *
 * /send      operator gateway: GET or POST (form-encoded) with fields number and text; appends
 *            "number<TAB>text" to DELIVERIES_FILE and answers an HTML page. Without a number or a
 *            text it answers "Your message can not be delivered".
 * /ukrsms    ukrsms server: GET with id, log, text, nomer; answers 1 (delivered, appended like
 *            /send), 3 (wrong id or password), 7 (text longer than UKRSMS_LIMIT, 160 by default)
 *            or 8 (number not 9 to 15 digits).
 * /files/StealthMS2/settings/...   the files in stubs/settings, for the settings loader, whose
 *            fixed address reaches this server through the JVM's http.proxyHost/http.proxyPort.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path deliveries = Paths.get(args[1]);
        String id = args[2], password = args[3];
        int limit = args.length > 4 ? Integer.parseInt(args[4]) : 160;
        Path files = Paths.get("stubs", "settings");

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/send", exchange -> {
            Map<String, String> fields = fields(exchange);
            String number = fields.get("number"), text = fields.get("text");
            if (number == null || number.isEmpty() || text == null || text.isEmpty()) {
                reply(exchange, 200, "<html><body><p>Your message can not be delivered</p></body></html>");
            } else {
                deliver(deliveries, number, text);
                reply(exchange, 200, "<html><head><style>p{}</style></head><body><p>Message to " + number
                        + " accepted &amp; queued</p></body></html>");
            }
        });
        server.createContext("/ukrsms", exchange -> {
            Map<String, String> fields = fields(exchange);
            String text = fields.getOrDefault("text", ""), number = fields.getOrDefault("nomer", "");
            String code;
            if (!id.equals(fields.get("id")) || !password.equals(fields.get("log"))) {
                code = "3";
            } else if (text.length() > limit) {
                code = "7";
            } else if (!number.matches("[0-9]{9,15}")) {
                code = "8";
            } else {
                deliver(deliveries, number, text);
                code = "1";
            }
            reply(exchange, 200, code + "\n");
        });
        server.createContext("/files/StealthMS2/settings/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/StealthMS2/settings/".length());
            Path file = files.resolve(name).normalize();
            if (!file.startsWith(files) || !Files.isRegularFile(file)) {
                reply(exchange, 404, "not found");
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        System.out.println("stub listening on 127.0.0.1:" + port);
    }

    /** The query's fields, then those of a form-encoded body */
    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), fields);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), fields);
        return fields;
    }

    private static void parse(String encoded, Map<String, String> fields) {
        if (encoded == null) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static synchronized void deliver(Path deliveries, String number, String text) throws IOException {
        String line = number + "\t" + text.replace("\\", "\\\\").replace("\n", "\\n") + "\n";
        Files.write(deliveries, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                StandardOpenOption.APPEND);
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
