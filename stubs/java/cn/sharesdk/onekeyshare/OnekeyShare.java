// Stand-in for the ShareSDK one-key share panel (not served by any reachable registry, not
// rebuilt): takes the share's fields and shows nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String url) {
    }

    public void setText(String text) {
    }

    public void setImagePath(String path) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String url) {
    }

    /**
     * Shows nothing here, unlike ShareSDK's OnekeyShare, which opens the share panel.
     */
    public void show(Context context) {
    }
}
