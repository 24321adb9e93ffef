/*
 * Fetches the current user's profile and fills the caller's views with balance, name, experience,
 * id, level, task counts, sign-in state and avatar. getMessage passes a listener to
 * HttpMethods.userInfoc together with the stored user id. The listener forwards the raw reply to
 * the handler as message 1. The handler parses it, and on status 200 it also saves name, avatar
 * and parent_id back into ShareCUserInfo. The views are held from construction, so they must
 * outlive the request.
 */
package privitra.hb.com.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.share.ShareCUserInfo;

public class CGetUserInfo {
    private Activity activity;
    private TextView tvMoney;//余额
    private TextView tvUserName;//用户名
    private TextView tvLevel;//经验值
    private TextView tvId;//id
    private TextView tvLevelNum;//等级
    private ImageView imgUserHead;//头像
    private TextView tvWaitSubmitNum;//待提交
    private TextView tvGoingNum;//进行中
    private TextView tvCompleteNum;//已完成
    private TextView tvSign;//签到
    private GlidUtil glidUtil;
    public CGetUserInfo(Activity activity,TextView tvMoney,TextView tvUserName,TextView tvLevel,TextView tvId,TextView tvLevelNum,
                        ImageView imgUserHead,TextView tvWaitSubmitNum,TextView tvGoingNum,TextView tvCompleteNum,
                        TextView tvSign){
        this.activity = activity;
        this.tvMoney = tvMoney;
        this.tvUserName = tvUserName;
        this.tvLevel = tvLevel;
        this.tvId = tvId;
        this.tvLevelNum = tvLevelNum;
        this.imgUserHead = imgUserHead;
        this.tvWaitSubmitNum = tvWaitSubmitNum;
        this.tvGoingNum = tvGoingNum;
        this.tvCompleteNum = tvCompleteNum;
        this.tvSign = tvSign;
        glidUtil = new GlidUtil(activity);
    }
    /**
     * Can be called repeatedly. Each call sends a new request, and every reply overwrites the same
     * views.
     */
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
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(activity);
        HttpMethods.userInfoc(httpOnNextListener,shareCUserInfo.getId());
    }

    final Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://请求用户信息
                    try {
                        // A missing key or a body that is not JSON throws JSONException and shows
                        // the parse-error toast. Views already set before the failing key keep
                        // their new text.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if(jsonObject.getInt("status")==200){
                            JSONObject temp= jsonObject.getJSONObject("content");
                            tvMoney.setText(temp.getString("money"));
                            tvUserName.setText(temp.getString("username"));
                            tvLevel.setText(temp.getString("exp"));
                            tvId.setText(temp.getString("id"));
                            // The level is prefixed, so a level of 3 shows as LV3.
                            tvLevelNum.setText("LV"+temp.getString("level"));
                           isShow(temp.getString("waitSubmitNum"),tvWaitSubmitNum);
                            isShow(temp.getString("goingNum"),tvGoingNum);
                            isShow(temp.getString("completeNum"),tvCompleteNum);
                            // A signed value of 0 sets the sign-now label. Any other value sets
                            // the signed label and the pressed background. The 0 branch does not
                            // reset the background.
                            if(temp.getInt("signed")==0){
                                tvSign.setText("立即签到");
                            }else{
                                tvSign.setText("今日已签到");
                                tvSign.setBackgroundResource(R.drawable.shape_corner_user_level_press_bg);
                            }
                            glidUtil.uploadCircle(temp.getString("avatar"), imgUserHead,
                                    R.mipmap.ssm_icon_11);
                            // The cached values are written only after every view update has
                            // succeeded, so an earlier parse failure leaves the stored name and
                            // avatar unchanged.
                            ShareCUserInfo shareCUserInfo = new ShareCUserInfo(activity);
                            shareCUserInfo.setUsername(temp.getString("username"));
                            shareCUserInfo.setUserAvatar(temp.getString("avatar"));
                            shareCUserInfo.setParent_id(temp.getString("parent_id"));
                        }else if(jsonObject.getInt("status")==203){
                            LoginHttp loginHttp =new LoginHttp(activity);
                            loginHttp.login();
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(activity,"数据解析错误");
                    }
                    break;
            }
            super.handleMessage(msg);
        };

    };
    /**
     * Hides the badge when the count is exactly the string "0". A count of "5" shows 5, and
     * anything else, even "00", is shown as it is.
     */
    private void isShow(String num, TextView textView) {
        if(num.equals("0")){
            textView.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.VISIBLE);
            textView.setText(num);
        }
    }
}
