/*
 * Shows one task's details and lets the user confirm receipt, go to the review screen or contact
 * the shop by QQ. initData reads the task id from the launching Intent and calls getMessage, whose
 * reply is posted to handler as message 1. That case fills the views and stores taskId, type (from
 * need_comment) and qq, which the click listeners read later. The submit button either opens
 * CQuerenshouhuobingpingjiaActivity with taskId or calls submit, whose reply arrives as message 2.
 * Both replies pass through handler, so view updates run on the thread that built the activity.
 */
package privitra.hb.com.avtivity;

import android.content.Intent;
import android.net.Uri;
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

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;

/**
 * 被驳回的任务信息
 *
 */
public class CBohuiInfoActivity extends AbActivity {

    /**
     * Task id from the launching Intent, sent to the server as the record to look up; distinct
     * from taskId, which comes back in the reply.
     */
    private String id;

    private TextView tvTaskNum;
    private TextView tvPtype;
    private TextView tvSize;
    private TextView tvDianfu;
    private TextView tvYongjin;
    private TextView tvTaskStatus;
    private TextView tvDate;
    private TextView tvGoodsTitle;
    private TextView tvGoodsMessage;
    private TextView tvShouhuoren;
    private TextView tvPhone;
    private TextView tvDingdanNum;
    private ImageView imgPType;
    private ImageView imgShangpin;
    private ImageView imgJietu1;
    private ImageView imgJietu2;
    private ImageView imgJietu3;
    private GlidUtil glidUtil;
    private Button btnSubmit;
    private Button btnBohui;
    private LinearLayout btnLianxi;
    /**
     * Set from task_info.id when the details arrive and null until then; that null is what submit
     * or the review screen would receive if the button were pressed earlier.
     */
    private String taskId;
    //联系方式
    private String qq;

    private LinearLayout llJilu;
    private LayoutInflater inflater;

    /**
     * Holds need_comment from the reply; it is compared with "1" to pick the button label and with
     * "2" to pick the click target.
     */
    private String type;

    @Override
    protected void initUI() {
        // Views are looked up once here, and handler writes into them, so they must be bound
        // before any reply is handled.
        setAbContentView(R.layout.activity_c_queren_info);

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
        btnBohui = (Button) findViewById(R.id.btn_have_hand_chongxin_bohui);

        btnLianxi = (LinearLayout) findViewById(R.id.btn_have_hand_chongxin_lianxi);
    }

    @Override
    protected void initData() {
        setTitleBar("任务详细");
        setLeftView();

        inflater = LayoutInflater.from(this);

        glidUtil = new GlidUtil(this);

        // getExtras() returns null when the Intent has no extras, so this screen must be started
        // with a Bundle holding "id".
        id = getIntent().getExtras().getString("id");
        // Sole request for the details; addJilu only appends rows, so a second call would list the
        // log entries twice.
        getMessage();

    }

    @Override
    protected void initListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constant is compared first so that a null type (no reply yet) falls through
                // to submit instead of throwing.
                if ("2".equals(type)) {
                    Intent intent = new Intent(CBohuiInfoActivity.this, CQuerenshouhuobingpingjiaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", taskId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else
                    submit();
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
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * that thread's Looper. Message 1 carries the details JSON and message 2 the confirm-receipt
     * JSON.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Status 203 starts a new login via LoginHttp and leaves the screen
                        // unfilled; 200 fills it; any other status shows the server's message.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(CBohuiInfoActivity.this);
                            loginHttp.login();
                        } else if (jsonObject.getInt("status") == 200) {

                            JSONObject temp = jsonObject.getJSONObject("content");

                            JSONObject info = temp.getJSONObject("task_info");

                            // getString throws JSONException on a missing key, so fields are
                            // filled in order up to the first missing one. The rest, including
                            // taskId and qq, stay unset, and the parse-error toast is shown.
                            tvTaskNum.setText(info.getString("task_sn"));
                            tvPtype.setText(info.getString("platform_name"));
                            tvSize.setText(info.getString("num"));
                            tvDianfu.setText(info.getString("money"));
                            tvYongjin.setText(info.getString("commission"));
                            tvTaskStatus.setText(info.getString("status_text"));
                            tvDate.setText(info.getString("recievetime"));
                            type = info.getString("need_comment");
                            // Only "1" gets the plain confirm label; any other value, "2"
                            // included, gets the confirm-and-review label.
                            if (type.equals("1"))
                                btnSubmit.setText("确认收货");
                            else
                                btnSubmit.setText("确认收货并评价");
                            tvGoodsTitle.setText(info.getString("goods_title"));

                            JSONObject apply_info = temp.getJSONObject("apply_info");

                            tvShouhuoren.setText(apply_info.getString("name"));
                            tvPhone.setText(apply_info.getString("mobile"));
                            tvDingdanNum.setText(apply_info.getString("order_sn"));


                            taskId = info.getString("id");
                            glidUtil.uploadRound(info.getString("goods_image"), 10, imgShangpin);
                            JSONArray jsonArray = apply_info.getJSONArray("order_images");
                            // At most three screenshots are shown. With five URLs, indexes 0 to 2
                            // fill imgJietu1 to imgJietu3 and indexes 3 and 4 are ignored; with
                            // one URL, only imgJietu1 is loaded.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String url = jsonArray.getString(i);
                                if (i == 0)
                                    glidUtil.uploadRound(url, 10, imgJietu1);
                                else if (i == 1)
                                    glidUtil.uploadRound(url, 10, imgJietu2);
                                else if (i == 2)
                                    glidUtil.uploadRound(url, 10, imgJietu3);
                            }

                            addJilu(temp.getJSONArray("task_log"));

                            JSONObject shop = temp.getJSONObject("shop");
                            // Read last, so it stays null when any earlier step throws; toQQ then
                            // builds a URI ending in the text "null".
                            qq = shop.getString("qq");
                        } else {
                            ToastUtil.showShort(CBohuiInfoActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(CBohuiInfoActivity.this, "数据解析错误");
                    }
                    break;
                case 2:
                    String result = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Success and failure both just toast the server's message; the screen is
                        // neither refreshed nor closed, and a malformed body is only logged.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(CBohuiInfoActivity.this);
                            loginHttp.login();
                        } else if (jsonObject.getInt("status") == 200) {
                            ToastUtil.showShort(CBohuiInfoActivity.this, jsonObject.getString("message"));
                        } else {

                            ToastUtil.showShort(CBohuiInfoActivity.this, jsonObject.getString("message"));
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
     * 尝试拉起QQ，跳转到临时聊天页面
     *
     * @param qq
     */
    private void toQQ(String qq) {
        try {
            // The qq value is appended as is, without encoding, to the mqqwpa chat URI.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            // If no installed app handles the URI, startActivity throws ActivityNotFoundException,
            // and the catch turns it into the install-QQ toast.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(this,"请检查是否安装QQ");
        }
    }

    /**
     * onNext does no parsing; it forwards the raw string to handler as message 1, where the views
     * are updated.
     */
    private void getMessage() {

        HttpOnNextListener onNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                // A zero delay queues the message behind any work already waiting on the handler's
                // thread instead of running it inline.
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        HttpCMethods.getDaishouhuo(onNextListener, shareCUserInfo.getId(), id);
    }

    /**
     * Appends one inflated row per task_log entry to llJilu. A malformed entry is skipped on its
     * own, and existing rows are never removed.
     */
    private void addJilu(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Inflated with no parent and then attached by addView, so each row is a separate
                // view.
                View view = inflater.inflate(R.layout.c_weiwancheng_info_jilu, null);
                TextView tvId = (TextView) view.findViewById(R.id.tv_chave_hand_dianhuahaoma);
                TextView tvDate = (TextView) view.findViewById(R.id.tv_chave_hand_status);
                TextView tvMessage = (TextView) view.findViewById(R.id.tv_chave_hand_date);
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
     * Confirms receipt of taskId for the stored user; the reply is handled as message 2.
     */
    public void submit() {

        HttpOnNextListener onNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(2);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        HttpCMethods.querenShouhuo(onNextListener, shareCUserInfo.getId(), taskId);
    }

}
