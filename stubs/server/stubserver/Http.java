// Part of the replacement server (stubs/, no part of the apps): request and reply helpers of the stand-in backends.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request as the stand-in backends read it (method, path, query, JSON or form body, cookies)
 * and the replies they write. A rule broken by a request is thrown as {@link Fail} and answered
 * with {"message": ...}.
 */
final class Http {

    static final Gson GSON = new Gson();

    /** A refused request: HTTP status and the message the app shows to the user. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    final HttpExchange exchange;
    final String method;
    final String path;
    final Map<String, String> query;
    private Map<String, Object> body;

    Http(HttpExchange exchange) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        this.query = decodeForm(exchange.getRequestURI().getRawQuery());
    }

    static Fail fail(String message) {
        return new Fail(400, message);
    }

    /** Query parameter, or null. */
    String param(String name) {
        return query.get(name);
    }

    /** Body value as text (JSON numbers without a needless ".0"), or null. */
    String field(String name) {
        Object value = body().get(name);
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? null : String.valueOf(value);
    }

    /** The body: a JSON object (the apps' map bodies) or an HTML form. */
    private Map<String, Object> body() {
        if (body == null) {
            String text = readBody();
            if (text.trim().startsWith("{")) {
                body = GSON.fromJson(text, new TypeToken<Map<String, Object>>() {
                }.getType());
            } else {
                body = new HashMap<String, Object>(decodeForm(text));
            }
        }
        return body;
    }

    String cookie(String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(name)) {
                return pair[1];
            }
        }
        return null;
    }

    void setCookie(String name, String value) {
        exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
    }

    void json(Object reply) throws IOException {
        send(200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    void error(int status, String message) throws IOException {
        Map<String, String> reply = new HashMap<String, String>();
        reply.put("message", message);
        send(status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    void html(String title, String body) throws IOException {
        send(200, "text/html; charset=utf-8", page(title, body).getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a body with its Content-Length. The JDK server adds the Date header (its now). */
    void send(int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3>" + body + "</body></html>";
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private String readBody() {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static Map<String, String> decodeForm(String raw) {
        Map<String, String> values = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String part : raw.split("&")) {
            String[] pair = part.split("=", 2);
            try {
                values.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }
}
