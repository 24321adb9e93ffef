/*
 * Robolectric tests for the clicker's order flow, from a rejected submission to a confirmed and
 * evaluated one. Each test sets up its server state through Host.api calls: submitted has shop 101
 * publish a task, the clicker take it and upload a picture. Only then does the test log in and
 * walk the app's screens. The static helpers here (id, submitted, mine, open, find, row, shows,
 * pick, picked) are shared by the other clicker tests. Every UI step waits with Host.until,
 * because the screens load their data asynchronously.
 */
package privitra.hb.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import privitra.hb.com.avtivity.CCompleteTaskActivity;
import privitra.hb.com.avtivity.CHaveHandActivity;
import privitra.hb.com.avtivity.CPingjiaActivity;
import privitra.hb.com.avtivity.CQuerenInfoActivity;
import privitra.hb.com.avtivity.CQuerenshouhuobingpingjiaActivity;
import privitra.hb.com.avtivity.CWeitongguoInfoActivity;
import privitra.hb.com.avtivity.ChongxinTijiaoActivity;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.hbclient.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 and 15: a rejected task resubmitted; receipt confirmed and evaluated, the task then completed. */
@RunWith(RobolectricTestRunner.class)
public class ClickerOrderTest {
    /**
     * The path is made absolute, so the file URI handed to the picker result does not depend on
     * the working directory.
     */
    static final File PIC = new File("stubs/server/img/goods.png").getAbsoluteFile();

    /** The clicker's account id. */
    static String id(String mobile) throws Exception {
        // Login type 1 is the clicker role, and its brushId is the id every /brush call takes.
        return Host.check(Host.api("/login/login", "type", "1", "mobile", mobile, "password", "123456")).getJSONObject("content").getString("brushId");
    }

    /** Shop 101 puts data.json task t out again, clicker b takes it and submits it with a picture: the order id. */
    static String submitted(String b, String t) throws Exception {
        // addTask returns the id of a new published task, and that id, not t, is what the clicker
        // receives.
        String task = Host.check(Host.api("/shop/addTask", "shopId", "101", "task_id", t)).getJSONObject("content").getString("id");
        // The id returned by recieveTask is the order. It is later used as apply_id in shop calls
        // and as task_id in brush calls.
        String o = Host.check(Host.api("/brush/recieveTask", "brushId", b, "task_id", task)).getJSONObject("content").getString("id");
        // The order number is "SN" plus the order id, which the resubmit test expects to see
        // prefilled.
        Host.upload("/brush/commitTask", "order_images[]", "brushId", b, "task_id", o, "order_sn", "SN" + o);
        return o;
    }

    /** Logs the clicker in from the launcher and opens the 我的 tab. */
    static HbMainAct mine(String mobile) throws Exception {
        HbMainAct m = Host.login(1, mobile, "123456");
        // In the clicker role the 我的 tab has tag 2, and the wait is for the display name "u" +
        // mobile, which appears only after the account data has loaded.
        m.getWindow().getDecorView().findViewWithTag(2).performClick();
        return (HbMainAct) Host.until(m, a -> Host.texts(a).contains("u" + mobile));
    }

    /** Clicks view id of a and runs the app until a new activity of class c is on top. */
    static <T extends Activity> T open(Activity a, int id, Class<T> c) {
        a.findViewById(id).performClick();
        return Host.until(a, c);
    }

    /** The first shown view under v whose text is s, or null. */
    static View find(View v, String s) {
        // Hidden views and everything under them are skipped, so a button present in the layout
        // but not shown for this status cannot be clicked by mistake.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), s);
            if (f != null) return f;
        }
        return null;
    }

    /** The first row under v of a list whose texts hold s, or null. */
    static View row(View v, String s) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            // Inside an AbsListView a direct child counts as a row when a visible view under it
            // has text exactly s. Any other child is searched deeper, so nested lists are found
            // too.
            View c = ((ViewGroup) v).getChildAt(i), r = v instanceof AbsListView && find(c, s) != null ? c : row(c, s);
            if (r != null) return r;
        }
        return null;
    }

    /** Waits for a list row of a that shows text s, then clicks its button b; returns the activity b opens. */
    static Activity row(Activity a, String s, String b) {
        Host.until(a, x -> row(x.getWindow().getDecorView(), s) != null);
        // The row is searched again after the wait, because rows may have been rebuilt between
        // polls.
        find(row(a.getWindow().getDecorView(), s), b).performClick();
        // The wait ends when the top activity is any screen other than a, which is the one the
        // button started.
        return Host.until(a, x -> x != a);
    }

    /** Runs the app until a shows text s. */
    static <T extends Activity> T shows(T a, String s) {
        Host.until(a, x -> Host.texts(x).contains(s));
        return a;
    }

    /** Picks PIC in the picture grid of a through the picker it starts. */
    static void pick(Activity a) {
        GridView g = (GridView) a.findViewById(R.id.gv_complaint);
        // The add cell is the grid's last item, count − 1. With no picture picked yet that is
        // position 0.
        g.performItemClick(null, g.getCount() - 1, 0);
        picked(a);
    }

    /** Answers the picture picker that a started with PIC. */
    static void picked(Activity a) {
        // The picker's intent is taken from the application's queue of started activities, so it
        // must be the newest start that has not been consumed yet.
        Intent r = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The result is delivered as RESULT_OK with PIC's URI, as if a file had been chosen in the
        // picker.
        shadowOf(a).receiveResult(r, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PIC)));
    }

    @Test
    public void rejectedTaskIsResubmittedWithANewOrderNumber() throws Exception {
        // A new clicker account per test keeps other tests' orders out of the lists; task 201 is a
        // data.json id.
        String m = Host.account(1, ""), o = submitted(id(m), "201");
        // The shop's rejection reason is checked later on the detail screen.
        Host.check(Host.api("/shop/refuseTask", "shopId", "101", "apply_id", o, "content", "截图看不清"));
        HbMainAct main = mine(m);
        // A rejected order sits in the in-hand list with the status 已驳回.
        Activity info = row(open(main, R.id.ll_cuser_to_c_have_hand, CHaveHandActivity.class), "已驳回", "查看详情");
        // The reject detail must first show the shop's reason before the resubmit button is used.
        ChongxinTijiaoActivity re = open(shows((CWeitongguoInfoActivity) info, "截图看不清"), R.id.btn_have_hand_chongxin_tijiao, ChongxinTijiaoActivity.class);
        // The resubmit form is prefilled with the earlier order number, "SN" + o.
        assertEquals("SN" + o, ((TextView) re.findViewById(R.id.edt_cuntreated_task_info_tianxie_dingdan_bianhao)).getText().toString());
        ((TextView) re.findViewById(R.id.edt_cuntreated_task_info_tianxie_dingdan_bianhao)).setText("NEW" + o);
        ((TextView) re.findViewById(R.id.edt_cuntreated_task_info_shouhuoren_xingming)).setText("张三");
        // Submitting with the new number and consignee closes the form once the server has
        // accepted it.
        re.findViewById(R.id.btn_cuntreated_task_info_submit).performClick();
        Host.until(re, Activity::isFinishing);
        // After resubmitting, the same order shows up under 已提交，待审核, and its detail opens
        // CQuerenInfoActivity.
        CQuerenInfoActivity q = (CQuerenInfoActivity) row(open(main, R.id.ll_cuser_to_c_have_hand, CHaveHandActivity.class), "已提交，待审核", "查看详情");
        // The detail shows the changed number and name, so the resubmission replaced the fields
        // rather than keeping the old ones.
        assertEquals("NEW" + o, ((TextView) shows(q, "张三").findViewById(R.id.tv_chave_hand_info_digndanbianhao)).getText().toString());
        assertEquals("待审核", ((TextView) q.findViewById(R.id.tv_chave_hand_info_renwuzhuangtai)).getText().toString());
        main.findViewById(R.id.ll_cuser_to_c_have_hand).performClick();
        // The list is started again from its intent through Host.rotated, and the search is then
        // tried on that rotated screen.
        CHaveHandActivity h = Host.rotated(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), CHaveHandActivity.class);
        Host.until(h, x -> row(x.getWindow().getDecorView(), "已提交，待审核") != null);
        h.findViewById(R.id.edit_next).requestFocus(); // after a rotation, a search for no task empties the shown tab
        Host.set(h, R.id.edit_next, "无此任务");
        h.findViewById(R.id.image_searchbtn).performClick();
        // A search term that matches nothing must clear the row that was shown before.
        Host.until(h, x -> row(x.getWindow().getDecorView(), "已提交，待审核") == null);
    }

    @Test
    public void receiptConfirmedWithEvaluationCompletesTheTask() throws Exception {
        // Task 201 is confirmed by the shop, so the order waits for receipt (待收货).
        String m = Host.account(1, ""), o = submitted(id(m), "201");
        Host.check(Host.api("/shop/confirmTaskApply", "shopId", "101", "apply_id", o));
        HbMainAct main = mine(m);
        Activity q = row(open(main, R.id.ll_cuser_to_c_have_hand, CHaveHandActivity.class), "待收货", "查看详情");
        // For this task the detail's button reads 确认收货并评价 and opens the combined
        // confirm-and-evaluate screen.
        CQuerenshouhuobingpingjiaActivity c = open(shows(q, "确认收货并评价"), R.id.btn_have_hand_chongxin_tijiao, CQuerenshouhuobingpingjiaActivity.class);
        // The evaluation needs a picture before it can be submitted.
        pick(c);
        c.findViewById(R.id.btn_complaint_submit).performClick();
        Host.until(c, Activity::isFinishing);
        // A completed, evaluated order is listed under 已评价 in the completed-task list.
        row(open(main, R.id.ll_cuser_to_ccomplete_task, CCompleteTaskActivity.class), "已评价", "查看详情");
    }

    /** A task that needs no evaluation is confirmed alone; evaluating it later needs a picture. */
    @Test
    public void confirmOnlyThenEvaluationNeedsAPicture() throws Exception {
        // Task 202 is one that does not need an evaluation at confirmation.
        String m = Host.account(1, ""), o = submitted(id(m), "202");
        Host.check(Host.api("/shop/confirmTaskApply", "shopId", "101", "apply_id", o));
        HbMainAct main = mine(m);
        CHaveHandActivity h = open(main, R.id.ll_cuser_to_c_have_hand, CHaveHandActivity.class);
        Host.until(h, x -> row(x.getWindow().getDecorView(), "待收货") != null);
        // The detail is opened by hand here, rather than through row(), so the started activity
        // can be built below.
        find(row(h.getWindow().getDecorView(), "待收货"), "查看详情").performClick();
        Activity q;
        synchronized (Host.lock()) { // tapped before the order's detail has come
            // The activity is built from the queued intent and its button clicked while the lock
            // is held, so nothing else synchronized on Host.lock() can run in between.
            q = Robolectric.buildActivity(CQuerenInfoActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            q.findViewById(R.id.btn_have_hand_chongxin_tijiao).performClick();
        }
        // A confirmation sent before the detail has loaded is answered with 订单不存在.
        Host.until(q, x -> "订单不存在".equals(Host.toast()));
        // Once the detail has loaded, the button shows 确认收获, as the app spells it, and confirming
        // then succeeds.
        shows(q, "确认收获").findViewById(R.id.btn_have_hand_chongxin_tijiao).performClick();
        Host.until(q, x -> "确认收货成功".equals(Host.toast()));
        // A confirmed-only order is listed as 已收货 in the completed list, with evaluation still
        // open.
        q = row(open(main, R.id.ll_cuser_to_ccomplete_task, CCompleteTaskActivity.class), "已收货", "查看详情");
        CPingjiaActivity p = open(shows(q, "已收货"), R.id.btn_queren_info_pingjia, CPingjiaActivity.class);
        // Submitting the evaluation with no picture is refused with a toast.
        p.findViewById(R.id.btn_complaint_submit).performClick();
        Host.until(p, x -> "请上传评价截图".equals(Host.toast()));
        pick(p);
        p.findViewById(R.id.btn_complaint_submit).performClick();
        Host.until(p, Activity::isFinishing);
        row(open(main, R.id.ll_cuser_to_ccomplete_task, CCompleteTaskActivity.class), "已评价", "查看详情");
    }
}
