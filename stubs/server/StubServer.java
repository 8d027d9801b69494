/*
 * Stand-in server, not part of the app: one JDK HttpServer on a free port of 127.0.0.1 that answers
 * every host the app names (its own server, the news API, the ad hosts, the traffic bureau's web
 * query, the public-IP lookup). The app reaches it through the JVM's proxy setting
 * (http.proxyHost/http.proxyPort), so requests arrive with their absolute URI and Host header.
 * HTTPS goes through https.proxyHost/https.proxyPort to a small CONNECT front that tunnels every
 * connection to a JDK HttpsServer with the same handler; its certificate (SubjectAltName i.snssdk.com,
 * the one https host the app asks) is made with the JDK's keytool at start, and the app's
 * HttpsURLConnection is made to trust exactly that certificate.
 * Answers are computed from the request and the data files in stubs/server/data.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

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
    private final HttpsServer mHttpsServer;
    /** The CONNECT front the https proxy setting points at. */
    private final ServerSocket mConnectFront;
    private final SSLContext mClientTls;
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

        char[] pass = "stubpass".toCharArray();
        try {
            KeyStore keys = selfSignedKeyStore(pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext serverTls = SSLContext.getInstance("TLS");
            serverTls.init(kmf.getKeyManagers(), null, null);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            mClientTls = SSLContext.getInstance("TLS");
            mClientTls.init(null, tmf.getTrustManagers(), null);
            mHttpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            mHttpsServer.setHttpsConfigurator(new HttpsConfigurator(serverTls));
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
        mHttpsServer.createContext("/", this::serve);
        mHttpsServer.start();
        mConnectFront = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                Socket client = mConnectFront.accept();
                daemon(() -> tunnel(client));
            }
        });
    }

    /** A self-signed RSA key and certificate for i.snssdk.com, made by the JDK's keytool. */
    private static KeyStore selfSignedKeyStore(char[] pass)
            throws IOException, GeneralSecurityException, InterruptedException {
        Path file = Files.createTempFile("stubserver", ".p12");
        Files.delete(file);
        try {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stub", "-keyalg", "RSA", "-validity", "30",
                    "-dname", "CN=i.snssdk.com", "-ext", "SAN=dns:i.snssdk.com", "-keystore", file.toString(),
                    "-storetype", "PKCS12", "-storepass", new String(pass), "-keypass", new String(pass))
                    .redirectErrorStream(true).start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool: " + new String(readAll(p.getInputStream()), StandardCharsets.UTF_8));
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file)) {
                keys.load(in, pass);
            }
            return keys;
        } finally {
            Files.deleteIfExists(file);
        }
    }

    /** Answers CONNECT and then pipes bytes between the client and the HttpsServer; anything else gets 405. */
    private void tunnel(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        StringBuilder head = new StringBuilder();
        int c;
        while (head.indexOf("\r\n\r\n") < 0 && (c = in.read()) >= 0) {
            head.append((char) c);
        }
        OutputStream out = client.getOutputStream();
        if (!head.toString().startsWith("CONNECT ")) {
            out.write("HTTP/1.1 405 Method Not Allowed\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            client.close();
            return;
        }
        Socket server = new Socket("127.0.0.1", mHttpsServer.getAddress().getPort());
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        daemon(() -> pipe(in, server.getOutputStream(), client, server));
        daemon(() -> pipe(server.getInputStream(), out, client, server));
    }

    private static void pipe(InputStream from, OutputStream to, Socket a, Socket b) throws IOException {
        try {
            from.transferTo(to);
        } finally {
            a.close();
            b.close();
        }
    }

    private interface IoRunnable {
        void run() throws IOException;
    }

    private static void daemon(IoRunnable body) {
        Thread t = new Thread(() -> {
            try {
                body.run();
            } catch (IOException e) {
                // 连接已关闭
            }
        }, "stub-server");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Starts the server once, points the JVM's HTTP proxy at it and the HTTPS proxy at its CONNECT front, and
     * makes HttpsURLConnection trust the stand-in's certificate (and only it).
     */
    public static synchronized StubServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new StubServer();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sInstance.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(sInstance.mConnectFront.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(sInstance.mClientTls.getSocketFactory());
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
