/*
 * Shows the user's commission total above a two-page ViewPager of CdistributionFragment lists, one
 * created with type "1" and one with type "0". initUI builds the pager, its adapter and the tab
 * strip. initData then creates the two fragments, which getItem hands out by position, and
 * requests the total. The reply comes back through handler as message 1 and sets tvYOngjin.
 */
package privitra.hb.com.avtivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.fragment.CdistributionFragment;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.hdlibrary.util.fragment.ZoomOutPageTransformer;
import privitra.hb.com.http.HttpMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.view.PagerSlidingTabStrip;

/**
 * C分销中心
 */
public class CDistributionCenterActivity extends AbActivity {
    private PagerSlidingTabStrip tabs;
    private ViewPager contentPager;
    private mPagerAdapter adapter;
    private TextView tvYOngjin;
    private CdistributionFragment yiwanchengFragment;
    private CdistributionFragment weiwanchengFragment;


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
        setAbContentView(R.layout.activity_cdistribution_center);
        contentPager = (ViewPager) findViewById(R.id.content_pager_cdistribution);
        // The adapter reads the fragment fields only when getItem is called, so initData must
        // assign them before the pager first asks for pages.
        adapter = new mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild them.
        contentPager.setOffscreenPageLimit(2);
        // Passing true makes the pager draw pages in reverse order while the transform runs.
        contentPager.setPageTransformer(true, new ZoomOutPageTransformer());
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_cdistribution_center);
        tabs.setTextColorResource(R.color.gray);
        tabs.setDividerColorResource(R.color.view_unpressed);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setSelectedTextColorResource(R.color.blue);
        tabs.setIndicatorHeight(4);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight(2);
        tabs.setTextSize(12);
        // Linked after setAdapter so the strip can read the page count and titles from the
        // adapter.
        tabs.setViewPager(contentPager);

        tvYOngjin = (TextView) findViewById(R.id.tv_yongjin);
    }

    @Override
    protected void initData() {
        setTitleBar("分销中心");
        setLeftView();
        yiwanchengFragment = new CdistributionFragment();
        // Position 0 gets type "1" under the 已完成 title; position 1 gets type "0" under 未完成.
        yiwanchengFragment.setType("1");
        weiwanchengFragment = new CdistributionFragment();
        weiwanchengFragment.setType("0");
        getMessage();
    }

    @Override
    protected void initListener() {

    }

    /**
     * 已完成/未完成两个分页的适配器
     */
    private class mPagerAdapter extends FragmentStatePagerAdapter {
        private String[] Title = {"已完成", "未完成"};

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 returns the second fragment; getCount limits positions to
            // 0 and 1.
            return position == 0 ? yiwanchengFragment : weiwanchengFragment;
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

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Only status 200 shows the total; every other status toasts the server's
                        // message.
                        if (jsonObject.getInt("status") == 200) {
                            JSONObject temp = jsonObject.getJSONObject("content");
                            tvYOngjin.setText(temp.getString("money"));
                        } else {
                            ToastUtil.showShort(CDistributionCenterActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(CDistributionCenterActivity.this, "数据解析错误");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void getMessage() {

        HttpOnNextListener onNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        // Uses HttpMethods rather than HttpCMethods and sends only the stored user id.
        HttpMethods.distributionCenterYOngjin(onNextListener, shareCUserInfo.getId());
    }
}
