/*
 * Collects receiver details, an order number and up to nine images, and passes them to
 * SubmitCTaskHttp.uploadImg for the task id from the starting intent. imgs feeds ComplaintAdatper
 * and keeps the add-cell entry as its last element. Picked paths are inserted at the front, so the
 * last grid cell stays the picker button. A tap on that cell opens ImageSelector for the slots
 * still free, and the picks come back through onActivityResult to showContent.
 */
package privitra.hb.com.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.scrat.app.selectorlibrary.ImageSelector;

import java.util.ArrayList;
import java.util.List;

import privitra.hb.com.adapter.ComplaintAdatper;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.http.SubmitCTaskHttp;

public class ChongxinTijiaoActivity extends AbActivity{
    private GridView gridView;
    private ComplaintAdatper complaintAdatper;
    private EditText edtShouhuoXingming;
    private EditText edtShouji;
    private EditText edtDingdanhao;
    private Button btnSubmit;
    private String id;
    private List<String> imgs;//选择的图片合集

    private static final int REQUEST_CODE_SELECT_IMG = 1;
    private static final int MAX_SELECT_COUNT = 9;
    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_chongxin_tijiao);
        gridView=(GridView) findViewById(R.id.gv_complaint);
        edtShouhuoXingming=(EditText) findViewById(R.id.edt_cuntreated_task_info_shouhuoren_xingming);
        edtShouji=(EditText) findViewById(R.id.edt_cuntreated_task_info_shouji_haoma);
        edtDingdanhao=(EditText) findViewById(R.id.edt_cuntreated_task_info_tianxie_dingdan_bianhao);
        btnSubmit=(Button) findViewById(R.id.btn_cuntreated_task_info_submit);
    }

    @Override
    protected void initData() {
        setTitleBar("提交订单");
        setLeftView();
        initAdapter();
        Bundle bundle=getIntent().getExtras();
        // The starting intent must carry extras. "id" names the task sent on submit, and "num"
        // prefills the order-number field.
        id=bundle.getString("id");
        edtDingdanhao.setText(bundle.getString("num"));
    }

    private void initAdapter(){
        imgs=new ArrayList<String>();
        // resource id of the trailing cell that opens the image picker
        imgs.add(R.mipmap.tianjia + "");
        complaintAdatper=new ComplaintAdatper(this,imgs);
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
            // The add-cell entry counts as one element, so the free slots are MAX_SELECT_COUNT
            // minus (imgs.size() - 1). With 3 images picked, imgs.size() is 4 and the selector may
            // return 6 more. With 9 picked, the size is 10, the check fails and nothing opens.
            if (position == imgs.size()-1){
                if (imgs.size()<=MAX_SELECT_COUNT){
                    ImageSelector.show(ChongxinTijiaoActivity.this, REQUEST_CODE_SELECT_IMG, MAX_SELECT_COUNT - (imgs.size() - 1));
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

    private void showContent(Intent data) {
        List<String> paths = ImageSelector.getImagePaths(data);
        if (!paths.isEmpty()){
            for (int i = 0; i < paths.size(); i++) {
                // Each path goes in at index 0, which keeps the add-cell entry last. A batch A, B
                // ends up as B, A, ahead of the earlier picks.
                imgs.add(0,paths.get(i));
            }
            complaintAdatper.notifyDataSetChanged();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the selector's request code is handled here. Any other code is passed to the base
        // class.
        if (requestCode == REQUEST_CODE_SELECT_IMG) {
            showContent(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void submit(){
        SubmitCTaskHttp submitCTaskHttp=new SubmitCTaskHttp(this);
        // imgs is passed whole, so SubmitCTaskHttp receives the picked paths followed by the
        // add-cell entry.
        submitCTaskHttp.uploadImg(id,edtShouhuoXingming.getText().toString(),edtShouji.getText().toString()
                ,edtDingdanhao.getText().toString(),imgs);
    }
}
