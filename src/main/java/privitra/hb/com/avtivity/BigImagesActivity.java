/*
 * Shows the list of image URLs held by the Application object in a swipeable pager, one zoomable
 * view per page. initUI inflates the layout and finds the pager, and initData then reads the URL
 * list and installs an adapter over it. The adapter loads each page's image with GlidUtil on
 * demand. It keeps each created view in an array indexed by position so that destroyItem can
 * remove it.
 */
package privitra.hb.com.avtivity;

import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import privitra.hb.com.Application;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.view.ZoomImageView;

public class BigImagesActivity extends AbActivity{

    private ViewPager mViewPager;
    /**
     * Sized to the image count in initData; slot i holds the view last created for page i, which
     * is what destroyItem removes.
     */
    private ImageView[] mImageViews ;
    Application application;
    private List<String> images;
    private Dialog dialog;


    private GlidUtil glidUtil;

    @Override
    protected void initUI() {

        setAbContentView(R.layout.activity_big_images);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);

        setLeftView();

    }

    @Override
    protected void initData() {
        setTitleBar("图片浏览");


        glidUtil = new GlidUtil(this);

        application = (Application) getApplication();
        images = application.getImages();
        // The array length and getCount both come from this list, so pager positions 0 to size-1
        // map one to one onto its URLs.
        mImageViews = new ImageView[images.size()];

        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {

                // A fresh view is built each time a page is instantiated, so a page recreated
                // after being destroyed loads its image again from the URL.
                ZoomImageView imageView = new ZoomImageView(getApplicationContext());




                glidUtil.uploadImage(images.get(position),
                        R.mipmap.app_logo, imageView);

                container.addView(imageView);
                mImageViews[position] = imageView;
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mImageViews[position]);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
