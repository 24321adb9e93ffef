/*
 * Displays a single image in a zoomable view, with the title bar's left view closing the screen;
 * the image's URL arrives as the "url" string extra of the starting intent.
 */
package privitra.hb.com.avtivity;

import android.view.View;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.view.ZoomImageView;

/**
 * 点击网络图片放大的界面
 * @fileName BigWebImageActivity
 */

public class BigWebImageActivity extends AbActivity {

    private ZoomImageView imageView;
    private GlidUtil glidUtil;
    @Override
    protected void initUI() {

        setAbContentView(R.layout.activity_big_web_image);

        setLeftView();

        imageView = (ZoomImageView) findViewById(R.id.img_zoomimage);
    }

    @Override
    protected void initData() {

        setTitleBar("图片浏览");


        glidUtil = new GlidUtil(this);


       // Reads the extras bundle of the starting intent and passes the URL straight to GlidUtil.
       String  url = getIntent().getExtras().getString("url");

        glidUtil.uploadImage(url,
                R.mipmap.app_logo, imageView);


    }

    @Override
    protected void initListener() {

        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
