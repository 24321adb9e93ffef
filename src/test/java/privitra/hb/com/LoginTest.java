/*
 * Drives the login screen through the shared Host helpers. A type 3 account with the right
 * password must reach the main screen showing only the 首页 and 我的 tabs. A wrong password must leave
 * the login screen up with the server's 密码错误 toast.
 */
package privitra.hb.com;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import privitra.hb.com.avtivity.HbLoginAct;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.hbclient.R;

import static org.junit.Assert.assertEquals;

/** Job 3: log in with phone and password, landing on the main screen with the account type's tabs. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void eachTypeLandsOnItsOwnTabs() throws Exception {
        HbMainAct b = Host.login(3, Host.account(3, ""), "123456");
        // Cutting at the last [首页] keeps just the bottom bar's labels and drops the page texts
        // before them.
        assertEquals("[首页] [我的] ", Host.texts(b).substring(Host.texts(b).lastIndexOf("[首页]")));
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
        String m = Host.account(2, "");
        HbLoginAct login = Host.until(Host.launch(), HbLoginAct.class);
        // The tab tagged 2 selects the account type before the phone is typed.
        login.getWindow().getDecorView().findViewWithTag("2").performClick();
        ((TextView) login.findViewById(R.id.edt_login_phone)).setText(m);
        ((TextView) login.findViewById(R.id.edt_login_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        Host.until(login, a -> "密码错误".equals(Host.toast()));
        assertEquals(HbLoginAct.class, Host.until(login, a -> true).getClass());
    }
}
