// The project's replacement of the API server, written from the app's callers: the /brush endpoints, and the
// order lists, details and team lists that /shop shares (Shop extends this handler).
package hbserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Brush implements Server.Handler {
    /** The app's status code and text of each Db.Order state (index = state). */
    static final String[] CODE = {"", "2", "3", "9", "5", "6", "7", "8"}, TEXT = {"", "待提交", "待审核", "已驳回", "待收货", "已收货", "已评价", "已作废"};
    final String n, idField;
    final boolean shop;

    Brush(String n, String idField) {
        this.n = n;
        this.idField = idField;
        shop = idField.equals("shopId");
    }

    static void register(Server s) {
        Agent.account(s, "/brush", "brushId");
        for (String n : ("recieveTask brushTaskList taskInfoWaitSubmit taskInfo commitTask confirmTask commentTask brushCenter sign expLog"
                + " distributionCenter distributeMoney recommendList recommendApply agentApply complain complainList").split(" "))
            s.on("/brush/" + n, new Brush(n, "brushId"));
    }

    public Object handle(Req r) throws Exception {
        Db db = r.db;
        sweep(db);
        // agents complain through /brush too (ComplaintActivity)
        Db.Acc me = n.startsWith("complain") && db.acc(r.num(idField, 0)) != null ? db.acc(r.num(idField, 0)) : r.acc(idField);
        return answer(r, me, find(r, me, "task_id"));
    }

    Object answer(Req r, Db.Acc me, Db.Order o) throws Exception {
        Db db = r.db;
        switch (n) {
            case "recieveTask": {
                JSONObject t = db.task(r.num("task_id", 0));
                if (t == null || t.optInt("status") != 1) throw Server.fail("该任务已被领取或不存在");
                o = new Db.Order();
                o.id = db.next();
                o.taskId = t.getInt("id");
                o.brushId = me.id;
                o.shopId = t.getInt("shop_id");
                o.expiretime = o.recievetime + t.optInt("hours", 24) * 3600L;
                t.put("status", 2);
                db.orders.add(o);
                log(o, "领取任务");
                return Server.ok("领取成功，请在规定时间内提交订单", item(r, o));
            }
            case "brushTaskList":
                return Server.page(orders(r, me, r.get("status")), r);
            case "taskInfoWaitSubmit": {
                if (o != null) return item(r, o);
                JSONObject t = db.task(r.num("task_id", 0));
                if (t == null) throw Server.fail("任务不存在");
                return task(r, t).put("expiretime", Db.now() + t.optInt("hours", 24) * 3600L);
            }
            case "taskInfo": {
                JSONObject j = item(r, need(o)).put("recievetime", Db.date(o.recievetime));
                return new JSONObject().put("task_info", j).put("apply_info", j).put("task_log", new JSONArray(o.log))
                        .put("shop", j.get("shop")).put("brush_info", j.get("brush_info"));
            }
            case "commitTask": {
                List<String> p = r.files("order_images");
                String sn = r.need("order_sn", "订单编号");
                if (p.isEmpty() && need(o).pics.isEmpty()) throw Server.fail("请上传订单截图");
                move(need(o), "提交订单 " + sn, Db.Order.SUBMITTED, Db.Order.UNTREATED, Db.Order.REJECTED);
                o.orderSn = sn;
                o.name = r.get("name");
                o.mobile = r.get("mobile");
                if (!p.isEmpty()) o.pics = p;
                return Server.ok("提交成功，请等待商家审核", null);
            }
            case "confirmTask":
            case "commentTask": {
                List<String> p = r.files("comment_images");
                boolean c = n.equals("commentTask");
                if (c && p.isEmpty()) throw Server.fail("请上传评价截图");
                if (!c || need(o).state == Db.Order.ACCEPTED) {
                    move(need(o), "确认收货", Db.Order.CONFIRMED, Db.Order.ACCEPTED);
                    db.finishOrder(o);
                    JSONObject t = db.task(o.taskId);
                    Db.Acc sp = db.acc(db.acc(o.shopId).parent);
                    if (sp != null && t.optDouble("commission_shop_parent", 0) > 0)
                        db.pay(sp, t.optDouble("commission_shop_parent", 0), 4, o.id, "商家推荐佣金 " + t.optString("task_sn"));
                }
                if (p.isEmpty()) return Server.ok("确认收货成功", null);
                move(need(o), "评价", Db.Order.COMMENTED, Db.Order.CONFIRMED, Db.Order.COMMENTED);
                o.commentPics = p;
                return Server.ok("评价成功", null);
            }
            case "brushCenter":
                return me.json().put("signed", me.signs.contains(Db.day(Db.now())) ? 1 : 0).put("waitSubmitNum", count(r, me, "2"))
                        .put("goingNum", count(r, me, "3") + count(r, me, "5") + count(r, me, "9")).put("completeNum", count(r, me, "6"));
            case "sign":
                if (!me.signs.add(Db.day(Db.now()))) throw Server.fail("今天已经签到过了，明天再来吧");
                db.addExp(me, 10, "每日签到");
                return Server.ok("签到成功", new JSONObject().put("exp", 10));
            case "expLog": {
                List<JSONObject> l = new ArrayList<>();
                for (Db.Rec e : db.exps) if (e.acc == me.id) l.add(0, e.json().put("type", e.note));
                return Server.page(l, r).put("exp", me.exp).put("level", me.level());
            }
            case "distributionCenter": {
                // Finished rows: the orders whose referral share this account was paid (the records distributionMoney
                // sums), with that share; unfinished rows: those of the shops or clickers it refers now.
                boolean done = r.get("type").equals("1");
                List<JSONObject> l = new ArrayList<>();
                for (Db.Order x : db.orders) {
                    Db.Acc w = db.acc(shop ? x.shopId : x.brushId);
                    double share = 0;
                    boolean mine = false;
                    for (Db.Rec c : db.commissions)
                        if (c.acc == me.id && c.type > 1 && c.orderId == x.id) { share += c.amount; mine = true; }
                    if (done ? mine : w.parent == me.id && !x.paid && x.state != Db.Order.VOID) {
                        JSONObject row = item(r, x).put("username", w.g("username")).put("avatar", w.g("avatar")).put("mobile", w.g("mobile"))
                                .put("recievetime", Db.date(x.recievetime));
                        l.add(0, done ? row.put(shop ? "commission_shop_parent" : "commission_parent", Db.fmt(share)) : row);
                    }
                }
                return Server.page(l, r);
            }
            case "distributeMoney":
            case "distributionMoney": {
                double sum = 0;
                for (Db.Rec c : db.commissions) if (c.acc == me.id && c.type > 1) sum += c.amount;
                return new JSONObject().put("money", Db.fmt(sum));
            }
            case "recommendList": {
                List<JSONObject> l = new ArrayList<>();
                for (Db.Acc a : db.accs.values())
                    if (a.parent == me.id) {
                        Db.Apply p = db.apply(a.id, me.agent);
                        l.add(0, a.json().put("status", shop || a.type != Db.CLICKER || a.agent != 0 ? 2 : p == null || p.status == 2 ? 0 : p.status + 1));
                    }
                return Server.page(l, r);
            }
            case "recommendApply": {
                Db.Acc b = db.acc(r.num("recommend_id", 0));
                if (b == null || b.parent != me.id) throw Server.fail("该用户不是您的下级");
                db.recommend(me, b, r.get("content"));
                return Server.ok("申请已提交，请等待代理审核", null);
            }
            case "agentApply":
                for (JSONObject a : db.agentApplies) if (a.getInt("brush_id") == me.id) throw Server.fail("您已提交过代理申请，请等待审核");
                db.agentApplies.add(new JSONObject().put("brush_id", me.id).put("name", r.need("name", "申请人")).put("mobile", r.need("mobile", "手机号"))
                        .put("reason", r.get("reason")).put("addtime", Db.date(Db.now())));
                return Server.ok("申请已提交，请等待审核", null);
            case "complain": {
                Db.Acc t = db.acc(r.num(shop ? "brush_id" : "shop_id", 0));
                if (t == null || t.type != (shop ? Db.CLICKER : Db.SHOP)) throw Server.fail(shop ? "刷手ID不存在" : "商家ID不存在");
                db.complaints.add(new JSONObject().put("acc", me.id).put("shop_id", shop ? me.id : t.id).put("brush_id", shop ? t.id : me.id)
                        .put("content", r.need("content", "投诉内容")).put("images", new JSONArray(r.files("images")))
                        .put("status_text", "待处理").put("addtime", Db.date(Db.now())));
                return Server.ok("投诉已提交", null);
            }
            case "complainList": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject c : db.complaints) if (c.getInt("acc") == me.id) l.add(0, c);
                return Server.page(l, r);
            }
        }
        throw Server.fail("接口不存在");
    }

    /** An order not submitted in time is void and its task back in the hall. */
    static void sweep(Db db) throws Exception {
        for (Db.Order o : db.orders)
            if (o.state == Db.Order.UNTREATED && o.expiretime < Db.now()) {
                move(o, "超时未提交，任务作废", Db.Order.VOID, Db.Order.UNTREATED);
                db.task(o.taskId).put("status", 1);
            }
    }

    /** The order a request names in field f: by its id, or else the requester's latest order of that task id. */
    static Db.Order find(Req r, Db.Acc me, String f) {
        int id = r.num(f, 0);
        Db.Order o = r.db.order(id);
        if (o != null && (o.brushId == me.id || o.shopId == me.id)) return o;
        o = null;
        for (Db.Order x : r.db.orders) if (x.taskId == id && x.brushId == me.id) o = x;
        return o;
    }

    static Db.Order need(Db.Order o) {
        if (o == null) throw Server.fail("订单不存在");
        return o;
    }

    static void log(Db.Order o, String s) throws Exception {
        o.log.add(new JSONObject().put("brush_id", o.brushId).put("addtime", Db.date(Db.now())).put("log", s));
    }

    /** Moves an order to state to if it is in one of the states from, and logs it. */
    static void move(Db.Order o, String s, int to, int... from) throws Exception {
        for (int f : from)
            if (o.state == f) {
                o.state = to;
                log(o, s);
                return;
            }
        throw Server.fail("订单" + TEXT[o.state] + "，不能进行此操作");
    }

    static JSONObject who(Db.Acc a) throws Exception { return Agent.pick(a, "username", "avatar", "qq", "mobile").put("id", a.id); }

    /** A task as the screens read it, with its shop. */
    static JSONObject task(Req r, JSONObject t) throws Exception {
        return new JSONObject(t.toString()).put("shop", who(r.db.acc(t.getInt("shop_id"))));
    }

    /** An order as the list and detail screens read it: its task's fields, then the order's own. */
    static JSONObject item(Req r, Db.Order o) throws Exception {
        JSONObject t = r.db.task(o.taskId);
        return task(r, t).put("id", o.id).put("task_id", o.taskId).put("status", CODE[o.state]).put("status_text", TEXT[o.state])
                .put("money", t.optString("spot_money")).put("commission_shop_parent", t.optString("commission_shop_parent", "0.00"))
                .put("order_sn", o.orderSn).put("name", o.name).put("mobile", o.mobile).put("memo", o.reason).put("brush_id", o.brushId)
                .put("order_images", new JSONArray(o.pics)).put("addtime", Db.date(o.addtime)).put("recievetime", o.recievetime)
                .put("expiretime", o.expiretime).put("refusetime", o.extra.optString("refusetime")).put("brush_info", who(r.db.acc(o.brushId)));
    }

    /** The requester's orders (a shop's: of its tasks) with app status code st ("6" also takes 已评价; "" all) and the
     * request's keyword, newest first. */
    List<JSONObject> orders(Req r, Db.Acc me, String st) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        String kw = r.get("keyword");
        for (Db.Order o : r.db.orders) {
            JSONObject t = r.db.task(o.taskId);
            if ((shop ? o.shopId : o.brushId) == me.id && (st.isEmpty() || CODE[o.state].equals(st) || st.equals("6") && o.state == Db.Order.COMMENTED)
                    && (t.optString("task_sn") + t.optString("goods_title") + o.orderSn).contains(kw)) l.add(0, item(r, o));
        }
        return l;
    }

    int count(Req r, Db.Acc me, String st) throws Exception { return orders(r, me, st).size(); }
}
