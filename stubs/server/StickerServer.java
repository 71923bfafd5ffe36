// Stand-in for the app's own backends, which the code names only by placeholder hosts (*.example):
// the sticker API (api.stickers.example), the user service (api.stickerservice.example), the ad
// mediation config (api.mediation.example), the avatar API (api.appservice.example), the avatar
// renderer (avatar.service.example) and the image CDN (cdn.stickers.example). One HTTP server on
// this machine, reached through app.net.client.ServerRedirect (the "app.server" property): a
// request for https://HOST/PATH arrives as /HOST/PATH. Answers are computed from the request and
// from data.json and files/ beside this file; the Remote Config values that the code reads with an
// empty default are in data.json too (remoteConfig()). "@name" in the data is a file of files/,
// served as <server>/cdn.stickers.example/picture/sticker_images/name.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class StickerServer implements AutoCloseable {
    private static final String CDN = "cdn.stickers.example/picture/sticker_images/";
    private static final Map<String, Integer> LOCK_TYPES = Map.of("pay", 2, "unlock", 5);

    private final HttpServer server;
    private final File dir;
    private final JsonObject data;
    /** The push tokens (gcmId) that reached update-user-info, in order. */
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    /** The saved avatars' choices by avatarId. */
    public final Map<String, JsonObject> avatars = new ConcurrentHashMap<>();
    /** "METHOD /HOST/PATH?QUERY" of every request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /** Starts on a free loopback port, serving dir's data.json and files/. */
    public StickerServer(File dir) throws IOException {
        this.dir = dir;
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to put in the "app.server" property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the app at this server. */
    public StickerServer use() {
        System.setProperty("app.server", url());
        return this;
    }

    /** The Remote Config values (JSON text by key) with their files' URLs on this server. */
    public Map<String, String> remoteConfig() {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("remoteConfig").entrySet()) {
            values.put(e.getKey(), expand(e.getValue(), url()).toString());
        }
        return values;
    }

    @Override
    public void close() {
        server.stop(0);
        if (url().equals(System.getProperty("app.server"))) System.clearProperty("app.server");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            if (path.startsWith("/" + CDN)) {
                File file = new File(new File(dir, "files"), path.substring(CDN.length() + 1));
                if (file.isFile() && file.getParentFile().getName().equals("files")) {
                    send(exchange, 200, type(file.getName()), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
                return;
            }
            if (path.startsWith("/avatar.service.example/fun-avatar-v1/preview/")) {
                send(exchange, 200, "image/png", preview(path.endsWith("/head"), query));
                return;
            }
            JsonElement reply = answer(path, query, body, base);
            if (reply == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", expand(reply, base).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON reply of an API path, or null for an unknown one. */
    private JsonElement answer(String path, Map<String, String> q, String body, String base) {
        switch (path) {
            case "/api.stickers.example/v1/stickermaker/stickers/list": {
                List<JsonObject> packs = packs();
                if (!"For you".equals(q.get("pageName"))) {
                    packs.sort(Comparator.comparingInt((JsonObject p) -> p.get("priority").getAsInt()).reversed());
                }
                JsonObject page = new JsonObject();
                page.addProperty("pageName", q.get("pageName"));
                page.addProperty("pageNum", number(q, "pageNum", 1));
                page.addProperty("pageSize", number(q, "pageSize", 20));
                page.add("resourceList", feedPacks(page(packs, q)));
                return envelope(page);
            }
            case "/api.stickers.example/v1/stickermaker/stickers/detail": {
                JsonObject found = new JsonObject();
                for (JsonObject pack : packs()) {
                    if (pack.get("key").getAsString().equals(q.get("key"))) found.add("sticker", feedPack(pack));
                }
                return found.size() == 0 ? error("no pack " + q.get("key")) : envelope(found);
            }
            case "/api.stickers.example/v1/stickermaker/explore": {
                List<JsonObject> stickers = new ArrayList<>();
                for (JsonObject pack : packs()) {
                    for (JsonElement file : pack.getAsJsonArray("stickers")) {
                        JsonObject sticker = new JsonObject();
                        sticker.addProperty("imageUrl", "@" + file.getAsString());
                        sticker.addProperty("animated", false);
                        sticker.addProperty("editor", "Sticker Maker");
                        stickers.add(sticker);
                    }
                }
                JsonObject page = new JsonObject();
                page.add("stickerList", toArray(page(stickers, q)));
                return envelope(page);
            }
            case "/api.stickers.example/v1/stickermaker/search": {
                // Names and tags that hold the search text match; with no match, the packs of
                // highest priority are recommended.
                String text = q.getOrDefault("searchContent", "").trim().toLowerCase(Locale.ROOT);
                List<JsonObject> matches = new ArrayList<>();
                List<JsonObject> packs = packs();
                for (JsonObject pack : packs) {
                    boolean match = !text.isEmpty() && pack.get("name").getAsString().toLowerCase(Locale.ROOT).contains(text);
                    for (JsonElement tag : pack.getAsJsonArray("tags")) match |= !text.isEmpty() && tag.getAsString().contains(text);
                    if (match) matches.add(pack);
                }
                JsonObject result = new JsonObject();
                result.add("resourceList", searchPacks(page(matches, q)));
                packs.sort(Comparator.comparingInt((JsonObject p) -> p.get("priority").getAsInt()).reversed());
                result.add("recommendResourceList", searchPacks(matches.isEmpty() && number(q, "pageNum", 1) == 1 ? packs.subList(0, 6) : List.of()));
                return envelope(result);
            }
            case "/api.stickers.example/v1/stickermaker/fonts": {
                JsonObject fonts = new JsonObject();
                fonts.add("font_list", data.get("fonts"));
                return envelope(fonts);
            }
            case "/api.stickers.example/v1/stickermaker/text-shaders": {
                JsonObject shaders = envelope(null);
                shaders.add("text_color", data.get("shaders"));
                return shaders;
            }
            case "/api.stickerservice.example/v1/users/update-user-info":
                if (q.get("gcmId") == null || q.get("sign") == null) return error("gcmId and sign are required");
                tokens.add(q.get("gcmId"));
                return envelope(null);
            case "/api.mediation.example/v1/mediation/ads": {
                JsonObject config = new JsonObject();
                config.add("adSlotList", data.get("slots"));
                config.addProperty("timeused", "0");
                return envelope(config);
            }
            case "/api.appservice.example/fun-avatar-v1/assets": {
                JsonObject avatar = data.getAsJsonObject("avatar");
                JsonObject saved = avatars.get(q.getOrDefault("avatar_id", ""));
                JsonObject assets = new JsonObject();
                assets.add("version", avatar.get("version"));
                assets.add("choices", saved != null ? saved.get("choices") : avatar.getAsJsonObject("choices").get(q.getOrDefault("gender", "1")));
                assets.add("avatarBuilder", avatar.get("avatarBuilder"));
                return assets.get("choices") == null ? error("unknown gender") : envelope(assets);
            }
            case "/api.appservice.example/fun-avatar-v1/save": {
                JsonObject choices = JsonParser.parseString(body).getAsJsonObject();
                if (!choices.has("choices")) return error("choices are required");
                String id = "avatar" + (avatars.size() + 1);
                avatars.put(id, choices);
                JsonObject saved = new JsonObject();
                saved.addProperty("avatarId", id);
                return envelope(saved);
            }
            case "/api.appservice.example/fun-avatar-v1/contents/stickers": {
                // The packs come for a saved avatar only; another id gets an empty list.
                boolean known = avatars.containsKey(q.getOrDefault("avatar_id", ""));
                JsonArray list = new JsonArray();
                for (JsonElement element : known ? data.getAsJsonObject("avatar").getAsJsonArray("packs") : new JsonArray()) {
                    JsonObject pack = element.getAsJsonObject();
                    JsonObject resource = new JsonObject();
                    String key = pack.get("key").getAsString() + "_" + q.get("avatar_id");
                    resource.addProperty("key", key);
                    resource.add("name", pack.get("name"));
                    resource.add("description", pack.get("description"));
                    resource.addProperty("pkg_name", key);
                    JsonArray stickers = new JsonArray();
                    for (JsonElement file : pack.getAsJsonArray("stickers")) {
                        JsonObject sticker = new JsonObject();
                        sticker.addProperty("sticker_key", file.getAsString().replace(".webp", ""));
                        sticker.addProperty("image_file", "@" + file.getAsString());
                        sticker.add("emojis", JsonParser.parseString("[\"😀\"]"));
                        stickers.add(sticker);
                    }
                    JsonObject stickerPack = new JsonObject();
                    stickerPack.addProperty("tray_image_file", "@" + pack.get("tray").getAsString());
                    stickerPack.add("stickers", stickers);
                    JsonObject contents = new JsonObject();
                    contents.add("sticker_packs", toArray(List.of(stickerPack)));
                    resource.add("contents_json", contents);
                    list.add(resource);
                }
                JsonObject resources = new JsonObject();
                resources.add("resource_list", list);
                JsonObject reply = envelope(resources);
                if (!known) {
                    reply.addProperty("errorCode", 1);
                    reply.addProperty("errorMsg", "unknown avatar");
                }
                return reply;
            }
            default:
                return null;
        }
    }

    /** A copy of data.json's packs, in its order. */
    private List<JsonObject> packs() {
        List<JsonObject> packs = new ArrayList<>();
        for (JsonElement pack : data.getAsJsonArray("packs")) packs.add(pack.getAsJsonObject());
        return packs;
    }

    /** The items of page pageNum (from 1) of pageSize. */
    private static <T> List<T> page(List<T> items, Map<String, String> q) {
        int size = Math.max(1, number(q, "pageSize", 20));
        int from = Math.min(items.size(), (Math.max(1, number(q, "pageNum", 1)) - 1) * size);
        return items.subList(from, Math.min(items.size(), from + size));
    }

    /** The feed's shape of a pack (lockType as "pay" / "unlock" / other). */
    private static JsonArray feedPacks(List<JsonObject> packs) {
        JsonArray array = new JsonArray();
        for (JsonObject pack : packs) array.add(feedPack(pack));
        return array;
    }

    private static JsonObject feedPack(JsonObject pack) {
        JsonObject resource = new JsonObject();
        for (String key : new String[]{"key", "name", "priority", "lockType", "uploadTime"}) resource.add(key, pack.get(key));
        resource.addProperty("animated", false);
        resource.addProperty("editor", "Sticker Maker");
        resource.addProperty("trayImageFile", "@" + pack.get("tray").getAsString());
        JsonArray stickers = new JsonArray();
        for (JsonElement file : pack.getAsJsonArray("stickers")) {
            JsonObject sticker = new JsonObject();
            sticker.addProperty("imageFile", "@" + file.getAsString());
            sticker.add("emojis", toArray(List.of(new JsonPrimitive("😀"))));
            stickers.add(sticker);
        }
        resource.add("stickerMakerList", stickers);
        return resource;
    }

    /** The search API's shape of a pack: the feed's, with lockType as its number. */
    private static JsonArray searchPacks(List<JsonObject> packs) {
        JsonArray array = feedPacks(packs);
        for (JsonElement pack : array) {
            JsonObject resource = pack.getAsJsonObject();
            resource.addProperty("lockType", LOCK_TYPES.getOrDefault(resource.get("lockType").getAsString(), 0));
        }
        return array;
    }

    private static JsonArray toArray(List<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static JsonObject envelope(JsonElement content) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", 0);
        reply.addProperty("errorMsg", "ok");
        if (content != null) reply.add("data", content);
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", 1);
        reply.addProperty("errorMsg", message);
        reply.add("data", new JsonObject());
        return reply;
    }

    /** A copy of element with each "@name" string made the URL of files/name on base. */
    private static JsonElement expand(JsonElement element, String base) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("@")) {
            return new JsonPrimitive(base + CDN + element.getAsString().substring(1));
        }
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) array.add(expand(item, base));
            return array;
        }
        if (element.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) object.add(e.getKey(), expand(e.getValue(), base));
            return object;
        }
        return element;
    }

    /**
     * The renderer's stand-in: a head (circle) or body (head over a rounded trunk) whose colours
     * follow the choices in the query, so that each set of choices gives its own picture.
     */
    private static byte[] preview(boolean head, Map<String, String> q) {
        Map<String, String> choices = new TreeMap<>(q);
        for (String key : new String[]{"file_format", "scale", "gender", "style", "sign"}) choices.remove(key);
        BufferedImage image = new BufferedImage(128, head ? 128 : 192, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFF000000 | (choices.toString().hashCode() & 0xFFFFFF), true));
        g.fillOval(24, 8, 80, 80);
        if (!head) g.fillRoundRect(16, 96, 96, 92, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static int number(Map<String, String> q, String key, int fallback) {
        try {
            return Integer.parseInt(q.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String type(String name) {
        return name.endsWith(".webp") ? "image/webp" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
        exchange.close();
    }
}
