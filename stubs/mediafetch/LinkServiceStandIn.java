/* Stand-in for the remote link service the browser asks for a page's video links (its server is
 * not available). It answers POST mediafetch/listvideolinks by fetching the page named by the
 * "link_site" field and listing the videos found in it: "mediaDefinitions" entries, the
 * "request.files.progressive" list of a JSON page, and <video>/<source> src addresses (resolved
 * against the page's address). It answers POST mediafetch/errorlocal with {}.
 * Start: LinkServiceStandIn.start(port) or its main(port). */
package mediafetch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LinkServiceStandIn {
    private LinkServiceStandIn() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Link service stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the service on 127.0.0.1 (port 0 picks a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mediafetch/listvideolinks", exchange -> {
            Map<String, String> form = form(exchange);
            JsonObject reply = new JsonObject();
            reply.add("list_videos", links(form.get("link_site")));
            send(exchange, reply.toString());
        });
        server.createContext("/mediafetch/errorlocal", exchange -> send(exchange, "{}"));
        server.start();
        return server;
    }

    static JsonArray links(String site) {
        JsonArray list = new JsonArray();
        String page;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(site).openConnection();
            try (InputStream in = connection.getInputStream()) {
                page = new String(read(in), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return list;
        }
        Matcher titleMatch = Pattern.compile("<title>([^<]*)</title>", Pattern.CASE_INSENSITIVE).matcher(page);
        String title = titleMatch.find() ? titleMatch.group(1).trim() : "";
        Matcher definitions = Pattern.compile("\"mediaDefinitions\":(\\[.*?\\])").matcher(page);
        if (definitions.find()) {
            for (JsonElement element : JsonParser.parseString(definitions.group(1)).getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                if (entry.has("videoUrl")) {
                    int width = entry.has("width") ? parseInt(entry.get("width").getAsString()) : 0;
                    int height = entry.has("quality") ? parseInt(entry.get("quality").getAsString()) : 0;
                    list.add(link(entry.get("videoUrl").getAsString(), title, entry.has("format") ? entry.get("format").getAsString() : "mp4", width, height));
                }
            }
        }
        if (page.trim().startsWith("{")) {
            try {
                JsonObject root = JsonParser.parseString(page).getAsJsonObject();
                for (JsonElement element : root.getAsJsonObject("request").getAsJsonObject("files").getAsJsonArray("progressive")) {
                    JsonObject entry = element.getAsJsonObject();
                    list.add(link(entry.get("url").getAsString(), title, "mp4", entry.get("width").getAsInt(), entry.get("height").getAsInt()));
                }
            } catch (RuntimeException ignored) {
            }
        }
        Matcher sources = Pattern.compile("<(?:video|source)[^>]*\\ssrc=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE).matcher(page);
        while (sources.find()) {
            String url = sources.group(1);
            try {
                url = new URL(new URL(site), url).toString();
            } catch (MalformedURLException ignored) {
            }
            int dot = url.lastIndexOf('.');
            list.add(link(url, title, dot == -1 ? "mp4" : url.substring(dot + 1), 0, 0));
        }
        return list;
    }

    private static JsonObject link(String url, String title, String extension, int width, int height) {
        JsonObject link = new JsonObject();
        link.addProperty("n_link_url", url);
        link.addProperty("n_link_title", title);
        link.addProperty("n_link_extension", extension);
        link.addProperty("n_link_width", width);
        link.addProperty("n_link_height", height);
        return link;
    }

    private static int parseInt(String text) {
        Matcher digits = Pattern.compile("\\d+").matcher(text);
        return digits.find() ? Integer.parseInt(digits.group()) : 0;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
