/*
 * Checks the clicker's daily sign-in on the 我的 tab. The first sign-in raises experience from 0 to
 * 10, shows the SignDialog and relabels the button. A second sign-in the same day, after one made
 * first through the server API, is refused with a toast.
 */
package privitra.hb.com;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.view.SignDialog;

import static org.junit.Assert.assertEquals;

/** Job 10: the daily sign-in from the 我的 tab; the server refuses a second one the same day. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void signInShowsTheExperienceGained() throws Exception {
        HbMainAct m = Host.login(1, Host.account(1, ""), "123456");
        // For a clicker the 我的 tab is index 2.
        View me = HallTest.tab(m, 2);
        Host.until(m, a -> text(me, R.id.tv_cuser_sign).equals("立即签到"));
        assertEquals("0", text(me, R.id.tv_cuser_nick_experon));
        me.findViewById(R.id.tv_cuser_sign).performClick();
        // Waits until the dialog is up and the experience also reads 10.
        Host.until(m, a -> ShadowDialog.getLatestDialog() instanceof SignDialog && text(me, R.id.tv_cuser_nick_experon).equals("10"));
        assertEquals("签到成功，经验值+10", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_sign_jingyanzhi));
        assertEquals("今日已签到", text(me, R.id.tv_cuser_sign));
    }

    @Test
    public void secondSignInTheSameDayIsRefused() throws Exception {
        String mobile = Host.account(1, "");
        // Signs in on the server before the app starts, so the app opens showing 今日已签到.
        Host.check(Host.api("/brush/sign", "brushId", HallTest.brushId(mobile)));
        HbMainAct m = Host.login(1, mobile, "123456");
        View me = HallTest.tab(m, 2);
        Host.until(m, a -> text(me, R.id.tv_cuser_sign).equals("今日已签到"));
        me.findViewById(R.id.tv_cuser_sign).performClick();
        Host.until(m, a -> "今天已经签到过了，明天再来吧".equals(Host.toast()));
        // The refused sign-in leaves the experience at 10.
        assertEquals("10", text(me, R.id.tv_cuser_nick_experon));
    }
}
