/*
 * Sets up a screen with a title and a next button, and finishes it when the left title-bar view is
 * clicked.
 */
package privitra.hb.com.avtivity;

import android.view.View;
import android.widget.Button;

import privitra.hb.com.hbclient.R;

public class HbBindingPhoneNumAct extends AbActivity{
    private Button btnNext;
    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_hb_binding_phone_num);
        btnNext=(Button) findViewById(R.id.btn_binding_phone_num_next);
    }

    @Override
    protected void initData() {
        setTitleBar("手机号绑定");
    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });
    }
}
