/*
 * Drives the task hall tab against the test server, seeding it first by republishing shop tasks
 * through the API so they are the newest on the server. Helpers open the hall tab, choose entries
 * of its sort and platform drop-down menus, and read row texts back through the list adapter.
 * Every check waits through Host.until, which runs the main looper until a predicate holds or 15 s
 * pass, so a helper such as first waits for data rather than testing once. The two tests check
 * that sort order and platform filtering agree with the commissions and publish order of the
 * seeded tasks, and that pulling pages the list in tens.
 */
package privitra.hb.com;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.manager.HbAppManager;
import privitra.hb.com.model.Task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 11: the task hall (任务大厅 tab) by platform and sort, pull to refresh, load more; and the helpers of the clicker task tests. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {
    /** The shop puts data.json task t out again: the new task. */
    static JSONObject republish(String shop, String t) throws Exception {
        // Host.check throws an AssertionError unless the reply's status is 200, so a failed
        // republish stops the test here; the content object carries the new task, whose task_sn
        // callers read.
        return Host.check(Host.api("/shop/addTask", "shopId", shop, "task_id", t)).getJSONObject("content");
    }

    /**
     * Logs in through the API as type 1 with the fixed test password and drives no screen, unlike
     * Host.login.
     */
    static String brushId(String mobile) throws Exception {
        return Host.check(Host.api("/login/login", "type", "1", "mobile", mobile, "password", "123456")).getJSONObject("content").getString("brushId");
    }

    /** Clicks bottom tab i (0 首页, 1 任务大厅, 2 我的) and returns that tab's view. */
    static View tab(HbMainAct m, int i) {
        // Bottom tabs are found by an Integer tag, so i must stay an int; the login screen's tabs
        // use String tags, which findViewWithTag would not match.
        m.getWindow().getDecorView().findViewWithTag(i).performClick();
        // The predicate always holds, but until still idles the looper for at least one 100 ms
        // slice and starts any pending activity, so the tab's fragment is attached before its view
        // is read.
        Host.until(m, a -> true);
        // The menu list in HbAppManager holds the tab fragments at the same index as the tab tags.
        return HbAppManager.getInstance().getMenuInfos().get(i).getmFragment().getView();
    }

    /** Once the hall has loaded, chooses entry pos of a hall menu (ll_chall_platform_menu or ll_chall_paixu_menu). */
    static void choose(HbMainAct m, View hall, int menu, int pos) {
        // Only ll_chall_paixu_menu selects the sort list; any other menu id falls back to the
        // platform list.
        ListView l = (ListView) hall.findViewById(menu == R.id.ll_chall_paixu_menu ? R.id.ll_chall_paixun_menu_2 : R.id.ll_chall_platform_menu_2);
        ListView p = (ListView) hall.findViewById(R.id.ll_chall_platform_menu_2);
        // Waits for the platform list's adapter even when the sort menu is chosen, for the chosen
        // list to hold pos + 1 entries (three for pos 2) and for at least one task row, so the
        // click cannot run ahead of these loads.
        Host.until(m, a -> p.getAdapter() != null && l.getAdapter().getCount() > pos && list(hall).getCount() > 0);
        hall.findViewById(menu).performClick();
        // The menu is opened first; the item click passes a null view, with pos as both position
        // and id.
        l.performItemClick(null, pos, pos);
    }

    /** The hall by time, once task sn is its first row. */
    static View byTime(HbMainAct m, String sn) {
        // Sort entry 2 is the by-time order: tasksByPlatformAndSort shows that after it the most
        // recently republished task comes first.
        View hall = tab(m, 1);
        choose(m, hall, R.id.ll_chall_paixu_menu, 2);
        first(m, hall, sn);
        return hall;
    }

    static void first(HbMainAct m, View hall, String sn) {
        // Rows show the task number behind a fixed label, so indexOf is 0 only once sn heads the
        // list; -1 or a later index keeps the wait running.
        Host.until(m, a -> rows(hall, R.id.tv_task_task_number).indexOf("任务编号：" + sn) == 0);
    }

    static ListView list(View v) {
        return (ListView) v.findViewById(R.id.lv_listview);
    }

    /** The text of view id in each row the list's adapter shows. */
    static List<String> rows(View v, int id) {
        List<String> r = new ArrayList<>();
        ListAdapter a = list(v).getAdapter();
        // Each row is built anew from the adapter with no convertView, so rows scrolled off screen
        // are read too; a null adapter gives an empty list, and the view id must be a TextView in
        // every row.
        for (int i = 0; a != null && i < a.getCount(); i++) r.add(((TextView) a.getView(i, null, list(v)).findViewById(id)).getText().toString());
        return r;
    }

    /** The row of list l that shows text s, or null. */
    static View row(ListView l, String s) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View v = l.getAdapter().getView(i, null, l);
            // texts wraps each TextView's text in brackets, so s must equal one text whole: "[12]"
            // does not match "[12.00]".
            if (texts(v).contains("[" + s + "]")) return v;
        }
        return null;
    }

    /** The list views under v, in layout order. */
    static List<ListView> lists(View v) {
        List<ListView> l = new ArrayList<>();
        if (v instanceof ListView) l.add((ListView) v);
        // Depth first: a ListView comes before any lists inside it, then its children in child
        // order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) l.addAll(lists(((ViewGroup) v).getChildAt(i)));
        return l;
    }

    static String texts(View v) {
        String s = v instanceof TextView ? "[" + ((TextView) v).getText() + "]" : "";
        // Empty TextViews still add "[]", so texts of a row keep one bracket pair per TextView.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** Once the pull-to-refresh layout of v is idle, a finger drags it by dy (down > 0 refreshes, up < 0 loads more). */
    static void pull(Activity m, View v, float dy) {
        ViewGroup p = (ViewGroup) v.findViewById(R.id.refresh_view);
        // Both of the layout's first two children must be hidden before the drag starts, the idle
        // state the doc comment means.
        Host.until(m, a -> p.getChildAt(0).getVisibility() != View.VISIBLE && p.getChildAt(1).getVisibility() != View.VISIBLE);
        // The finger goes down at y 300, moves to 300 + dy and 300 + 2dy and lifts there; for dy
        // 200 that is 300, 500, 700, for dy -200 it is 300, 100, -100.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_MOVE, 2}, {MotionEvent.ACTION_UP, 2}})
            p.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, 300 + e[1] * dy, 0));
    }

    @Test
    public void tasksByPlatformAndSort() throws Exception {
        // high comes from shop 101's task 202, jd from shop 102's task 203; jd is published
        // second, so it is the newer one.
        String high = republish("101", "202").getString("task_sn"), jd = republish("102", "203").getString("task_sn");
        // Logs in with a fresh clicker account that has no parent.
        HbMainAct m = Host.login(1, Host.account(1, ""), "123456");
        // the sort menu is opened before the platform list has arrived
        m.getWindow().getDecorView().findViewWithTag(1).performClick();
        // Executing the transaction gives the hall fragment its view without idling the looper, so
        // no reply has been handled yet when the sort menu is clicked.
        m.getSupportFragmentManager().executePendingTransactions();
        HbAppManager.getInstance().getMenuInfos().get(1).getmFragment().getView().findViewById(R.id.ll_chall_paixu_menu).performClick();
        // Clicking the tab again now runs the looper, so the pending loads come in after the early
        // menu click.
        View hall = tab(m, 1);
        // The hall's first order is by commission.
        commissionOrder(m, hall, high);
        choose(m, hall, R.id.ll_chall_paixu_menu, 2);
        // By time, jd (published last) is first and high, published just before it, is second.
        first(m, hall, jd);
        assertEquals("任务编号：" + high, rows(hall, R.id.tv_task_task_number).get(1));
        // Platform entry 2 is the one whose label reads 京东, as the checks below require.
        choose(m, hall, R.id.ll_chall_platform_menu, 2);
        // a finger scrolls the list before the platform's tasks arrive
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, -100}, {MotionEvent.ACTION_UP, -100}})
            list(hall).dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        // The drag must not stop the platform's tasks from arriving: jd still ends up first.
        first(m, hall, jd);
        assertEquals("京东", ((TextView) hall.findViewById(R.id.tv_chall_pingtai_name)).getText().toString());
        assertFalse(rows(hall, R.id.tv_task_task_number).contains("任务编号：" + high));
        // Every row of that platform carries an image path ending in /p2.png.
        for (int i = 0; i < list(hall).getCount(); i++) assertTrue(((Task) list(hall).getAdapter().getItem(i)).getImage().endsWith("/p2.png"));
        // Entry 0 shows all platforms again; the by-time sort holds across the platform change, so
        // jd stays first.
        choose(m, hall, R.id.ll_chall_platform_menu, 0);
        first(m, hall, jd);
        // Sort entry 1 is the commission order again.
        choose(m, hall, R.id.ll_chall_paixu_menu, 1);
        commissionOrder(m, hall, high);
    }

    /** The hall lists by commission, highest first, and task sn (commission 9.00) first of those of 9.00 (the newest). */
    static void commissionOrder(HbMainAct m, View hall, String sn) {
        // Waits only until sn is listed, not for a given position, then reads the totals.
        Host.until(m, a -> rows(hall, R.id.tv_task_task_number).contains("任务编号：" + sn));
        List<Double> c = new ArrayList<>();
        // Drops the first two characters of each total's text; the rest must parse as a double,
        // such as "9.00" → 9.0.
        for (String r : rows(hall, R.id.tv_task_total)) c.add(Double.parseDouble(r.substring(2)));
        List<Double> sorted = new ArrayList<>(c);
        // Descending; List.sort is stable, so equal totals keep the list's own order and the
        // equality below holds only if the hall's rows already fall from highest to lowest.
        sorted.sort((a, b) -> Double.compare(b, a));
        assertEquals(sorted, c);
        // indexOf(9.0) finds the first row at 9.00, which must be sn's row, so among equal
        // commissions the newest comes first.
        assertEquals(c.indexOf(9.0), rows(hall, R.id.tv_task_task_number).indexOf("任务编号：" + sn));
    }

    @Test
    public void pullRefreshesAndPullUpLoadsTheNextPage() throws Exception {
        // old is published before the page opens; the eleven tasks after it come out newer.
        String old = republish("102", "203").getString("task_sn");
        HbMainAct m = Host.login(1, Host.account(1, ""), "123456");
        View hall = byTime(m, old);
        String[] s = new String[11];
        // Counting down makes s[10] the first published and s[0] the last, so s is in newest-first
        // order, the order of the by-time hall.
        for (int i = 10; i >= 0; i--) s[i] = "任务编号：" + republish("102", "203").getString("task_sn");
        // Republishing alone does not change the shown list: old is still first until a refresh.
        assertEquals(0, rows(hall, R.id.tv_task_task_number).indexOf("任务编号：" + old));
        // A 200 px drag down refreshes.
        pull(m, hall, 200);
        first(m, hall, s[0].substring(5));
        // After the refresh the first page is exactly the ten newest, s[0] to s[9], so a page
        // holds ten tasks.
        assertEquals(Arrays.asList(s).subList(0, 10), rows(hall, R.id.tv_task_task_number));
        list(hall).setSelection(9);
        // Load more starts only at the list's end, so the test waits until the list cannot scroll
        // further down.
        Host.until(m, a -> !list(hall).canScrollVertically(1));
        // A 200 px drag up loads the next page.
        pull(m, hall, -200);
        Host.until(m, a -> rows(hall, R.id.tv_task_task_number).size() > 10);
        List<String> r = rows(hall, R.id.tv_task_task_number);
        // The second page is appended after the first ten: s[10], then old.
        assertEquals(Arrays.asList(s[10], "任务编号：" + old), r.subList(10, 12));
    }
}
