// Stand-in for the IAM server: its plain web files under the host root: mobile/version.js (the
// published versions, no envelope), mobile/protocal.html (the user agreement) and the update file
// that version.js names, with byte ranges for resumed downloads, and the app packages of MDM install tasks.
package iamserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Arrays;

class WebHandler {
    private static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<title>User agreement</title></head><body><h1>User agreement</h1>"
            + "<p>This app verifies your identity for the apps of your organisation. It keeps your keys on this"
            + " device and sends the server only the results of each check.</p></body></html>";

    private final IamServer server;

    WebHandler(IamServer server) {
        this.server = server;
    }

    void handle(HttpExchange exchange, String path) throws IOException {
        byte[] file;
        String range;
        synchronized (server) {
            if (path.equals("/mobile/version.js")) {
                JsonObject group = new JsonObject();
                group.add("android", server.androidVersion);
                group.add("ios", null);
                Call.send(exchange, 200, "application/json;charset=UTF-8", server.gson.toJson(group).getBytes("UTF-8"));
                return;
            }
            if (path.equals("/mobile/protocal.html")) {
                Call.send(exchange, 200, "text/html;charset=UTF-8", AGREEMENT.getBytes("UTF-8"));
                return;
            }
            file = path.equals(server.updatePath) ? server.updateFile : server.appPackages.get(path);
            if (file == null) {
                Call.notFound(exchange);
                return;
            }
            range = exchange.getRequestHeaders().getFirst("Range");
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] bounds = range.substring(6).split("-");
            int from = Integer.parseInt(bounds[0]);
            int to = bounds.length > 1 ? Math.min(Integer.parseInt(bounds[1]) + 1, file.length) : file.length;
            if (from < to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + file.length);
                Call.send(exchange, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(file, from, to));
                return;
            }
        }
        Call.send(exchange, 200, "application/vnd.android.package-archive", file);
    }
}
