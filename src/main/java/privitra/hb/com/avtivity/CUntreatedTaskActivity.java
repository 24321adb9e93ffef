/*
 * Hosts two pages of untreated tasks, "待提交" and "已作废", in a ViewPager with a sliding tab strip and
 * a search box above them. initData creates the two fragments with their types, and the pager
 * adapter returns those same field instances. The search button acts only while the search box has
 * focus: it clears the focus and passes the typed text to the disPlayData of both fragments.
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
import privitra.hb.com.fragment.CUntreadtedTaskZuofeiFragment;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.fragment.ZoomOutPageTransformer;
import privitra.hb.com.view.PagerSlidingTabStrip;

public class CUntreatedTaskActivity extends AbActivity {
    private mPagerAdapter adapter;
    private ViewPager contentPager;
    private PagerSlidingTabStrip tabs;// tab滑动指示器
    private CUntreadtedTaskFragment daitijiaoFragment;
    private CUntreadtedTaskZuofeiFragment yizuofeiFragment;
    private EditText edit_next;
    private ImageView image_searchbtn;
    private boolean isSearch = false;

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
        setAbContentView(R.layout.activity_cuntreated_task);
        contentPager = (ViewPager) findViewById(R.id.content_pager_c_untreated_task);
        adapter =new mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so a search also reaches
        // the page that is not shown.
        contentPager.setOffscreenPageLimit(2);
        contentPager.setPageTransformer(true, new ZoomOutPageTransformer());

        edit_next= (EditText) findViewById(R.id.edit_next);
        image_searchbtn= (ImageView) findViewById(R.id.image_searchbtn);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_c_untreated_task);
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
        // getItem returns these fields, so they must be set before the pager first asks for a
        // page.
        setLeftView();
        daitijiaoFragment=new CUntreadtedTaskFragment();
        daitijiaoFragment.setType("2");
        yizuofeiFragment=new CUntreadtedTaskZuofeiFragment();
        yizuofeiFragment.setType("8");
    }

    @Override
    protected void initListener() {
        // Focus swaps which of the two views is in front. While the box has focus, the search
        // button is raised and isSearch is true; losing focus brings the box back and clears the
        // flag.
        edit_next.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    edit_next.bringToFront();
                    isSearch = false;
                }else {
                    image_searchbtn.bringToFront();
                    isSearch = true;}
            }
        });
        image_searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSearch){
                    // Clearing focus first runs the focus listener, which resets isSearch and
                    // brings the box back to the front; the text is read afterwards and is
                    // unchanged.
                    edit_next.clearFocus();
                    daitijiaoFragment.disPlayData(edit_next.getText().toString());
                    yizuofeiFragment.disPlayData(edit_next.getText().toString());
                }
            }
        });
    }
    //适配器
    private class mPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Its length sets the page count, and its index order matches getItem: 0 is
         * daitijiaoFragment and 1 is yizuofeiFragment.
         */
        private String[] Title = new String[]{"待提交","已作废"};
        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? daitijiaoFragment : yizuofeiFragment;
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
