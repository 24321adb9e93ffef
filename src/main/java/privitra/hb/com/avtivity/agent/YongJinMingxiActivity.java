/*
 * Shows commission details in two tabs, "单刷佣金" and "分销佣金". Each tab is a YongJinMingxiFragment,
 * given type "1" or "2" in initData, and is served to a ViewPager through a
 * FragmentStatePagerAdapter. A PagerSlidingTabStrip is linked to the pager. The adapter's getItem
 * returns the two fragment fields, so they must be created before the pager first asks for a page.
 * Saved fragment state is thrown away on both sides, in onCreate and in saveState.
 */
package privitra.hb.com.avtivity.agent;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import privitra.hb.com.avtivity.AbActivity;
import privitra.hb.com.fragment.agent.YongJinMingxiFragment;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.fragment.ZoomOutPageTransformer;
import privitra.hb.com.view.PagerSlidingTabStrip;

public class YongJinMingxiActivity extends AbActivity {


    private ViewPager contentPager;
    private PagerSlidingTabStrip tabs;
    private mPagerAdapter adapter;
    private YongJinMingxiFragment danshuaFragment;
    private YongJinMingxiFragment fenxiaoFragment;


    /**
     * initData makes the pages anew with their types, so the fragments of an earlier instance
     * (after a rotation), which would have lost their types, are not restored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_cyong_jin_mingxi);
        //ViewPager
        contentPager = (ViewPager) findViewById(R.id.content_pager_cdistribution);
        // The adapter reads `danshuaFragment` and `fenxiaoFragment` only when the pager asks for
        // pages, not here in the constructor.
        adapter = new mPagerAdapter(getSupportFragmentManager());

        contentPager.setAdapter(adapter);
        // With two pages, a limit of 2 keeps both fragments attached, so switching tabs does not
        // destroy or rebuild either one.
        contentPager.setOffscreenPageLimit(2);
        // Passing true draws pages in reverse order, which the zoom-out transform needs so the
        // page in front overlaps the page behind.
        contentPager.setPageTransformer(true, new ZoomOutPageTransformer());
        //tabs
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_cdistribution_center);
        tabs.setTextColorResource(R.color.gray);
        tabs.setDividerColorResource(R.color.view_unpressed);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setSelectedTextColorResource(R.color.blue);
        tabs.setIndicatorHeight(4);
        tabs.setUnderlineHeight(2);
        tabs.setTextSize(12);
        // This is called after setAdapter, because the strip reads the page titles and count from
        // the pager's adapter.
        tabs.setViewPager(contentPager);
    }

    @Override
    protected void initData() {
        setTitleBar("佣金明细");
        setLeftView();
        danshuaFragment = new YongJinMingxiFragment();
        danshuaFragment.setType("1");
        fenxiaoFragment = new YongJinMingxiFragment();
        fenxiaoFragment.setType("2");
    }

    @Override
    protected void initListener() {
    }

    //FragmentPagerAdapter 适合 比较少的页面
    //FragmentStatePagerAdapter 适合页面比较多的情况
    private class mPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The array length also gives the page count, 2, and index 0 or 1 picks the tab title.
         */
        private String[] Title = {"单刷佣金", "分销佣金"};

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the type "1" fragment. Any other position gives the type "2"
            // fragment.
            return position == 0 ? danshuaFragment : fenxiaoFragment;
        }

        @Override
        public int getCount() {
            return Title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Title[position];
        }

        /**
         * Keeps no fragment state, since onCreate restores no fragments.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

}
