/*
 * Shows the distribution value from the server above a two-tab pager of DistributeCompleteFragm
 * pages: completed (type 1) and not completed (type 0). initData starts the request. Its callback
 * packs the money value into a what=1 Message for mHandler, which sets text_value. The adapter
 * builds each fragment the first time it is asked and keeps it in a field.
 */
package privitra.hb.com.avtivity.agent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import privitra.hb.com.avtivity.AbActivity;
import privitra.hb.com.entity.agent.DistributeValue;
import privitra.hb.com.fragment.agent.DistributeCompleteFragm;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.http.HttpAgentMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.view.PagerSlidingTabStrip;

/**
 * 分销中心
 */
public class DistributionCenterAct extends AbActivity {

	private ViewPager contentPager;
	private PagerSlidingTabStrip tabs;

	private DistributeCompleteFragm mCompleteFragm;
	private DistributeCompleteFragm mNotCompleteFragm;

	private mPagerAdapter adapter;

	private TextView text_value;

	private Fragment fragment;

	/**
	 * Created as a field with no Looper argument, so it binds to the thread that constructs the
	 * activity, and handleMessage runs there, where text_value may be changed. Only what == 1 is
	 * handled.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String distributeValue = msg.obj.toString();
				text_value.setText(distributeValue);
			}
		}
	};

	@Override
	protected void initUI() {
		setContentView(R.layout.act_distributecenter);
		setTitleBar("分销中心");
		setLeftView();
		text_value = (TextView) findViewById(R.id.text_value);

		contentPager = (ViewPager) findViewById(R.id.content_pager_aclick);
		adapter = new mPagerAdapter(getSupportFragmentManager());
		contentPager.setAdapter(adapter);
		contentPager.setOffscreenPageLimit(2);// 自动生成fragment，提高效率

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_aclick_center);
		tabs.setTextColorResource(R.color.gray);// 字体颜色
		tabs.setDividerColorResource(R.color.view_unpressed);// 分割线颜色
		tabs.setIndicatorColorResource(R.color.blue);// 底部滑条颜色，也可用setIndicatorColor直接设置颜色值
		tabs.setSelectedTextColorResource(R.color.blue);// 字体选中颜色
		tabs.setIndicatorHeight(4);// 滑条高度
		tabs.setUnderlineHeight(2);// 底部线条高度
		tabs.setTextSize(12);
		tabs.setViewPager(contentPager);

	}

	@Override
	protected void initData() {
		getDataFromSever();
	}

	// 获取数据
	public void getDataFromSever() {
		HttpOnNextListener<DistributeValue> httpOnNextListener = new HttpOnNextListener<DistributeValue>() {
			@Override
			public void onNext(DistributeValue distributeValue) {

				// Message.obtain reuses a pooled message. obj carries getMoney(), which the
				// handler turns to text with toString.
				Message message = Message.obtain();
				message.what = 1;
				message.obj = distributeValue.getMoney();
				mHandler.sendMessage(message);
			}
		};

		HttpAgentMethods.getDistributeBaseData(httpOnNextListener);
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
		private String[] Title = new String[] { "已完成", "未完成" };

		public mPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			if (pos == 0) {
				// Built once and cached, so later getItem calls for this position return the same
				// fragment; type 1 marks the completed list.
				if (mCompleteFragm == null) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					mCompleteFragm = new DistributeCompleteFragm();
					mCompleteFragm.setArguments(bundle);
				}
				return mCompleteFragm;
			} else {
				if (mNotCompleteFragm == null) {
					Bundle bundle = new Bundle();
					// Type 0 marks the not-completed list, built and cached the same way.
					bundle.putInt("type", 0);
					mNotCompleteFragm = new DistributeCompleteFragm();
					mNotCompleteFragm.setArguments(bundle);
				}
				return mNotCompleteFragm;
			}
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
