/*
 * Performs the daily sign-in for the user shown in HbCUserFragm and updates its sign label.
 * getMessage sends the stored user id through HttpMethods.signC, and the reply comes back to the
 * handler as message 1. On status 200 the handler marks the label, asks the fragment to reload
 * user info, and then opens a SignDialog with the value of content.exp.
 */
package privitra.hb.com.http;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.fragment.HbCUserFragm;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.view.SignDialog;

public class CSign {
    private HbCUserFragm fragment;
    private TextView tvSign;
    public CSign(HbCUserFragm fragment,TextView tvSign){
        this.fragment = fragment;
        this.tvSign = tvSign;
    }
    public void getMessage(){
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            //成功后回调的方法
            @Override
            public void onNext(String result) {
                Message message = handler.obtainMessage(1);
                message.obj = result;
                handler.sendMessageDelayed(message,0);
            }
        };
        // Uses the fragment's activity to read the stored id, so the fragment has to be attached
        // when this runs.
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(fragment.getActivity());
        HttpMethods.signC(httpOnNextListener,shareCUserInfo.getId());
    }

    final Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://签到
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if(jsonObject.getInt("status")==200){
                            // The label and the refresh are done before content is read. A reply
                            // missing content therefore still marks the day as signed and only
                            // then shows the parse-error toast.
                            tvSign.setText("今日已签到");
                            tvSign.setBackgroundResource(R.drawable.shape_corner_user_level_press_bg);
                            fragment.getUserInfo();
                            JSONObject temp= jsonObject.getJSONObject("content");

                            showSignDialog(temp.getString("exp"));
                        }else if(jsonObject.getInt("status")==203){
                            LoginHttp loginHttp =new LoginHttp(fragment.getActivity());
                            loginHttp.login();
                        }else{
                            ToastUtil.showShort(fragment.getActivity(),jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(fragment.getActivity(),"数据解析错误");
                    }
                    break;
            }
            super.handleMessage(msg);
        };

    };

    /**
     * jingyan is shown exactly as given, taken from content.exp of the sign reply.
     */
    private void showSignDialog(String jingyan){
        SignDialog signDialog = new SignDialog(fragment.getActivity(),jingyan);
        signDialog.show();
    }
}
