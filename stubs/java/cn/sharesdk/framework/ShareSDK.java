// Stand-in for the ShareSDK sign-in and share service (not served by any reachable registry, not
// rebuilt). WeChat is the only platform the app names.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        // The name is ignored and a Wechat always comes back, unlike ShareSDK, which looks the
        // platform up by name.
        return new Wechat();
    }
}
