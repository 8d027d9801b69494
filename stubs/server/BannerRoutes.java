/*
 * Stand-in for the feed-ad host that fills the home banner's "toutiaobanner" slot
 * (i.snssdk.com/api/ad/union/get_ads_json/, JSON request and answer), the ad's image and its
 * show/click tracking links. Ads come from data/banner.json; a request without an ad slot gets
 * status_code 40001. The app asks over https (StubServer's CONNECT tunnel); routes ignore the scheme.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;

public class BannerRoutes {
    public static final String AD_HOST = "ad.carapp.example";

    public static void register(StubServer s) {
        final JsonArray ads;
        try {
            ads = JsonParser.parseString(StubServer.data("banner.json")).getAsJsonObject().getAsJsonArray("ads");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        s.route("i.snssdk.com", "/api/ad/union/get_ads_json/", r -> {
            JsonObject answer = new JsonObject();
            JsonArray slots = null;
            try {
                JsonElement req = JsonParser.parseString(r.bodyText());
                slots = req.isJsonObject() ? req.getAsJsonObject().getAsJsonArray("adslots") : null;
            } catch (RuntimeException e) {
                slots = null;
            }
            if (slots == null || slots.size() == 0) {
                answer.addProperty("status_code", 40001);
                answer.addProperty("message", "no adslot");
                return StubServer.Response.json(answer.toString());
            }
            JsonObject slot = slots.get(0).getAsJsonObject();
            int count = slot.has("ad_count") ? slot.get("ad_count").getAsInt() : 1;
            JsonArray out = new JsonArray();
            for (int i = 0; i < Math.min(count, ads.size()); i++) {
                JsonObject ad = ads.get(i).getAsJsonObject();
                long id = ad.get("ad_id").getAsLong();
                JsonObject creative = new JsonObject();
                creative.addProperty("title", ad.get("title").getAsString());
                creative.addProperty("target_url", ad.get("target_url").getAsString());
                creative.add("click_url", one("http://" + AD_HOST + "/banner/click?ad_id=" + id));
                creative.add("show_url", one("http://" + AD_HOST + "/banner/show?ad_id=" + id));
                JsonObject image = new JsonObject();
                image.addProperty("url", "http://" + AD_HOST + "/banner/" + id + ".png");
                creative.add("image", image);
                creative.add("image_list", new JsonArray());
                JsonObject o = new JsonObject();
                o.addProperty("ad_id", id);
                o.add("creative", creative);
                out.add(o);
            }
            answer.addProperty("status_code", 20000);
            answer.add("ads", out);
            return StubServer.Response.json(answer.toString());
        });

        for (int i = 0; i < ads.size(); i++) {
            long id = ads.get(i).getAsJsonObject().get("ad_id").getAsLong();
            // Every banner image URL gets the same 16-by-16 solid-colour PNG from
            // CoreRoutes.png(), not the ad's own picture as a real ad image host would serve.
            s.route(AD_HOST, "/banner/" + id + ".png", r -> new StubServer.Response(200, "image/png", CoreRoutes.png()));
        }
        // The show and click trackers keep no count and check only that ad_id is present: 204 with
        // it, 400 without.
        s.route(AD_HOST, "/banner/show", r -> StubServer.Response.status(r.param("ad_id") == null ? 400 : 204));
        s.route(AD_HOST, "/banner/click", r -> StubServer.Response.status(r.param("ad_id") == null ? 400 : 204));
    }

    private static JsonArray one(String url) {
        JsonArray a = new JsonArray();
        a.add(url);
        return a;
    }
}
