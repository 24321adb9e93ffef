/*
 * Shows the details of a task the user is applying for, counts down the time left on it, and
 * collects the consignee name, phone, order number and screenshots to submit. Each time the screen
 * resumes, getMessage fetches the task detail, and the response goes to the handler as message 1.
 * Only after a status-200 detail has stored the total commission does baseConfig run; its reply
 * comes back as message 2 to split that commission. Message 2 also starts a one-second message-3
 * loop that decrements ss until it hits zero and the screen closes. Picked screenshots go into
 * imgs, which backs the grid and is handed to SubmitCTaskHttp on submit.
 */
package privitra.hb.com.avtivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scrat.app.selectorlibrary.ImageSelector;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.ComplaintAdatper;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpBMethods;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.http.SubmitCTaskHttp;
import privitra.hb.com.share.ShareCUserInfo;

//申请任务详情页面
public class CUntreatedTaskInfoActivity extends AbActivity {
    private GridView gridView;
    private TextView tvEndTime; //剩余时间
    private TextView tvTitle; //标题
    private TextView tvTuangoujia; //商品价格
    private TextView tvZongyongjin; //总佣金
    private TextView tvPingtai; //平台佣金
    private TextView tvDaili; //代理 佣金
    private TextView tvShangji; //上级 佣金
    private TextView tvWo; //我佣金
    private ImageView imgTaskImage; //任务图片
    private EditText edtShouhuoXingming; //收货姓名
    private EditText edtShouji; //手机号码
    private EditText edtDingdanhao; //订单编号
    private Button btnSubmit; //提交按钮
    private LinearLayout llBack; //返回按钮

    /**
     * Image entries shown by the grid: picked file paths first, and the add-picture placeholder (a
     * mipmap resource id turned into a String) kept as the last element.
     */
    private List<String> imgs;
    private ComplaintAdatper complaintAdatper;

    private static final int REQUEST_CODE_SELECT_IMG = 1;
    // 设置可选择的图片数量
    private static final int MAX_SELECT_COUNT = 9;
    private long h; //时
    private long m; //分
    private long s; //秒
    /**
     * Seconds left before the task expires; first set from the detail response and then lowered by
     * one on each message 3.
     */
    private long ss; //剩余秒数

    private String id;
    private GlidUtil glidUtil;
    /**
     * Total task commission from the detail response; read by message 2 as the amount to split, so
     * it must be set before baseConfig is called.
     */
    private double commission; //总佣金
    private ProgressDialog progressDialog;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_cuntreated_task_info);
        gridView = (GridView) findViewById(R.id.gv_complaint);
        tvEndTime = (TextView) findViewById(R.id.tv_cuntreated_task_info_shengyu_shijain);
        tvTitle = (TextView) findViewById(R.id.tv_cuntreated_task_info_message);
        tvTuangoujia = (TextView) findViewById(R.id.tv_cuntreated_task_info_tuangoujia);
        tvZongyongjin = (TextView) findViewById(R.id.tv_cuntreated_task_info_zong_yongjin);
        tvPingtai = (TextView) findViewById(R.id.tv_cuntreated_task_info_pingtai);
        tvDaili = (TextView) findViewById(R.id.tv_cuntreated_task_info_daili);
        tvShangji = (TextView) findViewById(R.id.tv_cuntreated_task_info_shangji);
        tvWo = (TextView) findViewById(R.id.tv_cuntreated_task_info_wo);
        imgTaskImage = (ImageView) findViewById(R.id.img_cuntreated_task_info_task_image);
        edtShouhuoXingming = (EditText) findViewById(R.id.edt_cuntreated_task_info_shouhuoren_xingming);
        edtShouji = (EditText) findViewById(R.id.edt_cuntreated_task_info_shouji_haoma);
        edtDingdanhao = (EditText) findViewById(R.id.edt_cuntreated_task_info_tianxie_dingdan_bianhao);
        btnSubmit = (Button) findViewById(R.id.btn_cuntreated_task_info_submit);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
    }

    @Override
    protected void initData() {
        setTitleBar("提交订单");
        glidUtil = new GlidUtil(this);
        setLeftView();
        initAdapter();
       // Task id from the launching Intent; used both to fetch the detail and to submit the order.
       id = getIntent().getExtras().getString("id");
    }

    /**
     * Starts the grid with only the placeholder, so at first the list has size 1 and its one cell
     * opens the selector.
     */
    private void initAdapter() {
        imgs = new ArrayList<String>();
        imgs.add(R.mipmap.tianjia + "");
        complaintAdatper = new ComplaintAdatper(CUntreatedTaskInfoActivity.this, imgs);
        gridView.setAdapter(complaintAdatper);
    }

    @Override
    protected void initListener() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last cell, the placeholder, opens the selector; taps on picked
                // images do nothing.
                if (position == imgs.size() - 1) {
                    // With the placeholder last, imgs.size() - 1 images are picked. With 3 picked,
                    // the size is 4 and the selector may add 9 - 3 = 6 more. With 9 picked, the
                    // size is 10 > 9, so it returns.
                    if (imgs.size() > MAX_SELECT_COUNT) return;
                    ImageSelector.show(CUntreatedTaskInfoActivity.this, REQUEST_CODE_SELECT_IMG, MAX_SELECT_COUNT - (imgs.size() - 1));
                }

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Adds the paths returned by the selector to the front of imgs and refreshes the grid. An
     * empty result leaves the grid unchanged.
     */
    private void showContent(Intent data) {
        List<String> paths = ImageSelector.getImagePaths(data);
        if (!paths.isEmpty()) {
            for (int i = 0; i < paths.size(); i++) {
                // Inserting at index 0 keeps the placeholder last, but it reverses the batch:
                // paths a, b give the order b, a, placeholder.
                imgs.add(0, paths.get(i));
            }
            complaintAdatper.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked here, so a selector result goes to showContent whatever
        // it is; other request codes go to the base class.
        if (requestCode == REQUEST_CODE_SELECT_IMG) {
            showContent(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Shows a modal, non-cancelable progress dialog and requests the task detail for the stored
     * user id and task id; message 1 dismisses the dialog.
     */
    private void getMessage() {
        progressDialog = ProgressDialog.show(this, "加载中...",
                "请稍后...", true, false);
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // Forwards the raw response to the activity's handler, so that parsing and view
                // updates run in handleMessage.
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(CUntreatedTaskInfoActivity.this);
        HttpCMethods.getHallInfo(listener, shareCUserInfo.getId(), id);
    }

    /**
     * Formats a number of seconds as zero-padded hh:mm:ss in tvEndTime and also stores the parts
     * in h, m and s. For example, 3725 gives h = 1, m = 2, s = 5, shown as "01:02:05".
     */
    private void toTime(long ss) {
        h = ss / 3600;
        m = ss % 3600 / 60;
        // Same as ss % 60, taking away whole hours and minutes.
        s = ss - (h * 3600) - (m * 60);
        String strh;
        if (h < 10) {
            strh = "0" + h;
        } else {
            strh = "" + h;
        }
        String strm;
        if (m < 10) {
            strm = "0" + m;
        } else {
            strm = "" + m;
        }
        String strs;
        if (s < 10) {
            strs = "0" + s;
        } else {
            strs = "" + s;
        }
        tvEndTime.setText(strh + ":" + strm + ":" + strs);
    }


    /**
     * Message 1 fills in the task detail, message 2 splits the commission with the platform
     * config, and message 3 is the once-a-second countdown tick.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {// handle message
            switch (msg.what) {
                case 1:
                    try {
                        // Dismissed before any parsing, so the dialog closes for every status,
                        // even for an error or malformed response.
                        progressDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Status 203 starts a login and returns at once, which also skips
                        // super.handleMessage.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(CUntreatedTaskInfoActivity.this);
                            loginHttp.login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            JSONObject temp = jsonObject.getJSONObject("content");
                            glidUtil.uploadRound(temp.getString("goods_image"), 10, imgTaskImage);
                            // expiretime is compared with the current time in whole seconds. For
                            // example, expiretime 1000 seconds ahead of now gives "00:16:40".
                            toTime(temp.getLong("expiretime") - (System.currentTimeMillis() / 1000));
                            ss = temp.getLong("expiretime") - (System.currentTimeMillis() / 1000);
                            tvTitle.setText(temp.getString("goods_title"));
                            tvTuangoujia.setText("商品价格：" + temp.getString("price") + "元");
                            tvZongyongjin.setText("¥" + temp.getString("commission"));
                            commission = temp.getDouble("commission");
                            // Chains the config request only after commission is set, because
                            // message 2 subtracts from it.
                            baseConfig();
                        } else {
                            ToastUtil.showShort(CUntreatedTaskInfoActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(CUntreatedTaskInfoActivity.this, "数据解析错误");
                    }
                    break;
                case 2:
                    // Pattern with two fixed decimals, so 1.4 is shown as "1.40" and 0 as "0.00".
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(CUntreatedTaskInfoActivity.this);
                            loginHttp.login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            JSONObject temp = jsonObject.getJSONObject("content");
                            double commission_platform = temp.getDouble("commission_platform");
                            tvPingtai.setText("¥" + decimalFormat.format(commission_platform));
                            // 只保留一条倒计时消息，避免重复加载后倒计时加速
                            handler.removeMessages(3);
                            Message message = handler.obtainMessage(3);
                            handler.sendMessageDelayed(message, 1000);
                            ShareCUserInfo shareCUserInfo = new ShareCUserInfo(CUntreatedTaskInfoActivity.this);
                            // A parent_id of "0" means there is no superior: the agent keeps the
                            // whole agent commission and the superior line shows ¥0.
                            if (shareCUserInfo.getParent_id().equals("0")) {
                                tvDaili.setText("¥" + decimalFormat.format(temp.getDouble("commission_agent")));
                                tvShangji.setText("¥0");
                            } else {
                                double commission_agent = temp.getDouble("commission_agent");
                                // commission_parent is used as the superior's fraction of the
                                // agent commission. For example, agent 2.00 and parent 0.3 give
                                // the superior 0.60 and the agent 1.40.
                                tvDaili.setText("¥" + decimalFormat.format(commission_agent-(temp.getDouble("commission_parent")*commission_agent)));
                                tvShangji.setText("¥" + decimalFormat.format(temp.getDouble("commission_parent")*commission_agent));
                            }
                            // The user's share is the total minus the platform and the whole agent
                            // commission, whatever the superior split is. For example, 10 − 1.5 −
                            // 2 gives "6.50".
                            tvWo.setText("¥" +   decimalFormat.format(commission-commission_platform-temp.getDouble("commission_agent")));
                        } else {
                            ToastUtil.showShort(CUntreatedTaskInfoActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Counts down one second and redraws. The next tick is scheduled only while
                    // time remains.
                    ss = ss-1;
                    toTime(ss);
                    if (ss>0){
                        Message message = handler.obtainMessage(3);
                        handler.sendMessageDelayed(message, 1000);
                    }else {
                        // On expiry it reports RESULT_CANCELED to the caller and closes the
                        // screen.
                        setResult(RESULT_CANCELED);
                        finish();
                        tvEndTime.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Requests the platform commission settings; the reply is handled as message 2.
     */
    public void baseConfig() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(2);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        HttpBMethods.baseConfig(listener);
    }

    /**
     * Sends the three text fields and imgs to SubmitCTaskHttp as they are, with no checks here;
     * the list passed still holds the placeholder entry at its end.
     */
    private void submit(){
        SubmitCTaskHttp submitCTaskHttp = new SubmitCTaskHttp(CUntreatedTaskInfoActivity.this);
        submitCTaskHttp.uploadImg(id,edtShouhuoXingming.getText().toString(),edtShouji.getText().toString(),edtDingdanhao.getText().toString(),imgs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the expiry countdown and the commission figures, and
        // shows the progress dialog each time.
        getMessage();
    }
}
