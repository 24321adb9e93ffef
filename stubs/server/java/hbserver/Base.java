// The project's replacement of the API server, written from the app's callers (HttpMethods, HttpCMethods,
// HttpBMethods and the screens that parse the replies): the /base endpoints, read from the data file and the tasks.
package hbserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Base {
    static void register(Server s) {
        s.on("/base/checkVersion", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                JSONObject v = r.db.data.getJSONObject("version");
                if (older(r.get("appVersion"), v.getString("version")))
                    throw new Server.Fail(406, v.getString("message"), new JSONObject().put("appAddr", v.getString("appAddr")).put("version", v.getString("version")));
                return Server.ok("已是最新版本", new JSONObject().put("version", v.getString("version")));
            }
        });
        data(s, "/base/agreement", "agreement");
        data(s, "/base/platformList", "platforms");
        data(s, "/base/bankList", "banks");
        data(s, "/base/baseConfig", "config");
        s.on("/base/noticeContent", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                JSONArray a = r.db.data.getJSONArray("notices");
                for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("aid").equals(r.get("notice_id"))) return a.get(i);
                throw Server.fail("公告不存在");
            }
        });
        s.on("/base/homePage", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                JSONObject c = r.db.data.getJSONObject("config");
                List<JSONObject> t = open(r, "", "addtime", "");
                return new JSONObject().put("banner_list", r.db.data.get("banners")).put("notice_list", r.db.data.get("notices"))
                        .put("task_list", new JSONArray(t.subList(0, Math.min(10, t.size()))))
                        .put("qq", c.getString("qq")).put("telephone", c.getString("telephone"));
            }
        });
        s.on("/base/taskList", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                return Server.page(open(r, r.get("platform"), r.get("sort"), r.get("is_vip")), r);
            }
        });
        s.on("/base/doLog", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                r.db.logs.add(Db.date(Db.now()) + " " + r.get("content"));
                System.out.println("LOG " + r.get("content"));
                return Server.ok("上传成功", null);
            }
        });
    }

    /** A GET endpoint whose content is an entry of the data file. */
    static void data(Server s, String path, final String key) {
        s.on(path, new Server.Handler() {
            public Object handle(Req r) throws Exception { return r.db.data.get(key); }
        });
    }

    /** True when version a is before b, compared number by number ("1.0" < "1.0.1" < "1.2"). */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = n(i < x.length ? x[i] : "0") - n(i < y.length ? y[i] : "0");
            if (d != 0) return d < 0;
        }
        return false;
    }

    static int n(String s) {
        try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; }
    }

    /** The tasks open in the hall (status 1): of one platform ("" or "0" all), VIP only if vip is "1", sorted
     * by commission or else by time, highest/newest first. */
    static List<JSONObject> open(Req r, String platform, final String sort, String vip) throws Exception {
        Brush.sweep(r.db);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : r.db.tasks)
            if (t.optInt("status") == 1 && (platform.isEmpty() || platform.equals("0") || t.optString("platform_id").equals(platform))
                    && (!vip.equals("1") || t.optInt("is_vip") == 1)) l.add(t);
        Collections.sort(l, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                int c = sort.equals("commission") ? Double.compare(b.optDouble("commission", 0), a.optDouble("commission", 0)) : 0;
                return c != 0 ? c : b.optString("addtime").compareTo(a.optString("addtime")) * 2 + Integer.compare(b.optInt("id"), a.optInt("id"));
            }
        });
        return l;
    }
}
