/*
 * Checks the home tab for each account type and then its VIP task screen, against tasks that
 * vipTasks first republishes on the server. home compares the home list with the server's homePage
 * reply, opens the notice screen and the consulting dialog; reload pulls the home to refresh. On
 * the VIP screen, rows waits for an exact row count, more pulls up for the second page, and pick
 * chooses sort or platform entries. Each test ends with rotationStops, which removes the home
 * fragment and checks that its notice text is no longer written.
 */
package privitra.hb.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import privitra.hb.com.avtivity.AVIPTaskActivity;
import privitra.hb.com.avtivity.BVIPTaskActivity;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.avtivity.NoticeActivity;
import privitra.hb.com.avtivity.VIPTaskActivity;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.manager.HbAppManager;
import privitra.hb.com.model.Task;
import privitra.hb.com.view.pull.PullToRefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the home tab of each type: home data, a notice, the consulting dialog, the VIP list with its menus and paging. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Clicker: the VIP screen, its menus toggled before any load, two pages without duplicates,
     * the commission sort and the 京东 filter.
     */
    @Test
    public void clicker() throws Exception {
        vipTasks();
        HbMainAct main = Host.login(1, Host.account(1, ""), "123456");
        home(main);
        main.findViewById(R.id.tv_chome_all_vip_task).performClick();
        Activity v;
        // While Host.lock() is held, replies cannot come in: the screen is built and the sort menu
        // opened and closed before any list load returns. The activity is built here from the
        // recorded intent because Host.until would start it outside the lock.
        synchronized (Host.lock()) { // the sort menu opened and closed before the platform list has come
            v = Robolectric.buildActivity(VIPTaskActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            v.findViewById(R.id.ll_chall_paixu_menu).performClick();
            v.findViewById(R.id.ll_chall_paixu_menu).performClick();
        }
        // The first page must hold exactly ten tasks.
        List<Task> first = rows(v, 10);
        more(v);
        // Platform "0" counts all VIP tasks; with fewer than 20, the second page holds only the
        // rest.
        List<Task> all = rows(v, Math.min(20, count("0")));
        assertEquals(first, all.subList(0, 10));
        // Equal sizes of the list and of its id set mean no task shows twice across the two pages.
        assertEquals(all.size(), new HashSet<>(ids(all)).size());
        pick(v, R.id.ll_chall_paixu_menu, R.id.ll_chall_paixun_menu_2, 1);
        assertEquals("佣金排序", ((TextView) v.findViewById(R.id.tv_chall_paixu_name)).getText().toString());
        // In commission order the 12.00 task seeded from task 205 comes first.
        assertEquals("12.00", rows(v, 10).get(0).getTotal());
        pick(v, R.id.ll_chall_platform_menu, R.id.ll_chall_platform_menu_2, 2);
        assertEquals("京东", ((TextView) v.findViewById(R.id.tv_chall_pingtai_name)).getText().toString());
        // Caps the wait at the platform's count, so a platform with fewer than ten tasks still
        // passes.
        for (Task t : rows(v, Math.min(10, count("2")))) {
            assertEquals("12.00", t.getTotal());
        }
        rotationStops(main);
    }

    /**
     * Business: the home with a pull reload, then its own VIP screen, two pages and platform entry
     * 1.
     */
    @Test
    public void business() throws Exception {
        vipTasks();
        HbMainAct main = Host.login(3, Host.account(3, ""), "123456");
        home(main);
        reload(main);
        main.findViewById(R.id.tv_chome_all_vip_task).performClick();
        // Here Host.until starts the screen the click asked for, with the server answering
        // normally.
        Activity v = Host.until(main, BVIPTaskActivity.class);
        rows(v, 10);
        more(v);
        rows(v, Math.min(20, count("0")));
        pick(v, R.id.ll_chall_platform_menu, R.id.ll_chall_platform_menu_2, 1);
        // Platform entry 1 holds only tasks of 9.00, as the republished task 202 has.
        for (Task t : rows(v, 10)) {
            assertEquals("9.00", t.getTotal());
        }
        rotationStops(main);
    }

    /**
     * Agent: its VIP screen with paging and the commission sort, then a drag on the list before
     * the sorted rows arrive.
     */
    @Test
    public void agent() throws Exception {
        vipTasks();
        HbMainAct main = Host.login(2, Host.account(2, ""), "123456");
        home(main);
        reload(main);
        main.findViewById(R.id.tv_chome_all_vip_task).performClick();
        Activity v = Host.until(main, AVIPTaskActivity.class);
        rows(v, 10);
        more(v);
        rows(v, Math.min(20, count("0")));
        pick(v, R.id.ll_chall_paixu_menu, R.id.ll_chall_paixun_menu_2, 1);
        ListView lv = (ListView) v.findViewById(R.id.lv_listview);
        // The drag goes down from y 100 to 400 straight after the sort is picked, before the
        // looper delivers the sorted rows.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
            lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0)); // the list dragged before the sorted rows have come
        // The drag must not keep the sorted rows from being shown.
        assertEquals("12.00", rows(v, 10).get(0).getTotal());
        rotationStops(main);
    }

    /** Two pages of open 淘宝 VIP tasks and a 京东 one of commission 12.00: the shops put theirs out again. */
    static void vipTasks() throws Exception {
        // One 12.00 task for the 京东 platform from shop 102.
        Host.check(Host.api("/shop/addTask", "shopId", "102", "task_id", "205"));
        // Tops platform "1" up to at least 11 VIP tasks, more than one page of ten; with 4 already
        // there, 7 are added, and none if 11 or more exist.
        for (int i = count("1"); i < 11; i++) {
            Host.check(Host.api("/shop/addTask", "shopId", "101", "task_id", "202"));
        }
    }

    static int count(String platform) throws Exception {
        // The reply is not passed through Host.check; the count is read from its content directly.
        return Host.api("/base/taskList", "is_vip", "1", "platform", platform).getJSONObject("content").getInt("count");
    }

    /** Home data as the server gives it: notice title, the first two tasks; the notice screen; the dialog's contacts. */
    static void home(HbMainAct main) throws Exception {
        // The server's own home data, fetched apart from the app for comparison.
        JSONArray tasks = Host.api("/base/homePage").getJSONObject("content").getJSONArray("task_list");
        ListView lv = (ListView) main.findViewById(R.id.lv_home_hall_items);
        // The home list must show exactly two tasks, in the order the server gave them.
        Host.until(main, a -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals(tasks.getJSONObject(i).getString("task_sn"), ((Task) lv.getAdapter().getItem(i)).getTaskNumber());
        }
        String title = ((TextView) main.findViewById(R.id.tv_chome_notice)).getText().toString();
        main.findViewById(R.id.ll_chome_to_notice).performClick();
        NoticeActivity notice = Host.until(main, NoticeActivity.class);
        Host.until(notice, a -> title.equals(((TextView) a.findViewById(R.id.tv_notice_title)).getText().toString()));
        // The notice shown at this moment is one of two titles, so the expected opening of the
        // content follows the title read above.
        assertTrue(((TextView) notice.findViewById(R.id.tv_notice_content)).getText().toString().startsWith(
                title.equals("平台上线公告") ? "平台正式上线" : "提现申请将在"));
        // Finishing the notice screen leaves main as the screen that receives the next clicks.
        notice.finish();

        main.findViewById(R.id.ll_chome_oline_consulting).performClick();
        // The consulting dialog is the latest shown; its two entries each start an activity.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ll_call_phone).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Action and data are compared as one string, so a mismatch in either fails with both
        // shown.
        assertEquals(Intent.ACTION_DIAL + " tel:400-000-0001", call.getAction() + " " + call.getData());
        d.findViewById(R.id.ll_add_qq).performClick();
        // The second entry's intent is only checked by the end of its data string.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().endsWith("uin=800000001"));
        d.dismiss();
    }

    /** Pulls the home down past its threshold: the reloaded page still shows its two tasks, not four. */
    static void reload(HbMainAct main) {
        // The adapter object is kept so the reload can be seen as a new adapter rather than a
        // count change.
        ListView lv = (ListView) main.findViewById(R.id.lv_home_hall_items);
        Object old = lv.getAdapter();
        View p = main.findViewById(R.id.layout);
        // Scrolling to the top lets the drag be taken as a pull down instead of a scroll.
        p.scrollTo(0, 0);
        long t = SystemClock.uptimeMillis();
        // Down at y 100, a small move to 110, then to 500: a 400 px pull past the threshold.
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 110, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
        // The reload is done once a new adapter is set; the same adapter refilled would time out
        // here.
        Host.until(main, a -> lv.getAdapter() != old);
        // Two, not four: reloaded rows replace the old ones instead of being added to them.
        assertEquals(2, lv.getAdapter().getCount());
    }

    /** The home's view is torn down: its notice rotation writes no more to it. */
    static void rotationStops(HbMainAct main) {
        // Index 0 of the menu list is the home fragment.
        Fragment home = HbAppManager.getInstance().getMenuInfos().get(0).getmFragment();
        TextView notice = (TextView) home.getView().findViewById(R.id.tv_chome_notice);
        main.getSupportFragmentManager().beginTransaction().remove(home).commit();
        // Executing the removal now tears down the fragment's view before the text is cleared.
        main.getSupportFragmentManager().executePendingTransactions();
        notice.setText("");
        // Five seconds of looper time run any rotation callbacks still posted; if one wrote to the
        // detached TextView, the text would no longer be empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("", notice.getText().toString());
    }

    /** Runs the screen until its list holds n rows; returns them. */
    static List<Task> rows(Activity v, int n) {
        ListView lv = (ListView) v.findViewById(R.id.lv_listview);
        // Waits for exactly n rows; a list that passes n without stopping at it never satisfies
        // this and times out.
        Host.until(v, a -> lv.getAdapter().getCount() == n);
        List<Task> l = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            l.add((Task) lv.getAdapter().getItem(i));
        }
        return l;
    }

    static List<String> ids(List<Task> l) {
        List<String> ids = new ArrayList<>();
        for (Task t : l) {
            ids.add(t.getId());
        }
        return ids;
    }

    /** Opens a drop-down menu and picks its entry at position. */
    static void pick(Activity v, int menu, int list, int position) {
        v.findViewById(menu).performClick();
        ListView lv = (ListView) v.findViewById(list);
        // Passes the entry's view built by the adapter, where HallTest.choose passes null.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** Scrolls the list to its end and pulls the layout up past its threshold: load more. */
    static void more(Activity v) {
        ListView lv = (ListView) v.findViewById(R.id.lv_listview);
        // Selects the last row and waits until the list cannot scroll further down, since load
        // more starts only at the end.
        lv.setSelection(lv.getAdapter().getCount() - 1);
        Host.until(v, a -> !lv.canScrollVertically(1));
        PullToRefreshLayout p = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        long t = SystemClock.uptimeMillis();
        // Down at y 400, a small move to 390, then to 0: a 400 px pull up, lifting where it
        // stopped.
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 390, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 0, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
    }
}
