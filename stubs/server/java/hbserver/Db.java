// The project's replacement of the API server, written from the app's callers: the in-memory state that all
// handlers share, loaded at start from the data file (what the web side holds and the app only reads).
package hbserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Db {
    public static final int CLICKER = 1, AGENT = 2, SHOP = 3;

    /** An account. Text fields (mobile, password, wx_sn, username, realname, qq, email, identify, avatar,
     * alipay_realname, alipay_account, bankcard_name, bankcard_identify, bankcard_no, bank_id, bankcard_address,
     * bankcard_info, ...) live in p, under the names the app sends and reads. */
    public static class Acc {
        public int id, type, parent, agent, exp;
        public double money;
        public long addtime = now();
        public final Map<String, String> p = new LinkedHashMap<>();
        public final Set<String> signs = new HashSet<>();

        public String g(String k) { String v = p.get(k); return v == null ? "" : v; }

        public int level() { return Math.min(4, 1 + exp / 100); }

        public JSONObject json() throws Exception {
            JSONObject o = new JSONObject(p);
            o.remove("password");
            for (String k : new String[]{"avatar", "realname", "qq", "email", "identify", "agentnum"}) o.put(k, g(k));
            o.remove("wx_sn");
            return o.put("id", id).put("type", type).put("money", fmt(money)).put("exp", exp).put("level", level())
                    .put("parent_id", parent).put("agent_id", agent).put("addtime", date(addtime));
        }
    }

    /** A task a clicker took. */
    public static class Order {
        public static final int UNTREATED = 1, SUBMITTED = 2, REJECTED = 3, ACCEPTED = 4, CONFIRMED = 5, COMMENTED = 6, VOID = 7;
        public int id, taskId, brushId, shopId, state = UNTREATED;
        /** Set by finishOrder once the commission is paid. */
        public boolean paid;
        public String orderSn = "", name = "", mobile = "", reason = "";
        public List<String> pics = new ArrayList<>(), commentPics = new ArrayList<>();
        public long addtime = now(), recievetime = now(), expiretime;
        /** Log lines as the screens read them: {brush_id, addtime, log}. */
        public final List<JSONObject> log = new ArrayList<>();
        public final JSONObject extra = new JSONObject();
    }

    /** A money or experience record: commission (type 1 own task, 2 referrer, 3 agent) or an experience change. */
    public static class Rec {
        public int id, acc, type, orderId;
        public double amount;
        public String note = "";
        public long time = now();

        public JSONObject json() throws Exception {
            return new JSONObject().put("id", id).put("type", type).put("order_id", orderId).put("money", fmt(amount))
                    .put("exp", (int) amount).put("title", note).put("addtime", date(time));
        }
    }

    /** A withdrawal: type 1 Alipay, 2 bank card; status 0 审核中, 1 已打款, 2 已拒绝. */
    public static class Tx {
        public int id, acc, type, status;
        public double money;
        public long time = now();

        public JSONObject json() throws Exception {
            return new JSONObject().put("id", id).put("type", type == 1 ? "alipay" : "bankcard").put("money", fmt(money))
                    .put("status", status).put("status_text", new String[]{"审核中", "已打款", "已拒绝"}[status]).put("addtime", date(time));
        }
    }

    /** A share code an agent made; used = the clicker who registered with it. */
    public static class Code {
        public String code;
        public int agent, used;
        public long time = now();
    }

    /** A recommend application: the referrer (parent) asks the agent to take on clicker brush; status 0 待审核, 1 同意, 2 拒绝. */
    public static class Apply {
        public int id, brush, parent, agent, status;
        public String memo = "";
        public long time = now();
    }

    public final JSONObject data;
    public final Map<Integer, Acc> accs = new LinkedHashMap<>();
    /** Tasks shops published (data file "tasks", plus re-published copies); the hall shows those with status 1. */
    public final List<JSONObject> tasks = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Rec> commissions = new ArrayList<>(), exps = new ArrayList<>();
    public final List<Tx> txs = new ArrayList<>();
    public final List<Code> codes = new ArrayList<>();
    public final List<Apply> applies = new ArrayList<>();
    /** Agent applications of clickers (/brush/agentApply): {brush_id, name, mobile, reason, addtime}. */
    public final List<JSONObject> agentApplies = new ArrayList<>();
    public final List<String> logs = new ArrayList<>();
    public final Map<String, String> sms = new HashMap<>();
    public final Map<String, Integer> sessions = new HashMap<>();
    int seq = 1000;

    Db(String json) throws Exception {
        data = new JSONObject(json);
        JSONArray a = data.getJSONArray("accounts");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Acc c = new Acc();
            for (Iterator<String> k = o.keys(); k.hasNext(); ) { String n = k.next(); c.p.put(n, o.get(n).toString()); }
            c.id = o.getInt("id");
            c.type = o.getInt("type");
            c.parent = o.optInt("parent_id");
            c.agent = o.optInt("agent_id");
            c.money = o.optDouble("money", 0);
            c.exp = o.optInt("exp");
            for (String n : new String[]{"id", "type", "parent_id", "agent_id", "money", "exp"}) c.p.remove(n);
            accs.put(c.id, c);
            seq = Math.max(seq, c.id);
        }
        JSONArray t = data.getJSONArray("tasks");
        for (int i = 0; i < t.length(); i++) {
            JSONObject o = t.getJSONObject(i), pf = platform(o.optString("platform_id"));
            if (pf != null) o.put("platform_name", pf.getString("name")).put("platform_image", pf.getString("image"));
            tasks.add(o);
            seq = Math.max(seq, o.getInt("id"));
        }
    }

    public int next() { return ++seq; }

    public static long now() { return System.currentTimeMillis() / 1000; }

    public static String date(long sec) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sec * 1000)); }

    public static String day(long sec) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(sec * 1000)); }

    public static String fmt(double m) { return String.format("%.2f", m); }

    /** Money to the cent, as balances and records keep it. */
    public static double cents(double m) { return Math.round(m * 100) / 100.0; }

    public Acc acc(int id) { return accs.get(id); }

    public Acc byMobile(String mobile, int type) {
        for (Acc a : accs.values()) if (a.type == type && a.g("mobile").equals(mobile) && !mobile.isEmpty()) return a;
        return null;
    }

    public Acc byWx(String wx, int type) {
        for (Acc a : accs.values()) if (a.type == type && a.g("wx_sn").equals(wx) && !wx.isEmpty()) return a;
        return null;
    }

    public Acc newAcc(int type) {
        Acc a = new Acc();
        a.id = next();
        a.type = type;
        accs.put(a.id, a);
        return a;
    }

    public JSONObject task(int id) {
        for (JSONObject t : tasks) if (t.optInt("id") == id) return t;
        return null;
    }

    public Order order(int id) {
        for (Order o : orders) if (o.id == id) return o;
        return null;
    }

    /** The platform of the data file with this id (name, image), or null. */
    public JSONObject platform(String id) throws Exception {
        JSONArray a = data.getJSONArray("platforms");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("id").equals(id)) return a.getJSONObject(i);
        return null;
    }

    /** Adds amount to the balance of acc and records it (commission list). */
    public Rec pay(Acc acc, double amount, int type, int orderId, String note) {
        Rec r = new Rec();
        r.id = next();
        r.acc = acc.id;
        r.type = type;
        r.orderId = orderId;
        r.amount = cents(amount);
        r.note = note;
        acc.money = cents(acc.money + r.amount);
        commissions.add(r);
        return r;
    }

    /** Adds experience to a clicker and logs it (experience log). */
    public Rec addExp(Acc acc, int amount, String note) {
        Rec r = new Rec();
        r.id = next();
        r.acc = acc.id;
        r.amount = amount;
        r.note = note;
        acc.exp += amount;
        exps.add(r);
        return r;
    }

    /** Pays a finished task's commission: to the clicker the task's "commission" less the config's platform and
     * agent cuts (as CUntreatedTaskInfoActivity shows it), "commission_parent" to his referrer and
     * "commission_agent" to his agent. Call once, when the order reaches its final state. */
    public void finishOrder(Order o) throws Exception {
        JSONObject t = task(o.taskId);
        Acc c = acc(o.brushId);
        String sn = t.optString("task_sn");
        if (o.paid) return;
        o.paid = true;
        JSONObject cf = data.getJSONObject("config");
        pay(c, t.optDouble("commission", 0) - cf.optDouble("commission_platform") - cf.optDouble("commission_agent"), 1, o.id, "任务佣金 " + sn);
        if (acc(c.parent) != null) pay(acc(c.parent), t.optDouble("commission_parent", 0), 2, o.id, "推荐佣金 " + sn);
        if (acc(c.agent) != null) pay(acc(c.agent), t.optDouble("commission_agent", 0), 3, o.id, "代理佣金 " + sn);
    }

    /** The commission records of an account for a commission list: type "1" own tasks, "2" referrer and agent
     * shares, else all; newest first. */
    public List<JSONObject> commissionList(Acc a, String type) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (Rec r : commissions)
            if (r.acc == a.id && (type.equals("1") ? r.type == 1 : !type.equals("2") || r.type > 1)) l.add(0, r.json());
        return l;
    }

    /** A withdrawal of money to the Alipay account ("alipay") or bank card ("bankcard"): refused past the balance. */
    public Tx withdraw(Acc a, double money, String type) {
        boolean ali = type.equals("alipay");
        money = cents(money);
        if (money <= 0) throw Server.fail("请输入正确的金额");
        if (money > a.money + 1e-9) throw Server.fail("余额不足，当前余额" + fmt(a.money) + "元");
        if (a.g(ali ? "alipay_account" : "bankcard_no").isEmpty()) throw Server.fail(ali ? "请先添加支付宝账号" : "请先添加银行卡");
        Tx t = new Tx();
        t.id = next();
        t.acc = a.id;
        t.type = ali ? 1 : 2;
        t.money = money;
        a.money = cents(a.money - money);
        txs.add(t);
        return t;
    }

    public Code code(String code) {
        for (Code c : codes) if (c.code.equalsIgnoreCase(code.trim())) return c;
        return null;
    }

    /** Makes a the clicker of the agent whose unused share code this is. */
    public void useCode(Acc a, String code) {
        Code c = code(code);
        if (c == null || c.used != 0) throw Server.fail("代理编号不存在或已被使用");
        if (a.agent != 0) throw Server.fail("您已有代理");
        c.used = a.id;
        a.p.put("agentnum", c.code);
        a.agent = c.agent;
    }

    /** Sets the referrer of a by account id. */
    public void setParent(Acc a, String id) {
        Acc r = acc(Integer.parseInt(id.trim().matches("\\d{1,9}") ? id.trim() : "0"));
        if (r == null || r == a) throw Server.fail("推荐人ID不存在");
        a.parent = r.id;
    }

    /** A profile edit (userEdit of every account type): type names the field, data the value (an avatar is a URL). */
    public void edit(Acc a, String type, String data) {
        if (type.equals("parent_id")) setParent(a, data);
        else if (type.equals("agentnum")) useCode(a, data);
        else if (type.isEmpty() || type.equals("password") || type.equals("wx_sn")) throw Server.fail("不能修改该项");
        else if (type.equals("mobile") && byMobile(data, a.type) != null && byMobile(data, a.type) != a) throw Server.fail("该手机号已被使用");
        else a.p.put(type, data);
    }

    /** A recommend application: referrer parent asks his agent to take on clicker brush. */
    public Apply recommend(Acc parent, Acc brush, String memo) {
        if (parent.agent == 0) throw Server.fail("您还没有代理，无法推荐");
        if (brush.agent != 0) throw Server.fail("该用户已有代理");
        Apply p = apply(brush.id, parent.agent);
        if (p != null && p.status == 0) throw Server.fail("已提交申请，请等待审核");
        p = new Apply();
        p.id = next();
        p.brush = brush.id;
        p.parent = parent.id;
        p.agent = parent.agent;
        p.memo = memo;
        applies.add(p);
        return p;
    }

    /** The latest application for clicker brush to agent, or null. */
    public Apply apply(int brush, int agent) {
        Apply r = null;
        for (Apply p : applies) if (p.brush == brush && p.agent == agent) r = p;
        return r;
    }

    // --- brush/shop state (S2) ---
    /** Complaints (/brush/complain, /shop/complain): {acc, shop_id, brush_id, content, images, status_text, addtime}. */
    public final List<JSONObject> complaints = new ArrayList<>();
    // --- end brush/shop state ---
}
