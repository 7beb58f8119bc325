// Stand-in for the IAM server: one REST call as the server sees it (JSON body, query, headers, the
// user of its userApiKey) and its answer in the envelope {"status", "data"} of PROTOCOL.md.
package iamserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Call {
    final IamServer server;
    final HttpExchange exchange;
    /** The JSON body ({} when empty), or null when it is not JSON. */
    final JsonObject body;
    final Map<String, String> query = new HashMap<>();
    /** The device as the server tells it apart, and the caller's address. */
    final String agent;
    final String address;
    /** The user of the userApiKey header while logged in, set when the call is routed. */
    IamServer.User user;

    Call(IamServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        String text = new String(readAll(exchange.getRequestBody()), "UTF-8").trim();
        JsonObject json = new JsonObject();
        try {
            if (!text.isEmpty()) {
                json = JsonParser.parseString(text).getAsJsonObject();
            }
        } catch (RuntimeException e) {
            json = null;
        }
        body = json;
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
        agent = userAgent == null ? "unknown" : userAgent;
        address = exchange.getRemoteAddress().getAddress().getHostAddress();
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    String cookie(String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        for (String header : headers == null ? new ArrayList<String>() : headers) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    /** A body member (or query parameter) as text (an array joined by commas), or null. */
    String str(String name) {
        JsonElement e = body.get(name);
        if (e == null || e.isJsonNull()) {
            return query.get(name);
        }
        if (e.isJsonArray()) {
            StringBuilder joined = new StringBuilder();
            for (JsonElement item : e.getAsJsonArray()) {
                joined.append(joined.length() == 0 ? "" : ",").append(item.isJsonPrimitive() ? item.getAsString() : item);
            }
            return joined.toString();
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A body member that must be given, else a VALIDATION_ERROR. */
    String need(String name) {
        String value = str(name);
        if (value == null || value.isEmpty()) {
            throw new IamServer.ApiError("VALIDATION_ERROR", "VALIDATION-0001", name + " is required");
        }
        return value;
    }

    boolean bool(String name) {
        return Boolean.parseBoolean(str(name));
    }

    long num(String name, long missing) {
        String value = str(name);
        return value == null ? missing : (long) Double.parseDouble(value);
    }

    /** The logged-in user, or the answer IAM_MOBILE_001. */
    IamServer.User user() {
        if (user == null) {
            throw new IamServer.ApiError("APP_ERROR", "IAM_MOBILE_001", "Not logged in");
        }
        return user;
    }

    /** The client app named by the clientApiKey header, else by the body. */
    IamServer.ClientApp clientApp() {
        String key = header("clientApiKey");
        IamServer.ClientApp app = server.apps.get(key == null ? str("clientApiKey") : key);
        if (app == null) {
            throw new IamServer.ApiError("APP_ERROR", "APP_NOT_FOUND", "Unknown app");
        }
        return app;
    }

    /** {page, size} of a list as a Page {content, totalElements}; no size means all. */
    JsonObject page(List<?> items) {
        long size = num("size", Integer.MAX_VALUE);
        size = size <= 0 ? Integer.MAX_VALUE : size;
        int from = (int) Math.min(num("page", 0) * size, items.size());
        int to = (int) Math.min(from + size, items.size());
        JsonObject page = new JsonObject();
        page.add("content", server.gson.toJsonTree(items.subList(from, to)));
        page.addProperty("totalElements", items.size());
        return page;
    }

    void answer(Object data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", "SUCCESS");
        envelope.add("data", server.gson.toJsonTree(data));
        send(exchange, 200, "application/json;charset=UTF-8", server.gson.toJson(envelope).getBytes("UTF-8"));
    }

    void answerError(String status, String code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("errorMsg", message);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.add("data", error);
        send(exchange, 200, "application/json;charset=UTF-8", server.gson.toJson(envelope).getBytes("UTF-8"));
    }

    static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
