/*
 * Robolectric tests of a business reviewing clickers' submitted orders from the 我的 tab: accepting
 * one, rejecting one with a reason, and viewing the finished list. submitted prepares a pending
 * order entirely through the API with a newly made clicker. detail opens that order from the 待审核
 * list, and reason fills the rejection dialog. clickerSees reads back the status the clicker's
 * side gets, so each action on screen is checked against the server. Orders are found by a newly
 * made order number, so rows left by earlier tests on the same shop never match.
 */
package privitra.hb.com;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import privitra.hb.com.avtivity.BHaveHandActivity;
import privitra.hb.com.avtivity.BWeiWanchengTaskActivity;
import privitra.hb.com.avtivity.BWeitongguoInfoActivity;
import privitra.hb.com.avtivity.BYiWanchengTaskActivity;
import privitra.hb.com.avtivity.BYiwanchengInfoActivity;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.hbclient.R;

import static org.junit.Assert.assertEquals;
import static privitra.hb.com.BusinessTaskTest.mine;
import static privitra.hb.com.BusinessTaskTest.open;
import static privitra.hb.com.BusinessTaskTest.row;

/** Job 20: a business reviews what a clicker submitted: accepts or rejects it; finished orders and their details. */
@RunWith(RobolectricTestRunner.class)
public class BusinessReviewTest {
    /** A new clicker takes a fresh copy of shop's task and submits order number sn with a picture; returns {brushId, orderId}. */
    static String[] submitted(String shop, String task, String sn) throws Exception {
        // A new copy of the task per call, so each test owns its own order.
        String t = Host.check(Host.api("/shop/addTask", "shopId", shop, "task_id", task)).getJSONObject("content").getString("id");
        // A new type-1 account, logged in only to get its brushId.
        String b = Host.check(Host.api("/login/login", "type", "1", "mobile", Host.account(1, ""), "password", "123456"))
                .getJSONObject("content").getString("brushId");
        String o = Host.check(Host.api("/brush/recieveTask", "brushId", b, "task_id", t)).getJSONObject("content").getString("id");
        // Submits the order number, a consignee name and mobile, and a picture under
        // order_images[].
        Host.check(Host.upload("/brush/commitTask", "order_images[]", "brushId", b, "task_id", o, "order_sn", sn, "name", "收货人", "mobile", "13800000000"));
        return new String[]{b, o};
    }

    /** The order's state as the clicker's task screen reads it: status text, then the business's remark. */
    static String clickerSees(String[] c) throws Exception {
        // Reads the order's task_info from the clicker's side.
        JSONObject i = Host.check(Host.api("/brush/taskInfo", "brushId", c[0], "task_id", c[1])).getJSONObject("content").getJSONObject("task_info");
        // An empty memo leaves a trailing space, as in "待收货 ".
        return i.getString("status_text") + " " + i.getString("memo");
    }

    /** From the 我的 tab's 待审核 list, the detail screen of the order with number sn. */
    static BWeitongguoInfoActivity detail(HbMainAct m, String sn) {
        BWeiWanchengTaskActivity w = open(m, R.id.ll_buser_daishenhe, BWeiWanchengTaskActivity.class);
        // Taps the detail button of the row whose texts contain sn.
        row(w, sn).findViewById(R.id.btn_cuntreater_task_task_chakan_xiangqing).performClick();
        // The detail screen is recognised by its type and by showing sn, not by the intent that
        // started it.
        return (BWeitongguoInfoActivity) Host.until(w, a -> a instanceof BWeitongguoInfoActivity && Host.texts(a).contains(sn));
    }

    /** Writes text into the newest dialog (BohuiDialog) and presses 确定. */
    static void reason(String text) {
        // Must follow right after the tap that opens the dialog, since it takes whichever dialog
        // is newest.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_change_content_data)).setText(text);
        d.findViewById(R.id.btn_change_content_enter).performClick();
    }

    @Test
    public void acceptedOrderGoesToTheClickerAndThenToFinished() throws Exception {
        // A letter plus a new mobile makes an order number unique to this run.
        String sn = "A" + Host.mobile();
        String[] c = submitted("101", "201", sn);
        // Shop 101's orders are reviewed by the account with mobile 13900000001.
        HbMainAct m = mine("13900000001");
        BWeitongguoInfoActivity d = detail(m, sn);
        // The detail shows the task's unit price, 59.00 for task 201.
        assertEquals("单价 59.00", Host.text(d, R.id.tv_chave_hand_info_tuangoujia));
        d.findViewById(R.id.btn_have_hand_chongxin_tijiao).performClick();
        // Accepting shows 审核通过, and the clicker then sees 待收货.
        Host.until(d, a -> "审核通过".equals(Host.toast()));
        assertEquals("待收货 ", clickerSees(c));
        d.finish();
        BHaveHandActivity h = open(m, R.id.ll_buser_to_jingxingzhong, BHaveHandActivity.class);
        // row fails unless the accepted order is listed under 进行中.
        row(h, sn);
        h.finish();

        // The clicker confirms receipt through the API, which moves the order to the finished
        // list.
        Host.check(Host.api("/brush/confirmTask", "brushId", c[0], "task_id", c[1]));
        BYiWanchengTaskActivity y = open(m, R.id.ll_buser_yiwancheng, BYiWanchengTaskActivity.class);
        row(y, sn).findViewById(R.id.btn_cuntreater_task_task_chakan_xiangqing).performClick();
        BYiwanchengInfoActivity i = (BYiwanchengInfoActivity) Host.until(y, a -> a instanceof BYiwanchengInfoActivity && Host.texts(a).contains(sn));
        assertEquals("单价 59.00", Host.text(i, R.id.tv_chave_hand_info_tuangoujia));
        // a finished order can no longer be rejected
        i.findViewById(R.id.btn_have_hand_chongxin_bohui).performClick();
        reason("太慢");
        Host.until(i, a -> "订单已收货，不能进行此操作".equals(Host.toast()));
        // After the refused rejection, the clicker still sees 已收货.
        assertEquals("已收货 ", clickerSees(c));
    }

    @Test
    public void rejectionWithAReasonReachesTheClicker() throws Exception {
        String sn = "R" + Host.mobile();
        String[] c = submitted("102", "203", sn);
        HbMainAct m = mine("13900000002");
        BWeitongguoInfoActivity d = detail(m, sn);
        d.findViewById(R.id.btn_have_hand_chongxin_bohui).performClick();
        // An empty reason is refused, and the dialog is opened again for a real one.
        reason("");
        Host.until(d, a -> "驳回理由不能为空".equals(Host.toast()));
        d.findViewById(R.id.btn_have_hand_chongxin_bohui).performClick();
        reason("截图看不清");
        Host.until(d, a -> "已驳回".equals(Host.toast()));
        // The clicker sees the rejected status together with the business's reason.
        assertEquals("已驳回 截图看不清", clickerSees(c));
        // back on 我的 with nothing left to review the 待审核 count is hidden, and shown again for a new order
        TextView n = (TextView) m.findViewById(R.id.tv_buser_daishenhe);
        // Returns from the detail screen to 我的.
        AgentAccountTest.back(d, m);
        // The rejected order was the only one pending, so the count is hidden.
        Host.until(m, a -> n.getVisibility() == View.GONE);
        submitted("102", "203", "S" + Host.mobile());
        // Called again with the same finished detail so that 我的 is resumed once more and can show
        // the new count.
        AgentAccountTest.back(d, m);
        // The new submission brings the count back with 1.
        Host.until(m, a -> n.getVisibility() == View.VISIBLE && n.getText().toString().equals("1"));
    }
}
