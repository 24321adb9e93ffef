/*
 * Shows the details of one accepted task and lets the user confirm receipt, open a review screen,
 * or start a QQ chat with the shop. initData reads the id and optional status extras and calls
 * getMessage. getMessage's network callback posts message 1 to the handler, which parses the JSON
 * on the main thread, fills the views and stores taskId, type and qq for the click listeners to
 * read later. submit() posts its reply as message 2, which closes the screen on success. Status
 * 203 in either reply calls LoginHttp.login instead of updating anything.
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

import privitra.hb.com.Application;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;

public class CQuerenInfoActivity extends AbActivity {
    private Button btnSubmit, btnBohui;
    private LinearLayout btnLianxi;
    private Button btnPingjia;
    private LinearLayout llJilu;

    private TextView tvVIPYongjin;
    private TextView tvDingdanNum;
    private ImageView imgPType, imgJietu1, imgJietu2, imgJietu3, imgShangpin;
    private TextView tvTaskNum, tvPtype, tvSize, tvDianfu, tvYongjin, tvTaskStatus, tvDate, tvGoodsTitle, tvGoodsMessage, tvShouhuoren, tvPhone, tvShangjiaId;

    private LayoutInflater inflater;
    private GlidUtil glidUtil;

    /**
     * Task id from the launching Intent, sent to getDaishouhuo to fetch this screen's detail.
     */
    private String id;
    /**
     * need_comment value from the detail reply. It picks the submit label and whether submit opens
     * the combined confirm-and-review screen ("2") or confirms directly. It is null until the
     * reply arrives.
     */
    private String type;
    /**
     * The id from task_info, which is separate from the id extra. It is passed to both review
     * screens and to querenShouhuo.
     */
    private String taskId;
    /**
     * Shop QQ number from the reply's shop object, used by the contact button.
     */
    private String qq;
    /**
     * Optional status extra. Any non-null value hides the submit button, and "6" hides it again
     * after loading.
     */
    String stutas;
    @Override
    protected void initUI() {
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
        tvShangjiaId = (TextView) findViewById(R.id.tv_chave_hand_info_shuahsoushijian);
        tvDingdanNum = (TextView) findViewById(R.id.tv_chave_hand_info_digndanbianhao);
        imgPType= (ImageView) findViewById(R.id.img_chave_hand_info_pingtai_type);
        imgShangpin = (ImageView) findViewById(R.id.img_chave_hand_goos_image);
        imgJietu1 = (ImageView) findViewById(R.id.img_chave_hand_dingdanjietu);
        imgJietu2 = (ImageView) findViewById(R.id.img_chave_hand_dingdanjietu_2);
        imgJietu3 = (ImageView) findViewById(R.id.img_chave_hand_dingdanjietu_3);

        llJilu = (LinearLayout) findViewById(R.id.ll_weiwancheng_add_jilu);
        btnSubmit = (Button) findViewById(R.id.btn_have_hand_chongxin_tijiao);
        btnBohui = (Button) findViewById(R.id.btn_have_hand_chongxin_bohui);
        btnLianxi = (LinearLayout) findViewById(R.id.btn_have_hand_chongxin_lianxi);
        tvVIPYongjin = (TextView) findViewById(R.id.tv_chave_hand_info_vip_yongjin);
        btnPingjia = (Button) findViewById(R.id.btn_queren_info_pingjia);
        }

    @Override
    protected void initData() {
        setTitleBar("任务详细");
        setLeftView();
        inflater = LayoutInflater.from(this);

        glidUtil = new GlidUtil(this);
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        stutas=bundle.getString("status");

        // The button is only ever hidden here, and the reply handler later changes only its text,
        // so with any status extra it stays hidden.
        if(stutas!=null){
            btnSubmit.setVisibility(View.GONE);
        }
        getMessage();
    }
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * both network replies are handled there and may touch views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // 203 calls LoginHttp.login and returns early, skipping
                        // super.handleMessage and leaving the detail views empty.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(CQuerenInfoActivity.this);
                            loginHttp.login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            JSONObject temp = jsonObject.getJSONObject("content");
                            JSONObject info = temp.getJSONObject("task_info");
                            tvTaskNum.setText(info.getString("task_sn"));
                            tvPtype.setText(info.getString("platform_name"));
                            tvSize.setText(info.getString("num"));
                            tvDianfu.setText(info.getString("spot_money"));
                            tvYongjin.setText(info.getString("commission"));
                            tvTaskStatus.setText(info.getString("status_text"));
                            tvDate.setText(info.getString("recievetime"));
                            type = info.getString("need_comment");
                            glidUtil.uploadRound(info.getString("platform_image"),10,imgPType);
                            // Example: status "6" hides submit. With no status and need_comment
                            // "1", the button confirms receipt and the separate review button
                            // stays. Any other need_comment hides the review button and labels
                            // submit as confirm-and-review.
                            if(stutas!=null&&stutas.equals("6")){
                                btnSubmit.setVisibility(View.GONE);
                            }else
                                if(type.equals("1")){
                                btnSubmit.setText("确认收获");
                            }else{
                                btnPingjia.setVisibility(View.GONE);
                                btnSubmit.setText("确认收货并评价");
                            }
                            tvGoodsTitle.setText(info.getString("goods_title"));
                            tvGoodsMessage.setText("单价 " + info.getString("price"));

                            JSONObject apply_info=temp.getJSONObject("apply_info");

                            tvShouhuoren.setText(apply_info.getString("name"));
                            tvPhone.setText(apply_info.getString("mobile"));
                            tvDingdanNum.setText(apply_info.getString("order_sn"));

                            taskId=info.getString("id");

                            glidUtil.uploadImage(info.getString("goods_image"),R.mipmap.app_logo,imgShangpin);

                            // Only the first three screenshot URLs are shown and extra ones are
                            // ignored. With fewer URLs, the remaining image views keep their
                            // layout content.
                            JSONArray jsonArray = apply_info.getJSONArray("order_images");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String url=jsonArray.getString(i);
                                if (i==0){
                                    glidUtil.uploadImage(url,R.mipmap.app_logo,imgJietu1);
                                }else if (i==1){
                                    glidUtil.uploadImage(url,R.mipmap.app_logo,imgJietu2);
                                }else if (i==2){
                                    glidUtil.uploadImage(url,R.mipmap.app_logo,imgJietu3);
                                }
                            }
                            // task_log rows are appended after any existing children of llJilu;
                            // this runs once per detail reply.
                            addJilu(temp.getJSONArray("task_log"));
                            JSONObject shop=temp.getJSONObject("shop");
                            // The merchant id label is filled from task_info.shop_id, while the
                            // shop object only supplies qq.
                            tvShangjiaId.setText(info.getString("shop_id"));

                            qq=shop.getString("qq");
                        } else {
                            ToastUtil.showShort(CQuerenInfoActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A missing key stops filling partway: views set before it keep their
                        // values, and later ones, including taskId and qq, stay unset.
                        ToastUtil.showShort(CQuerenInfoActivity.this, "数据解析错误");
                    }
                    break;
                case 2:
                    String result = msg.obj.toString();
                    try {
                        final JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(CQuerenInfoActivity.this);
                            loginHttp.login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            // On success the screen closes with RESULT_CANCELED and shows the
                            // server message. Non-200 replies leave it open and show the message.
                            setResult(RESULT_CANCELED);
                            finish();
                            ToastUtil.showShort(CQuerenInfoActivity.this, jsonObject.getString("message"));

                        } else {
                            ToastUtil.showShort(CQuerenInfoActivity.this, jsonObject.getString("message"));
                        }

                    } catch (JSONException e) {
                        // An unparsable reply is only logged, and the user sees nothing.
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void initListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "2" opens the combined confirm-and-review screen with taskId. Any other value,
                // including null before the detail reply, calls submit() directly.
                if("2".equals(type)){
                    Intent intent=new Intent(CQuerenInfoActivity.this,CQuerenshouhuobingpingjiaActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("id",taskId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    submit();
                }

            }
        });
        btnPingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CQuerenInfoActivity.this,CPingjiaActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("id",taskId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        btnLianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toQQ(qq);
            }
        });
    }

    private void toQQ(String qq){
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e){
            e.printStackTrace();
            ToastUtil.showShort(CQuerenInfoActivity.this,"请检查是否安装QQ");
        }
    }

    /**
     * Requests the task detail with the stored user id and the id extra; the reply reaches the
     * handler as message 1.
     */
    private void getMessage() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                // A zero delay still queues the work on the handler's thread instead of running it
                // inside the network callback.
                handler.sendMessageDelayed(message, 0);
            }
        };

        ShareCUserInfo shareCUserInfo=new ShareCUserInfo(this);
        HttpCMethods.getDaishouhuo(listener, shareCUserInfo.getId(),id);
    }

    /**
     * Inflates one row per log entry: brush_id goes to tv_chave_hand_dianhuahaoma, addtime to
     * tv_chave_hand_status and log to tv_chave_hand_date. Rows are inflated with no parent, so
     * addView gives them llJilu's default layout params.
     */
    private void addJilu(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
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
     * Confirms receipt for taskId, so it needs the detail reply to have set taskId; the reply
     * reaches the handler as message 2.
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
        ShareCUserInfo shareCUserInfo=new ShareCUserInfo(this);
        HttpCMethods.querenShouhuo(listener,shareCUserInfo.getId(),taskId);
    }


    /**
     * If the application-wide back flag is set, it is reset first and this screen closes with
     * RESULT_CANCELED, so one setting of the flag is consumed by a single resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Application application= (Application) getApplication();
        if (application.getIsBack()){
            application.setIsBack(false);
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
