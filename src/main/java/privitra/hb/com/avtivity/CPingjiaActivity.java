/*
 * Lets the user attach photos to a review of the task whose id comes in the intent extras, then
 * hands them to PingjiaHttp. The grid shows imgs, whose last entry is the add item. Tapping that
 * item opens ImageSelector, and onActivityResult passes the chosen paths to showContent, which
 * inserts them ahead of it. The submit button gives taskId and the whole imgs list to
 * PingjiaHttp.uploadImg.
 */
package privitra.hb.com.avtivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.scrat.app.selectorlibrary.ImageSelector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.ComplaintAdatper;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.http.PingjiaHttp;

public class CPingjiaActivity extends AbActivity {
    private GridView gridView;
    private ComplaintAdatper complaintAdatper;
    private Button btnSubmit;

    private List<String> imgs;
    private static final int REQUEST_CODE_SELECT_IMG = 1;
    private static final int MAX_SELECT_COUNT = 9;
    private String taskId;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_querenshouhuobingxiangshou);
        gridView = (GridView) findViewById(R.id.gv_complaint);
        btnSubmit = (Button) findViewById(R.id.btn_complaint_submit);
    }

    @Override
    protected void initData() {
        setTitleBar("评价");
        // getExtras() is null when the intent carries no extras, so this screen must be started
        // with an "id" extra or it throws here.
        taskId = getIntent().getExtras().getString("id");
        setLeftView();
        initAdapter();
    }

    private void initAdapter() {
        imgs = new ArrayList<>();
        // resource id of the "add picture" item, kept as the last entry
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell, the add item, opens the picker, and only while the list
                // holds at most 9 entries: with 8 photos there are 9 entries and it opens, with 9
                // photos there are 10 and taps do nothing.
                if (position == imgs.size() - 1) {
                    if (imgs.size() <= MAX_SELECT_COUNT) {
                        ImageSelector.show(CPingjiaActivity.this, REQUEST_CODE_SELECT_IMG, MAX_SELECT_COUNT);
                    }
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
     * 选择照片后结果
     */
    private void showContent(Intent data) {
        // Each path is inserted at index 0, so the add item stays last and the batch ends up
        // reversed: picking a then b gives [b, a, add]. An empty selection leaves the grid
        // unchanged.
        final List<String> paths = ImageSelector.getImagePaths(data);
        if (!paths.isEmpty()) {
            for (int i = 0; i < paths.size(); i++) {
                imgs.add(0, paths.get(i));
            }
            complaintAdatper.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code go to the superclass.
        if (requestCode == REQUEST_CODE_SELECT_IMG) {
            showContent(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void submit() {
        PingjiaHttp pingjiaHttp = new PingjiaHttp(this);
        pingjiaHttp.uploadImg(taskId, imgs);
    }

    /**
     * Only what 2 is handled: status 203 starts a fresh login through LoginHttp and returns, and
     * any other status shows the server's message field.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 2:
                    String result = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(CPingjiaActivity.this);
                            loginHttp.login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            ToastUtil.showShort(CPingjiaActivity.this, jsonObject.getString("message"));

                        } else {
                            ToastUtil.showShort(CPingjiaActivity.this, jsonObject.getString("message"));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };
}
