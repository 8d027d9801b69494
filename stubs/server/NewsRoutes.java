/*
 * Stand-in, not part of the app: the news API at open.snssdk.com (device access token, news stream
 * paged by behot_time, a refresh past the newest item bringing the next page not yet served to that
 * token, stamped with the time it is served; click/show log), the article pages and images it links,
 * and the app server's news commands (ad_news_ads: local items placed by sort_id; add_integral: integral points).
 * Data: stubs/server/data/news.json.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class NewsRoutes {
    static final String HOST = "open.snssdk.com";

    /** Access token -> expiry (ms). */
    static final Map<String, Long> sTokens = Collections.synchronizedMap(new HashMap<String, Long>());
    /** Access token -> group_ids of the items served to it. */
    static final Map<String, Set<Long>> sServed = Collections.synchronizedMap(new HashMap<String, Set<Long>>());
    /** Parameters of each accepted click/show report, in arrival order. */
    public static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Integral events accepted, in arrival order. */
    public static final List<String> integralEvents = Collections.synchronizedList(new ArrayList<String>());

    public static void register(StubServer s) throws IOException {
        final JsonObject data = new Gson().fromJson(StubServer.data("news.json"), JsonObject.class);

        s.route(HOST, "/auth/access/device/", r -> {
            String error = checkSignature(data, r);
            if (error != null) {
                return fail(error);
            }
            long expiresIn = data.get("token_expires_in").getAsLong();
            String token = UUID.randomUUID().toString().replace("-", "");
            // Tokens live only in this process's memory, so once it restarts, every earlier token
            // gets "invalid access_token".
            sTokens.put(token, System.currentTimeMillis() + expiresIn * 1000);
            JsonObject d = new JsonObject();
            d.addProperty("access_token", token);
            d.addProperty("expires_in", expiresIn);
            JsonObject o = ok();
            o.add("data", d);
            return StubServer.Response.json(o.toString());
        });

        long newestItem = 0;
        for (JsonElement e : data.getAsJsonArray("news")) {
            newestItem = Math.max(newestItem, e.getAsJsonObject().get("behot_time").getAsLong());
        }
        final long newest = newestItem;
        s.route(HOST, "/data/stream/v3/", r -> {
            String error = checkToken(data, r);
            if (error == null && !"news_car".equals(r.param("category"))) {
                error = "unknown category";
            }
            long min;
            long max;
            try {
                min = Long.parseLong(r.param("min_behot_time"));
                max = Long.parseLong(r.param("max_behot_time"));
            } catch (RuntimeException e) {
                return fail(error != null ? error : "bad behot_time");
            }
            if (error != null) {
                return fail(error);
            }
            // a refresh (min past every item) gets the items not yet served to this token; else those
            // strictly between the bounds; newest first either way
            Set<Long> served = sServed.computeIfAbsent(r.param("access_token"), k -> new HashSet<Long>());
            boolean refresh = min > newest;
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonElement e : data.getAsJsonArray("news")) {
                long t = e.getAsJsonObject().get("behot_time").getAsLong();
                if (refresh ? !served.contains(e.getAsJsonObject().get("group_id").getAsLong()) : t > min && t < max) {
                    hits.add(e.getAsJsonObject());
                }
            }
            hits.sort((a, b) -> Long.compare(b.get("behot_time").getAsLong(), a.get("behot_time").getAsLong()));
            int size = data.get("page_size").getAsInt();
            long now = System.currentTimeMillis() / 1000;
            JsonArray page = new JsonArray();
            for (int i = 0; i < hits.size() && i < size; i++) {
                JsonObject item = hits.get(i).deepCopy();
                if (refresh) {
                    item.addProperty("behot_time", now);
                }
                served.add(item.get("group_id").getAsLong());
                page.add(item);
            }
            JsonObject o = ok();
            o.addProperty("has_more", hits.size() > size);
            o.add("data", page);
            return StubServer.Response.json(o.toString());
        });

        s.route(HOST, "/log/app_log_for_partner/v3/", r -> {
            String error = checkToken(data, r);
            String type = r.param("type");
            if (error == null && (r.param("group_id") == null || !r.param("group_id").matches("\\d+"))) {
                error = "bad group_id";
            }
            if (error == null && !"news".equals(type) && !"ad".equals(type)) {
                error = "bad type";
            }
            if (error == null && "ad".equals(type)
                    && (r.param("ad_id") == null || !Arrays.asList("show", "click").contains(r.param("label")))) {
                error = "bad ad report";
            }
            if (error != null) {
                return fail(error);
            }
            // Accepted reports are only appended to the public reports list; nothing else is done
            // with them.
            reports.add(new HashMap<String, String>(r.params));
            return StubServer.Response.json(ok().toString());
        });

        StringBuilder ads = new StringBuilder();
        for (JsonElement e : data.getAsJsonArray("local_ads")) {
            JsonObject a = e.getAsJsonObject();
            ads.append("<ad");
            for (String name : new String[]{"ad_id", "ad_code", "title", "pic_url", "sub_title", "link_url",
                    "click_type", "ad_type", "sort_id"}) {
                ads.append(' ').append(name).append("=\"").append(StubServer.escape(a.get(name).getAsString())).append('"');
            }
            ads.append("/>");
            image(s, a.get("pic_url").getAsString());
        }
        final String adsXml = ads.toString();
        s.command("ad_news_ads", r -> StubServer.Response.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>"
                + StubServer.info("ad_news_ads", 0, "") + "<news_ads>" + adsXml + "</news_ads></root>"));

        s.command("add_integral", r -> {
            String event = r.param("event");
            if (!"read_info".equals(event) && !"query_quotes".equals(event)) {
                return StubServer.Response.xml("<root>" + StubServer.info("add_integral", 1, "unknown event") + "</root>");
            }
            integralEvents.add(event);
            return StubServer.Response.xml("<root>" + StubServer.info("add_integral", 0, "") + "</root>");
        });

        // article pages and images named in the stream
        for (JsonElement e : data.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            final String title = n.get("title").getAsString();
            URI article = URI.create(n.get("article_url").getAsString());
            // Article pages hold only the title as a heading, with no article body.
            s.route(article.getHost(), article.getPath(), r -> new StubServer.Response(200, "text/html; charset=utf-8",
                    ("<html><body><h1>" + StubServer.escape(title) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
            for (String key : new String[]{"large_image_list", "image_list"}) {
                if (n.has(key)) {
                    for (JsonElement img : n.getAsJsonArray(key)) {
                        image(s, img.getAsJsonObject().get("url").getAsString());
                    }
                }
            }
            if (n.has("middle_image")) {
                image(s, n.getAsJsonObject("middle_image").get("url").getAsString());
            }
        }
    }

    private static void image(StubServer s, String url) {
        URI uri = URI.create(url);
        // Every news and local-ad image is the same solid PNG from CoreRoutes.png().
        s.route(uri.getHost(), uri.getPath(), r -> new StubServer.Response(200, "image/png", CoreRoutes.png()));
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        o.addProperty("msg", "success");
        return o;
    }

    private static StubServer.Response fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 1);
        o.addProperty("msg", msg);
        return StubServer.Response.json(o.toString());
    }

    /** signature = sha1 of nonce, timestamp and the partner's key, sorted as strings and joined. */
    private static String checkSignature(JsonObject data, StubServer.Request r) {
        String partner = r.param("partner");
        String nonce = r.param("nonce");
        String timestamp = r.param("timestamp");
        String signature = r.param("signature");
        JsonObject partners = data.getAsJsonObject("partners");
        if (partner == null || !partners.has(partner)) {
            return "unknown partner";
        }
        if (nonce == null || timestamp == null || signature == null) {
            return "missing signature";
        }
        List<String> parts = new ArrayList<String>(Arrays.asList(nonce, timestamp, partners.get(partner).getAsString()));
        Collections.sort(parts);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(signature) ? null : "signature error";
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String checkToken(JsonObject data, StubServer.Request r) {
        String error = checkSignature(data, r);
        if (error != null) {
            return error;
        }
        Long expiry = sTokens.get(r.param("access_token"));
        return expiry == null || expiry < System.currentTimeMillis() ? "invalid access_token" : null;
    }
}
