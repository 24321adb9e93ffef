// Stand-in for the ShareSDK sign-in and share service (not served by any reachable registry, not
// rebuilt). Signing in completes with the account that the system properties hb.wechat.openid,
// hb.wechat.headimgurl and hb.wechat.name name; without hb.wechat.openid it reports an error.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private static final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = null;
        db.userIcon = null;
        db.userName = null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    /**
     * The result comes at once on the main looper with no sign-in screen, so onCancel is never
     * called here, unlike ShareSDK, which reports a user's cancel through it.
     */
    private void signIn(final int action) {
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openid = System.getProperty("hb.wechat.openid");
                if (openid == null || openid.isEmpty()) {
                    if (l != null) {
                        l.onError(Platform.this, action, new IllegalStateException("no hb.wechat.openid"));
                    }
                    return;
                }
                db.userId = openid;
                db.userIcon = System.getProperty("hb.wechat.headimgurl", "");
                db.userName = System.getProperty("hb.wechat.name", "");
                HashMap<String, Object> res = new HashMap<>();
                res.put("openid", db.userId);
                res.put("headimgurl", db.userIcon);
                if (l != null) {
                    l.onComplete(Platform.this, action, res);
                }
            }
        });
    }
}
