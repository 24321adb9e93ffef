/*
 * Covers what happens at launch. An installed version older than the server's brings up the update
 * dialog, whose download button opens the APK link. A saved login of any type opens the main
 * screen without passing the login screen. A saved password changed on the server behind the app's
 * back leads to the login screen. tabs and TABS are shared with the registration test.
 */
package privitra.hb.com;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import privitra.hb.com.avtivity.HbLoginAct;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.avtivity.WelcomeActivity;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.view.UpdateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start: version check, the saved account's login by itself, else the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Indexed by account type 1 to 3, with index 0 unused; each entry is the bottom bar's labels
     * in brackets, as tabs returns them.
     */
    static final String[] TABS = {"", "[首页] [任务大厅] [我的] ", "[首页] [分享验证码] [我的] ", "[首页] [我的] "};

    static String tabs(HbMainAct main) {
        String t = Host.texts(main);
        return t.substring(t.lastIndexOf("[首页]"));
    }

    /** From the launcher to the main screen, failing if the login screen opens on the way. */
    static HbMainAct startsLoggedIn() throws Exception {
        return (HbMainAct) Host.until(Host.launch(), a -> {
            // The screen's texts become the failure message, showing what the login screen
            // displayed.
            assertFalse(Host.texts(a), a instanceof HbLoginAct);
            return a instanceof HbMainAct;
        });
    }

    @Test
    public void oldVersionShowsTheServersUpdateDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Faking installed version 0.9 makes the app find a newer one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        WelcomeActivity w = (WelcomeActivity) Host.until(Host.launch(), a -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog d = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，请下载更新", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(System.getProperty("hb.baseURL") + "/upload/hb.apk", download.getDataString());
        // The welcome screen stays open after the download is started.
        assertFalse(w.isFinishing());
    }

    @Test
    public void savedAccountLogsInAgainByItselfForEachType() throws Exception {
        for (int type = 1; type <= 3; type++) {
            // Finishing the main screen keeps the saved account, so the next launch tests the
            // automatic login.
            Host.login(type, Host.account(type, ""), "123456").finish();
            assertEquals(TABS[type], tabs(startsLoggedIn()));
            // Clearing the saved user info keeps each type from starting as the previous one.
            new ShareCUserInfo(RuntimeEnvironment.getApplication()).clear();
        }
    }

    @Test
    public void savedPasswordNoLongerValidOpensTheLoginScreen() throws Exception {
        String m = Host.account(3, "");
        Host.login(3, m, "123456").finish();
        Host.api("/login/getSmsCode", "type", "3", "mobile", m, "act", "reset");
        Host.check(Host.api("/login/resetPassword", "type", "3", "mobile", m, "captcha", Host.smsCode(m),
                "password", "654321", "repassword", "654321"));
        Host.until(Host.launch(), HbLoginAct.class);
    }
}
