/*
 * Robolectric tests of the agent's account screens, driven through the real activities against a
 * server reached by the Host helpers. Each test creates a new agent, has a clicker it invited
 * finish tasks so that 0.50 per task reaches the agent's balance, and then checks that list
 * screens, balance texts and dialogs reflect it. Helpers here and in AgentCodeTest share the
 * waiting style: every check is a Host.until on a view condition, because the screens load
 * asynchronously. back simulates returning to a screen so that its resume-time reload runs.
 */
package privitra.hb.com;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.avtivity.agent.AgentAddYinHangKaActivity;
import privitra.hb.com.avtivity.agent.AgentAddZhifubaoActivity;
import privitra.hb.com.avtivity.agent.DistributionCenterAct;
import privitra.hb.com.avtivity.agent.ShenqingTixianActivity;
import privitra.hb.com.avtivity.agent.TixianjiluActivity;
import privitra.hb.com.avtivity.agent.UserInfoAct;
import privitra.hb.com.avtivity.agent.WodeyuEActivity;
import privitra.hb.com.avtivity.agent.YongJinMingxiActivity;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.manager.agent.UserManager;

import static privitra.hb.com.Host.text;
import static privitra.hb.com.Host.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privitra.hb.com.AgentCodeTest.clicker;
import static privitra.hb.com.AgentCodeTest.codes;
import static privitra.hb.com.AgentCodeTest.finish;
import static privitra.hb.com.AgentCodeTest.tab;
import static privitra.hb.com.AgentCodeTest.take;
import static privitra.hb.com.AgentCodeTest.texts;

/** Jobs 26-29 for the agent: distribution centre, profile and user centre, wallet, commission details. */
@RunWith(RobolectricTestRunner.class)
public class AgentAccountTest {
    /** Logs in a new agent, whose new clicker (returned: {id, mobile}) finishes n tasks. */
    static String[] agentWithTasks(HbMainAct[] main, int n) throws Exception {
        // A fresh account, so balances and lists start empty. main is an array so the caller gets
        // the activity as well as the returned ids.
        main[0] = Host.login(2, Host.account(2, ""), "123456");
        // Registers a clicker with the agent's first invitation code. That clicker's finished
        // tasks give the agent commission.
        org.json.JSONObject p = clicker(codes(main[0]).get(0), "");
        // Each finish adds one completed task. The tests then expect 0.50 per task on the agent's
        // side, so two tasks give 1.00.
        for (int i = 0; i < n; i++) finish(p.getString("brushId"));
        return new String[]{p.getString("brushId"), p.getString("mobile")};
    }

    /** The list of page i of a screen's ViewPager, once it has rows. */
    static ListView page(Activity a, int pager, int i) {
        ViewGroup g = (ViewGroup) a.findViewById(pager);
        // Waits until the pager has built both pages, since the index i is only valid after that.
        Host.until(a, x -> g.getChildCount() == 2);
        View c = g.getChildAt(i);
        // The two screens that use this helper name their list view differently, so either id is
        // accepted.
        ListView l = (ListView) (c.findViewById(R.id.lv_listview) != null ? c.findViewById(R.id.lv_listview) : c.findViewById(R.id.lv_dist_center_items));
        // Waits for the first rows to arrive, so callers can count and read them.
        Host.until(a, x -> l.getCount() > 0);
        return l;
    }

    /** Back from top to the activity under it, as Android would: top finishes, under pauses and resumes. */
    static void back(Activity top, Activity under) {
        top.finish();
        // finish alone does not run the lower screen's lifecycle here. The pause and resume make
        // it reload, which the waits after back depend on.
        new Instrumentation().callActivityOnPause(under);
        new Instrumentation().callActivityOnResume(under);
    }

    /** 我的 → 我的余额, once the balance is shown. */
    static WodeyuEActivity balance(HbMainAct main, String money) {
        // Tab 2 is 我的, which holds the balance entry.
        tab(main, 2);
        main.findViewById(R.id.auser_lin_money).performClick();
        WodeyuEActivity w = Host.until(main, WodeyuEActivity.class);
        // Returns only once the expected balance is shown, so the next clicks act on loaded data.
        Host.until(w, a -> text(a, R.id.tv_cuser_my_yue_money).equals(money));
        return w;
    }

    /**
     * Two finished tasks and one taken but unfinished: the centre lists them on separate pages,
     * and the header value adds up the agent's share of the finished ones.
     */
    @Test
    public void distributionCentreShowsTheClickersOrdersAndTheAgentsShare() throws Exception {
        HbMainAct[] main = new HbMainAct[1];
        // Two finished tasks at 0.50 each give the expected 1.00.
        String[] p = agentWithTasks(main, 2);
        // The third task is only taken, so it appears on the second page and adds nothing to the
        // value.
        take(p[0]);
        tab(main[0], 2);
        main[0].findViewById(R.id.txt_distributecenter).performClick();
        DistributionCenterAct d = Host.until(main[0], DistributionCenterAct.class);
        Host.until(d, a -> text(a, R.id.text_value).equals("1.00"));
        // Page 0 lists finished orders and page 1 open ones, matching the counts 2 and 1.
        ListView done = page(d, R.id.content_pager_aclick, 0), open = page(d, R.id.content_pager_aclick, 1);
        assertEquals(2, done.getCount());
        assertEquals(1, open.getCount());
        String row = texts(done.getChildAt(0));
        // The row shows the clicker's default nickname ("u" plus mobile), the mobile, the agent's
        // ￥0.50 share, and a date starting with 20.
        assertTrue(row, row.matches("\\[u" + p[1] + "\\] \\[" + p[1] + "\\] \\[￥0.50\\] \\[20\\d\\d-.*"));
    }

    @Test
    public void profileEditsAndAvatarReachTheServerAndTheUserCentre() throws Exception {
        String m = Host.account(2, "");
        HbMainAct main = Host.login(2, m, "123456");
        tab(main, 2);
        // The id comes from the logged-in user, so the header can be checked against it.
        String id = UserManager.getInstance().getUser().getId();
        Host.until(main, a -> text(a, R.id.user_id).equals("ID:" + id));
        // A new account's default nickname is "u" followed by its mobile, and its balance is 0.00.
        assertEquals("u" + m, text(main, R.id.user_head_title));
        assertEquals("0.00", text(main, R.id.user_money));
        main.findViewById(R.id.a_personInfo).performClick();
        UserInfoAct info = Host.until(main, UserInfoAct.class);
        // The profile shows a real name of "R" plus the mobile, set when the account was created.
        Host.until(info, a -> text(a, R.id.tv_auser_info_realname).equals("R" + m));
        assertEquals(m, text(info, R.id.tv_auser_info_mobile));

        info.findViewById(R.id.tv_auser_info_qq).performClick();
        // The latest dialog is the QQ editor opened by the click. Its content's first child is the
        // input.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) ((ViewGroup) d.findViewById(R.id.dialog_content)).getChildAt(0)).setText("778899");
        d.findViewById(R.id.btn_right).performClick();
        // The success toast confirms the server accepted the new QQ value.
        Host.until(info, a -> "修改成功".equals(Host.toast()));

        File png = File.createTempFile("head", ".png");
        // Four arbitrary bytes rather than a real PNG. The check at the end needs the upload to
        // come back byte for byte.
        Files.write(png.toPath(), new byte[]{9, 8, 7, 6});
        info.findViewById(R.id.img_auser_info_head).performClick();
        // The click started an image picker. Its result is faked with the temporary file's uri.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload shows a dialog. Its closing marks the end of the upload.
        Host.until(info, a -> !ShadowDialog.getLatestDialog().isShowing());
        back(info, main);
        // Only after the resume does the user centre reload the user, whose avatar then points at
        // an uploaded file.
        Host.until(main, a -> UserManager.getInstance().getUser().getAvatar().contains("/upload/"));
        try (InputStream in = new URL(UserManager.getInstance().getUser().getAvatar()).openStream()) {
            // ISO-8859-1 maps each byte to one char and back, and the \A delimiter reads the whole
            // stream, so the bytes can be compared exactly.
            assertEquals("[9, 8, 7, 6]", Arrays.toString(new Scanner(in, "ISO-8859-1").useDelimiter("\\A").next().getBytes("ISO-8859-1")));
        }
        main.findViewById(R.id.a_personInfo).performClick();
        UserInfoAct again = Host.until(main, UserInfoAct.class);
        // Opening the profile again reads the QQ from the server, which proves the edit was
        // stored.
        Host.until(again, a -> text(a, R.id.tv_auser_info_qq).equals("778899"));
    }

    /**
     * An Alipay account is bound from the withdrawal screen. Withdrawing 0.40 of 1.00 creates a
     * pending record and leaves 0.60.
     */
    @Test
    public void withdrawalToAlipayIsRecordedAndLowersTheBalance() throws Exception {
        HbMainAct[] main = new HbMainAct[1];
        agentWithTasks(main, 2);
        WodeyuEActivity w = balance(main[0], "1.00");
        w.findViewById(R.id.btn_cuser_yue_tixian).performClick();
        ShenqingTixianActivity t = Host.until(w, ShenqingTixianActivity.class);
        // On this screen the id ll_wodeyue_yongjinmingxi opens the Alipay binding page, not
        // commission details.
        t.findViewById(R.id.ll_wodeyue_yongjinmingxi).performClick();
        AgentAddZhifubaoActivity z = Host.until(t, AgentAddZhifubaoActivity.class);
        set(z, R.id.edt_cshenqing_add_zhifubao_name, "张三");
        set(z, R.id.edt_cshenqing_add_zhifubao_num, "zs@example.com");
        z.findViewById(R.id.btn_cshenqing_add_zhifubao_save).performClick();
        // Saving closes the binding page. back then resumes the withdrawal screen, which shows the
        // bound name.
        Host.until(z, a -> z.isFinishing());
        back(z, t);
        Host.until(t, a -> text(t, R.id.tv_cshenqing_tixian_zhifubao_name).equals("张三"));
        set(t, R.id.edt_cshenqing_tixian_jine, "0.40");
        // The amount field was just set to 0.40, below the 1.00 balance, so the request goes
        // through and the screen closes.
        t.findViewById(R.id.btn_cshenqing_tixian).performClick();
        Host.until(t, a -> t.isFinishing());
        assertEquals("提现申请已提交", Host.toast());
        w.findViewById(R.id.ll_wodeyue_tixianjilu).performClick();
        TixianjiluActivity j = Host.until(w, TixianjiluActivity.class);
        ListView l = (ListView) j.findViewById(R.id.lv_listview);
        Host.until(j, a -> l.getCount() == 1);
        // One record: status 审核中, a date starting with 20, and the amount 0.40.
        assertTrue(texts(l), texts(l).matches("\\[审核中\\] \\[20.*\\] \\[0.40\\] "));
        back(j, w);
        back(w, main[0]);
        // The main screen reloads on resume: 1.00 minus 0.40 gives 0.60.
        Host.until(main[0], a -> text(a, R.id.user_money).equals("0.60"));
    }

    /**
     * The bank card route refuses without a card, refuses a new card with no bank chosen, and
     * refuses 0.51 against 0.50. After a card is added, the exact balance is accepted and the
     * balance drops to 0.00.
     */
    @Test
    public void bankCardWithdrawalIsRefusedWithoutACardAndPastTheBalance() throws Exception {
        HbMainAct[] main = new HbMainAct[1];
        // One task gives a balance of 0.50.
        agentWithTasks(main, 1);
        WodeyuEActivity w = balance(main[0], "0.50");
        w.findViewById(R.id.btn_cuser_yue_tixian).performClick();
        ShenqingTixianActivity t = Host.until(w, ShenqingTixianActivity.class);
        // Selects the bank card route before any card exists.
        t.findViewById(R.id.ll_select_bank).performClick();
        set(t, R.id.edt_cshenqing_tixian_jine, "0.30");
        t.findViewById(R.id.btn_cshenqing_tixian).performClick();
        Host.until(t, a -> "请先添加银行卡".equals(Host.toast()));

        // Here ll_wodeyue_tixianjilu opens the add-card page, not the withdrawal records.
        t.findViewById(R.id.ll_wodeyue_tixianjilu).performClick();
        AgentAddYinHangKaActivity k = Host.until(t, AgentAddYinHangKaActivity.class);
        set(k, R.id.edt_cshenqing_add_yinhangka_name, "李四");
        set(k, R.id.edt_cshenqing_add_yinhangka_kahao, "6222000011112222");
        // The amount and card fields are filled but no bank is chosen, so saving is refused with a
        // toast.
        k.findViewById(R.id.btn_cshenqing_add_zhifubao_save).performClick();
        Host.until(k, a -> "请选择开户银行".equals(Host.toast()));
        k.findViewById(R.id.edt_cshenqing_add_yinhangka_yinhang_name).performClick();
        Dialog banks = ShadowDialog.getLatestDialog();
        ViewGroup ll = (ViewGroup) banks.findViewById(R.id.ll_content);
        // The bank list loads into the dialog. The test waits for its four rows and then picks the
        // fourth.
        Host.until(k, a -> ll.getChildCount() == 4);
        ll.getChildAt(3).findViewById(R.id.tv_select_bank_name_1).performClick();
        assertEquals("招商银行", text(k, R.id.edt_cshenqing_add_yinhangka_yinhang_name));
        k.findViewById(R.id.btn_cshenqing_add_zhifubao_save).performClick();
        Host.until(k, a -> k.isFinishing());
        back(k, t);
        Host.until(t, a -> text(t, R.id.tv_cshenqing_tixian_yinhangka_name).equals("招商银行"));

        set(t, R.id.edt_cshenqing_tixian_jine, "0.51");
        // 0.51 is one cent over the 0.50 balance. The refusal toast quotes the current balance.
        t.findViewById(R.id.btn_cshenqing_tixian).performClick();
        Host.until(t, a -> "余额不足，当前余额0.50元".equals(Host.toast()));
        set(t, R.id.edt_cshenqing_tixian_jine, "0.50");
        // Withdrawing exactly the balance is allowed.
        t.findViewById(R.id.btn_cshenqing_tixian).performClick();
        Host.until(t, a -> t.isFinishing());
        // The withdrawal screen has already finished itself, so going back from the balance screen
        // reaches the main screen.
        back(w, main[0]);
        Host.until(main[0], a -> text(a, R.id.user_money).equals("0.00"));
    }

    /**
     * The commission details list one 0.50 share per finished task, and pulling loads them page by
     * page, ten rows per page.
     */
    @Test
    public void commissionDetailsListTheAgentsShareAndTheBalanceFollows() throws Exception {
        HbMainAct main = Host.login(2, Host.account(2, ""), "123456");
        String p = clicker(codes(main).get(0), "").getString("brushId");
        tab(main, 2);
        // The balance shows 0.00 before any task, so the later 1.00 comes only from the two
        // finishes.
        Host.until(main, a -> text(a, R.id.user_money).equals("0.00"));
        finish(p);
        finish(p);
        WodeyuEActivity w = balance(main, "1.00");
        w.findViewById(R.id.ll_wodeyue_yongjinmingxi).performClick();
        YongJinMingxiActivity y = Host.until(w, YongJinMingxiActivity.class);
        // Page 1 of this screen is the agent's commission shares.
        ListView shares = page(y, R.id.content_pager_cdistribution, 1);
        assertEquals(2, shares.getCount());
        // Exactly two rows, each a date starting with 20 and the amount 0.50.
        assertTrue(texts(shares), texts(shares).matches("(\\[20\\d\\d-[-\\d :]+\\] \\[0.50\\] ){2}"));
        // nine more: a pull down shows the first ten, a pull up the next page's one
        for (int i = 0; i < 9; i++) finish(p);
        // A 200 px drag down on the list's parent reloads the list from its first page.
        HallTest.pull(y, (View) shares.getParent(), 200);
        Host.until(y, a -> shares.getCount() == 10);
        // Moving to the tenth row puts the list at its end. The test waits until it can scroll no
        // further, so the upward pull counts.
        shares.setSelection(9);
        Host.until(y, a -> !shares.canScrollVertically(1));
        HallTest.pull(y, (View) shares.getParent(), -200);
        // 2 + 9 = 11 shares: the ten already shown plus one more row from the next page.
        Host.until(y, a -> shares.getCount() == 11);
    }
}
