/*
 * For each account type, logs in, seeds 3 MB of cache and opens settings from the 我的 tab. It
 * checks that the cache size is shown and cleared, that the user agreement opens and closes, and
 * that logging out returns to the login screen. settings is also used by the password-change tests
 * to reach the type's settings screen.
 */
package privitra.hb.com;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import privitra.hb.com.avtivity.ASettingActivity;
import privitra.hb.com.avtivity.BSettingActivity;
import privitra.hb.com.avtivity.CSettingActivity;
import privitra.hb.com.avtivity.HbLoginAct;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.avtivity.YongHuXieyiActivity;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.manager.HbAppManager;
import privitra.hb.com.model.HbMenuInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 7: settings of each account type: the user agreement, clearing the cache, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void clicker() throws Exception {
        run(1, CSettingActivity.class);
    }

    @Test
    public void business() throws Exception {
        run(3, BSettingActivity.class);
    }

    @Test
    public void agent() throws Exception {
        run(2, ASettingActivity.class);
    }

    /** The 我的 tab (the last one) → its title bar's settings button → the type's settings screen. */
    static Activity settings(HbMainAct main) {
        List<HbMenuInfo> menus = HbAppManager.getInstance().getMenuInfos();
        // Bottom bar items are found by their index used as tag, and the last menu entry is 我的.
        main.findViewById(R.id.bottom_bar).findViewWithTag(menus.size() - 1).performClick();
        final Fragment f = menus.get(menus.size() - 1).getmFragment();
        // The fragment builds its view later, so the settings button can only be tapped once
        // getView is not null.
        Host.until(main, a -> f.getView() != null);
        f.getView().findViewById(R.id.btn_right).performClick();
        return Host.until(main, a -> a != main);
    }

    private void run(int type, Class<? extends Activity> screen) throws Exception {
        HbMainAct main = Host.login(type, Host.account(type, ""), "123456");
        File junk = new File(main.getCacheDir(), "junk/a.bin");
        junk.getParentFile().mkdirs();
        // 3 << 20 is 3,145,728 bytes, exactly 3 × 1024 × 1024, which the screen must show as
        // 3.0MB.
        Files.write(junk.toPath(), new byte[3 << 20]);
        Activity s = screen.cast(settings(main));
        TextView size = (TextView) s.findViewById(R.id.tv_setting_huancun);
        assertEquals("3.0MB", size.getText().toString());
        s.findViewById(R.id.ll_setting_clear).performClick();
        assertFalse(junk.exists());
        // Clearing empties the whole cache directory, not only the seeded file.
        assertEquals(0, s.getCacheDir().list().length);
        assertEquals("已清除", Host.toast());

        s.findViewById(R.id.ll_setting_yonghuxieyi).performClick();
        YongHuXieyiActivity agreement = Host.until(s, YongHuXieyiActivity.class);
        Host.until(agreement, a -> Host.texts(a).contains("[用户协议] [欢迎使用本平台。注册即表示您同意"));
        agreement.findViewById(R.id.btn_left).performClick();
        assertTrue(agreement.isFinishing());

        s.findViewById(R.id.btn_login_out).performClick();
        Host.until(s, HbLoginAct.class);
        // A fresh launch must also reach the login screen, so logging out has dropped the saved
        // account.
        Host.until(Host.launch(), HbLoginAct.class);
    }
}
