// The project's replacement of the API server, written from the app's callers (http/HttpAgentMethods,
// HttpMethods and the agent screens): the /agent endpoints, and the wallet/profile endpoints every account type shares.
package hbserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class Agent {
    static void register(Server s) {
        account(s, "/agent", "agentId");
        s.on("/agent/agentCenter", new Server.Handler() {
            public Object handle(Req r) throws Exception { return me(r).json(); }
        });
        s.on("/agent/brushList", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Acc me = me(r);
                int level = r.num("level", 0); // the app's levels: 1 joined with a code (no referrer), 2 referred
                List<JSONObject> l = new ArrayList<>();
                if (r.num("type", 1) == 2) {
                    for (Db.Apply p : r.db.applies) {
                        Db.Acc c = r.db.acc(p.brush);
                        if (p.agent == me.id && (level == 0 || (c.parent == 0 ? 1 : 2) == level)) // the app's status: 0 refused, 1 pending, 2 accepted
                            l.add(0, c.json().put("status", (p.status + 1) % 3).put("parent_id", p.parent).put("addtime", Db.date(p.time)));
                    }
                } else {
                    for (Db.Acc c : r.db.accs.values())
                        if (c.type == Db.CLICKER && c.agent == me.id && (level == 0 || (c.parent == 0 ? 1 : 2) == level)) l.add(0, c.json().put("status", 1));
                }
                return Server.page(l, r);
            }
        });
        s.on("/agent/brushApply", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Apply p = r.db.apply(r.num("brushId", 0), me(r).id);
                if (p == null) throw Server.fail("申请不存在");
                return new JSONObject().put("id", p.id).put("brush_id", p.brush).put("parent_id", p.parent).put("memo", p.memo)
                        .put("status", p.status).put("addtime", Db.date(p.time));
            }
        });
        s.on("/agent/dealApply", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Acc me = me(r);
                Db.Apply p = r.db.apply(r.num("brushId", 0), me.id);
                if (p == null || p.status != 0) throw Server.fail("申请不存在或已处理");
                Db.Acc c = r.db.acc(p.brush);
                if (!r.get("status").equals("1")) {
                    p.status = 2;
                    return Server.ok("已拒绝该申请", null);
                }
                if (c.agent != 0 && c.agent != me.id) throw Server.fail("该刷手已有代理");
                p.status = 1;
                c.agent = me.id;
                return Server.ok("已同意该申请", null);
            }
        });
        s.on("/agent/createAgentnum", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Acc me = me(r);
                JSONArray list = new JSONArray();
                Random rnd = new Random();
                while (list.length() < 5) {
                    String code = Long.toString(100000000L + rnd.nextInt(900000000), 36).toUpperCase();
                    if (r.db.code(code) != null) continue;
                    Db.Code c = new Db.Code();
                    c.code = code;
                    c.agent = me.id;
                    r.db.codes.add(c);
                    list.put(code);
                }
                return Server.ok("生成成功", new JSONObject().put("list", list));
            }
        });
        s.on("/agent/agentnumList", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Acc me = me(r);
                List<JSONObject> l = new ArrayList<>();
                for (Db.Code c : r.db.codes)
                    if (c.agent == me.id) {
                        Db.Acc u = r.db.acc(c.used);
                        l.add(0, new JSONObject().put("agentnum", c.code).put("code", c.code).put("status", c.used == 0 ? 0 : 1)
                                .put("status_text", c.used == 0 ? "未使用" : "已使用").put("brush_id", c.used)
                                .put("username", u == null ? "" : u.g("username")).put("addtime", Db.date(c.time)));
                    }
                return Server.page(l, r).getJSONArray("list");
            }
        });
        s.on("/agent/distributionCenter", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Acc me = me(r);
                boolean done = r.get("type").equals("1");
                List<JSONObject> l = new ArrayList<>();
                for (Db.Order o : r.db.orders) {
                    Db.Acc c = r.db.acc(o.brushId);
                    JSONObject t = r.db.task(o.taskId);
                    if (c.agent == me.id && o.paid == done && o.state != Db.Order.VOID)
                        l.add(0, new JSONObject().put("id", o.id).put("brush_id", c.id).put("username", c.g("username"))
                                .put("avatar", c.g("avatar")).put("mobile", c.g("mobile")).put("recievetime", Db.date(o.recievetime))
                                .put("task_sn", t.optString("task_sn")).put("goods_title", t.optString("goods_title"))
                                .put("commission", t.optString("commission")).put("commission_parent", t.optString("commission_agent")) // the agent's share, as the app reads it
                                .put("commission_agent", t.optString("commission_agent")));
                }
                return Server.page(l, r);
            }
        });
        s.on("/agent/distributeMoney", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Acc me = me(r);
                double sum = 0;
                for (Db.Rec c : r.db.commissions) if (c.acc == me.id && c.type > 1) sum += c.amount;
                return new JSONObject().put("money", Db.fmt(sum));
            }
        });
    }

    static Db.Acc me(Req r) { return r.acc("agentId"); }

    /** The wallet, password and profile endpoints of an area ("/agent", "/brush", "/shop"), whose account id comes
     * in field idField; the replies are alike for the three account types. */
    static void account(Server s, String area, final String idField) {
        s.on(area + "/money", new Server.Handler() {
            public Object handle(Req r) throws Exception { return r.acc(idField).json(); }
        });
        s.on(area + "/alipay", new Server.Handler() {
            public Object handle(Req r) throws Exception { return pick(r.acc(idField), "alipay_realname", "alipay_account"); }
        });
        s.on(area + "/bankcard", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Acc a = r.acc(idField);
                return pick(a, "bankcard_name", "bankcard_identify", "bankcard_no", "bankcard_address", "bankcard_info")
                        .put("bank_id", a.g("bank_id").isEmpty() ? "0" : a.g("bank_id")).put("bank_name", bank(r, a.g("bank_id")));
            }
        });
        s.on(area + "/alipayModify", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Acc a = r.acc(idField);
                r.need("alipay_realname", "姓名");
                r.need("alipay_account", "支付宝账号");
                Login.profile(r, a, "alipay_realname", "alipay_account");
                return Server.ok("保存成功", null);
            }
        });
        s.on(area + "/bankcardModify", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Acc a = r.acc(idField);
                r.need("bankcard_name", "持卡人");
                r.need("bankcard_no", "卡号");
                if (bank(r, r.get("bank_id")).isEmpty()) throw Server.fail("请选择开户银行");
                Login.profile(r, a, "bankcard_name", "bankcard_identify", "bankcard_no", "bank_id", "bankcard_address", "bankcard_info");
                return Server.ok("保存成功", null);
            }
        });
        s.on(area + "/txApply", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                return Server.ok("提现申请已提交", r.db.withdraw(r.acc(idField), r.money("money"), r.get("type")).json());
            }
        });
        s.on(area + "/txList", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Acc a = r.acc(idField);
                List<JSONObject> l = new ArrayList<>();
                for (Db.Tx t : r.db.txs) if (t.acc == a.id) l.add(0, t.json());
                return Server.page(l, r);
            }
        });
        s.on(area + "/commissionList", new Server.Handler() {
            public Object handle(Req r) throws Exception { return Server.page(r.db.commissionList(r.acc(idField), r.get("type")), r); }
        });
        s.on(area + "/passwordModify", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Acc a = r.acc(idField);
                if (!a.g("password").equals(r.get("oldpwd"))) throw Server.fail("原密码错误");
                String pwd = r.need("pwd", "新密码");
                if (!pwd.equals(r.get("repwd"))) throw Server.fail("两次输入的密码不一致");
                a.p.put("password", pwd);
                return Server.ok("密码修改成功", null);
            }
        });
        s.on(area + "/userEdit", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Acc a = r.acc(idField);
                List<String> f = r.files("data");
                r.db.edit(a, r.get("type"), f.isEmpty() ? r.get("data").trim() : f.get(0));
                return Server.ok("修改成功", a.json());
            }
        });
    }

    static JSONObject pick(Db.Acc a, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, a.g(k));
        return o;
    }

    static String bank(Req r, String id) throws Exception {
        JSONArray b = r.db.data.getJSONArray("banks");
        for (int i = 0; i < b.length(); i++) if (b.getJSONObject(i).getString("id").equals(id)) return b.getJSONObject(i).getString("name");
        return "";
    }
}
