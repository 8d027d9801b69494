/*
 * Stand-in for the traffic bureau's web query (wz.trafficbureau.example: a captcha image, then the
 * result page for the right captcha, whose answer is "captcha" in data/violation.json; a city not in
 * "web_query_cities" has no web query and answers 404, a wrong captcha 403) and for the app server's
 * violation commands: wz_query (the violations of a plate in a city from data/violation.json; an
 * unknown plate or a wrong frame (vin) or engine (vfn) number answers dealStatus 1031) and wz_agency
 * (the unhandled violations of an earlier query, by its requestid). Not part of the app.
 */
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ViolationRoutes {
    static class Data {
        Bureau bureau;
        List<Car> cars;
    }

    static class Bureau {
        String host;
        String site;
        String captcha;
        List<String> web_query_cities;
    }

    static class Car {
        String lpn;
        String vin;
        String vfn;
        List<Violation> violations;
    }

    static class Violation {
        String wzid;
        String city;
        String time;
        String location;
        String reason;
        int penalty;
        int points;
        int state;
        float fee;
    }

    private static final AtomicInteger sLastRequestId = new AtomicInteger(0);
    /** requestid of each answered query -> {plate, city} */
    private static final Map<String, String[]> sQueries = new ConcurrentHashMap<String, String[]>();

    public static void register(StubServer s) {
        final Data data;
        try {
            data = new Gson().fromJson(StubServer.data("violation.json"), Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        s.route(data.bureau.host, "/captcha", r -> {
            if (!data.bureau.web_query_cities.contains(r.param("city"))) {
                return StubServer.Response.status(404);
            }
            return new StubServer.Response(200, "image/png", CoreRoutes.png());
        });
        s.route(data.bureau.host, "/query", r -> {
            if (!data.bureau.web_query_cities.contains(r.param("city"))) {
                return StubServer.Response.status(404);
            }
            if (!data.bureau.captcha.equalsIgnoreCase(String.valueOf(r.param("captcha")))) {
                return StubServer.Response.status(403);
            }
            StringBuilder page = new StringBuilder("<html><body><table>");
            Car car = find(data, r.param("lpn"));
            for (Violation v : inCity(car, r.param("city"))) {
                page.append("<tr><td>").append(v.time).append("</td><td>").append(v.location).append("</td><td>")
                        .append(v.reason).append("</td><td>").append(v.penalty).append("</td><td>").append(v.points)
                        .append("</td></tr>");
            }
            page.append("</table></body></html>");
            return new StubServer.Response(200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
        });

        s.command("wz_query", r -> {
            String city = r.param("city");
            if (r.param("lpn") == null || city == null || city.isEmpty()) {
                return xml(StubServer.info("wz_query", 2, "参数错误"));
            }
            Car car = find(data, r.param("lpn"));
            if (car == null || !car.vin.equalsIgnoreCase(String.valueOf(r.param("vin")))
                    || !car.vfn.equalsIgnoreCase(String.valueOf(r.param("vfn")))) {
                return xml("<info type=\"wz_query\" error=\"1\" detail=\"车架号或发动机号有误，请修改后重新查询\" dealStatus=\"1031\"/>");
            }
            List<Violation> list = inCity(car, city);
            String requestId = "wz" + sLastRequestId.incrementAndGet();
            sQueries.put(requestId, new String[]{car.lpn, city});
            String site = data.bureau.web_query_cities.contains(city) ? data.bureau.site : "";
            StringBuilder sb = new StringBuilder();
            // 没有 detail：无违章时由应用显示自己的提示
            sb.append("<info type=\"wz_query\" error=\"0\" requestid=\"").append(requestId).append("\" tmbSite=\"")
                    .append(site).append("\" dealStatus=\"0\" can_wz_agency=\"").append(list.isEmpty() ? 0 : 1).append("\"/>");
            for (Violation v : list) {
                sb.append(tag("wz", car.lpn, v));
            }
            return xml(sb.toString());
        });

        s.command("wz_agency", r -> {
            String[] query = sQueries.get(String.valueOf(r.param("requestid")));
            if (query == null) {
                return xml(StubServer.info("wz_agency", 1, "查询已过期，请重新查询违章"));
            }
            StringBuilder sb = new StringBuilder("<info type=\"wz_agency\" error=\"0\" detail=\"\"/>");
            for (Violation v : inCity(find(data, query[0]), query[1])) {
                if (v.state == 0) {
                    sb.append(tag("wz_agency", query[0], v));
                }
            }
            return xml(sb.toString());
        });
    }

    private static Car find(Data data, String lpn) {
        for (Car car : data.cars) {
            if (car.lpn.equals(lpn)) {
                return car;
            }
        }
        return null;
    }

    private static List<Violation> inCity(Car car, String city) {
        List<Violation> list = new ArrayList<Violation>();
        if (car != null) {
            for (Violation v : car.violations) {
                if (v.city.equals(city)) {
                    list.add(v);
                }
            }
        }
        return list;
    }

    private static String tag(String name, String lpn, Violation v) {
        return "<" + name + " wzid=\"" + v.wzid + "\" lpn=\"" + StubServer.escape(lpn) + "\" time=\"" + v.time
                + "\" location=\"" + StubServer.escape(v.location) + "\" reason=\""
                + StubServer.escape(v.reason) + "\" penalty=\"" + v.penalty + "\" points=\"" + v.points + "\" state=\""
                + v.state + "\" fee=\"" + v.fee + "\"/>";
    }

    private static StubServer.Response xml(String body) {
        return StubServer.Response.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + body + "</root>");
    }
}
