/*
 * Registers accounts through the UI. firstStep opens the registration screen for a type tab,
 * enters the phone and a password of pw plus the phone, and requests a code. secondStep reads the
 * code the server sent through Host.smsCode, goes on to the second screen and fills in the
 * username, name and ID number. A business account then lands on the main screen logged in. An
 * agent returns to the login screen with phone and password already filled in, so its test only
 * taps login.
 */
package privitra.hb.com;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import privitra.hb.com.avtivity.HbLoginAct;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.avtivity.HbRegistered2Act;
import privitra.hb.com.avtivity.HbRegisteredAct;
import privitra.hb.com.hbclient.R;

import static privitra.hb.com.Host.set;
import static org.junit.Assert.assertEquals;

/** Job 2: register from the login screen in two steps, with the SMS code the server sent. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /** Login screen, the type's tab, 注册, phone and password, 获取验证码: the first step, waiting for its code. */
    static HbRegisteredAct firstStep(String tab, String m) throws Exception {
        HbLoginAct login = Host.until(Host.launch(), HbLoginAct.class);
        login.getWindow().getDecorView().findViewWithTag(tab).performClick();
        login.findViewById(R.id.tv_login_to_registered).performClick();
        HbRegisteredAct r = Host.until(login, HbRegisteredAct.class);
        set(r, R.id.edt_registered_phone, m);
        set(r, R.id.edt_registered_password, "pw" + m);
        r.findViewById(R.id.btn_registered_get_code).performClick();
        Host.until(r, a -> "验证码已发送".equals(Host.toast()));
        return r;
    }

    /**
     * Taps finish but does not wait; the screen that follows depends on the type, so callers wait
     * for it.
     */
    static HbRegistered2Act secondStep(String tab, String m) throws Exception {
        HbRegisteredAct r = firstStep(tab, m);
        set(r, R.id.edt_registered_code, Host.smsCode(m));
        r.findViewById(R.id.btn_registered_next).performClick();
        HbRegistered2Act r2 = Host.until(r, HbRegistered2Act.class);
        set(r2, R.id.edt_registered_2_username, "name" + m);
        set(r2, R.id.edt_registered_2_name, "张" + m);
        set(r2, R.id.edt_registered_2_shenfenzheng, "110101199001011234");
        r2.findViewById(R.id.btn_registered_2_finish).performClick();
        return r2;
    }

    /**
     * Switches to tab index tab and waits until the head title has text, then returns that text.
     */
    static String userName(HbMainAct main, int tab) {
        main.onMenuBtnClick(tab);
        return ((TextView) Host.until(main, a -> a.findViewById(R.id.user_head_title) != null
                && ((TextView) a.findViewById(R.id.user_head_title)).getText().length() > 0)
                .findViewById(R.id.user_head_title)).getText().toString();
    }

    @Test
    public void businessRegistersAndIsLoggedIn() throws Exception {
        String m = Host.mobile();
        HbMainAct main = Host.until(secondStep("3", m), HbMainAct.class);
        assertEquals(StartTest.TABS[3], StartTest.tabs(main));
        // Business has two tabs, so 我的 is index 1; the agent's 我的 below is index 2 of three.
        assertEquals("name" + m, userName(main, 1));
    }

    @Test
    public void agentRegistersThenLogsInWithTheSavedPhoneAndPassword() throws Exception {
        String m = Host.mobile();
        HbLoginAct login = Host.until(secondStep("2", m), HbLoginAct.class);
        login.getWindow().getDecorView().findViewWithTag("2").performClick();
        // No phone or password is typed: the login relies on the values the registration left in
        // the fields.
        login.findViewById(R.id.btn_login).performClick();
        HbMainAct main = Host.until(login, HbMainAct.class);
        assertEquals(StartTest.TABS[2], StartTest.tabs(main));
        assertEquals("name" + m, userName(main, 2));
    }

    @Test
    public void wrongCodeAndClickerRegistrationAreRefused() throws Exception {
        HbRegisteredAct r = firstStep("3", Host.mobile());
        set(r, R.id.edt_registered_code, "x");
        r.findViewById(R.id.btn_registered_next).performClick();
        // A wrong code keeps the first registration screen open.
        assertEquals(HbRegisteredAct.class, Host.until(r, a -> "验证码错误".equals(Host.toast())).getClass());

        HbLoginAct login = Host.until(Host.launch(), HbLoginAct.class);
        // Tab 1 is the clicker type, which may not register by hand; the toast appears and the
        // login screen stays.
        login.getWindow().getDecorView().findViewWithTag("1").performClick();
        login.findViewById(R.id.tv_login_to_registered).performClick();
        assertEquals(login, Host.until(login, a -> "刷手不允许手动注册，请选择微信授权登录".equals(Host.toast())));
    }
}
