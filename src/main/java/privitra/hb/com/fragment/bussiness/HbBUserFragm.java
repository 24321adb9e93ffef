/*
 * Builds the business-side "mine" screen. initView binds the header, count and row views.
 * initListener makes the title bar's right view and each row launch its own activity. Every
 * onResume calls getMessage, which requests the user's info with the stored id. The reply string
 * is posted to handler as message 1, where the JSON fills the header, counts and money, triggers a
 * re-login, or shows a toast. The listeners and the handler use the bound view fields, and the
 * handler also uses glidUtil from initData.
 */
package privitra.hb.com.fragment.bussiness;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.avtivity.BDistributionCenterActivity;
import privitra.hb.com.avtivity.BHaveHandActivity;
import privitra.hb.com.avtivity.BSettingActivity;
import privitra.hb.com.avtivity.BSubordinateActivity;
import privitra.hb.com.avtivity.BUserInfoActivity;
import privitra.hb.com.avtivity.BWeiWanchengTaskActivity;
import privitra.hb.com.avtivity.BWodeFabuActivity;
import privitra.hb.com.avtivity.BWodeyuEActivity;
import privitra.hb.com.avtivity.BYiWanchengTaskActivity;
import privitra.hb.com.fragment.AbFragment;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpBMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;

/**
 * B端个人主页
 */

public class HbBUserFragm extends AbFragment {
    private ImageView imgUserHead;
    private TextView tvUserName;    //昵称
    private TextView tvId;      //ID账号
    /**
     * This and the two count fields below go through isShow, so a count of "0" hides the view
     * instead of showing a zero.
     */
    private TextView tvwaitConfrimNum;    //待审核条数
    private TextView tvcarryOnNum;    //进行中条数
    private TextView tvcompleteNum;    //已完成条数
    private TextView tvYongjin;       //佣金

    private RelativeLayout llToUserInfo;    //跳转到个人资料
    private LinearLayout llToBDistributionCenter;  //跳转到分发中心
    private LinearLayout llDaiShenhe;   //待审核
    private LinearLayout llJingxingzhong;       //进行中
    private LinearLayout llYiWancheng;  //已完成
    private LinearLayout llToShuashou;  //我的刷手
    private LinearLayout llToWodeyongjin; //我的佣金
    private LinearLayout llToWodeFabu;  //我的发布

    /**
     * Created in initData; handler uses it to draw the avatar as a circle, so a reply handled
     * before initData would find it unset.
     */
    private GlidUtil glidUtil;

    @Override
    public void initView(View v) {
        setTitleBar("我的", false);
        imgUserHead = (ImageView) v.findViewById(R.id.user_head);
        tvUserName = (TextView) v.findViewById(R.id.user_head_title);
        tvId = (TextView) v.findViewById(R.id.user_id);
        tvwaitConfrimNum = (TextView) v.findViewById(R.id.tv_buser_daishenhe);
        tvcarryOnNum = (TextView) v.findViewById(R.id.tv_buser_jinxingzhong);
        tvcompleteNum = (TextView) v.findViewById(R.id.tv_buser_yiwancheng);
        tvYongjin = (TextView) v.findViewById(R.id.tv_buser_yongjin);

        llToUserInfo = (RelativeLayout) v.findViewById(R.id.a_personInfo);
        llToBDistributionCenter = (LinearLayout) v.findViewById(R.id.ll_buser_todistribution_center);
        llDaiShenhe = (LinearLayout) v.findViewById(R.id.ll_buser_daishenhe);
        llJingxingzhong = (LinearLayout) v.findViewById(R.id.ll_buser_to_jingxingzhong);

        llYiWancheng = (LinearLayout) v.findViewById(R.id.ll_buser_yiwancheng);
        llToShuashou = (LinearLayout) v.findViewById(R.id.ll_buser_to_shuashou);
        llToWodeyongjin = (LinearLayout) v.findViewById(R.id.buser_to_wodeyongjin);
        llToWodeFabu = (LinearLayout) v.findViewById(R.id.ll_buser_to_wodefabu);
    }

    @Override
    public void initData() {
        glidUtil = new GlidUtil(getActivity());
        // The click listener for this right-hand title view is attached in initListener and opens
        // BSettingActivity.
        setRightView();
    }

    @Override
    public void initListener() {
        // Each listener below only starts an activity without extras; none reads data from this
        // fragment.
        setRightViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BSettingActivity.class);
                startActivity(intent);
            }
        });

        llToUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BUserInfoActivity.class);
                startActivity(intent);
            }
        });

        llToBDistributionCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BDistributionCenterActivity.class);
                startActivity(intent);
            }
        });

        // The pending-review row opens BWeiWanchengTaskActivity.
        llDaiShenhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BWeiWanchengTaskActivity.class);
                startActivity(intent);
            }
        });
        llJingxingzhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BHaveHandActivity.class);
                startActivity(intent);
            }
        });
        llYiWancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BYiWanchengTaskActivity.class);
                startActivity(intent);
            }
        });
        llToShuashou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BSubordinateActivity.class);
                startActivity(intent);
            }
        });
        llToWodeyongjin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BWodeyuEActivity.class);
                startActivity(intent);
            }
        });
        llToWodeFabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BWodeFabuActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume means counts and money changed in the activities launched
        // from here show up on return.
        getMessage();
    }

    @Override
    public int bindView() {
        return R.layout.frag_buser;
    }

    /**
     * Reads the stored id from ShareCUserInfo and passes it with the listener to
     * HttpBMethods.getBuserInfo. onNext does no parsing, so all decoding and every view update
     * happen in handler.
     */
    private void getMessage() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String string) {
                Message message = handler.obtainMessage(1);
                message.obj = string;
                // A delay of 0 still queues the message, so handleMessage runs later on the
                // handler's looper rather than inside onNext.
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(getActivity());
        HttpBMethods.getBuserInfo(listener, shareCUserInfo.getId());
    }

    /**
     * A no-argument Handler uses the looper of the thread that builds the fragment, so the view
     * updates run on that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // A body that is not JSON, or any missing key read below, throws
                        // JSONException and ends in the generic parse-error toast. Fields set
                        // before the missing key keep their new values.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Status 203 starts LoginHttp.login and returns, so no view changes and
                        // super.handleMessage is skipped only on this path.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(getActivity());
                            loginHttp.login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            JSONObject content = jsonObject.getJSONObject("content");
                            glidUtil.uploadCircle(content.getString("avatar"), imgUserHead, R.mipmap.ic_launcher);
                            tvUserName.setText(content.getString("username"));
                            tvId.setText("ID:" + content.getString("id"));
                            // For example, waitConfrimNum "0" hides tvwaitConfrimNum, while "3"
                            // makes it visible with the text 3.
                            isShow(tvwaitConfrimNum,content.getString("waitConfrimNum"));
                            isShow(tvcarryOnNum,content.getString("carryOnNum"));
                            isShow(tvcompleteNum,content.getString("completeNum"));
                            // money is shown as the server sent it, with no formatting and no
                            // hiding at zero.
                            tvYongjin.setText(content.getString("money"));
                        } else {
                            // Any status other than 200 or 203 shows the server's message. If that
                            // key is absent, the JSONException toast is shown instead.
                            ToastUtil.showShort(getActivity(), jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(getActivity(), "数据解析错误");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Only the exact string "0" hides the view; "00" or "0.0" would be shown as they are, and a
     * later non-zero count shows it again. A null text would throw here.
     */
    private void isShow(TextView tv,String text){
        if (text.equals("0")){
            tv.setVisibility(View.GONE);
        }else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }
}
