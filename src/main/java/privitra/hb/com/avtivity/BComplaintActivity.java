/*
 * Builds a complaint with an id, free text and up to nine images, then submits it. The imgs list
 * backs the grid adapter and always ends with one entry holding the add-image resource id as a
 * string. Tapping that last cell opens ImageSelector, and onActivityResult inserts the returned
 * paths at the front of the list. Submit reads both text fields and passes them with the whole
 * list to BUploadComplaintHttp.uploadImg. The right-hand title text opens the complaint history
 * screen.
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
import privitra.hb.com.http.BUploadComplaintHttp;

public class BComplaintActivity extends AbActivity {
    private GridView gridView;
    private Button btnSubmit;
    private ComplaintAdatper complaintAdatper;
    private static final int REQUEST_CODE_SELECT_IMG = 1;
    private static final int MAX_SELECT_COUNT = 9;
    /**
     * Selected image paths first, then the add-image entry as the last element; the adapter reads
     * this same list.
     */
    private List<String> imgs;
    private EditText edtId;
    private EditText edtContent;
    private String shopId;
    private String content;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_bcomplaint);
        gridView = (GridView)findViewById(R.id.gv_complaint);
        btnSubmit = (Button)findViewById(R.id.btn_complaint_submit);
        edtId = (EditText)findViewById(R.id.edt_complaint_id);
        edtContent = (EditText)findViewById(R.id.edt_complaint_content);
    }

    @Override
    protected void initData() {
        setTitleBar("投诉");
        setLeftView();
        setRightTextView("投诉记录");
        initAdapter();
    }

    private void initAdapter(){
        imgs = new ArrayList<>();
        // resource id of the "add image" cell, kept as the last entry
        imgs.add(R.mipmap.tianjia + "");
        // The adapter gets this list itself, so later inserts show up after notifyDataSetChanged.
        complaintAdatper = new ComplaintAdatper(this,imgs);
        gridView.setAdapter(complaintAdatper);
    }
    private void upload(){

        // The text fields are read at submit time, not when they change.
        shopId  = edtId.getText().toString();
        content = edtContent.getText().toString();
        BUploadComplaintHttp uploadComplaintHttp = new BUploadComplaintHttp(this);
        // The list is passed unchanged, so it still ends with the add-image entry after the chosen
        // paths.
        uploadComplaintHttp.uploadImg(shopId,content,imgs);
    }
    @Override
    protected void initListener() {
        setRightTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(BComplaintListActivity.class);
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
                // Only the last cell, the add-image entry, responds to taps; image cells do
                // nothing.
                if(position==imgs.size()-1){
                    // The size includes the add-image cell. With 8 images the size is 9, so the
                    // picker opens; with 9 images the size is 10, so it no longer opens. Each pick
                    // may return up to 9 paths, whatever is already in the list.
                    if(imgs.size()<=MAX_SELECT_COUNT){
                        ImageSelector.show(BComplaintActivity.this, REQUEST_CODE_SELECT_IMG, MAX_SELECT_COUNT);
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
        if (!paths.isEmpty()) {
            for (int i = 0;i<paths.size();i++){
                // Each path goes in at index 0, so the add-image entry stays last and a batch
                // lands in reverse: picking [a, b] on [add] gives [b, a, add].
                imgs.add(0,paths.get(i));
            }
            complaintAdatper.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_IMG) {
            // Handled for any result code, including a cancelled picker.
            showContent(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
