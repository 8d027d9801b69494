/*
 * Stand-in server, not part of the app: one JDK HttpServer on a free port of 127.0.0.1 that answers
 * every host the app names (its own server, the news API, the ad hosts, the traffic bureau's web
 * query, the public-IP lookup). The app reaches it through the JVM's proxy setting
 * (http.proxyHost/http.proxyPort), so requests arrive with their absolute URI and Host header.
 * Answers are computed from the request and the data files in stubs/server/data.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    /** Answers one request. */
    public interface Route {
        Response handle(Request request) throws IOException;
    }

    /** One request as the server saw it. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public String query;
        public byte[] body;
        public Map<String, List<String>> headers;
        public final Map<String, String> params = new LinkedHashMap<String, String>();

        /** A query or form-body parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static class Response {
        public int code = 200;
        public String contentType;
        public byte[] body;

        public Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response xml(String xml) {
            return new Response(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int code) {
            return new Response(code, "text/plain", new byte[0]);
        }
    }

    /** Host of the app's own server; its commands are served under /app/{cmd}. */
    public static final String APP_HOST = "api.carapp.example";

    private static StubServer sInstance;

    private final HttpServer mServer;
    private final Map<String, Route> mRoutes = new HashMap<String, Route>();
    private final Map<String, Route> mCommands = new HashMap<String, Route>();
    /** "host path" of each request in arrival order, e.g. "api.carapp.example /app/wz_agency". */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /** The last request of each command, so tests can see what the app sent. */
    public final Map<String, Request> lastCommand = Collections.synchronizedMap(new HashMap<String, Request>());

    private StubServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::serve);
        CoreRoutes.register(this);
        LaunchRoutes.register(this);
        NewsRoutes.register(this);
        ViolationRoutes.register(this);
        PayRoutes.register(this);
        OilCardRoutes.register(this);
        BannerRoutes.register(this);
        mServer.start();
    }

    /**
     * Starts the server once and points the JVM's HTTP proxy at it. The HTTPS proxy points here too, so an
     * https request (which would need a CONNECT tunnel this server doesn't offer) fails here instead of leaving
     * the machine.
     */
    public static synchronized StubServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new StubServer();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sInstance.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(sInstance.port()));
        return sInstance;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** Serves host + path (path without query), e.g. route("open.snssdk.com", "/auth/access/device/", r). */
    public void route(String host, String path, Route route) {
        mRoutes.put(host + path, route);
    }

    /** Serves one command of the app's server. */
    public void command(String cmd, Route route) {
        mCommands.put(cmd, route);
    }

    public Iterable<String> commands() {
        return mCommands.keySet();
    }

    /** The info tag every app-server answer starts with. */
    public static String info(String cmd, int error, String detail) {
        return "<info type=\"" + cmd + "\" error=\"" + error + "\" detail=\"" + escape(detail == null ? "" : detail) + "\"/>";
    }

    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads a data file of stubs/server/data. */
    public static String data(String name) throws IOException {
        return new String(Files.readAllBytes(new File("stubs/server/data", name).toPath()), StandardCharsets.UTF_8);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.headers = exchange.getRequestHeaders();
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = exchange.getRequestURI().getHost();
        }
        request.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        request.path = exchange.getRequestURI().getRawPath();
        request.query = exchange.getRequestURI().getRawQuery();
        request.body = readAll(exchange.getRequestBody());
        parseParams(request.query, request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseParams(request.bodyText(), request.params);
        }
        log.add(request.host + " " + request.path);

        Response response;
        try {
            Route route = mRoutes.get(request.host + request.path);
            if (route == null && APP_HOST.equals(request.host) && request.path.startsWith("/app/")) {
                String cmd = request.path.substring("/app/".length());
                route = mCommands.get(cmd);
                lastCommand.put(cmd, request);
            }
            response = route == null ? Response.status(404) : route.handle(request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            response = Response.status(500);
        }
        if (response.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
        }
        byte[] body = response.body == null ? new byte[0] : response.body;
        exchange.sendResponseHeaders(response.code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseParams(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                into.put(name, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
