/*
 * Shows a rejected task: its order and platform details, the consignee data, up to three order
 * screenshots, the rejection reason and the log of the task. The detail is requested once in
 * initData, and the reply is posted to the handler as message 1 and spread over the views. The log
 * entries are added as inflated rows. The resubmit button opens ChongxinTijiaoActivity with the
 * task id and the order number from the response. On resume, an application-wide back flag, if
 * set, is cleared and this screen finishes.
 */
package privitra.hb.com.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.Application;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;

/**
 * 未通过任务详情
 */
public class CWeitongguoInfoActivity extends AbActivity {
    private TextView tvTaskNum; //任务订单号
    private TextView tvPtype; //平台类型
    private TextView tvSize; //数量
    private TextView tvDianfu; //垫付
    private TextView tvYongjin; //佣金
    private TextView tvTaskStatus; //任务状态
    private TextView tvDate; //申领时间

    private TextView tvGoodsTitle; //标题

    private TextView tvShouhuoren; //收货人
    private TextView tvPhone; //电话
    private TextView tvDingdanNum; //订单编码
    private ImageView imgPType; //平台LOGO
    private ImageView imgShangpin; //商品LOGO
    private TextView tvGoodsMessage; //商品详情

    private ImageView imgJietu1;
    private ImageView imgJietu2;
    private ImageView imgJietu3;

    private LinearLayout llJilu;
    private Button btnSubmit; //重新提交按钮
    private String taskId;

    /**
     * Inflates one row per task_log entry in addJilu.
     */
    private LayoutInflater inflater; //填充器
    private GlidUtil glidUtil;
    private String id;
    private TextView tvBohuiliyou;
    /**
     * Order number (order_sn) from apply_info; it stays null until a status-200 response has been
     * parsed.
     */
    private String num;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_c_weiwancheng_info);
        tvTaskNum = (TextView) findViewById(R.id.tv_chave_hand_info_num);
        tvPtype = (TextView) findViewById(R.id.tv_chave_hand_info_pingtai_type);
        tvSize = (TextView) findViewById(R.id.tv_chave_hand_info_size);
        tvDianfu = (TextView) findViewById(R.id.tv_chave_hand_info_dianfuzijin);
        tvYongjin = (TextView) findViewById(R.id.tv_chave_hand_info_yongjin);
        tvTaskStatus = (TextView) findViewById(R.id.tv_chave_hand_info_renwuzhuangtai);
        tvDate = (TextView) findViewById(R.id.tv_chave_hand_info_jieshou_shijian);
        tvGoodsTitle = (TextView) findViewById(R.id.tv_chave_hand_info_title);
        tvGoodsMessage = (TextView) findViewById(R.id.tv_chave_hand_info_tuangoujia);
        tvShouhuoren = (TextView) findViewById(R.id.tv_chave_hand_info_shouhuoren);
        tvPhone = (TextView) findViewById(R.id.tv_chave_hand_info_shoujihao);
        tvDingdanNum = (TextView) findViewById(R.id.tv_chave_hand_info_digndanbianhao);

        imgPType = (ImageView) findViewById(R.id.img_chave_hand_info_pingtai_type);
        imgShangpin = (ImageView) findViewById(R.id.img_chave_hand_goos_image);

        imgJietu1 = (ImageView) findViewById(R.id.img_chave_hand_dingdanjietu);
        imgJietu2 = (ImageView) findViewById(R.id.img_chave_hand_dingdanjietu_2);
        imgJietu3 = (ImageView) findViewById(R.id.img_chave_hand_dingdanjietu_3);

        llJilu = (LinearLayout) findViewById(R.id.ll_weiwancheng_add_jilu);
        btnSubmit = (Button) findViewById(R.id.btn_have_hand_chongxin_tijiao);

        tvBohuiliyou = (TextView)findViewById(R.id.tv_c_weiwancheng_bohui_liyou);
    }

    @Override
    protected void initData() {
        setTitleBar("任务详细");
        setLeftView();
        inflater = LayoutInflater.from(this);
        glidUtil = new GlidUtil(this);
        id = getIntent().getExtras().getString("id");
        // Loaded only here, not on resume, so the log rows are appended once per screen instance.
        getMessage();
    }

    @Override
    protected void initListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the resubmit screen with the task id under "id" and order_sn under "num".
                // A tap before the detail loads passes a null "num".
                Intent intent = new Intent(CWeitongguoInfoActivity.this,ChongxinTijiaoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                bundle.putString("num",num);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the detail of the rejected task for the stored user id and task id; the reply goes
     * to the handler as message 1.
     */
    private void getMessage() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(CWeitongguoInfoActivity.this);
        HttpCMethods.getWeitongguo(listener, shareCUserInfo.getId(), id);
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {// handle message
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Status 203 starts a login and returns without calling
                        // super.handleMessage; any other status besides 200 shows the server
                        // message.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(CWeitongguoInfoActivity.this);
                            loginHttp.login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            JSONObject temp = jsonObject.getJSONObject("content");
                            // task_info holds the task and goods fields, and apply_info holds what
                            // the user submitted plus the rejection memo.
                            JSONObject info = temp.getJSONObject("task_info");
                            tvTaskNum.setText(info.getString("task_sn"));
                            tvPtype.setText(info.getString("platform_name"));
                            tvSize.setText(info.getString("num") + "件");
                            tvDianfu.setText(info.getString("spot_money"));
                            tvYongjin.setText(info.getString("commission"));
                            tvTaskStatus.setText(info.getString("status_text"));
                            tvDate.setText(info.getString("recievetime"));
                            glidUtil.uploadRound(info.getString("platform_image"), 10, imgPType);
                            tvGoodsTitle.setText(info.getString("goods_title"));
                            tvGoodsMessage.setText("单价 " + info.getString("price"));
                            JSONObject apply_info = temp.getJSONObject("apply_info");
                            tvShouhuoren.setText(apply_info.getString("name"));
                            tvPhone.setText(apply_info.getString("mobile"));
                            tvDingdanNum.setText(apply_info.getString("order_sn"));
                            num = apply_info.getString("order_sn");
                            taskId = info.getString("id");
                            tvBohuiliyou.setText(apply_info.getString("memo"));
                            glidUtil.uploadRound(info.getString("goods_image"), 10, imgShangpin);
                            JSONArray jsonArray = apply_info.getJSONArray("order_images");
                            // Only the first three URLs are shown, one per image view. Extra URLs
                            // are ignored, and with fewer URLs the other views keep their layout
                            // content.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String url = jsonArray.getString(i);
                                if (i == 0) {
                                    glidUtil.uploadRound(url, 10, imgJietu1);
                                } else if (i == 1) {
                                    glidUtil.uploadRound(url, 10, imgJietu2);
                                } else if (i == 2) {
                                    glidUtil.uploadRound(url, 10, imgJietu3);
                                }
                            }
                            addJilu(temp.getJSONArray("task_log"));
                        } else {
                            ToastUtil.showShort(CWeitongguoInfoActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(CWeitongguoInfoActivity.this, "数据解析错误");
                    }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Adds one inflated row to llJilu for each log entry, showing brush_id, addtime and log.
     * Existing rows are never removed, so calling it twice would duplicate them.
     */
    private void addJilu(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Inflated without a parent, so the row's root layout params are not applied until
                // addView gives it the container's defaults.
                View view = inflater.inflate(R.layout.c_weiwancheng_info_jilu, null);
                TextView tvId = (TextView) view.findViewById(R.id.tv_chave_hand_dianhuahaoma);
                TextView tvDate = (TextView) view.findViewById(R.id.tv_chave_hand_status);
                TextView tvMessage = (TextView) view.findViewById(R.id.tv_chave_hand_date);
                tvId.setText(jsonObject.getString("brush_id"));
                tvDate.setText(jsonObject.getString("addtime"));
                tvMessage.setText(jsonObject.getString("log"));
                llJilu.addView(view);
            } catch (JSONException e) {
                // The try is inside the loop, so a malformed entry skips only its own row and the
                // rest are still added.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the application-wide back flag is set, it is cleared first, so only this resume
        // acts on it, and then this screen finishes.
        Application application = (Application) getApplication();
        if (application.getIsBack()) {
            application.setIsBack(false);
            finish();
        }
    }
}
