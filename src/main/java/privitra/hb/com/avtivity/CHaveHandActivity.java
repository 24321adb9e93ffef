/*
 * Lists the user's accepted tasks in four tabs, from left to right: 待审核, 未通过, 待收货 and 已完成. Each
 * tab is a fragment given a status code in initData. The search box and the search button share
 * one spot, and focus decides which is on top and whether search is enabled. Tapping the button
 * while search is on sends the box's text to the fragment of the tab last recorded in type.
 */
package privitra.hb.com.avtivity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import privitra.hb.com.fragment.CUntreadtedTaskFragment;
import privitra.hb.com.fragment.CWeiTongguoTaskFragment;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.fragment.ZoomOutPageTransformer;
import privitra.hb.com.view.PagerSlidingTabStrip;

public class CHaveHandActivity extends AbActivity {


    private ViewPager contentPager;
    private mPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;


    private CUntreadtedTaskFragment daishenheFragment; // 待审核
    private CWeiTongguoTaskFragment weitongguoFragment; // 未通过
    private CUntreadtedTaskFragment daishouhuoFragment; // 待收货
    private CUntreadtedTaskFragment yiwanchengFragment; // 已完成

    private EditText edit_next;
    private ImageView image_searchbtn;
    //搜索图片切换开关
    private boolean isSearch=false;
    // 当前页签位置
    private  int  type=0;

    /**
     * initData makes the pages anew with their types, and search reaches them through the
     * fields, so the fragments of an earlier instance (after a rotation) are not restored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_chave_hand);

        contentPager = (ViewPager)findViewById(R.id.content_pager_c_untreated_task);
        adapter = new mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        // With four pages, a limit of 2 keeps the pages within two of the current one alive.
        contentPager.setOffscreenPageLimit(2);
        contentPager.setPageTransformer(true, new ZoomOutPageTransformer());
        edit_next=(EditText)findViewById(R.id.edit_next);
        image_searchbtn=(ImageView)findViewById(R.id.image_searchbtn);

        tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs_c_untreated_task);
        tabs.setTextColorResource(R.color.gray);
        tabs.setDividerColorResource(R.color.view_unpressed);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setSelectedTextColorResource(R.color.blue);
        tabs.setIndicatorHeight(4);
        tabs.setUnderlineHeight(2);
        tabs.setTextSize(12);
        tabs.setViewPager(contentPager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // type is updated while scrolling; once a swipe settles, the last call reports the
                // page now shown, so type follows the selected tab.
                type=position;

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void initData() {
        setLeftView();
        daishenheFragment = new CUntreadtedTaskFragment();
        // The codes "3", "9", "5" and "6" are passed as given, in the same order as the adapter's
        // titles.
        daishenheFragment.setType("3");
        weitongguoFragment = new CWeiTongguoTaskFragment();
        weitongguoFragment.setType("9");
        daishouhuoFragment = new CUntreadtedTaskFragment();
        daishouhuoFragment.setType("5");
        yiwanchengFragment = new CUntreadtedTaskFragment();
        yiwanchengFragment.setType("6");
    }

    @Override
    protected void initListener() {
        edit_next.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus puts the box back on top and turns search off; gaining focus lifts
                // the button above it and turns search on.
                if(!hasFocus){
                    edit_next.bringToFront();
                    isSearch=false;


                }else{
                    image_searchbtn.bringToFront();
                    isSearch=true;
                }
            }
        });
        image_searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSearch){
                    // Clearing focus runs the focus listener, which turns isSearch off and brings
                    // the box back to the front. The text is read after that, unchanged.
                    edit_next.clearFocus();
                    // Tab index 0 to 2 picks its own fragment; any other value goes to the
                    // completed tab.
                    if(type==0) {
                        daishenheFragment.disPlayData(edit_next.getText().toString());
                    }else if(type==1){
                        weitongguoFragment.disPlayData(edit_next.getText().toString());
                    }else if(type==2){
                        daishouhuoFragment.disPlayData(edit_next.getText().toString());
                    }else{
                        yiwanchengFragment.disPlayData(edit_next.getText().toString());
                    }
                }
            }
        });
    }

    private class mPagerAdapter extends FragmentStatePagerAdapter {
        private String[] Title = { "待审核", "未通过","待收货","已完成"};

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 map to their own fragments, and everything else maps to
            // yiwanchengFragment; getCount limits positions to 0 to 3.
            return position == 0 ? daishenheFragment : position == 1 ? weitongguoFragment : position == 2 ? daishouhuoFragment : yiwanchengFragment;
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
