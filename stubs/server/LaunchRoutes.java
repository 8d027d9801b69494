/*
 * Stand-in for the launch screen's servers: the app server's ad switch (ad_launch_switch, JSON),
 * start-up image ad (ad_app_startup), channel statistics (channel_stats) and ad CPC clicks
 * (ad_cpc_statistics); the Inmobi ad host (JSON); the splash bid host (protobuf BidRequest in,
 * BidResponse out); and the images, landing pages and show/click tracking URLs those answers name.
 * Data: data/launch.json.
 */
package server;

import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class LaunchRoutes {
    static class Data {
        int ad_type;
        int news_type;
        Startup startup;
        JsonObject inmobi;
        Splash splash;
    }

    static class Startup {
        String display_time;
        List<Map<String, String>> ads;
    }

    static class Splash {
        String title;
        String image;
        String target_url;
        String show_url;
        String click_url;
    }

    /** Route named by the ad switch; null = the data file's ad_type. */
    private static volatile Integer sRoute;

    /** Lets a test pick the ad switch's route (0 none, 1 start-up image, 2 SDK, 3 Inmobi, 4 bid); null resets. */
    public static void setRoute(Integer route) {
        sRoute = route;
    }

    public static void register(StubServer s) {
        final Data data;
        try {
            data = new Gson().fromJson(StubServer.data("launch.json"), Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        s.command("ad_launch_switch", r -> {
            if (!"json".equals(r.param("fmt"))) {
                return StubServer.Response.json("{\"error\":1,\"detail\":\"fmt must be json\"}");
            }
            int route = sRoute != null ? sRoute : data.ad_type;
            return StubServer.Response.json("{\"error\":0,\"detail\":\"\",\"data\":{\"ad_type\":" + route
                    + ",\"news_type\":" + data.news_type + "}}");
        });

        s.command("ad_app_startup", r -> {
            StringBuilder ads = new StringBuilder("<ads display_time=\"" + data.startup.display_time + "\">");
            for (Map<String, String> ad : data.startup.ads) {
                ads.append("<ad");
                for (Map.Entry<String, String> e : ad.entrySet()) {
                    ads.append(' ').append(e.getKey()).append("=\"").append(StubServer.escape(e.getValue())).append('"');
                }
                ads.append("/>");
            }
            return ok("ad_app_startup", ads.append("</ads>").toString());
        });

        s.command("channel_stats", r -> isEmpty(r.param("channel"))
                ? error("channel_stats", 1, "缺少渠道") : ok("channel_stats", ""));

        s.command("ad_cpc_statistics", r -> isEmpty(r.param("ad_id")) || isEmpty(r.param("ad_code"))
                ? error("ad_cpc_statistics", 1, "缺少广告编号") : ok("ad_cpc_statistics", ""));

        // Inmobi：请求须带 app.id 与 imp
        s.route("api.w.inmobi.com", "/showad/v3", r -> {
            JsonObject req;
            try {
                req = JsonParser.parseString(r.bodyText()).getAsJsonObject();
            } catch (RuntimeException e) {
                return StubServer.Response.status(400);
            }
            if (!req.has("app") || !req.getAsJsonObject("app").has("id") || !req.has("imp")) {
                return StubServer.Response.status(400);
            }
            JsonObject answer = new JsonObject();
            JsonArray ads = new JsonArray();
            ads.add(data.inmobi);
            answer.add("ads", ads);
            return StubServer.Response.json(answer.toString());
        });

        // 开屏竞价：请求须有开屏广告位，否则 status_code 为 1
        s.route("ad.toutiao.com", "/lb/api/online", r -> {
            BidResponse.Builder answer = BidResponse.newBuilder();
            BidRequest req;
            try {
                req = BidRequest.parseFrom(r.body);
            } catch (IOException e) {
                req = null;
            }
            if (req == null || req.getAdslotsCount() == 0
                    || req.getAdslots(0).getAdtype() != BidRequest.AdSlot.AdType.SPLASH) {
                answer.setStatusCode(1);
            } else {
                BidResponse.Ad.MaterialMeta creative = BidResponse.Ad.MaterialMeta.newBuilder()
                        .setTitle(data.splash.title)
                        .setImage(BidResponse.Ad.MaterialMeta.Image.newBuilder().setUrl(data.splash.image))
                        .setTargetUrl(data.splash.target_url)
                        .addShowUrl(data.splash.show_url)
                        .addClickUrl(data.splash.click_url)
                        .build();
                answer.setStatusCode(0).addAds(BidResponse.Ad.newBuilder().setCreative(creative));
            }
            return new StubServer.Response(200, "application/octet-stream", answer.build().toByteArray());
        });

        // 图片、落地页与监测地址
        for (Map<String, String> ad : data.startup.ads) {
            image(s, ad.get("pic_url"));
            page(s, ad.get("link_url"), ad.get("title"));
        }
        image(s, data.inmobi.get("imgUrl").getAsString());
        page(s, data.inmobi.get("landingPage").getAsString(), data.inmobi.get("title").getAsString());
        JsonObject tracking = data.inmobi.getAsJsonObject("eventTracking");
        for (String mt : tracking.keySet()) {
            for (JsonElement url : tracking.getAsJsonObject(mt).getAsJsonArray("urls")) {
                ping(s, url.getAsString());
            }
        }
        image(s, data.splash.image);
        page(s, data.splash.target_url, data.splash.title);
        ping(s, data.splash.show_url);
        ping(s, data.splash.click_url);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void image(StubServer s, String url) {
        URI uri = URI.create(url);
        // Start-up, Inmobi and splash pictures are all the same solid PNG from CoreRoutes.png(),
        // whatever the ad.
        s.route(uri.getHost(), uri.getPath(), r -> new StubServer.Response(200, "image/png", CoreRoutes.png()));
    }

    private static void page(StubServer s, String url, String title) {
        URI uri = URI.create(url);
        // Landing pages are generated here and hold only the ad's title, not the advertiser's
        // page.
        s.route(uri.getHost(), uri.getPath(), r -> new StubServer.Response(200, "text/html; charset=utf-8",
                ("<html><head><meta charset=\"utf-8\"><title>" + StubServer.escape(title) + "</title></head><body><h1>"
                        + StubServer.escape(title) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    /** A tracking URL: 200 when it names its ad. */
    private static void ping(StubServer s, String url) {
        URI uri = URI.create(url);
        // These tracking URLs record nothing; they answer 200 when an ad parameter is present and
        // 400 otherwise.
        s.route(uri.getHost(), uri.getPath(), r -> StubServer.Response.status(r.param("ad") == null ? 400 : 200));
    }

    private static StubServer.Response ok(String cmd, String body) {
        return StubServer.Response.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + StubServer.info(cmd, 0, "") + body + "</root>");
    }

    private static StubServer.Response error(String cmd, int error, String detail) {
        return StubServer.Response.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + StubServer.info(cmd, error, detail) + "</root>");
    }
}
