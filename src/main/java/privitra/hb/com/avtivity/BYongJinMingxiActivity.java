/*
 * Shows commission details in a ViewPager with a tab strip holding one tab, backed by a single
 * BYongJinMingxiFragment set to type "1". initUI builds the pager, its adapter and the tab strip.
 * initData creates the fragment that the adapter's getItem returns.
 */
package privitra.hb.com.avtivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import privitra.hb.com.fragment.bussiness.BYongJinMingxiFragment;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.fragment.ZoomOutPageTransformer;
import privitra.hb.com.view.PagerSlidingTabStrip;

public class BYongJinMingxiActivity extends AbActivity {

    private BYongJinMingxiFragment danshuaFragment;

    private ViewPager contentPager;
    private mPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_cyong_jin_mingxi);
        contentPager = (ViewPager) findViewById(R.id.content_pager_cdistribution);
        // getItem returns the danshuaFragment field. That field must be set before the
        // pager first asks for page 0.
        adapter = new mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);

        // With a single page there are no neighbouring pages for this limit to keep.
        contentPager.setOffscreenPageLimit(2);
        contentPager.setPageTransformer(true, new ZoomOutPageTransformer());

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_cdistribution_center);
        tabs.setTextColorResource(R.color.gray);
        tabs.setDividerColorResource(R.color.view_unpressed);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setSelectedTextColorResource(R.color.blue);
        tabs.setIndicatorHeight(4);
        tabs.setUnderlineHeight(2);
        tabs.setTextSize(12);
        // The tab strip is attached after the adapter is set on the pager.
        tabs.setViewPager(contentPager);
    }

    @Override
    protected void initData() {
        setTitleBar("佣金明细");
        setLeftView();

        danshuaFragment = new BYongJinMingxiFragment();
        // The type is set on the fragment before the pager adds it.
        danshuaFragment.setType("1");

    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BYongJinMingxiActivity.this.finish();
            }
        });
    }


    /**
     * Serves the same fragment instance for every position and takes the page count from the title
     * array.
     */
    private class mPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * One entry, so the pager has one page and only position 0 is ever requested.
         */
        private String[] Title = new String[]{"单刷佣金"};

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the field as it is, ignoring position, so the page holds whatever
            // danshuaFragment refers to at that moment.
            return danshuaFragment;
        }

        @Override
        public int getCount() {
            return Title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Title[position];
        }
    }

}
