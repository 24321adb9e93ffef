/*
 * Shows tasks in three tabs (pending review, awaiting receipt and completed), each a fragment
 * built with a type code, and lets one search box filter all three. The box and the search button
 * swap which one is drawn on top. Focus on the box brings the button forward and sets isSearch,
 * and losing focus reverses both. A button tap while searching clears focus and passes the typed
 * text to each fragment's disPlayData.
 */
package privitra.hb.com.avtivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import privitra.hb.com.fragment.BUntreadtedTaskFragment;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.fragment.ZoomOutPageTransformer;
import privitra.hb.com.view.PagerSlidingTabStrip;

public class BHaveHandActivity extends AbActivity {
    private ViewPager contentPager;
    private BUntreadtedTaskFragment daishenheFragment, daishouhuoFragment, yiwanchengFragment;
    private mPagerAdapter adapter;
    private EditText edit_next;
    private ImageView image_searchbtn;
    private PagerSlidingTabStrip tabs;
    /**
     * True only while edit_next holds focus, that is, while the search button is in front.
     */
    private boolean isSearch = false;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_chave_hand);
        contentPager = (ViewPager) findViewById(R.id.content_pager_c_untreated_task);
        adapter = new mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        contentPager.setOffscreenPageLimit(2);
        contentPager.setPageTransformer(true,
                new ZoomOutPageTransformer());
        edit_next=(EditText)findViewById(R.id.edit_next);
        image_searchbtn=(ImageView)findViewById(R.id.image_searchbtn);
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
        setLeftView();
        daishenheFragment = new BUntreadtedTaskFragment();
        // Codes "3", "5" and "6" go with the tabs at positions 0, 1 and 2 in getItem.
        daishenheFragment.setType("3");
        daishouhuoFragment = new BUntreadtedTaskFragment();
        daishouhuoFragment.setType("5");
        yiwanchengFragment = new BUntreadtedTaskFragment();
        yiwanchengFragment.setType("6");

    }

    @Override
    protected void initListener() {
        edit_next.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    edit_next.bringToFront();
                    isSearch = false;

                }else{
                    image_searchbtn.bringToFront();
                    isSearch = true;
                }
            }
        });

        image_searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSearch) {
                    // Clearing focus fires the focus listener, which sets isSearch to false and
                    // brings the box back to the front. The text is read afterwards and is
                    // unchanged.
                    edit_next.clearFocus();
                    // All three fragments get the same query, including an empty string when the
                    // box is blank.
                    daishenheFragment.disPlayData(edit_next.getText().toString());
                    daishouhuoFragment.disPlayData(edit_next.getText().toString());
                    yiwanchengFragment.disPlayData(edit_next.getText().toString());

                }
            }
        });



    }


    private class mPagerAdapter extends FragmentStatePagerAdapter {
        private String[] Title = new String[]{"待审核", "待收货", "已完成"};

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position beyond 1 returns yiwanchengFragment; Title's length keeps positions
            // within 0 to 2.
            return position == 0 ? daishenheFragment : position==1?daishouhuoFragment:yiwanchengFragment;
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
