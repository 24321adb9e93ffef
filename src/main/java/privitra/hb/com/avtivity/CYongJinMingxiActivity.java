/*
 * Shows two pages of CYongJinMingxiFragment in a ViewPager under a PagerSlidingTabStrip. initUI
 * wires the adapter and the tab strip, and initData builds the two fragment instances with types
 * "1" and "2". The adapter returns those two fields by position, so they must be set before the
 * pager first asks for an item.
 */
package privitra.hb.com.avtivity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import privitra.hb.com.fragment.CYongJinMingxiFragment;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.fragment.ZoomOutPageTransformer;
import privitra.hb.com.view.PagerSlidingTabStrip;

public class CYongJinMingxiActivity extends AbActivity{
    private PagerSlidingTabStrip tabs;
    private ViewPager contentPager;
    private mPagerAdapter adapter;
    private CYongJinMingxiFragment danshuaFragment;
    private CYongJinMingxiFragment fenxiaoFragment;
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
        setAbContentView(R.layout.yongjinmingxi);
        contentPager=(ViewPager) findViewById(R.id.content_pager_cdistribution);
        adapter=new mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        // A limit of 2 covers both pages at once, so neither fragment is torn down while the other
        // tab is shown.
        contentPager.setOffscreenPageLimit(2);
        contentPager.setPageTransformer(true, new ZoomOutPageTransformer());
        tabs=(PagerSlidingTabStrip) findViewById(R.id.tabs_cdistribution_center);
        tabs.setTextColorResource(R.color.gray);
        tabs.setDividerColorResource(R.color.view_unpressed);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setSelectedTextColorResource(R.color.blue);
        tabs.setIndicatorHeight(4);
        tabs.setUnderlineHeight(2);
        tabs.setTextSize(12);
        tabs.setViewPager(contentPager);

    }

    @Override
    protected void initData() {
        setTitleBar("佣金明细");
        setLeftView();
        danshuaFragment=new CYongJinMingxiFragment();
        // The two pages differ only in this type string: "1" is the first tab and "2" the second.
        danshuaFragment.setType("1");
        fenxiaoFragment=new CYongJinMingxiFragment();
        fenxiaoFragment.setType("2");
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

    /**
     * The count and the tab titles both come from Title, and getItem sends any position other than
     * 0 to fenxiaoFragment. Adding a tab therefore needs a new title here and a new case in
     * getItem.
     */
    private class mPagerAdapter extends FragmentStatePagerAdapter {
        private String[] Title = new String[]{"单刷佣金","分销佣金"};

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? danshuaFragment:fenxiaoFragment;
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
