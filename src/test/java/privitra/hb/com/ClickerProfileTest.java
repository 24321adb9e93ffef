/*
 * Robolectric tests for the clicker's profile screen. One test sets up server state: a sign-in
 * worth 10 experience points. It then opens the profile and changes the QQ field through the edit
 * dialog and the avatar through the picker. It confirms the changes through the server API and by
 * reopening the screen. The second test checks that a mobile number taken by another account is
 * refused both in the UI and on the server. Navigation and dialog input reuse the helpers of
 * ClickerOrderTest and ClickerTeamTest.enter.
 */
package privitra.hb.com;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import privitra.hb.com.avtivity.CEmpiricalValueActivity;
import privitra.hb.com.avtivity.CUserInfoActivity;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.hbclient.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static privitra.hb.com.ClickerOrderTest.find;
import static privitra.hb.com.ClickerOrderTest.open;
import static privitra.hb.com.ClickerOrderTest.row;
import static privitra.hb.com.ClickerOrderTest.shows;
import static privitra.hb.com.ClickerTeamTest.enter;
import static privitra.hb.com.Host.text;

/** Job 16: the profile, its fields changed through the dialog, the avatar, the experience log. */
@RunWith(RobolectricTestRunner.class)
public class ClickerProfileTest {
    @Test
    public void profileShowsTheAccountAndKeepsAChangedFieldAndAvatar() throws Exception {
        String m = Host.account(1, ""), b = ClickerOrderTest.id(m);
        // The sign-in is what gives the account its 10 experience points, shown below as "LV1  经验值
        // 10".
        Host.check(Host.api("/brush/sign", "brushId", b));
        HbMainAct main = ClickerOrderTest.mine(m);
        CUserInfoActivity u = shows(open(main, R.id.ll_cuser_to_user_info, CUserInfoActivity.class), "u" + m);
        // All four fields are joined into one string, so a failure shows every shown value at
        // once. The real name is seeded as "R" + mobile.
        assertEquals("[" + b + "] [R" + m + "] [" + m + "] [LV1  经验值 10]",
                "[" + text(u, R.id.tv_cuser_info_id) + "] [" + text(u, R.id.tv_cuser_info_realname) + "] [" + text(u, R.id.tv_cuser_info_mobile) + "] [" + text(u, R.id.tv_cuser_info_level) + "]");
        u.findViewById(R.id.tv_cuser_info_qq).performClick();
        // The QQ field is edited through the shared change dialog.
        enter("87654321");
        Host.until(u, x -> "修改成功".equals(Host.toast()));
        // The toast is cleared here, because the avatar change shows the same 修改成功 text. Without
        // the reset the next wait would match the old toast at once.
        ShadowToast.reset();
        u.findViewById(R.id.img_cuser_info_head).performClick();
        ClickerOrderTest.picked(u);
        Host.until(u, x -> "修改成功".equals(Host.toast()));
        // The server keeps the uploaded avatar as a .png file name, so the upload reached it.
        assertTrue(Host.check(Host.api("/brush/brushCenter", "brushId", b)).getJSONObject("content").getString("avatar").endsWith(".png"));
        Activity e = open(u, R.id.tv_cuser_info_level, CEmpiricalValueActivity.class);
        // The experience log lists the sign-in as a 每日签到 row worth 经验值 10.
        Host.until(e, x -> row(x.getWindow().getDecorView(), "每日签到") != null && find(row(x.getWindow().getDecorView(), "每日签到"), "经验值 10") != null);
        // The profile is opened again from 我的, so the QQ value shown comes from the server, not
        // from the edited screen.
        assertEquals("87654321", text(shows(open(main, R.id.ll_cuser_to_user_info, CUserInfoActivity.class), "u" + m), R.id.tv_cuser_info_qq));
    }

    /** A mobile number another clicker uses is refused and the field keeps the old one. */
    @Test
    public void takenMobileRefused() throws Exception {
        // A second clicker account supplies a mobile number that is already in use.
        String m = Host.account(1, ""), other = Host.account(1, ""), b = ClickerOrderTest.id(m);
        CUserInfoActivity u = shows(open(ClickerOrderTest.mine(m), R.id.ll_cuser_to_user_info, CUserInfoActivity.class), "u" + m);
        u.findViewById(R.id.tv_cuser_info_mobile).performClick();
        enter(other);
        Host.until(u, x -> "该手机号已被使用".equals(Host.toast()));
        // The shown field keeps the old number after the refusal.
        assertEquals(m, text(u, R.id.tv_cuser_info_mobile));
        assertEquals(m, Host.check(Host.api("/brush/brushCenter", "brushId", b)).getJSONObject("content").getString("mobile"));
    }
}
