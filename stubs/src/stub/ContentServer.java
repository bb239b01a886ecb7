/*
 * Serves every request from one handler that picks the reply by path. It reads the JSON files
 * again on each call, except account, which is kept after its first read, so edits to the files
 * show without a restart.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the app's content server and the Facebook Graph API, on 127.0.0.1.
 * GET /name serves stubs/data/name.json ("${server}" replaced by this server's URL), /settings the
 * chosen settings file, /img/f the file stubs/img/f. Likes, like counts and comments per (type, id)
 * are kept in memory; /community pages and filters stubs/data/community.json by name. /account stands in
 * for the sign-in service: account.json, with the name and e-mail of the last POST kept in memory.
 * Graph: /graph/{id} gives {"data":[{"src":graph.json[id]}]}, /graph/{id}/likes the like count.
 * Video thumbnails from thumbnails.json by site and id: /vi/{id}/0.jpg the YouTube image from stubs/img,
 * /vimeo/{id}.json Vimeo's [{"thumbnail_medium":link}], /graph/fql?q=...vid={id} {"data":[{"thumbnail_link":link}]}.
 */
public class ContentServer {
    private final HttpServer server;
    private final String settings;
    private final Set<String> liked = ConcurrentHashMap.newKeySet();
    private final Map<String, List<Map<String, String>>> comments = new ConcurrentHashMap<>();
    private JsonObject account;
    public final String url;

    public ContentServer(String settings, int port) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = new HashMap<>();
        for (String p : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
            String[] kv = p.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        boolean post = "POST".equals(ex.getRequestMethod());
        String key = q.get("type") + "/" + q.get("id");
        String[] segments = path.split("/");
        Object body;
        int code = 200;
        if (path.startsWith("img/")) {
            send(ex, 200, Files.readAllBytes(new File("stubs/" + path).toPath()), "image/png");
            return;
        } else if (path.equals("like") || path.equals("likes") || path.endsWith("/likes")) {
            key = segments[0].equals("graph") ? path : key;
            // A POST toggles the like, removing it when present, so the count is only ever 0 or 1.
            // The Graph API instead adds a like on POST and removes it only on DELETE.
            if (post && !liked.remove(key)) {
                liked.add(key);
            }
            int count = liked.contains(key) ? 1 : 0;
            body = path.equals("like") ? Map.of("id", q.get("id"), "likes", "" + count, "liked", count == 1)
                    : Map.of("likesCount", count);
        } else if (segments[0].equals("vi")) {
            JsonElement image = thumbnail("youtube", segments[1]);
            send(ex, image == null ? 404 : 200, image == null ? new byte[0]
                    : Files.readAllBytes(new File("stubs/img/" + image.getAsString()).toPath()), "image/png");
            return;
        } else if (segments[0].equals("vimeo")) {
            JsonElement link = thumbnail("vimeo", segments[1].replace(".json", ""));
            body = link == null ? List.of() : List.of(Map.of("thumbnail_medium", link));
        } else if (path.equals("graph/fql")) {
            JsonElement link = thumbnail("facebook", q.get("q").replaceAll(".*vid=", ""));
            body = Map.of("data", link == null ? List.of() : List.of(Map.of("thumbnail_link", link)));
        } else if (segments[0].equals("graph")) {
            JsonElement src = JsonParser.parseString(Objects.toString(data("graph"), "{}")).getAsJsonObject().get(segments[1]);
            body = Map.of("data", src == null ? List.of() : List.of(Map.of("src", src)));
        } else if (segments[0].equals("comments")) {
            List<Map<String, String>> list = comments.computeIfAbsent(key, k -> new ArrayList<>());
            if (post) {
                list.add(Map.of("text", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                        "created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            }
            body = path.endsWith("/count") ? Map.of("commentsCount", list.size())
                    : Map.of("count", list.size(), "commentsCount", "" + list.size(), "comments", list);
        } else if (path.equals("account")) {
            if (account == null) {
                account = JsonParser.parseString(data("account")).getAsJsonObject();
            }
            if (post) {
                JsonObject edit = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                account.add("name", edit.get("name"));
                account.add("email", edit.get("email"));
            }
            body = account.toString();
        } else if (path.equals("community")) {
            String all = data("community");
            List<JsonElement> hits = new ArrayList<>();
            for (JsonElement p : JsonParser.parseString(all == null ? "{profiles:[]}" : all).getAsJsonObject().getAsJsonArray("profiles")) {
                JsonElement name = ((JsonObject) p).get("name");
                if (q.get("filter") == null || name != null && name.getAsString().toLowerCase().contains(q.get("filter").toLowerCase())) {
                    hits.add(p);
                }
            }
            int from = Math.min(hits.size(), Integer.parseInt(q.getOrDefault("offset", "0")));
            body = Map.of("profiles", hits.subList(from, Math.min(hits.size(), from + Integer.parseInt(q.getOrDefault("limit", "10")))));
        } else {
            body = data(path.equals("settings") ? settings : path);
            if (body == null) {
                code = 404;
                body = Map.of("title", "Not found", "text", "No " + path + " here");
            }
        }
        send(ex, code, (body instanceof String ? (String) body : new Gson().toJson(body)).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    private JsonElement thumbnail(String site, String id) throws IOException {
        return JsonParser.parseString(data("thumbnails")).getAsJsonObject().getAsJsonObject(site).get(id);
    }

    private String data(String name) throws IOException {
        File f = new File("stubs/data/" + name + ".json");
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("${server}", url) : null;
    }

    private static void send(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
