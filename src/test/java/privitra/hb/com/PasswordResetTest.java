/*
 * Runs the forgot-password screen from the login screen. reset enters the phone, requests a code
 * and waits for the expected toast; submit enters the code and the new password twice, then waits
 * for the result toast. logIn tries a password on the kept login screen and reports which screen
 * answered. The failure test shows an unknown phone, unequal passwords and a wrong code each
 * refused, with the old password still working.
 */
package privitra.hb.com;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import privitra.hb.com.avtivity.HbLoginAct;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.avtivity.WangjimimaActivity;
import privitra.hb.com.hbclient.R;

import static org.junit.Assert.assertEquals;
import static privitra.hb.com.Host.set;

/** Job 5: forgot password: SMS code and the new password twice; then the new one logs in, the old one not. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
    /**
     * Set by reset and reused by logIn, so reset must run first in each test.
     */
    HbLoginAct login;

    WangjimimaActivity reset(String tab, String m, String toast) throws Exception {
        login = Host.until(Host.launch(), HbLoginAct.class);
        login.getWindow().getDecorView().findViewWithTag(tab).performClick();
        login.findViewById(R.id.tv_wangjimima).performClick();
        WangjimimaActivity w = Host.until(login, WangjimimaActivity.class);
        set(w, R.id.edt_bind_phone_num_phone_num, m);
        w.findViewById(R.id.tv_bind_phone_num_get_code).performClick();
        Host.until(w, a -> toast.equals(Host.toast()));
        return w;
    }

    void submit(WangjimimaActivity w, String code, String password, String again, String toast) {
        set(w, R.id.edt_bind_phone_num_code, code);
        set(w, R.id.edt_bind_phone_num_new_password, password);
        set(w, R.id.edt_bind_phone_num_new_password_enter, again);
        w.findViewById(R.id.btn_bind_phone_num_next).performClick();
        Host.until(w, a -> toast.equals(Host.toast()));
    }

    String logIn(String m, String password) {
        set(login, R.id.edt_login_phone, m);
        set(login, R.id.edt_login_password, password);
        // Clearing toasts first keeps a 密码错误 left from an earlier attempt from ending the wait at
        // once.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        // Returns HbLoginAct when the password was refused and HbMainAct when it was accepted.
        return Host.until(login, a -> a instanceof HbMainAct || "密码错误".equals(Host.toast())).getClass().getSimpleName();
    }

    @Test
    public void newPasswordLogsInTheOldOneNot() throws Exception {
        String m = Host.account(1, "");
        WangjimimaActivity w = reset("1", m, "获取成功");
        submit(w, Host.smsCode(m), "new" + m, "new" + m, "密码重置成功");
        // A successful reset closes the reset screen.
        assertEquals(true, w.isFinishing());
        assertEquals("HbLoginAct", logIn(m, "123456"));
        assertEquals("HbMainAct", logIn(m, "new" + m));
    }

    @Test
    public void unknownPhoneDifferentPasswordsAndWrongCodeAreRefused() throws Exception {
        reset("2", Host.mobile(), "该手机号未注册");
        String m = Host.account(2, "");
        WangjimimaActivity w = reset("2", m, "获取成功");
        submit(w, Host.smsCode(m), "new" + m, "other", "两次输入的密码不一致");
        submit(w, "x", "new" + m, "new" + m, "验证码错误");
        // Neither refusal may close the screen or change the password.
        assertEquals(false, w.isFinishing());
        assertEquals("HbMainAct", logIn(m, "123456"));
    }
}
