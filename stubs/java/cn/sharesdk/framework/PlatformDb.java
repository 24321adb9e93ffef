// Stand-in for the ShareSDK sign-in and share service (not served by any reachable registry, not
// rebuilt): the signed-in account, kept for the process.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;
    String userIcon;
    String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }
}
