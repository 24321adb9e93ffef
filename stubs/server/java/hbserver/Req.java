// The project's replacement of the API server, written from the app's callers: one request, with its query,
// form (url-encoded or multipart) fields, the URLs of its saved uploads and its session cookie.
package hbserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
    public final Server s;
    public final Db db;
    /** Form and query fields; a trailing "[]" of a name is dropped. */
    public final Map<String, String> f = new HashMap<>();
    /** Uploaded files by field name ("order_images[]" is under "order_images"): the URLs they are served at. */
    public final Map<String, List<String>> files = new HashMap<>();
    public String sid;
    boolean newSid;

    Req(Server s, HttpExchange ex) throws Exception {
        this.s = s;
        db = s.db;
        form(ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = read(ex.getRequestBody());
        if (type.startsWith("multipart/")) multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
        else form(new String(body, "UTF-8"));
        Matcher m = Pattern.compile("hbsid=([\\w-]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
        newSid = !m.find();
        sid = newSid ? UUID.randomUUID().toString() : m.group(1);
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        return o.toByteArray();
    }

    void form(String q) throws Exception {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    void put(String k, String v) { f.put(k.replace("[]", ""), v); }

    void multipart(byte[] body, String boundary) throws Exception {
        String all = new String(body, "ISO-8859-1"), sep = "--" + boundary;
        for (String part : all.split(Pattern.quote(sep))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            String name = new String(n.group(1).getBytes("ISO-8859-1"), "UTF-8").replace("[]", "");
            if (fn.find()) {
                if (!files.containsKey(name)) files.put(name, new ArrayList<String>());
                files.get(name).add(s.save(fn.group(1), data.getBytes("ISO-8859-1")));
            } else put(name, new String(data.getBytes("ISO-8859-1"), "UTF-8"));
        }
    }

    /** A field, "" when missing. */
    public String get(String k) { String v = f.get(k); return v == null ? "" : v; }

    public int num(String k, int def) {
        try { return Integer.parseInt(get(k).trim()); } catch (NumberFormatException e) { return def; }
    }

    public double money(String k) {
        try { return Double.parseDouble(get(k).trim()); } catch (NumberFormatException e) { throw Server.fail("请输入正确的金额"); }
    }

    /** The URLs of the files uploaded under a field name (empty list if none). */
    public List<String> files(String k) { List<String> l = files.get(k); return l == null ? new ArrayList<String>() : l; }

    /** A field that must be filled in. */
    public String need(String k, String what) {
        String v = get(k).trim();
        if (v.isEmpty()) throw Server.fail(what + "不能为空");
        return v;
    }

    /** The account named by an id field (brushId, agentId, shopId), else the one logged in on this session; 203 if
     * none or of another type. */
    public Db.Acc acc(String idField) {
        Db.Acc a = db.acc(num(idField, 0));
        if (a == null && get(idField).isEmpty()) { Integer id = db.sessions.get(sid); a = id == null ? null : db.acc(id); }
        if (a == null || a.type != java.util.Arrays.asList(Login.ID_KEY).indexOf(idField)) throw new Server.Fail(203, "请先登录");
        return a;
    }
}
