/*
 * Wraps the ShareSDK library: showShare opens the one-key share panel with a fixed title, text,
 * comment and links, and getApply starts WeChat authorization with a caller's listener. The shared
 * image is read from erweima.jpg in the shangshangmi folder on external storage, a path that
 * getFileDir, getFileName and getDirPath build together.
 */
package privitra.hb.com.util;

import android.content.Context;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import java.io.File;

import privitra.hb.com.hbclient.R;

/**
 * 分享工具类
 */
public class ShareUtils {
    public static void showShare(Context context) {
        OnekeyShare oks = new OnekeyShare();
        // Disables single sign-on when the share panel authorizes a platform.
        oks.disableSSOWhenAuthorize();
        oks.setTitle("aaaa");
        oks.setTitleUrl("http://sharesdk.cn");
        oks.setText("我是分享文本");
        oks.setImagePath(getDirPath());
        oks.setUrl("http://sharesdk.cn");
        // 评论文本框默认文本
        oks.setComment("我是测试评论文本");
        // 该分享的app名称
        oks.setSite(context.getString(R.string.app_name));
        // 该网页路径
        oks.setSiteUrl("http://sharesdk.cn");
        oks.show(context);

    }
    public void getApply(PlatformActionListener paListener){
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // The authorization result is delivered to paListener rather than returned from this
        // method.
        wechat.setPlatformActionListener(paListener); // 设置分享事件回调
// 执行登录，登录后在回调里面获取用户资料
        wechat.authorize();

    }
    public static  File getFileDir(){
        return new File(Environment.getExternalStorageDirectory(),"shangshangmi");
    }

    public static  String getFileName(){
        return "erweima.jpg";
    }

    public static String getDirPath(){
        return new File(getFileDir(), getFileName()).getAbsolutePath();
    }
}
