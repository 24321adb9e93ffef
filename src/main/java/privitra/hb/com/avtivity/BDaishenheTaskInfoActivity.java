/*
 * Shows one task's details fetched from the server, lets the user attach images and fill in the
 * recipient's name, phone and order number, and then submits them. initData reads the task id from
 * the launching intent and starts the fetch. The HTTP listener hands the raw JSON string to
 * handler, which fills the views on the handler's thread. The imgs list is shared by the grid
 * adapter, the image picker result and submit, and it keeps the add-image cell as its last entry.
 */
package privitra.hb.com.avtivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.scrat.app.selectorlibrary.ImageSelector;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.ComplaintAdatper;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.http.SubmitCTaskHttp;
import privitra.hb.com.share.ShareCUserInfo;

public class BDaishenheTaskInfoActivity extends AbActivity {
    private TextView tvEndTime, tvTitle, tvTuangoujia, tvPingtai, tvDaili, tvShangji, tvWo,tvZongyongjin;
    private EditText edtShouhuoXingming, edtShouji, edtDingdanhao;
    private ComplaintAdatper complaintAdatper;
    private GridView gridView;
    /**
     * Holds the picked image paths followed by one add-image entry. The grid adapter reads this
     * same list, so changes show after notifyDataSetChanged.
     */
    private List<String> imgs;
    private ImageView imgTaskImage;
    private GlidUtil glidUtil;
    private Button btnSubmit;

    private ProgressDialog progressDialog;


    /**
     * Task id taken from the intent extras; the same value is sent with the detail request and
     * with the submission.
     */
    private String id;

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
    }

    @Override
    protected void initData() {
        setTitleBar("提交订单");
        glidUtil = new GlidUtil(this);
        setLeftView();
        // Relies on initUI having run first, because the adapter is attached to gridView.
        initAdapter();
        // The launching intent must carry extras, since a missing bundle makes the next call
        // throw; "num" prefills the order number field.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        edtDingdanhao.setText(bundle.getString("num"));
        getMessage();
    }

    private void initAdapter() {
        imgs = new ArrayList<>();
        // last entry is the "add image" cell, given as a resource id
        imgs.add(R.mipmap.tianjia + "");
        complaintAdatper = new ComplaintAdatper(this, imgs);
        gridView.setAdapter(complaintAdatper);
    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the last cell, the add-image entry, opens the picker, and the size check
                // counts that entry. For example, with 3 picked images imgs.size() is 4, so
                // tapping position 3 opens it.
                if (position == imgs.size() - 1
                        && imgs.size() <= MAX_SELECT_COUNT) {
                    // Each call asks the picker for up to MAX_SELECT_COUNT images, whatever the
                    // list already holds.
                    ImageSelector.show(BDaishenheTaskInfoActivity.this, REQUEST_CODE_SELECT_IMG, MAX_SELECT_COUNT);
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

    private static final int MAX_SELECT_COUNT = 9;
    private static final int REQUEST_CODE_SELECT_IMG = 1;

    private void showContent(Intent data) {
        List<String> paths = ImageSelector.getImagePaths(data);
        if (!paths.isEmpty()) {
            for (int i = 0; i < paths.size(); i++) {
                // Inserting at index 0 keeps the add-image entry last but reverses the picked
                // order: paths [a, b] give imgs [b, a, add].
                imgs.add(0, paths.get(i));
            }
            complaintAdatper.notifyDataSetChanged();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for this request code goes to showContent, whatever resultCode is.
        if (requestCode == REQUEST_CODE_SELECT_IMG) {
            showContent(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void getMessage() {
        // The dialog is indeterminate and not cancelable, so the screen stays blocked until
        // handler dismisses it.
        progressDialog = ProgressDialog.show(this, "加载中...", "请稍后...", true, false);
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // Message 1 carries the raw response to handler, so parsing and view updates run
                // on the handler's thread rather than the listener's.
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0L);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(BDaishenheTaskInfoActivity.this);
        HttpCMethods.getHallInfo(listener, shareCUserInfo.getId(), id);
    }

    /**
     * Created as a field while the activity is built, so it posts to the looper of that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Dismissed before parsing, so the dialog closes even when the JSON is
                        // malformed.
                        progressDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(BDaishenheTaskInfoActivity.this);
                            // Status 203 starts a login and returns at once, so no views are
                            // filled and super.handleMessage is skipped.
                            loginHttp.login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            JSONObject temp = jsonObject.getJSONObject("content");
                            glidUtil.uploadRound(temp.getString("goods_image"), 10, imgTaskImage);
                            // expiretime is compared with the clock in seconds. For example, an
                            // expiretime 7325 seconds after now shows "02:02:05".
                            tvEndTime.setText(toHH(temp.getLong("expiretime") - System.currentTimeMillis() / 1000));
                            tvTitle.setText(temp.getString("goods_title"));
                            tvTuangoujia.setText("商品价格：" + temp.getString("price") + "元");
                            // The total shows the price string as sent, while the shares below use
                            // the price parsed as a double.
                            tvZongyongjin.setText("¥" + temp.getString("price"));
                            // A tenth of the price is taken to the cent below, and the last share is
                            // what is left, so the four add up to the price. For example, price
                            // 57.55 gives 5.75 per tenth: 17.25, 5.75, 5.75, 28.80.
                            BigDecimal zongyongjin = BigDecimal.valueOf(temp.getDouble("price"));
                            BigDecimal tenth = zongyongjin.divide(BigDecimal.TEN, 2, RoundingMode.DOWN);
                            tvPingtai.setText("¥" + tenth.multiply(BigDecimal.valueOf(3)));
                            tvDaili.setText("¥" + tenth);
                            tvShangji.setText("¥" + tenth);
                            tvWo.setText("¥" + zongyongjin.subtract(tenth.multiply(BigDecimal.valueOf(5))));
                        } else {
                            ToastUtil.showShort(BDaishenheTaskInfoActivity.this, jsonObject.getString("message"));
                        }

                    } catch (JSONException e) {
                        ToastUtil.showShort(BDaishenheTaskInfoActivity.this, "数据解析错误");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Formats a number of seconds as HH:mm:ss. Hours do not wrap at 24, so 90000 gives
     * "25:00:00".
     */
    private String toHH(Long ss) {
        // Minutes come from the remainder after whole hours. For example, 3725 gives 1 hour, 125 /
        // 60 = 2 minutes and 5 seconds, so "01:02:05".
        return String.format("%02d:%02d:%02d", ss / 3600, ss % 3600 / 60, ss % 60);
    }

    private void submit() {
        SubmitCTaskHttp submitCTaskHttp = new SubmitCTaskHttp(BDaishenheTaskInfoActivity.this);
        // The field texts are sent as typed, and imgs still ends with the add-image entry when it
        // is passed on.
        submitCTaskHttp.uploadImg(id, edtShouhuoXingming.getText().toString(), edtShouji.getText().toString(),
                edtDingdanhao.getText().toString(), imgs);
    }
}
