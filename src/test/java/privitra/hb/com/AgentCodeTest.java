/*
 * Robolectric tests of an agent's share codes, plus the UI and API helpers that the other agent
 * tests import statically. The helpers fall into two groups. Server-side actors (clicker, take,
 * finish) register clickers and drive tasks through Host.api. Screen drivers (tab, codes,
 * clickerList) move through HbMainAct and wait for the lists to load, and row, frag and texts
 * search the view tree. texts flattens a view into bracketed strings, the format that every
 * contains check in these tests matches.
 */
package privitra.hb.com;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.avtivity.ShareCodeHistoryActivity;
import privitra.hb.com.hbclient.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 24: the agent's share codes; also the helpers the other agent tests share. */
@RunWith(RobolectricTestRunner.class)
public class AgentCodeTest {
    @Test
    public void generatedCodesAreListedCopiedAndMakeTheirUserTheAgentsClicker() throws Exception {
        HbMainAct main = Host.login(2, Host.account(2, ""), "123456");
        List<String> codes = codes(main);
        // Generating yields exactly five codes; codes has already waited for that count.
        assertEquals(5, codes.size());
        ListView list = (ListView) main.findViewById(R.id.list_sharecode);
        row(list, codes.get(2)).findViewById(R.id.btn_shareCode).performClick();
        // The row's button copies its code; the toast confirms the copy, and the clipboard must
        // then hold exactly that code.
        Host.until(main, a -> "复制成功".equals(Host.toast()));
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(codes.get(2), cm.getPrimaryClip().getItemAt(0).getText().toString());

        // frag climbs from the list to its tab's root so that the title bar button of that tab is
        // found; the button opens the code history.
        frag(list).findViewById(R.id.titlebar_next).performClick();
        ShareCodeHistoryActivity h = Host.until(main, ShareCodeHistoryActivity.class);
        ListView hl = (ListView) h.findViewById(R.id.lv_share_code_history);
        // The history must list all five newly generated codes.
        Host.until(h, a -> hl.getCount() == 5);
        for (String c : codes) assertTrue(Host.texts(h), Host.texts(h).contains("[" + c + "]"));

        // Registering with the third code makes the new user the agent's clicker, so the user must
        // appear in the full clicker list.
        String m = clicker(codes.get(2), "").getString("mobile");
        h.finish();
        ListView clickers = clickerList(main, false);
        assertTrue(texts(clickers), texts(clickers).contains("[u" + m + "]"));
    }

    @Test
    public void aCodeServesOneClickerOnly() throws Exception {
        HbMainAct main = Host.login(2, Host.account(2, ""), "123456");
        // The first code is used once by clicker, then offered again by a second new clicker.
        String code = codes(main).get(0);
        clicker(code, "");
        String m = Host.mobile();
        // These lines repeat clicker's registration by hand, without Host.check, so that the
        // failure reply can be read.
        Host.api("/login/getSmsCode", "type", "1", "mobile", m, "act", "bind");
        Host.api("/login/bindMobile", "type", "1", "mobile", m, "captcha", Host.smsCode(m));
        JSONObject r = Host.api("/login/completeInfo", "type", "1", "mobile", m, "password", "123456", "username", "u" + m,
                "hasAgentnum", "1", "agentnum", code);
        // The server refuses the reused code with this message.
        assertEquals("代理编号不存在或已被使用", r.getString("message"));
    }

    // ---- helpers of the agent tests ----

    /** Taps bottom tab i of the main screen. */
    static void tab(HbMainAct main, int i) {
        ((ViewGroup) main.findViewById(R.id.button_parent)).getChildAt(i).performClick();
        // A condition that is true at once, used only to let the app process the tab tap.
        Host.until(main, a -> true);
    }

    /** 分享验证码 tab → 生成验证码: the codes the list then shows. */
    static List<String> codes(HbMainAct main) {
        // Tab 1 is the share code tab; the wait insists on exactly five rows after generating.
        tab(main, 1);
        ListView list = (ListView) main.findViewById(R.id.list_sharecode);
        main.findViewById(R.id.share_btn_code_generate).performClick();
        Host.until(main, a -> list.getCount() == 5);
        List<String> codes = new ArrayList<>();
        // The adapter's items are cast to String, so they must be the plain codes.
        for (int i = 0; i < list.getCount(); i++) codes.add((String) list.getItemAtPosition(i));
        return codes;
    }

    /** A clicker registers (as the clicker app does) with an agent's share code or a referrer id; the reply's content. */
    static JSONObject clicker(String code, String parentId) throws Exception {
        // Each call takes a new mobile, so the username "u" plus mobile and the realname are
        // unique per clicker.
        String m = Host.mobile();
        Host.api("/login/getSmsCode", "type", "1", "mobile", m, "act", "bind");
        Host.api("/login/bindMobile", "type", "1", "mobile", m, "captcha", Host.smsCode(m));
        // hasAgentnum is "1" only when a code is given; parent_id may be empty. Host.check fails
        // the test on an error reply, and content carries the new clicker's brushId and mobile.
        return Host.check(Host.api("/login/completeInfo", "type", "1", "mobile", m, "password", "123456", "username", "u" + m,
                "realname", "R" + m, "hasAgentnum", code.isEmpty() ? "0" : "1", "agentnum", code, "parent_id", parentId))
                .getJSONObject("content");
    }

    /** The clicker takes a new copy of a shop's task; returns the order id. */
    static String take(String brushId) throws Exception {
        // Each call adds a new copy of task 201 to shop 101 and receives that copy, so repeated
        // calls never compete for one order.
        String task = Host.check(Host.api("/shop/addTask", "shopId", "101", "task_id", "201")).getJSONObject("content").getString("id");
        return Host.check(Host.api("/brush/recieveTask", "brushId", brushId, "task_id", task)).getJSONObject("content").getString("id");
    }

    /** The clicker takes a task, submits it, the shop accepts it and the clicker confirms receipt: the task is finished. */
    static void finish(String brushId) throws Exception {
        String order = take(brushId);
        // Submission uploads a picture with an order number derived from the order id; submit, the
        // shop's accept and the clicker's confirm must run in this order.
        Host.check(Host.upload("/brush/commitTask", "order_images", "brushId", brushId, "task_id", order, "order_sn", "SN" + order));
        Host.check(Host.api("/shop/confirmTaskApply", "shopId", "101", "apply_id", order));
        Host.check(Host.api("/brush/confirmTask", "brushId", brushId, "task_id", order));
    }

    /** 我的 → 刷手管理: the list of the 全部刷手 tab, or of 待审核, once loaded. */
    static ListView clickerList(HbMainAct main, boolean applications) {
        // Tab 2 is 我的; the manager opens as its own activity, whose pager has two pages once both
        // lists exist.
        tab(main, 2);
        main.findViewById(R.id.auser_lin_manager).performClick();
        Activity act = Host.until(main, privitra.hb.com.avtivity.agent.ClickerManagerAct.class);
        ViewGroup pager = (ViewGroup) act.findViewById(R.id.content_pager_aclick);
        Host.until(act, a -> pager.getChildCount() == 2);
        ListView l = (ListView) pager.getChildAt(applications ? 1 : 0).findViewById(R.id.lv_listview);
        // Returns only when the chosen list has at least one row.
        Host.until(act, a -> l.getCount() > 0);
        return l;
    }

    /** The root view of the main screen's tab that holds v. */
    static View frag(View v) {
        while (((View) v.getParent()).getId() != R.id.main_content) v = (View) v.getParent();
        // The loop stops at the child of main_content; for a view outside main_content the climb
        // reaches a parent that is not a View and the cast fails.
        return v;
    }

    /** The shown row of a list that holds the text. */
    static View row(ListView list, String text) {
        // Only child views currently laid out are searched, not every adapter item, so the row has
        // to be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // Naming the wanted text makes the failing lookup readable in the test report.
        throw new AssertionError("no row with " + text);
    }

    /**
     * Depth-first flattening. A TextView, including subclasses such as Button and EditText, gives
     * "[text] ". A ViewGroup gives its children's results in order. Any other view gives "". For
     * example, a row with texts A and B yields "[A] [B] ".
     */
    static String texts(View v) {
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "] ";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }
}
