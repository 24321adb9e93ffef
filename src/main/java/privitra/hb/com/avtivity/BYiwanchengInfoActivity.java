/*
 * Shows the details of one task, chosen by the "id" intent extra, and lets the user submit it,
 * reject it, or open a QQ chat. getMessage loads the details, and the handler's message 1 fills
 * the text views, up to three order images and the log rows. It also stores taskId and qq, which
 * the submit, reject and contact buttons use later. submit posts its reply as message 2, which
 * only shows the server's message. Until the detail response has been parsed, taskId and qq are
 * still null.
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
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.view.BohuiDialog;

public class BYiwanchengInfoActivity extends AbActivity {

    private TextView tvTaskNum;
    private TextView tvPtype;
    private TextView tvSize;
    private TextView tvDianfu;
    private TextView tvYongjin;
    private TextView tvTaskStatus;
    private TextView tvDate;

    //产品信息
    private TextView tvGoodsTitle;
    private TextView tvGoodsMessage;

    //下单信息
    private TextView tvShouhuoren;
    private TextView tvPhone;
    private TextView tvDingdanNum;

    //图片
    private ImageView imgPType;
    private ImageView imgShangpin;
    private ImageView imgJietu1;
    private ImageView imgJietu2;
    private ImageView imgJietu3;

    //刷手记录
    private LinearLayout llJilu;
    private LayoutInflater inflater;
    private LinearLayout btnLianxi;
    /**
     * Read from the intent extras in initData; it assumes the launching intent carries extras.
     */
    private String id;
    /**
     * Taken from apply_info.id in the detail response, not from the intent id; the reject dialog
     * and submit both send this value.
     */
    private String taskId;
    private GlidUtil glidUtil;
    private Button btnSubmit;
    private Button btnBohui;




    /**
     * Filled from brush_info.qq, the last field read in the detail parse, so a missing earlier
     * field leaves it null.
     */
    private String qq;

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

        imgPType = (ImageView) findViewById(R.id.img_chave_hand_info_pingtai_type);
        imgShangpin = (ImageView) findViewById(R.id.img_chave_hand_goos_image);
        imgJietu1 = (ImageView) findViewById(R.id.img_chave_hand_dingdanjietu);
        imgJietu2 = (ImageView) findViewById(R.id.img_chave_hand_dingdanjietu_2);
        imgJietu3 = (ImageView) findViewById(R.id.img_chave_hand_dingdanjietu_3);

        llJilu = (LinearLayout) findViewById(R.id.ll_weiwancheng_add_jilu);
        btnSubmit = (Button) findViewById(R.id.btn_have_hand_chongxin_tijiao);
        btnLianxi = (LinearLayout) findViewById(R.id.btn_have_hand_chongxin_lianxi);
        btnBohui = (Button) findViewById(R.id.btn_have_hand_chongxin_bohui);

    }

    @Override
    protected void initData() {
        setTitleBar("任务详细");
        setLeftView();
        inflater = LayoutInflater.from(this);
        glidUtil = new GlidUtil(this);
        // getExtras() returns null when the intent has no extras, and this line then throws.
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
                //驳回
                BohuiDialog bohuiDialog = new BohuiDialog(BYiwanchengInfoActivity.this,taskId);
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

    //////////////////////////////ACTION//////////////////////////////
    //点击调到qq
    private void toQQ(String qq){
        try {
            // The QQ number is appended to the chat URI as it is, with no encoding or check.
            String url="mqqwpa://im/chat?chat_type=wpa&uin="+qq;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.showShort(BYiwanchengInfoActivity.this,"请检查是否安装QQ");
        }

    }

    //////////////////////////DATA////////////////////////////////////
    private void getMessage(){
        HttpOnNextListener<String> listener=new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // Message 1 marks a detail response; the handler tells it apart from the submit
                // reply, which is message 2.
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        HttpBMethods.getWeitongguo(listener,shareCUserInfo.getId(),id);
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Status 203 starts a new login and returns without touching the views or
                        // calling super.handleMessage.
                        if (jsonObject.getInt("status")==203){
                            LoginHttp loginHttp = new LoginHttp(BYiwanchengInfoActivity.this);
                            loginHttp.login();
                            return;
                        }
                        if(jsonObject.getInt("status") == 200){
                            // Fields are read and shown in order. A missing key throws, which
                            // leaves every later view unchanged and shows the parse-error toast
                            // instead.
                            JSONObject temp = jsonObject.getJSONObject("content");
                            //任务信息
                            JSONObject info = temp.getJSONObject("task_info");
                            tvTaskNum.setText(info.getString("task_sn"));
                            tvPtype.setText(info.getString("platform_name"));
                            tvSize.setText(info.getString("num"));
                            tvDianfu.setText(info.getString("money"));
                            tvYongjin.setText(info.getString("commission"));
                            tvTaskStatus.setText(info.getString("status_text"));
                            tvDate.setText(info.getString("recievetime"));

                            //商品信息
                            tvGoodsMessage.setText("单价 " + info.getString("price"));
                            tvGoodsTitle.setText(info.getString("goods_title"));
                            glidUtil.uploadRound(info.getString("platform_image"), 10, imgPType);

                            //下单信息
                            JSONObject apply_info = temp.getJSONObject("apply_info");
                            tvShouhuoren.setText(apply_info.getString("name"));
                            tvPhone.setText(apply_info.getString("mobile"));
                            tvDingdanNum.setText(apply_info.getString("order_sn"));
                            // Stored here for the submit and reject actions; it comes from the
                            // order-application object, not from task_info.
                            taskId = apply_info.getString("id");

                            glidUtil.uploadRound(info.getString("goods_image"),10,imgShangpin);
                            JSONArray jsonArray = apply_info.getJSONArray("order_images");
                            // Only the first three URLs are shown, one per image view. Extra URLs
                            // are ignored, and with fewer URLs the remaining views keep their
                            // layout image.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String url = jsonArray.getString(i);
                                if(i==0){
                                    glidUtil.uploadRound(url,10,imgJietu1);
                                }else if(i==1){
                                    glidUtil.uploadRound(url,10,imgJietu2);
                                }else if(i==2){
                                    glidUtil.uploadRound(url,10,imgJietu3);
                                }
                            }
                            // Log rows are appended to llJilu, which is never cleared here;
                            // getMessage only runs once from initData.
                            addJilu(temp.getJSONArray("task_log"));

                            JSONObject brushInfo = temp.getJSONObject("brush_info");
                            qq = brushInfo.getString("qq");
                        }else{
                            ToastUtil.showShort(BYiwanchengInfoActivity.this,jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(BYiwanchengInfoActivity.this,"数据解析错误");
                        break;
                    }
                    break;
                // Reply to submit; both branches show the server's message and do not reload the
                // details.
                case 2:
                    String result =  msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if(jsonObject.getInt("status")==203){
                            LoginHttp loginHttp = new LoginHttp(BYiwanchengInfoActivity.this);
                            loginHttp.login();
                            return;
                        }
                        if (jsonObject.getInt("status")==200){
                            ToastUtil.showShort(BYiwanchengInfoActivity.this,jsonObject.getString("message"));
                            break;
                        }else{
                            ToastUtil.showShort(BYiwanchengInfoActivity.this,jsonObject.getString("message"));
                            break;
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
     * 添加记录
     */
    private void addJilu(JSONArray jsonArray){
        // Builds one inflated row per log entry and puts brush_id, addtime and log into its three
        // text views. An entry that fails to parse is skipped, and the remaining entries are still
        // added.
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
    //提交
    public void submit(){
        // Posts the reply as message 2, so the handler shows only the server's message.
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(2);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);

            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        // Sends the taskId stored by the detail load, so it is null if the details have not been
        // parsed yet.
        HttpBMethods.submitTask(listener,shareCUserInfo.getId(),taskId);
    }

}
