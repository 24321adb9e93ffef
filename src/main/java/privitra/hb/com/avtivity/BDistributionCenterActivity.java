/*
 * Shows the user's distribution commission and two pages of distribution records, split into
 * completed and not completed. initUI wires a pager and a tab strip to an adapter whose pages are
 * two fragments built in initData with types "1" and "0". getMessage requests the commission for
 * the stored user id. The listener posts the raw response to handler, which shows the money value
 * on its thread or else starts a login or shows a toast.
 */
package privitra.hb.com.avtivity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.fragment.bussiness.BdistributionFragment;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.hdlibrary.util.fragment.ZoomOutPageTransformer;
import privitra.hb.com.http.HttpBMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.view.PagerSlidingTabStrip;

public class BDistributionCenterActivity extends AbActivity {
    private ViewPager contentPager;
    /**
     * Both are returned by the adapter's getItem, so they must be assigned before the pager first
     * asks for a page.
     */
    private BdistributionFragment yiwanchengFragment, weiwanchengFragment;
    private mPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private TextView tvYOngjin;


    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_cdistribution_center);
        contentPager = (ViewPager) findViewById(R.id.content_pager_cdistribution);
        adapter = new mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither page is torn down while swiping.
        contentPager.setOffscreenPageLimit(2);
        contentPager.setPageTransformer(true,
                new ZoomOutPageTransformer());
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_cdistribution_center);
        tabs.setTextColorResource(R.color.gray);
        tabs.setDividerColorResource(R.color.view_unpressed);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setSelectedTextColorResource(R.color.blue);
        tabs.setIndicatorHeight(4);
        tabs.setUnderlineHeight(2);
        tabs.setTextSize(12);
        tabs.setViewPager(contentPager);
        tvYOngjin = (TextView) findViewById(R.id.tv_yongjin);
    }

    @Override
    protected void initData() {
        setTitleBar("分销中心");
        setLeftView();
        yiwanchengFragment = new BdistributionFragment();
        // Type "1" backs the completed tab and "0" the not-completed tab, matching getItem's
        // positions 0 and 1.
        yiwanchengFragment.setType("1");
        weiwanchengFragment = new BdistributionFragment();
        weiwanchengFragment.setType("0");
        getMessage();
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

    private class mPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Its length sets the page count. Adding a title needs a matching branch in getItem, which
         * otherwise returns weiwanchengFragment for every position past 0.
         */
        private String[] Title = new String[]{"已完成放单量", "未完成"};

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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

    }

    private void getMessage() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // Message 1 carries the raw JSON string to handler, so tvYOngjin is set on the
                // handler's thread.
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0L);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(BDistributionCenterActivity.this);
        HttpBMethods.getFenxiaoyongjin(listener, shareCUserInfo.getId());
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(BDistributionCenterActivity.this);
                            loginHttp.login();
                            // Status 203 starts a login and returns before super.handleMessage;
                            // the commission label keeps its layout text.
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            JSONObject temp = jsonObject.getJSONObject("content");
                            // The money value is shown exactly as the server sends it, with no
                            // currency sign or rounding.
                            tvYOngjin.setText(temp.getString("money") );
                        } else {
                            ToastUtil.showShort(BDistributionCenterActivity.this, jsonObject.getString("message"));
                        }

                    } catch (JSONException e) {
                        // Parse errors only show a toast; this screen has no progress dialog to
                        // close.
                        ToastUtil.showShort(BDistributionCenterActivity.this, "数据解析错误");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
