/*
 * Reads the installed version name of package privitra.hb.com.hbclient and sends it to
 * HttpMethods.getVersion, then handles the reply on the handler's thread. A reply with status 406
 * produces no output; any other status toasts the server's message.
 */
package privitra.hb.com.http;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hdlibrary.util.ToastUtil;

public class GetVersionName {
    private Activity activity;
    public GetVersionName(Activity activity) {
        this.activity = activity;
    }


    /**
     * Handles only what 2, which carries the reply text from onNext.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Status 406 shows nothing; every other status toasts the server's
                        // message.
                        if(jsonObject.getInt("status") == 406){

                        }else {
                            ToastUtil.showShort(activity,jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON or lacks the expected keys ends here.
                        ToastUtil.showShort(activity,"数据解析错误");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    public void getVersionName() {
        HttpOnNextListener<String> mHttpListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String response) {
                Message message = handler.obtainMessage(2);
                message.obj = response;
                handler.sendMessageDelayed(message, 0);
            }
        };
        try {
            // The package name is fixed rather than taken from the activity; if no package with
            // that name is installed, NameNotFoundException is caught and no request is sent.
            String versionName = activity.getPackageManager().getPackageInfo("privitra.hb.com.hbclient",0).versionName;
            HttpMethods.getVersion(mHttpListener,versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
