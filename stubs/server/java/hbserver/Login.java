// The project's replacement of the API server, written from the app's callers (http/HttpMethods and the login,
// register, bind and password screens): the /login endpoints. SMS codes go to a log file instead of a gateway.
package hbserver;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Random;

class Login {
    static final String[] ID_KEY = {"", "brushId", "agentId", "shopId"};

    static void register(Server s) {
        s.on("/login/getSmsCode", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                String mobile = r.get("mobile").trim(), act = r.get("act");
                if (!mobile.matches("1\\d{10}")) throw Server.fail("手机号不正确");
                Db.Acc a = r.db.byMobile(mobile, type(r));
                if (act.equals("reset") && a == null) throw Server.fail("该手机号未注册");
                if (act.startsWith("reg") && a != null && !a.g("username").isEmpty()) throw Server.fail("该手机号已注册");
                String code = String.format("%06d", new Random().nextInt(1000000));
                r.db.sms.put(mobile, code);
                sms(mobile + " " + code);
                return Server.ok("验证码已发送", null);
            }
        });
        s.on("/login/registerStepOne", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                String mobile = r.need("mobile", "手机号"), pwd = r.need("password", "密码");
                Db.Acc a = r.db.byMobile(mobile, type(r));
                if (a != null && !a.g("username").isEmpty()) throw Server.fail("该手机号已注册");
                code(r, mobile);
                if (a == null) a = r.db.newAcc(type(r));
                a.p.put("mobile", mobile);
                a.p.put("password", pwd);
                return Server.ok("请完善信息", ids(a));
            }
        });
        s.on("/login/registerStepTwo", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Acc a = r.db.byMobile(r.get("mobile"), type(r));
                if (a == null || !a.g("password").equals(r.get("password"))) throw Server.fail("请先完成第一步注册");
                r.need("username", "用户名");
                refer(r, a, r.get("parent_id"), a.type == Db.CLICKER && r.db.code(r.get("parent_id")) != null);
                profile(r, a, "username", "realname", "qq", "email", "identify");
                return Server.ok("注册成功", ids(a));
            }
        });
        s.on("/login/login", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Acc a = r.db.byMobile(r.get("mobile").trim(), type(r));
                if (a == null) throw Server.fail("该账号不存在");
                if (!a.g("password").equals(r.get("password"))) throw Server.fail("密码错误");
                return Server.ok("登录成功", session(r, a));
            }
        });
        s.on("/login/otherLogin", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Acc a = r.db.byWx(r.get("wx_sn"), type(r));
                if (a == null) throw new Server.Fail(400, "请绑定手机号");
                if (a.g("avatar").isEmpty()) a.p.put("avatar", r.get("avatar"));
                return Server.ok("登录成功", session(r, a));
            }
        });
        s.on("/login/bindMobile", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                String mobile = r.need("mobile", "手机号");
                if (!mobile.matches("1\\d{10}")) throw Server.fail("手机号不正确");
                code(r, mobile);
                r.db.sms.put(mobile, "bound " + r.sid);
                return Server.ok("绑定成功", null);
            }
        });
        s.on("/login/completeInfo", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                String mobile = r.get("mobile");
                if (!("bound " + r.sid).equals(r.db.sms.get(mobile))) throw Server.fail("请先绑定手机号");
                r.need("password", "密码");
                Db.Acc a = r.db.byMobile(mobile, type(r)), old = a;
                if (a == null) a = r.db.newAcc(type(r));
                boolean code = r.get("hasAgentnum").equals("1");
                try {
                    refer(r, a, r.get(code ? "agentnum" : "parent_id"), code);
                } catch (Server.Fail e) {
                    if (old == null) r.db.accs.remove(a.id);
                    throw e;
                }
                profile(r, a, "mobile", "password", "username", "realname", "qq", "email", "identify", "wx_sn");
                r.db.sms.remove(mobile);
                return Server.ok("注册成功", ids(a));
            }
        });
        s.on("/login/resetPassword", new Server.Handler() {
            public Object handle(Req r) throws Exception {
                Db.Acc a = r.db.byMobile(r.get("mobile"), type(r));
                if (a == null) throw Server.fail("该手机号未注册");
                String pwd = r.need("password", "新密码");
                if (!pwd.equals(r.get("repassword"))) throw Server.fail("两次输入的密码不一致");
                code(r, a.g("mobile"));
                a.p.put("password", pwd);
                return Server.ok("密码重置成功", null);
            }
        });
    }

    static int type(Req r) {
        int t = r.num("type", 0);
        if (t < 1 || t > 3) throw Server.fail("请选择账号类型");
        return t;
    }

    /** Checks the SMS code sent to mobile; a code is good once. */
    static void code(Req r, String mobile) {
        String c = r.db.sms.get(mobile);
        if (c == null || !c.equals(r.get("captcha").trim())) throw Server.fail("验证码错误");
        r.db.sms.remove(mobile);
    }

    /** A referrer id, or with isCode an agent's share code, given at registration; empty = none. */
    static void refer(Req r, Db.Acc a, String v, boolean isCode) {
        if (v.trim().isEmpty()) return;
        if (isCode) r.db.useCode(a, v);
        else r.db.setParent(a, v);
    }

    static void profile(Req r, Db.Acc a, String... keys) {
        for (String k : keys) if (r.f.containsKey(k)) a.p.put(k, r.get(k).trim());
    }

    /** The account with its id under the key the login screens read (brushId, agentId or shopId). */
    static JSONObject ids(Db.Acc a) throws Exception {
        return a.json().put(ID_KEY[a.type], String.valueOf(a.id));
    }

    static JSONObject session(Req r, Db.Acc a) throws Exception {
        r.db.sessions.put(r.sid, a.id);
        return ids(a);
    }

    static synchronized void sms(String line) throws IOException {
        System.out.println("SMS " + line);
        File f = new File(System.getProperty("hb.smsLog", "target/sms.log")).getAbsoluteFile();
        f.getParentFile().mkdirs();
        Writer w = new FileWriter(f, true);
        w.write(line + "\n");
        w.close();
    }
}
