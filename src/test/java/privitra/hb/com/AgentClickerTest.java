/*
 * Robolectric tests of the agent's clicker management. A clicker P joins with the agent's share
 * code, refers a second clicker B and applies for him through the server API, and the agent then
 * answers that application from the 待审核 list of the clicker manager screen. The static helpers are
 * used in order: application sets up the server state, answer opens and clicks the dialog, and
 * label and refreshed find B's row by his username "u" plus mobile. Every app[0..3] index in the
 * tests depends on application's array layout.
 */
package privitra.hb.com;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.http.HttpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static privitra.hb.com.AgentCodeTest.clicker;
import static privitra.hb.com.AgentCodeTest.clickerList;
import static privitra.hb.com.AgentCodeTest.codes;
import static privitra.hb.com.AgentCodeTest.row;
import static privitra.hb.com.AgentCodeTest.texts;

/** Job 25: the agent's clickers and the applications his clickers make for those they referred. */
@RunWith(RobolectricTestRunner.class)
public class AgentClickerTest {
    /** P joins with the agent's code, refers B and applies for him; returns {P's id, B's mobile, B's id, P's mobile}. */
    static String[] application(HbMainAct main, String memo) throws Exception {
        // codes switches the main screen to the share tab and generates new codes; P registers
        // with the first one and no referrer, so P becomes the logged-in agent's own clicker.
        JSONObject pj = clicker(codes(main).get(0), "");
        String p = pj.getString("brushId");
        // B registers with no code and P's brushId as parent_id, so B is P's referral, not the
        // agent's.
        JSONObject b = clicker("", p);
        // Host.check fails the test if the application is refused; memo is the message the agent
        // later reads in the dialog.
        Host.check(Host.api("/brush/recommendApply", "brushId", p, "recommend_id", b.getString("brushId"), "content", memo));
        return new String[]{p, b.getString("mobile"), b.getString("brushId"), pj.getString("mobile")};
    }

    /** Opens the application in B's row of the list 待审核 and answers it with the button (同意 or 拒绝); the dialog's texts. */
    static String answer(HbMainAct main, ListView l, String[] app, int button) {
        // The row must still offer 查看申请; any other label means the application was already
        // handled.
        TextView status = label(l, app);
        assertEquals("查看申请", status.getText().toString());
        status.performClick();
        // The test waits for a dialog that is actually showing, because the tap alone may not have
        // opened it yet.
        Host.until(main, a -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        // The texts are captured before the click because the button dismisses the dialog.
        String shown = texts(d.getWindow().getDecorView());
        d.findViewById(button).performClick();
        // Returning only after the dialog has closed lets the caller check the toast that follows
        // the answer.
        Host.until(main, a -> !d.isShowing());
        return shown;
    }

    /** The status label of B's row. */
    static TextView label(ListView l, String[] app) {
        // texts brackets each TextView, so "[u" plus B's mobile matches the start of his username;
        // row throws if that row is not currently laid out.
        return (TextView) row(l, "[u" + app[1] + "]").findViewById(R.id.item_click_txtstatue);
    }

    /** The list pulled to refresh, until B's row shows the label. */
    static TextView refreshed(HbMainAct main, ListView l, String[] app, String shown) {
        // Pulls the list's parent by 100 through HallTest.pull to make the list reload.
        HallTest.pull(main, (View) l.getParent(), 100);
        // label is looked up afresh on every check, since a reload can bind B's entry to another
        // row view.
        Host.until(main, a -> label(l, app).getText().toString().equals(shown));
        return label(l, app);
    }

    @Test
    public void theAgentViewsAndAcceptsAnApplicationAndTheClickerJoinsAsSecondLevel() throws Exception {
        HbMainAct main = Host.login(2, Host.account(2, ""), "123456");
        String[] app = application(main, "他做任务很认真");
        ListView pending = clickerList(main, true);
        String shown = answer(main, pending, app, R.id.dialog_agree);
        // The dialog shows the referrer id (P's brushId, app[0]) and the memo, each as its own
        // bracketed text.
        assertTrue(shown, shown.contains("[推荐人ID：" + app[0] + "] [他做任务很认真]"));
        assertEquals("已同意该申请", Host.toast());
        // Once the application is agreed, B's row in 待审核 keeps an empty label after the reload.
        refreshed(main, pending, app, "");
        ListView all = clickerList(main, false);
        String row = texts(row(all, "[u" + app[1] + "]"));
        // B now appears among all clickers as second level, with P as his referrer and his own id
        // and mobile.
        assertTrue(row, row.contains("[二级] [(推荐人ID：" + app[0] + ")] [ID：" + app[2] + " " + app[1] + "]"));
        // P, who joined directly with the code, is first level with an empty referrer text.
        assertTrue(texts(row(all, "[u" + app[3] + "]")).contains("[一级] []"));
        Activity act = (Activity) all.getContext();
        ((ViewGroup) act.findViewById(R.id.tabs_aclick_center)).getChildAt(0).performClick();
        ((ViewGroup) act.findViewById(R.id.lin_click_menu2)).getChildAt(4).performClick();
        // The fifth entry of the second menu, reached from the first tab, filters the list: the
        // wait ends once P's first-level row is gone, and B's row must remain.
        Host.until(act, a -> !texts(all).contains("[u" + app[3] + "]"));
        assertTrue(texts(all), texts(all).contains("[u" + app[1] + "]"));
    }

    @Test
    public void aRefusedApplicationShowsRefusedAndTheClickerStaysOut() throws Exception {
        HbMainAct main = Host.login(2, Host.account(2, ""), "123456");
        String[] app = application(main, "");
        ListView pending = clickerList(main, true);
        String shown = answer(main, pending, app, R.id.dialog_refuse);
        // With an empty memo the dialog shows its placeholder text instead.
        assertTrue(shown, shown.contains("[暂无申请消息]"));
        assertEquals("已拒绝该申请", Host.toast());
        // Kept so that the test can later prove that tapping the refused row opens no new dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        refreshed(main, pending, app, "已拒绝").performClick();
        // The wait for zero running HTTP calls, followed by a condition that is true at once,
        // gives any request started by the tap time to finish before the dialog is compared.
        Host.until(main, a -> HttpUtils.getInstance().dispatcher().runningCallsCount() == 0);
        Host.until(main, a -> true);
        assertSame(d, ShadowDialog.getLatestDialog());
        // A freshly opened 待审核 list still shows 已拒绝 for B, and B never enters the full clicker
        // list.
        assertEquals("[已拒绝] ", texts(row(clickerList(main, true), "[u" + app[1] + "]").findViewById(R.id.item_click_txtstatue)));
        assertFalse(texts(clickerList(main, false)).contains("[u" + app[1] + "]"));
    }
}
