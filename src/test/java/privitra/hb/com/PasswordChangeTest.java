/*
 * Changes the password for each account type and checks the result on the login screen. Each run
 * logs in with 123456, opens the type's change-password screen from settings and submits the old
 * password and the new one twice. It then expects to land on the login screen, where 123456 is
 * refused and the new password opens the main screen. open and fill are the shared steps; the
 * refusal test keeps one screen through a wrong old password and then two unequal new ones.
 */
package privitra.hb.com;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import privitra.hb.com.avtivity.AChangePasswordActivity;
import privitra.hb.com.avtivity.BChangePasswordActivity;
import privitra.hb.com.avtivity.ChangePasswordActivity;
import privitra.hb.com.avtivity.HbLoginAct;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.hbclient.R;

import static org.junit.Assert.assertEquals;

/** Job 6: change the password from the 我的 tab's settings; back on login the old one is refused, the new one works. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {
    @Test
    public void clicker() throws Exception {
        // Type numbers map to screens: 1 uses ChangePasswordActivity, 3 the B screen and 2 the A
        // screen.
        change(1, ChangePasswordActivity.class);
    }

    @Test
    public void business() throws Exception {
        change(3, BChangePasswordActivity.class);
    }

    @Test
    public void agent() throws Exception {
        change(2, AChangePasswordActivity.class);
    }

    @Test
    public void wrongOldOrUnequalNewStaysWithTheServersMessage() throws Exception {
        Activity a = open(3, Host.account(3, ""), BChangePasswordActivity.class);
        fill(a, "654321", "abcdef", "abcdef");
        // Each refusal leaves the screen open, so the second fill reuses the same activity.
        Host.until(a, x -> "原密码错误".equals(Host.toast()));
        fill(a, "123456", "abcdef", "abcdeg");
        Host.until(a, x -> "两次输入的密码不一致".equals(Host.toast()));
        assertEquals(BChangePasswordActivity.class, Host.until(a, x -> true).getClass());
    }

    static Activity open(int type, String mobile, Class<? extends Activity> screen) throws Exception {
        Activity s = SettingsTest.settings(Host.login(type, mobile, "123456"));
        s.findViewById(R.id.ll_setting_change_password).performClick();
        return Host.until(s, screen);
    }

    /**
     * Fills the old, new and repeated password, then taps confirm without waiting, so callers must
     * wait on the toast or the next screen.
     */
    static void fill(Activity a, String old, String pwd, String again) {
        ((TextView) a.findViewById(R.id.edt_change_password_old)).setText(old);
        ((TextView) a.findViewById(R.id.edt_change_password_new)).setText(pwd);
        ((TextView) a.findViewById(R.id.edt_change_password_enter)).setText(again);
        a.findViewById(R.id.btn_change_password_enter).performClick();
    }

    private void change(int type, Class<? extends Activity> screen) throws Exception {
        String m = Host.account(type, "");
        Activity a = open(type, m, screen);
        // For type 2 the new password is new2pw, so each type's run uses its own value.
        fill(a, "123456", "new" + type + "pw", "new" + type + "pw");
        HbLoginAct login = Host.until(a, HbLoginAct.class);
        assertEquals("密码修改成功", Host.toast());
        // The login screen reached after the change needs the type's tab chosen again before
        // logging in.
        login.getWindow().getDecorView().findViewWithTag(String.valueOf(type)).performClick();
        ((TextView) login.findViewById(R.id.edt_login_phone)).setText(m);
        ((TextView) login.findViewById(R.id.edt_login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        Host.until(login, x -> "密码错误".equals(Host.toast()));
        ((TextView) login.findViewById(R.id.edt_login_password)).setText("new" + type + "pw");
        login.findViewById(R.id.btn_login).performClick();
        Host.until(login, HbMainAct.class);
    }
}
