/*
 * Shows the details of one task application and lets the user resubmit it, reject it, or open a QQ
 * chat with the person who did it. initData reads the "id" extra and calls getMessage. The network
 * callback posts the raw response as message 1 to handler, which fills the views, loads images
 * through GlidUtil, appends log rows via addJilu, and stores taskId and qq. The submit, reject and
 * contact buttons rely on taskId and qq, which stay null until a detail response has been parsed
 * far enough to set them. submit posts its response as message 2, which only shows the server's
 * message.
 */
package privitra.hb.com.avtivity;

import android.content.Intent;
import android.net.Uri;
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

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpBMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.view.BohuiDialog;

/**
 * 未完成界面
 */

public class BWeitongguoInfoActivity extends AbActivity {

    /**
     * Filled only in handler case 1, from the task_info and apply_info objects of a status-200
     * response.
     */
    private TextView tvTaskNum, tvPtype, tvSize, tvDianfu, tvYongjin, tvTaskStatus, tvDate,
            tvGoodsTitle, tvGoodsMessage, tvShouhuoren, tvPhone, tvDingdanNum, tvShuashouID;
    /**
     * 平台图标、商品图与订单截图
     */
    private ImageView imgPType, imgShangpin, imgJietu1, imgJietu2, imgJietu3;

    /**
     * Receives one inflated row per task_log entry. Rows are only ever appended here, so existing
     * rows stay when more are added.
     */
    private LinearLayout llJilu;
    private GlidUtil glidUtil;
    private LayoutInflater inflater;

    /**
     * id comes from the launching intent and selects the task to show. taskId is set from
     * apply_info.id and is used by submit and BohuiDialog. qq is set from brush_info.qq and is
     * used by the contact button.
     */
    private String id, taskId, qq;
    private Button btnSubmit, btnBohui;
    private LinearLayout btnLianxi;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_b_weiwancheng_info);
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
        tvShuashouID = (TextView) findViewById(R.id.tv_chave_hand_info_shuashouid);
        imgPType = (ImageView) findViewById(R.id.img_chave_hand_info_pingtai_type);
        imgShangpin = (ImageView) findViewById(R.id.img_chave_hand_goos_image);
        imgJietu1 = (ImageView) findViewById(R.id.img_chave_hand_dingdanjietu);
        imgJietu2 = (ImageView) findViewById(R.id.img_chave_hand_dingdanjietu_2);
        imgJietu3 = (ImageView) findViewById(R.id.img_chave_hand_dingdanjietu_3);
        llJilu = (LinearLayout) findViewById(R.id.ll_weiwancheng_add_jilu);
        btnSubmit = (Button) findViewById(R.id.btn_have_hand_chongxin_tijiao);
        btnBohui = (Button) findViewById(R.id.btn_have_hand_chongxin_bohui);
        btnLianxi = (LinearLayout) findViewById(R.id.btn_have_hand_chongxin_lianxi);

    }

    @Override
    protected void initData() {
        setTitleBar("任务详细");
        setLeftView();
        inflater = LayoutInflater.from(this);
        glidUtil = new GlidUtil(this);
        // Precondition: the launching intent must carry extras with an "id" string, because it is
        // the only task key sent in the detail request.
        id = getIntent().getExtras().getString("id");
        getMessage();
    }

    @Override
    protected void initListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        btnBohui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // taskId is read when the button is clicked, so the dialog gets whatever the last
                // parsed detail response set, or null before that.
                BohuiDialog bohuiDialog = new BohuiDialog(BWeitongguoInfoActivity.this, taskId);
                bohuiDialog.show();
            }
        });
        btnLianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toQQ(qq);
            }
        });
    }

    /**
     * Appends qq to an mqqwpa chat URI and starts an ACTION_VIEW activity for it. If no installed
     * app handles that scheme, startActivity throws. The catch turns that into a toast asking the
     * user to check that QQ is installed.
     */
    private void toQQ(String qq) {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(this,"请检查是否安装QQ");
        }
    }

    /**
     * Bound to the thread that constructs the activity, so the view updates below run there
     * whatever thread onNext is called on.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Only status 200 fills the screen; any other status just shows the
                        // server's "message". A missing key throws JSONException and stops the
                        // remaining assignments, so every later field, including taskId and qq,
                        // keeps its previous value.
                        if (jsonObject.getInt("status") == 200) {
                            JSONObject temp = jsonObject.getJSONObject("content");
                            JSONObject info = temp.getJSONObject("task_info");
                            tvTaskNum.setText(info.getString("task_sn"));
                            tvPtype.setText(info.getString("platform_name"));
                            tvSize.setText(info.getString("num"));
                            tvDianfu.setText(info.getString("money"));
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
                            // taskId comes from apply_info rather than task_info, so submit and
                            // the reject dialog work on the application record.
                            taskId = apply_info.getString("id");
                            tvShuashouID.setText(apply_info.getString("brush_id"));
                            glidUtil.uploadRound(info.getString("goods_image"), 10, imgShangpin);
                            // At most three screenshots are shown. For example, five URLs fill
                            // imgJietu1 to imgJietu3 and ignore the last two, while one URL fills
                            // only imgJietu1 and leaves the other two untouched.
                            JSONArray jsonArray = apply_info.getJSONArray("order_images");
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
                            JSONObject brushInfo=temp.getJSONObject("brush_info");
                            // Assigned last, so the contact button has a number only if every
                            // earlier lookup in this block succeeded.
                            qq=brushInfo.getString("qq");
                        } else {
                            ToastUtil.showShort(BWeitongguoInfoActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(BWeitongguoInfoActivity.this, "数据解析错误");
                    }

                    break;
                // Result of submit. Both status branches show the server's "message", and a parse
                // failure is only logged, with no toast.
                case 2:
                    String result = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("status") == 200) {
                            ToastUtil.showShort(BWeitongguoInfoActivity.this, jsonObject.getString("message"));
                        } else {
                            ToastUtil.showShort(BWeitongguoInfoActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Requests the details for the stored user id and the task id. onNext forwards the raw string
     * as message 1 with no delay, so parsing happens on the handler's thread.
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
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        HttpBMethods.getWeitongguo(listener, shareCUserInfo.getId(), id);
    }

    /**
     * Each entry is parsed in its own try block, so a malformed entry is logged and skipped while
     * later entries still get rows.
     */
    private void addJilu(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                View view = inflater.inflate(R.layout.c_weiwancheng_info_jilu, null);
                TextView tvId, tvDate, tvMessage;
                // The lookups do not follow the view ids' wording: the dianhuahaoma view shows
                // brush_id, the status view shows addtime, and the date view shows the log text.
                tvId = (TextView) view.findViewById(R.id.tv_chave_hand_dianhuahaoma);
                tvDate = (TextView) view.findViewById(R.id.tv_chave_hand_status);
                tvMessage = (TextView) view.findViewById(R.id.tv_chave_hand_date);
                tvId.setText(jsonObject.getString("brush_id"));
                tvDate.setText(jsonObject.getString("addtime"));
                tvMessage.setText(jsonObject.getString("log"));
                llJilu.addView(view);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resubmits the application identified by taskId for the stored user; the response comes back
     * as message 2.
     */
    public void submit() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(2);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        HttpBMethods.submitTask(listener, shareCUserInfo.getId(), taskId);
    }
}
