/*
 * Builds a complaint from a shop id, free text and up to nine images, and hands them to
 * UploadComplaintHttp.uploadImg. The image grid works the same way as in ChongxinTijiaoActivity.
 * imgs ends with the add-cell entry, picks are inserted before it, and a tap on the last cell
 * opens ImageSelector for the slots left. The right title-bar text opens ComplaintListActivity,
 * where earlier complaints are listed.
 */
package privitra.hb.com.avtivity;

import android.content.Intent;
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
import privitra.hb.com.http.UploadComplaintHttp;

public class ComplaintActivity extends AbActivity{
    private GridView gridView;
    private List<String> imgs;//选择的图片合集
    private ComplaintAdatper complaintAdatper;
    private Button btnSubmit;
    private EditText edtId;
    private EditText edtContent;
    /**
     * shopId and content are filled from the two fields only when upload runs.
     */
    private String shopId;
    private String content;

    private static final int REQUEST_CODE_SELECT_IMG = 1;
    private static final int MAX_SELECT_COUNT = 9;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_complaint);
        gridView=(GridView) findViewById(R.id.gv_complaint);
        btnSubmit=(Button) findViewById(R.id.btn_complaint_submit);
        edtId=(EditText) findViewById(R.id.edt_complaint_id);
        edtContent=(EditText) findViewById(R.id.edt_complaint_content);
    }

    @Override
    protected void initData() {
        setTitleBar("投诉");
        setLeftView();
        setRightTextView("投诉记录");
        initAdapter();
    }
    private void initAdapter(){
        imgs=new ArrayList<String>();
        // resource id of the trailing cell that opens the image picker
        imgs.add(R.mipmap.tianjia + "");
        complaintAdatper=new ComplaintAdatper(this,imgs);
        gridView.setAdapter(complaintAdatper);
    }

    private void upload(){
        shopId=edtId.getText().toString();
        content=edtContent.getText().toString();
        UploadComplaintHttp uploadComplaintHttp=new UploadComplaintHttp(this);
        // imgs is sent with the add-cell entry still last, so the upload receives every picked
        // path and then that entry.
        uploadComplaintHttp.uploadImg(shopId,content,imgs);
    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ComplaintListActivity.class);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no images picked, imgs.size() is 1 and the picker opens for 9 - 0 = 9. With
                // 9 picked, the size is 10 and the check stops the picker from opening.
                if (position == imgs.size()-1) {
                    if (imgs.size() <= MAX_SELECT_COUNT) {
                        ImageSelector.show(ComplaintActivity.this, REQUEST_CODE_SELECT_IMG, MAX_SELECT_COUNT - (imgs.size() - 1));
                    }
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    private void showContent(Intent data) {
        List<String> paths = ImageSelector.getImagePaths(data);
        if (!paths.isEmpty()){
            for (int i = 0; i < paths.size(); i++) {
                // Inserting at index 0 keeps the add-cell entry at the end of the grid.
                imgs.add(0,paths.get(i));
            }
            complaintAdatper.notifyDataSetChanged();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the selector's request code is handled here. Other codes go to the base class.
        if (requestCode == REQUEST_CODE_SELECT_IMG) {
            showContent(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
