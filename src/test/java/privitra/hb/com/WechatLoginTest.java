/*
 * Robolectric tests that drive the WeChat sign-in through the app's own screens. wechat() empties
 * the account that all Platform stub instances share and sets the openid property the stub signs
 * in with, then clicks the type tab and the WeChat button. bindPhone() carries that new account
 * through the SMS code, the clicker's agent-code dialog and the data form. Every value typed comes
 * from a fresh mobile from Host, so later checks on the main, info or login screens can tell this
 * account from others.
 */
package privitra.hb.com;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import cn.sharesdk.wechat.friends.Wechat;
import privitra.hb.com.avtivity.ASettingActivity;
import privitra.hb.com.avtivity.BindPhonenumActivity;
import privitra.hb.com.avtivity.CPerfectDataActivity;
import privitra.hb.com.avtivity.CUserInfoActivity;
import privitra.hb.com.avtivity.HbLoginAct;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.manager.HbAppManager;
import privitra.hb.com.view.IsHaveDailiBianmaDialog;

import static org.junit.Assert.assertEquals;
import static privitra.hb.com.Host.set;

/** Job 4: WeChat login through the stand-in → bind phone → complete data → main; job 30: the error log upload
 * (seen in the server's output: its Host instance may live in another Robolectric sandbox). */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {
    /** The login screen's WeChat button on the type's tab, with a WeChat account not seen before. */
    static Activity wechat(HbLoginAct login, String tab, String openid) {
        // The stub's PlatformDb is static, so clearing it through a new Wechat also clears what
        // the app's own instance sees, and isAuthValid then gives false for every instance.
        new Wechat().removeAccount(true);
        System.setProperty("hb.wechat.openid", openid);
        // The tab is found by its tag; these tests use 1 for the clicker, 2 for the agent and 3
        // for the business account, as their names pair them.
        login.getWindow().getDecorView().findViewWithTag(tab).performClick();
        login.findViewById(R.id.ll_login_weichart_login).performClick();
        return login;
    }

    /** New WeChat account → bind screen → SMS code → 下一步 (the clicker then answers the agent-code dialog). */
    static CPerfectDataActivity bindPhone(String tab, String m) throws Exception {
        // The openid is wx followed by the fresh mobile, so each run signs in with a WeChat
        // account the server has not seen, and the bind screen opens.
        BindPhonenumActivity b = Host.until(wechat(Host.until(Host.launch(), HbLoginAct.class), tab, "wx" + m), BindPhonenumActivity.class);
        set(b, R.id.edt_bind_phone_num_phone_num, m);
        b.findViewById(R.id.tv_bind_phone_num_get_code).performClick();
        // The code is read only after the success toast, so the request made by the click above
        // has finished first.
        Host.until(b, a -> "获取成功".equals(Host.toast()));
        set(b, R.id.edt_bind_phone_num_code, Host.smsCode(m));
        b.findViewById(R.id.btn_bind_phone_num_next).performClick();
        // Only the clicker tab is asked for an agent code here, and the test answers with the
        // no-agent button.
        if (tab.equals("1")) {
            Host.until(b, a -> ShadowDialog.getLatestDialog() instanceof IsHaveDailiBianmaDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_change_content_no_daili).performClick();
        }
        // User name and real name carry the mobile so the tests can find them again: name plus m
        // through RegisterTest.userName, 王 plus m on the info screen.
        CPerfectDataActivity p = Host.until(b, CPerfectDataActivity.class);
        set(p, R.id.edt_cperfect_data_user_name, "name" + m);
        set(p, R.id.edt_cperfect_data_password, "pw" + m);
        set(p, R.id.edt_cperfect_data_real_name, "王" + m);
        set(p, R.id.edt_cperfect_data_shenfenzheng, "110101199001011234");
        p.findViewById(R.id.btn_cperfect_data_registered).performClick();
        return p;
    }

    @Test
    public void clickerBindsCompletesDataAndNextStartLogsInByItself() throws Exception {
        String m = Host.mobile();
        HbMainAct main = Host.until(bindPhone("1", m), HbMainAct.class);
        assertEquals(StartTest.TABS[1], StartTest.tabs(main));
        // Menu 2 is opened first, and the test waits for the link view, which is not there until
        // that page has been built.
        main.onMenuBtnClick(2);
        Host.until(main, a -> a.findViewById(R.id.ll_cuser_to_user_info) != null).findViewById(R.id.ll_cuser_to_user_info).performClick();
        CUserInfoActivity info = Host.until(main, CUserInfoActivity.class);
        Host.until(info, a -> ("王" + m).equals(((TextView) a.findViewById(R.id.tv_cuser_info_realname)).getText().toString()));
        // After the main screen is finished, a new start must land on the clicker's tabs with no
        // login step, which shows the sign-in was kept.
        main.finish();
        assertEquals(StartTest.TABS[1], StartTest.tabs(StartTest.startsLoggedIn()));
    }

    @Test
    public void businessBindsCompletesDataAndIsLoggedIn() throws Exception {
        String m = Host.mobile();
        HbMainAct main = Host.until(bindPhone("3", m), HbMainAct.class);
        assertEquals("name" + m, RegisterTest.userName(main, 1));
    }

    @Test
    public void agentWechatLoginShowsItsOwnAccountAfterAnotherAgentLoggedOut() throws Exception {
        HbMainAct other = Host.login(2, Host.account(2, ""), "123456");
        other.onMenuBtnClick(2);
        Host.until(other, a -> HbAppManager.getInstance().getMenuInfos().get(2).getmFragment().getView() != null);
        HbAppManager.getInstance().getMenuInfos().get(2).getmFragment().getView().findViewById(R.id.btn_right).performClick();
        ASettingActivity settings = Host.until(other, ASettingActivity.class);
        settings.findViewById(R.id.btn_login_out).performClick();

        String m = Host.mobile();
        // After the agent's data form the app is back on the login screen; a second WeChat click
        // with the same openid must show this agent's name, not that of the agent who logged out.
        HbLoginAct login = Host.until(bindPhone("2", m), HbLoginAct.class);
        login.getWindow().getDecorView().findViewWithTag("2").performClick();
        login.findViewById(R.id.ll_login_weichart_login).performClick();
        assertEquals("name" + m, RegisterTest.userName(Host.until(login, HbMainAct.class), 2));
    }

    @Test
    public void bindScreenRefusesAWrongCodeAndUploadsTheErrorLogOfABadPhone() throws Exception {
        String m = Host.mobile();
        BindPhonenumActivity b = Host.until(wechat(Host.until(Host.launch(), HbLoginAct.class), "1", "wx" + m), BindPhonenumActivity.class);
        set(b, R.id.edt_bind_phone_num_phone_num, m);
        set(b, R.id.edt_bind_phone_num_code, "x");
        b.findViewById(R.id.btn_bind_phone_num_next).performClick();
        Host.until(b, a -> "验证码错误".equals(Host.toast()));

        set(b, R.id.edt_bind_phone_num_phone_num, "1380013");
        final ByteArrayOutputStream seen = new ByteArrayOutputStream();
        final PrintStream out = System.out;
        // Every byte goes both to the real stream and into seen; the whole buffer is decoded as
        // UTF-8 at each check, so the Chinese text matches only once all its bytes are in.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int c) { out.write(c); seen.write(c); }
        }, true, "UTF-8"));
        try {
            b.findViewById(R.id.btn_bind_phone_num_next).performClick();
            Host.until(b, a -> new String(seen.toByteArray(), StandardCharsets.UTF_8).contains("LOG 手机号：1380013验证码x手机厂商："));
        } finally {
            // Restored in finally, so a timeout above does not leave later tests writing into
            // seen.
            System.setOut(out);
        }
        assertEquals(b, Host.until(b, a -> true));
    }
}
