// Stand-in for the ShareSDK sign-in and share service (not served by any reachable registry, not
// rebuilt): the WeChat platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";
}
