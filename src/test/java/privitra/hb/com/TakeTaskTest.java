/*
 * Takes a task as a clicker. receive taps the receive button on the hall's first row, info catches
 * the task screen the app starts and opens it, and untreated, tab and row find the task in the
 * untreated lists. The main test checks the detail texts, the pictures and links, the untreated
 * 待提交 row and the detail surviving a rotation. The second test shows a task already taken through
 * the server API being refused.
 */
package privitra.hb.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import privitra.hb.com.avtivity.BigImagesActivity;
import privitra.hb.com.avtivity.BigWebImageActivity;
import privitra.hb.com.avtivity.CHallInfoActivity;
import privitra.hb.com.avtivity.CUntreatedTaskActivity;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.hbclient.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: a task taken from the hall, its detail with description and evaluation tabs and pictures; it is then untreated. */
@RunWith(RobolectricTestRunner.class)
public class TakeTaskTest {
    /** The texts of views ids of a, each in brackets. */
    static String texts(Activity a, int... ids) {
        String s = "";
        // For views showing $59.00 and 1件 this gives [$59.00][1件]; an empty text gives [], so a
        // length above 2 means text is shown.
        for (int id : ids) s += "[" + ((TextView) a.findViewById(id)).getText() + "]";
        return s;
    }

    static void receive(View hall) {
        // Builds the row at position 0 from the adapter rather than the shown list, so the wanted
        // task must be first in the hall.
        HallTest.list(hall).getAdapter().getView(0, null, HallTest.list(hall)).findViewById(R.id.tv_task_is_receive).performClick();
    }

    /** Takes the hall's first task: the task screen that opens, once it shows the task. */
    static CHallInfoActivity take(HbMainAct m, View hall) throws Exception {
        receive(hall);
        return info();
    }

    /** The task screen the app asks for, once it shows the task. */
    static CHallInfoActivity info() throws Exception {
        Intent next = null;
        // Polls up to 300 times for the intent of an activity the app asked to start, each time
        // running 100 ms of main-looper time and sleeping 20 ms.
        for (int i = 0; i < 300 && next == null; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Host.start runs the requested screen, since Robolectric only records started intents.
        CHallInfoActivity info = (CHallInfoActivity) Host.start(next);
        Host.until(info, a -> texts(a, R.id.tv_chall_info_task_commission).length() > 2);
        return info;
    }

    /** The untreated tasks, opened from the 我的 tab. */
    static CUntreatedTaskActivity untreated(HbMainAct m) {
        // The untreated list opens from the 我的 tab, index 2 for a clicker.
        HallTest.tab(m, 2).findViewById(R.id.ll_cuser_to_unreadted_task).performClick();
        return Host.until(m, CUntreatedTaskActivity.class);
    }

    /** The list of tab t (0 待提交, 1 已作废) of the untreated tasks u. */
    static ListView tab(Activity u, int t) {
        return HallTest.lists(u.getWindow().getDecorView()).get(t);
    }

    /** The row of task sn in tab t of the untreated tasks u, once it shows. */
    static View row(Activity u, int t, String sn) {
        View[] r = new View[1];
        // A one-element array carries the found row out of the lambda, which cannot assign a
        // local.
        Host.until(u, a -> (r[0] = HallTest.row(tab(u, t), "任务编号：" + sn)) != null);
        return r[0];
    }

    @Test
    public void takenTaskShowsItsDetailAndPicturesThenIsUntreated() throws Exception {
        String sn = HallTest.republish("101", "201").getString("task_sn");
        HbMainAct m = Host.login(1, Host.account(1, ""), "123456");
        View hall = HallTest.byTime(m, sn);
        CHallInfoActivity info = take(m, hall);
        assertEquals("领取成功，请在规定时间内提交订单", Host.toast());
        // A taken task leaves the hall list.
        assertFalse(HallTest.rows(hall, R.id.tv_task_task_number).contains("任务编号：" + sn));
        assertEquals("[$59.00][1件][59.00元][6.00元][好物小店][商家 ID: 101]", texts(info, R.id.tv_chall_info_group_buying_price,
                R.id.tv_chall_info_number, R.id.tv_chall_info_advance_funds, R.id.tv_chall_info_task_commission, R.id.tv_chall_info_user_name, R.id.tv_chall_info_user_id));
        assertEquals("[" + sn + "][淘宝][实物][关键词搜索][需要评价][衣服质量很好，穿着舒服，好评！]", texts(info, R.id.tv_ctask_description_num,
                R.id.tv_ctask_description_task_name, R.id.tv_ctask_description_task_type, R.id.tv_ctask_description_xiadan_type,
                R.id.tv_ctask_description_is_pingjia, R.id.tv_evaluation_desription_comment));
        ViewGroup pics = (ViewGroup) info.findViewById(R.id.ll_evaluation_desription_comment_image);
        assertEquals(1, pics.getChildCount());
        assertTrue(pics.getChildAt(0).performLongClick()); // before its picture has loaded: nothing to save
        pics.getChildAt(0).performClick();
        // Tapping the picture opens the big-image pager with one page.
        BigImagesActivity big = Host.until(info, BigImagesActivity.class);
        assertEquals(1, ((ViewPager) big.findViewById(R.id.id_viewpager)).getAdapter().getCount());
        TextView op = (TextView) info.findViewById(R.id.tv_chall_info_caozuobuzhou);
        assertTrue(op.getText().toString().contains("找到本店商品，浏览2分钟后下单"));
        ((Spanned) op.getText()).getSpans(0, op.length(), ClickableSpan.class)[0].onClick(op);
        BigWebImageActivity web = Host.until(big, BigWebImageActivity.class);
        assertEquals(System.getProperty("hb.baseURL") + "/upload/goods.png", web.getIntent().getStringExtra("url"));
        assertTrue(HallTest.texts(row(untreated(m), 0, sn)).contains("[待提交]"));
        CHallInfoActivity r;
        synchronized (Host.lock()) { // rotated before the detail has come
            // A new task screen is built from the taken task's intent and recreated as on a
            // rotation.
            r = Robolectric.buildActivity(CHallInfoActivity.class, info.getIntent()).setup().recreate().get();
        }
        Host.until(r, a -> texts(a, R.id.tv_ctask_description_num).equals("[" + sn + "]")); // the detail shown again after a rotation
    }

    @Test
    public void aTaskAnotherClickerTookFirstIsRefused() throws Exception {
        JSONObject t = HallTest.republish("101", "201");
        HbMainAct m = Host.login(1, Host.account(1, ""), "123456");
        View hall = HallTest.byTime(m, t.getString("task_sn"));
        // The task is taken first through the server API, outside the app.
        Host.check(Host.api("/brush/recieveTask", "brushId", HallTest.brushId(Host.account(1, "")), "task_id", t.getString("id")));
        receive(hall);
        Host.until(m, a -> "该任务已被领取或不存在".equals(Host.toast()));
        // After the refusal the main screen stays in front.
        assertSame(m, Host.until(m, a -> true));
    }
}
