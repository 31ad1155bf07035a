// Stand-in for the school's server: a small local HTTP server that answers the app's calls from seed data.
package cn.miverix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for the school's server: it is not the real server, but a small HTTP server that
 * answers the app's calls from an in-memory store loaded fresh from the seed file /seed.json.
 * Every app call is a form POST to /methodName (see {@link Api}); uploads go to /upload (multipart,
 * field "file") and come back under /files/name; /page/... and /workAta/single serve the small web
 * pages the app opens. Used by the tests in their own JVM, or alone through main.
 */
public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final Store store;
    private final Api api;
    /** The handlers by the name of the call: Api's public methods (Req, Reply). */
    private final Map<String, Method> handlers = new HashMap<>();

    private StubServer(int port) throws IOException {
        InputStream seed = StubServer.class.getResourceAsStream("/seed.json");
        if (seed == null) {
            throw new IOException("/seed.json is not on the class path");
        }
        store = new Store(seed);
        api = new Api(store);
        for (Method m : Api.class.getDeclaredMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (java.lang.reflect.Modifier.isPublic(m.getModifiers()) && p.length == 2 && p[0] == Req.class && p[1] == Reply.class) {
                handlers.put(m.getName(), m);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
    }

    /** Starts a server with a fresh store on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server not started: " + e, e);
        }
    }

    /** "http://127.0.0.1:port/" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.url());
    }

    /* ------------------------------ dispatch ------------------------------ */

    private void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getRawPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host == null ? url() : "http://" + host + "/";
        String name = path.substring(1);
        if (name.startsWith("files/")) {
            byte[] data;
            synchronized (store) {
                data = store.blobs.get(decode(name.substring(6)));
            }
            if (data == null) {
                send(ex, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, contentType(name), data);
            }
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        Req req = new Req(base, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
        if (name.startsWith("page/") || name.equals("workAta/single")) {
            String html;
            synchronized (store) {
                html = new Pages(store).page(name, req);
            }
            send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                    (html == null ? "<html><body>页面不存在</body></html>" : html.replace("@base/", base)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Reply reply = new Reply();
        int status = 200;
        synchronized (store) {
            if (handlers.containsKey(name)) {
                try {
                    handlers.get(name).invoke(api, req, reply);
                } catch (InvocationTargetException e) {
                    throw (Exception) e.getCause();
                }
            } else {
                status = 404;
                reply.fail("未知接口：" + name);
            }
        }
        send(ex, status, "application/json; charset=utf-8",
                GSON.toJson(reply.json).replace("@base/", base).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "mp3":
                return "audio/mpeg";
            case "mp4":
                return "video/mp4";
            case "txt":
                return "text/plain; charset=utf-8";
            case "pdf":
                return "application/pdf";
            default:
                return "application/octet-stream";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /* ------------------------------ requests ------------------------------ */

    /** One call: its form fields (and query), or its multipart parts. */
    public static class Req {
        public final String base;
        private final Map<String, String> fields = new LinkedHashMap<>();
        /** Multipart files: name and bytes, in order. */
        public final List<String> fileNames = new ArrayList<>();
        public final List<byte[]> fileData = new ArrayList<>();

        Req(String base, String query, String contentType, byte[] body) {
            this.base = base;
            parseForm(query);
            if (contentType != null && contentType.startsWith("multipart/")) {
                parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), body);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** The field's text, "" when absent. */
        public String s(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }

        public int i(String key, int def) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        private void parseMultipart(String boundary, byte[] body) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, sep, 0);
            while (at >= 0) {
                int headStart = at + sep.length + 2;
                int next = indexOf(body, sep, headStart);
                if (next < 0 || headStart >= body.length) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = param(head, "name");
                String file = param(head, "filename");
                if (file != null) {
                    fileNames.add(file);
                    fileData.add(data);
                } else if (name != null) {
                    fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String param(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = head.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int from = i + key.length() + 3;
            return head.substring(from, head.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /* ------------------------------ replies ------------------------------ */

    /** The reply envelope: flag, msg, isLastPage, list, info and the other keys. */
    public static class Reply {
        final JsonObject json = new JsonObject();

        Reply() {
            json.addProperty("flag", 1);
            json.addProperty("msg", "成功");
            json.addProperty("isLastPage", 1);
        }

        public Reply fail(String msg) {
            json.addProperty("flag", 0);
            json.addProperty("msg", msg);
            return this;
        }

        public Reply msg(String msg) {
            json.addProperty("msg", msg);
            return this;
        }

        public Reply put(String key, Object value) {
            json.add(key, toJson(value));
            return this;
        }

        public Reply list(List<JsonObject> rows) {
            return put("list", rows);
        }

        public Reply info(JsonObject info) {
            return put("info", info);
        }

        /** One page (numbered from 1) of rows under "list"; isLastPage 1 when no rows follow. */
        public Reply page(List<JsonObject> rows, int page, int size) {
            page = Math.max(page, 1);
            size = size <= 0 ? 15 : size;
            int from = Math.min((page - 1) * size, rows.size());
            int to = Math.min(from + size, rows.size());
            json.addProperty("isLastPage", to >= rows.size() ? 1 : 0);
            return list(new ArrayList<>(rows.subList(from, to)));
        }

        static JsonElement toJson(Object value) {
            if (value instanceof JsonElement) {
                return (JsonElement) value;
            }
            if (value instanceof List) {
                JsonArray a = new JsonArray();
                for (Object o : (List<?>) value) {
                    a.add(toJson(o));
                }
                return a;
            }
            if (value instanceof Number) {
                return new JsonPrimitive((Number) value);
            }
            if (value instanceof Boolean) {
                return new JsonPrimitive((Boolean) value);
            }
            return value == null ? com.google.gson.JsonNull.INSTANCE : new JsonPrimitive(String.valueOf(value));
        }
    }
}
