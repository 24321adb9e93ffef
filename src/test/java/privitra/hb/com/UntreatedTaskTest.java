/*
 * Follows a taken task into the untreated list. Its submit screen shows the commission split and
 * the remaining time, and it needs an order number and then a picture. Once the task is submitted,
 * the shop sees the order awaiting review and the row leaves 待提交. A task not submitted in time is
 * voided, returns to the hall and is listed under 已作废; after a rotation, a search for no task
 * empties that tab.
 */
package privitra.hb.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import privitra.hb.com.avtivity.CUntreatedTaskActivity;
import privitra.hb.com.avtivity.CUntreatedTaskInfoActivity;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.hbclient.R;

import static privitra.hb.com.Host.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: untreated tasks, submitted with order number and picture; a task not submitted in time is void (作废 tab). */
@RunWith(RobolectricTestRunner.class)
public class UntreatedTaskTest {
    /** The shop's orders of task sn in app status st (2 待提交, 3 待审核). */
    static JSONArray shopSees(String st, String sn) throws Exception {
        // Filters shop 101's orders by status and by sn as keyword, and reads content.list from
        // the checked response.
        return Host.check(Host.api("/shop/shopTaskList", "shopId", "101", "status", st, "keyword", sn)).getJSONObject("content").getJSONArray("list");
    }

    @Test
    public void taskIsSubmittedWithOrderNumberAndPicture() throws Exception {
        String sn = HallTest.republish("101", "201").getString("task_sn");
        HbMainAct m = Host.login(1, Host.account(1, ""), "123456");
        TakeTaskTest.take(m, HallTest.byTime(m, sn)).finish();
        CUntreatedTaskActivity u = TakeTaskTest.untreated(m);
        TakeTaskTest.row(u, 0, sn).findViewById(R.id.btn_cuntreater_task_task_chakan_xiangqing).performClick();
        // info catches the task screen the row opened, and its submit button leads to the submit
        // screen.
        TakeTaskTest.info().findViewById(R.id.btn_chall_info_submit).performClick();
        CUntreatedTaskInfoActivity s = Host.until(u, CUntreatedTaskInfoActivity.class);
        // Texts are filled in later, so the test waits until 我's commission shows.
        Host.until(s, a -> TakeTaskTest.texts(a, R.id.tv_cuntreated_task_info_wo).length() > 2);
        // The total commission ¥6.00 splits into platform ¥1.00, agent ¥0.50, referrer ¥0 and
        // ¥4.50 for the clicker: 6.00 − 1.00 − 0.50 − 0 = 4.50.
        assertEquals("[纯棉短袖T恤 男款][商品价格：59.00元][¥6.00][¥1.00][¥0.50][¥0][¥4.50]", TakeTaskTest.texts(s, R.id.tv_cuntreated_task_info_message,
                R.id.tv_cuntreated_task_info_tuangoujia, R.id.tv_cuntreated_task_info_zong_yongjin, R.id.tv_cuntreated_task_info_pingtai,
                R.id.tv_cuntreated_task_info_daili, R.id.tv_cuntreated_task_info_shangji, R.id.tv_cuntreated_task_info_wo));
        // The time left starts at 24 hours, so within the first minute it reads 24:00:00 or
        // 23:59:ss.
        assertTrue(TakeTaskTest.texts(s, R.id.tv_cuntreated_task_info_shengyu_shijain).matches("\\[(24:00:00|23:59:\\d\\d)]"));
        set(s, R.id.edt_cuntreated_task_info_shouhuoren_xingming, "张三");
        set(s, R.id.edt_cuntreated_task_info_shouji_haoma, "13800000000");
        set(s, R.id.edt_cuntreated_task_info_tianxie_dingdan_bianhao, "DD" + sn);
        // A small temporary .png file is picked as the order picture.
        File pic = File.createTempFile("order", ".png");
        Files.write(pic.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        GridView g = (GridView) s.findViewById(R.id.gv_complaint);
        // Tapping grid item 0 asks for a picture with ACTION_GET_CONTENT; the result is then fed
        // back to the screen as if a picture were picked.
        g.performItemClick(null, 0, 0);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        // The grid holds two items once the picture is added.
        assertEquals(2, g.getAdapter().getCount());
        s.findViewById(R.id.btn_cuntreated_task_info_submit).performClick();
        Host.until(s, Activity::isFinishing);
        assertEquals("提交成功，请等待商家审核", Host.toast());
        JSONObject o = shopSees("3", sn).getJSONObject(0);
        // The shop sees the order number, receiver and phone as entered, with exactly one picture.
        assertEquals("DD" + sn + " 张三 13800000000 1", o.getString("order_sn") + " " + o.getString("name") + " " + o.getString("mobile") + " " + o.getJSONArray("order_images").length());
        // A pull of 200 on the list's parent refreshes the 待提交 tab until the submitted row is
        // gone.
        HallTest.pull(u, (View) TakeTaskTest.tab(u, 0).getParent(), 200);
        Host.until(u, a -> HallTest.row(TakeTaskTest.tab(u, 0), "任务编号：" + sn) == null);
    }

    @Test
    public void submitNeedsOrderNumberThenPicture() throws Exception {
        String sn = HallTest.republish("101", "201").getString("task_sn");
        HbMainAct m = Host.login(1, Host.account(1, ClickerOrderTest.id(Host.account(1, ""))), "123456");
        TakeTaskTest.take(m, HallTest.byTime(m, sn)).findViewById(R.id.btn_chall_info_submit).performClick();
        CUntreatedTaskInfoActivity s = Host.until(m, CUntreatedTaskInfoActivity.class);
        Host.until(s, a -> TakeTaskTest.texts(a, R.id.tv_cuntreated_task_info_wo).length() > 2);
        // With a referrer, the agent cut of ¥0.50 is split by the referrer's rate 0.3.
        assertEquals("[¥0.35][¥0.15]", TakeTaskTest.texts(s, R.id.tv_cuntreated_task_info_daili, R.id.tv_cuntreated_task_info_shangji));
        s.findViewById(R.id.btn_cuntreated_task_info_submit).performClick();
        // The order number is checked before the picture.
        Host.until(s, a -> "订单编号不能为空".equals(Host.toast()));
        set(s, R.id.edt_cuntreated_task_info_tianxie_dingdan_bianhao, "DD" + sn);
        s.findViewById(R.id.btn_cuntreated_task_info_submit).performClick();
        Host.until(s, a -> "请上传订单截图".equals(Host.toast()));
        assertFalse(s.isFinishing());
        // Refused submits leave the task in status 2, 待提交.
        assertEquals(1, shopSees("2", sn).length());
    }

    @Test
    public void taskNotSubmittedInTimeIsVoidAndBackInTheHall() throws Exception {
        String sn = HallTest.republish("102", "204").getString("task_sn");
        HbMainAct m = Host.login(1, Host.account(1, ""), "123456");
        View hall = HallTest.byTime(m, sn);
        TakeTaskTest.take(m, hall).finish();
        assertFalse(HallTest.rows(hall, R.id.tv_task_task_number).contains("任务编号：" + sn));
        // The 1100 ms sleep must outlast this task's time limit, so the refresh finds the task
        // voided.
        Thread.sleep(1100);
        HallTest.pull(m, hall, 200);
        // The voided task must show in the hall again.
        HallTest.first(m, hall, sn);
        assertTrue(HallTest.texts(TakeTaskTest.row(TakeTaskTest.untreated(m), 1, sn)).contains("[已作废]"));
        HallTest.tab(m, 2).findViewById(R.id.ll_cuser_to_unreadted_task).performClick();
        // The untreated screen is reopened through Host.rotated from the intent the tap asked for.
        CUntreatedTaskActivity u = Host.rotated(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), CUntreatedTaskActivity.class);
        TakeTaskTest.row(u, 1, sn);
        u.findViewById(R.id.edit_next).requestFocus(); // after a rotation, a search for no task empties the shown tabs
        set(u, R.id.edit_next, "无此任务");
        u.findViewById(R.id.image_searchbtn).performClick();
        Host.until(u, a -> TakeTaskTest.tab(u, 1).getCount() == 0);
    }
}
