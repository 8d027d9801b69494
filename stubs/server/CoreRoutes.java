/*
 * Stand-in for the app server's device registration and command-URL configuration, for the public-IP
 * lookup (checkip.amazonaws.com) and for every image host (png()). Not part of the app.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class CoreRoutes {
    public static final String IP_HOST = "checkip.amazonaws.com";

    private static final AtomicInteger sLastUid = new AtomicInteger(100000);
    /** uids handed out by registration -> the device id (imei) each was registered for */
    private static final Map<String, String> sDevices = new ConcurrentHashMap<String, String>();
    private static byte[] sPng;

    public static void register(final StubServer s) {
        // registration: a form POST; each one gets a new uid
        s.route(StubServer.APP_HOST, "/app/register", r -> {
            if (!"POST".equals(r.method)) {
                return StubServer.Response.xml("<root>" + StubServer.info("register", 1, "请求方式错误") + "</root>");
            }
            String uid = String.valueOf(sLastUid.incrementAndGet());
            sDevices.put(uid, r.param("imei") == null ? "" : r.param("imei"));
            return StubServer.Response.xml("<root>" + StubServer.info("register", 0, "") + "<user uid=\"" + uid + "\"/></root>");
        });
        // the command -> URL configuration: every command registered on the server, for registered devices only
        s.route(StubServer.APP_HOST, "/app/url_config", r -> {
            if (r.param("uid") == null || !sDevices.containsKey(r.param("uid"))) {
                return StubServer.Response.xml("<root>" + StubServer.info("url_config", 2, "设备未注册") + "</root>");
            }
            List<String> cmds = new ArrayList<String>();
            for (String cmd : s.commands()) {
                cmds.add(cmd);
            }
            Collections.sort(cmds);
            StringBuilder xml = new StringBuilder("<root>").append(StubServer.info("url_config", 0, ""));
            for (String cmd : cmds) {
                xml.append("<url cmd=\"").append(StubServer.escape(cmd)).append("\" url=\"http://")
                        .append(StubServer.APP_HOST).append("/app/").append(StubServer.escape(cmd)).append("\"/>");
            }
            return StubServer.Response.xml(xml.append("</root>").toString());
        });
        // public IP: the client address a proxy put in X-Forwarded-For, else the loopback every request comes from
        s.route(IP_HOST, "/", r -> {
            List<String> fwd = r.headers.get("X-Forwarded-For");
            String ip = fwd == null || fwd.isEmpty() ? "127.0.0.1" : fwd.get(0).split(",")[0].trim();
            return new StubServer.Response(200, "text/plain", (ip + "\n").getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The device id a uid was registered for, or null for an unknown uid. */
    static String deviceOf(String uid) {
        return uid == null ? null : sDevices.get(uid);
    }

    /** A small solid PNG for every image URL the stand-in serves. */
    public static synchronized byte[] png() {
        if (sPng == null) {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    image.setRGB(x, y, 0x3399dd);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sPng = out.toByteArray();
        }
        return sPng;
    }
}
