/*
 * Stands in for the app's back end, which can't be had here. One HTTP server on 127.0.0.1 (port 80
 * by default) answers every host name that stubs/hosts maps to this machine: the video API
 * (videos.example, mirror.example), the account API (users.example), favourites sync
 * (sync.example), the client files (downloads.example) and the images, media segments and APKs that
 * the replies link to. Everything is computed from the catalogue file (stubs/backend/catalogue.txt)
 * and from what clients posted; nothing is kept on disk.
 *
 * Alone: java -cp <classes> backend.BackendServer [port] [catalogue file]
 * In tests: BackendServer.ensureStarted(), once per JVM.
 */
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;

public final class BackendServer {

    static final String API = "/video_kankan_tags/v2/api/";
    static final String DEFAULT_CATALOGUE = "stubs/backend/catalogue.txt";

    final Catalogue catalogue;
    final Media media;
    final VideoApi videos;
    AccountApi accounts;
    private HttpServer server;
    /** The test whose accounts these are (see newTest); null outside tests. */
    private String test;

    BackendServer(Catalogue catalogue) {
        this.catalogue = catalogue;
        media = new Media(catalogue);
        videos = new VideoApi(catalogue);
        accounts = new AccountApi(catalogue);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        String file = args.length > 1 ? args[1] : System.getProperty("backend.catalogue", DEFAULT_CATALOGUE);
        start(port, file);
        System.out.println("Back-end stand-in on http://127.0.0.1:" + port + "/ (catalogue " + file + ")");
    }

    /** Starts a server on 127.0.0.1 with the given catalogue file and returns it. */
    public static BackendServer start(int port, String catalogueFile) throws IOException {
        BackendServer backend = new BackendServer(Catalogue.load(Paths.get(catalogueFile)));
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        backend.server.createContext("/", backend::handle);
        backend.server.setExecutor(Executors.newCachedThreadPool());
        backend.server.start();
        return backend;
    }

    /**
     * Starts the stand-in on port 80 once per JVM. The mark is a system property, so test classes
     * that run in other class loaders (Robolectric sandboxes) find it too.
     */
    public static synchronized void ensureStarted() throws IOException {
        if (System.getProperty("backend.running") == null) {
            start(80, System.getProperty("backend.catalogue", DEFAULT_CATALOGUE));
            System.setProperty("backend.running", "80");
        }
    }

    /**
     * Starts a test with the catalogue's accounts alone, as the server that it tests against. A
     * system property, so that tests in every class loader reach the running server. (Scores and
     * feedback are kept per Client-Uid, which each test makes anew; accounts aren't, and a
     * third-party identity is the same on every test's phone, so one that an earlier test signed
     * in with would already be taken.)
     */
    public static void newTest() {
        System.setProperty("backend.test", Long.toString(System.nanoTime()));
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Takes the stand-in down (each request then answers 503, as a server out of reach) or up
     * again. A system property, so that tests in every class loader reach the running server.
     */
    public static void setDown(boolean down) {
        if (down) {
            System.setProperty("backend.down", "true");
        } else {
            System.clearProperty("backend.down");
        }
    }

    /**
     * Holds back the replies to the requests whose path ends with the given text, as a slow
     * network would, until called with null. A system property, like setDown.
     */
    public static void holdBack(String pathEnd) {
        if (pathEnd != null) {
            System.setProperty("backend.hold", pathEnd);
        } else {
            System.clearProperty("backend.hold");
        }
    }

    private static void holdWhileAsked(String path) {
        String hold;
        while ((hold = System.getProperty("backend.hold")) != null && path.endsWith(hold)) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            holdWhileAsked(exchange.getRequestURI().getPath());
            if (System.getProperty("backend.down") != null) {
                send(exchange, Reply.status(503, "Down"));
                return;
            }
            Call call = new Call(exchange);
            reply = route(call);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            reply = Reply.status(404, "Not found");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        send(exchange, reply);
    }

    private Reply route(Call call) {
        String path = call.path;
        synchronized (this) {
            if (!Objects.equals(test, System.getProperty("backend.test"))) {
                test = System.getProperty("backend.test");
                accounts = new AccountApi(catalogue);
            }
        }
        if (path.startsWith(API)) {
            synchronized (this) {
                return videos.handle(call, path.substring(API.length()));
            }
        } else if (path.startsWith("/mediacenter/")) {
            return videos.mediacenter(path.substring("/mediacenter/".length()), media);
        } else if (path.startsWith("/api/")) {
            synchronized (this) {
                return accounts.handle(call, path.substring("/api/".length()));
            }
        } else if (path.startsWith("/images/")) {
            return media.image(path.substring("/images/".length()));
        } else if (path.startsWith("/media/")) {
            return media.segment(path.substring("/media/".length()));
        } else if (path.startsWith("/uploads/")) {
            synchronized (this) {
                return accounts.uploaded(path.substring("/uploads/".length()));
            }
        }
        return Reply.status(404, "Not found");
    }

    /** Sends the reply; a Range request on a file answers 206 with the bytes from its start. */
    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        byte[] body = reply.body;
        int status = reply.status;
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", reply.type);
        // One request per connection: the app's HTTP client doesn't check a pooled connection
        // before reusing it, so an idle one that this server has since closed would fail.
        headers.set("Connection", "close");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (reply.ranged) {
            headers.set("Accept-Ranges", "bytes");
            if (range != null && range.matches("bytes=\\d+-\\d*")) {
                String[] bounds = range.substring(6).split("-", 2);
                int from = Integer.parseInt(bounds[0]);
                int to = bounds[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(bounds[1]), body.length - 1);
                if (from >= body.length || from > to) {
                    headers.set("Content-Range", "bytes */" + body.length);
                    status = 416;
                    body = new byte[0];
                } else {
                    headers.set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                    status = 206;
                    byte[] part = new byte[to - from + 1];
                    System.arraycopy(body, from, part, 0, part.length);
                    body = part;
                }
            }
        }
        exchange.getRequestBody().close();
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    // ---- what a request carries ----

    static final class Call {
        final String method;
        final String path;
        final Headers headers;
        final byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            headers = exchange.getRequestHeaders();
            body = readAll(exchange.getRequestBody());
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = headers.getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
        }

        String param(String name) {
            return params.get(name);
        }

        int intParam(String name, int fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        String header(String name) {
            String value = headers.getFirst(name);
            return value == null ? "" : value;
        }

        boolean isPost() {
            return "POST".equals(method);
        }

        /** The content, content type and file name of a multipart/form-data part, or null. */
        Object[] part(String name) {
            String type = headers.getFirst("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) {
                return null;
            }
            String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (int start = text.indexOf(boundary); start >= 0; ) {
                int next = text.indexOf("\r\n" + boundary, start + boundary.length());
                int headEnd = text.indexOf("\r\n\r\n", start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = text.substring(start, headEnd);
                if (head.contains("name=\"" + name + "\"")) {
                    String partType = "application/octet-stream";
                    int file = head.indexOf("filename=\"");
                    String fileName = file < 0 ? "" : head.substring(file + 10, head.indexOf('"', file + 10));
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            partType = line.substring(13).trim();
                        }
                    }
                    byte[] data = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                    return new Object[] { data, partType, fileName };
                }
                start = next + 2;
            }
            return null;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---- what the server answers ----

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final boolean ranged;

        Reply(int status, String type, byte[] body, boolean ranged) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.ranged = ranged;
        }

        static Reply xml(CharSequence xml) {
            return new Reply(200, "text/xml; charset=utf-8",
                    ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8), false);
        }

        static Reply json(CharSequence json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8), false);
        }

        static Reply file(String type, byte[] data) {
            return new Reply(200, type, data, true);
        }

        static Reply status(int status, String message) {
            return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8), false);
        }
    }

    /** Escapes text for XML element content and attribute values. */
    static String esc(Object value) {
        String text = String.valueOf(value);
        StringBuilder b = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
