/*
 * A Robolectric test for a business account. It logs in, publishes a task again from its list of
 * published tasks, and checks both the server's hall and the app's list. The helpers drive the UI
 * by polling with Host.until: mine reaches the 我的 tab, open clicks and waits for the next screen,
 * and row finds a list row by its text. hall reads the open-task list straight from the server
 * API. The test takes that list before and after the action and compares the two, so tasks that
 * already carry the same title do not upset the count.
 */
package privitra.hb.com;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.json.JSONArray;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import privitra.hb.com.avtivity.BWodeFabuActivity;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.hbclient.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 19: my published tasks and 再来一单, which puts the task out in the clickers' hall again; helpers for the business tests. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTaskTest {
    /** Logs in from the launcher as a business and opens the 我的 tab once its data is shown. */
    static HbMainAct mine(String mobile) throws Exception {
        // Login type 3 is the business role here; the launcher is driven with the seeded password.
        HbMainAct m = Host.login(3, mobile, "123456");
        // The tab is found by its view tag rather than an id, and tag 1 is the 我的 tab in this
        // role.
        m.getWindow().getDecorView().findViewWithTag(1).performClick();
        // "ID:" only appears once the tab's account data has been filled in, so waiting for it
        // keeps later clicks from landing on an empty screen.
        return (HbMainAct) Host.until(m, a -> Host.texts(a).contains("ID:"));
    }

    /** Clicks the view of activity a and runs the app until an activity of class c is on top. */
    static <T extends Activity> T open(Activity a, int id, Class<T> c) {
        a.findViewById(id).performClick();
        return Host.until(a, c);
    }

    /** The shown row of the list in a whose texts contain s, once it is there. */
    static View row(Activity a, String s) {
        return row(a, null, s);
    }

    /** The same under the view root (null: the whole screen). */
    static View row(Activity a, View root, String s) {
        // A one-element array lets the polling lambda hand the found row back out, since a lambda
        // cannot assign a local variable.
        View[] r = new View[1];
        // The search runs again on every poll, because list rows are built only after the data
        // arrives.
        Host.until(a, x -> (r[0] = find(root == null ? x.getWindow().getDecorView() : root, s)) != null);
        return r[0];
    }

    private static View find(View v, String s) {
        // A row is any view whose direct parent is a ListView and whose joined texts contain s. A
        // plain label outside a list never matches, even if its text is the same.
        if (v.getParent() instanceof ListView && texts(v).contains(s)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), s);
            if (f != null) return f;
        }
        return null;
    }

    /** The TextView under v whose text is s, or null. */
    static View label(View v, String s) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(s)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = label(((ViewGroup) v).getChildAt(i), s);
            if (f != null) return f;
        }
        return null;
    }

    static String texts(View v) {
        // Each TextView adds its text in brackets and groups join their children in order, so a
        // row gives something like "[保温杯 500ml][任务编号：…]".
        if (v instanceof android.widget.TextView) return "[" + ((android.widget.TextView) v).getText() + "]";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The task numbers of the hall's open tasks with the given goods title. */
    static List<String> hall(String title) throws Exception {
        // A size of 1000 asks for the whole hall in one page, so no open task is missed through
        // paging.
        JSONArray l = Host.api("/base/taskList", "size", "1000").getJSONObject("content").getJSONArray("list");
        List<String> r = new ArrayList<>();
        for (int i = 0; i < l.length(); i++) if (l.getJSONObject(i).getString("goods_title").equals(title)) r.add(l.getJSONObject(i).getString("task_sn"));
        return r;
    }

    @Test
    public void againPutsThePublishedTaskBackInTheHall() throws Exception {
        // The snapshot is taken before the UI action, so only the task it adds shows up in the
        // difference later.
        List<String> before = hall("保温杯 500ml");
        HbMainAct m = mine("13900000001");
        BWodeFabuActivity f = open(m, R.id.ll_buser_to_wodefabu, BWodeFabuActivity.class);
        // The button is found inside the matching row, so the task with this title is the one
        // published again.
        row(f, "保温杯 500ml").findViewById(R.id.btn_cuntreater_task_task_lianxi_shangjia).performClick();
        // The action first asks for confirmation in a dialog, and its enter button commits it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_change_content_enter).performClick();
        Host.until(f, a -> "任务已重新发布".equals(Host.toast()));
        List<String> added = hall("保温杯 500ml");
        // removeAll drops every number that existed before, leaving just the tasks the action
        // created; exactly one is expected.
        added.removeAll(before);
        assertEquals(1, added.size());
        // The old list screen is finished, so the next open waits for a newly started list that
        // fetches the tasks again.
        f.finish();
        // The new task number from the server must appear in a row that also shows the goods
        // title.
        assertTrue(texts(row(open(m, R.id.ll_buser_to_wodefabu, BWodeFabuActivity.class), "任务编号：" + added.get(0))).contains("保温杯 500ml"));
    }
}
