// The project's replacement of the API server, written from the app's callers (http/URLs, BURLs, CURLs and the
// *Http classes): routes /index.php/<area>/<name> to handlers over the in-memory Db, serves uploads back.
package hbserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Server {
    public interface Handler { Object handle(Req r) throws Exception; }

    /** Thrown by a handler: the reply gets this status and message. */
    public static class Fail extends RuntimeException {
        final int status;
        final Object content;
        public Fail(int status, String message) { this(status, message, ""); }
        public Fail(int status, String message, Object content) { super(message); this.status = status; this.content = content; }
    }

    static class Ok { String m; Object c; }

    public final Map<String, Handler> routes = new HashMap<>();
    public final Db db;
    public final String base;
    final File upDir, imgDir;
    final HttpServer http;

    public static Server start(int port) throws Exception { return start(port, "stubs/server/data.json"); }

    public static Server start(int port, String dataFile) throws Exception { return new Server(port, dataFile); }

    Server(int port, String dataFile) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + port() + "/index.php";
        upDir = Files.createTempDirectory("hbserver").toFile();
        imgDir = new File(new File(dataFile).getAbsoluteFile().getParentFile(), "img");
        db = new Db(new String(Files.readAllBytes(new File(dataFile).toPath()), "UTF-8").replace("{base}", base));
        Login.register(this);
        Base.register(this);
        Agent.register(this);
        Brush.register(this);
        Shop.register(this);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { serve(ex); }
        });
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public void on(String path, Handler h) { routes.put(path, h); }

    public static Object ok(String message, Object content) {
        Ok o = new Ok();
        o.m = message;
        o.c = content;
        return o;
    }

    public static Fail fail(String message) { return new Fail(201, message); }

    /** Paging as the list screens read it: content {list, currentpage, maxpage, count}. */
    public static JSONObject page(List<?> all, Req r) throws Exception {
        int size = Math.max(1, r.num("size", 10)), page = Math.max(1, r.num("page", 1)), n = all.size();
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(n, page * size); i++) list.put(all.get(i));
        return new JSONObject().put("list", list).put("currentpage", page)
                .put("maxpage", Math.max(1, (n + size - 1) / size)).put("count", n);
    }

    /** Keeps an uploaded file and returns the URL it is served back at. */
    String save(String name, byte[] data) throws IOException {
        int dot = name.lastIndexOf('.');
        String file = UUID.randomUUID().toString().substring(0, 12) + (dot < 0 ? ".png" : name.substring(dot).replaceAll("[^.A-Za-z0-9]", ""));
        Files.write(new File(upDir, file).toPath(), data);
        return base + "/upload/" + file;
    }

    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/index.php/upload/")) {
                String name = new File(path).getName();
                File f = new File(upDir, name);
                if (!f.isFile()) f = new File(imgDir, name);
                if (!f.isFile()) { send(ex, 404, "text/plain", new byte[0]); return; }
                send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
                return;
            }
            Req r = new Req(this, ex);
            JSONObject out = new JSONObject();
            try {
                Handler h = routes.get(path.replaceFirst("^/index\\.php", ""));
                if (h == null) throw new Fail(404, "接口不存在");
                Object o;
                synchronized (db) { o = h.handle(r); }
                Ok ok = o instanceof Ok ? (Ok) o : null;
                out.put("status", 200).put("message", ok != null ? ok.m : "操作成功");
                Object c = ok != null ? ok.c : o;
                out.put("content", c == null ? new JSONObject() : c);
            } catch (Fail f) {
                out.put("status", f.status).put("message", f.getMessage()).put("content", f.content);
            } catch (Exception e) {
                e.printStackTrace();
                out.put("status", 500).put("message", "服务器错误：" + e).put("content", "");
            }
            if (r.newSid) ex.getResponseHeaders().add("Set-Cookie", "hbsid=" + r.sid + "; Path=/");
            send(ex, 200, "application/json;charset=utf-8", out.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    public static void main(String[] args) throws Exception {
        Server s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println(s.base);
    }
}
