// The project's replacement of the API server, written from the app's callers: the /shop endpoints (the ones
// alike for clickers are answered by Brush).
package hbserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Shop extends Brush {
    Shop(String n) { super(n, "shopId"); }

    static void register(Server s) {
        Agent.account(s, "/shop", "shopId");
        for (String n : ("shopCenter shopTaskList historyTaskList addTask taskInfo confirmTaskApply refuseTask distributionCenter"
                + " distributionMoney recommendList complain complainList commissionList").split(" "))
            s.on("/shop/" + n, new Shop(n));
    }

    Object answer(Req r, Db.Acc me, Db.Order o) throws Exception {
        Db db = r.db;
        switch (n) {
            case "shopCenter":
                return me.json().put("waitConfrimNum", count(r, me, "3")).put("carryOnNum", count(r, me, "5")).put("completeNum", count(r, me, "6"));
            case "shopTaskList":
                return Server.page(orders(r, me, r.get("status")), r);
            case "historyTaskList": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject t : db.tasks)
                    if (t.getInt("shop_id") == me.id && (t.optString("task_sn") + t.optString("goods_title")).contains(r.get("keyword"))) l.add(0, t);
                return Server.page(l, r);
            }
            case "addTask": {
                JSONObject t = db.task(r.num("task_id", 0));
                if (t == null || t.getInt("shop_id") != me.id) throw Server.fail("任务不存在");
                int id = db.next();
                t = new JSONObject(t.toString()).put("id", id).put("status", 1).put("task_sn", "T" + Db.day(Db.now()).replace("-", "") + id)
                        .put("addtime", Db.date(Db.now()));
                db.tasks.add(t);
                return Server.ok("任务已重新发布", t);
            }
            case "confirmTaskApply":
                move(need(find(r, me, "apply_id")), "商家审核通过", Db.Order.ACCEPTED, Db.Order.SUBMITTED);
                return Server.ok("审核通过", null);
            case "refuseTask": {
                o = need(find(r, me, "apply_id"));
                String c = r.need("content", "驳回理由");
                move(o, "商家驳回：" + c, Db.Order.REJECTED, Db.Order.SUBMITTED);
                o.reason = c;
                o.extra.put("refusetime", Db.date(Db.now()));
                return Server.ok("已驳回", null);
            }
            case "commissionList":
                return Server.page(db.commissionList(me, ""), r);
        }
        return super.answer(r, me, o);
    }
}
