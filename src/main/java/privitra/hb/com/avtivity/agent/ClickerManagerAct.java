/*
 * Shows a two-page pager of ClickMangeFragm lists under a tab strip, one page built with type 1
 * (全部刷手) and one with type 2 (待审核), plus a level menu that drops over the pages and a search box.
 * initData creates both fragments, and the adapter hands out those same instances. A level chosen
 * in the menu, or text sent from the search button, goes to both fragments at once. Tapping the
 * first tab while it is already current toggles the menu, and any other tap closes it, using
 * menuIsOpen and currentPage as shared state.
 */
package privitra.hb.com.avtivity.agent;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import privitra.hb.com.avtivity.AbActivity;
import privitra.hb.com.fragment.agent.ClickMangeFragm;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.view.PagerSlidingTabStrip;

public class ClickerManagerAct extends AbActivity {
	// 头部侧滑菜单
	private LinearLayout lin_click_menu, lin_click_menu2;
	private ViewPager contentPager;

	private PagerSlidingTabStrip tabs;
	// 全部刷手fragm
	ClickMangeFragm mAllClickFragm;
	// 待审核刷手fragm
	ClickMangeFragm mAuditClickFragm;

	/**
	 * True while lin_click_menu is shown. openMenu sets it, closeMenu clears it, and the tab
	 * listener reads it to decide between opening and closing.
	 */
	private boolean menuIsOpen = false;

	private mPagerAdapter adapter;

	/**
	 * Index of the last tapped tab, taken from the tab view's tag. It starts at 0, so the very
	 * first tap on tab 0 opens the menu.
	 */
	private int currentPage = 0;

	private EditText edit_next;
	private ImageView btn_left, image_searchbtn;
	/**
	 * True while edit_next has focus; the search button does nothing otherwise.
	 */
	private boolean isSearch = false;

	// 顶部侧滑菜单中相应的动画效果
	private Animation myAnimation_Translate;

	Fragment fragment;

	/**
	 * initData makes the pages anew, and the level menu and search reach them through the fields,
	 * so the fragments of an earlier instance (after a rotation) are not restored.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
	}

	@Override
	protected void initUI() {
		setAbContentView(R.layout.act_aclickmaage);

		lin_click_menu = (LinearLayout) findViewById(R.id.lin_click_menu);
		lin_click_menu2 = (LinearLayout) findViewById(R.id.lin_click_menu2);

		contentPager = (ViewPager) findViewById(R.id.content_pager_aclick);
		adapter = new mPagerAdapter(getSupportFragmentManager());
		contentPager.setAdapter(adapter);
		// With only two pages, this keeps both fragments created, so level and search calls reach
		// the page that is not on screen too.
		contentPager.setOffscreenPageLimit(2);

		edit_next = (EditText) findViewById(R.id.edit_next);
		image_searchbtn = (ImageView) findViewById(R.id.image_searchbtn);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_aclick_center);
		tabs.setTextColorResource(R.color.gray);// 字体颜色
		tabs.setDividerColorResource(R.color.view_unpressed);// 分割线颜色
		tabs.setIndicatorColorResource(R.color.blue);// 底部滑条颜色，也可用setIndicatorColor直接设置颜色值
		tabs.setSelectedTextColorResource(R.color.blue);// 字体选中颜色
		tabs.setIndicatorHeight(4);// 滑条高度
		tabs.setUnderlineHeight(2);// 底部线条高度
		tabs.setTextSize(12);
		tabs.setViewPager(contentPager);
		tabs.setPullView(0);
	}

	public void onMenuClick(View v) {
		// The view's tag must hold an integer string, or parseInt throws NumberFormatException.
		// Tag 5 only closes the menu; any other tag selects that level.
		int tag = Integer.parseInt(v.getTag().toString());
		if (tag == 5) {
			closeMenu();
		} else {
			// Only even-indexed children are read as items, each a LinearLayout with a TextView at
			// 0 and an ImageView at 1. Item i is selected when i == tag * 2; e.g. tag 1 highlights
			// child 2 and resets children 0 and 4.
			for (int i = 0; i < lin_click_menu2.getChildCount(); i += 2) {
				LinearLayout child = (LinearLayout) lin_click_menu2.getChildAt(i);
				TextView textView = (TextView) child.getChildAt(0);
				ImageView imageView = (ImageView) child.getChildAt(1);

				if (i == tag * 2) {
					textView.setTextColor(getResources().getColor(R.color.app_main));
					imageView.setVisibility(View.VISIBLE);
				} else {
					textView.setTextColor(Color.BLACK);
					imageView.setVisibility(View.GONE);
				}
			}

			// Both fragments get the same level, so the two pages stay filtered alike.
			mAllClickFragm.setCurrentLevel(tag);
			mAuditClickFragm.setCurrentLevel(tag);
			closeMenu();
		}
	}

	@Override
	protected void initData() {
		setLeftView();
		Bundle allbundle = new Bundle();
		allbundle.putInt("type", 1);
		mAllClickFragm = new ClickMangeFragm();
		mAllClickFragm.setArguments(allbundle);

		Bundle auditbundle = new Bundle();
		auditbundle.putInt("type", 2);
		mAuditClickFragm = new ClickMangeFragm();
		mAuditClickFragm.setArguments(auditbundle);
	}

	@Override
	protected void initListener() {
		setLeftViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tabs.registerOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int tag = Integer.parseInt(v.getTag().toString());
				// currentPage still holds the previous tap here and is updated only after the
				// check. E.g. from tab 1, a first tap on tab 0 just closes the menu, and a second
				// tap on tab 0 opens it.
				if (tag == 0 && currentPage == tag) {
					if (menuIsOpen == false)
						openMenu();
					else
						closeMenu();
				} else {
					closeMenu();
				}

				currentPage = tag;
			}
		});

		edit_next.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) { // 此处没有获取到焦点
					// The field and the button overlap, and whichever is brought to front sits on
					// top. isSearch follows focus, so the button searches only while the field is
					// being edited.
					edit_next.bringToFront();
					isSearch = false;
				} else {
					image_searchbtn.bringToFront();
					isSearch = true;
				}
			}
		});

		image_searchbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSearch) {
					// Clearing focus fires the focus listener, which sets isSearch false and
					// brings the field back to front; the text is read after that, unchanged.
					edit_next.clearFocus();
					mAllClickFragm.disPlayData(edit_next.getText().toString());
					mAuditClickFragm.disPlayData(edit_next.getText().toString());
				}

			}
		});

	}

	public void openMenu() {
		menuIsOpen = true;
		lin_click_menu.setVisibility(View.VISIBLE);
		tabs.upPullView(0);
		// 创建动画对象
		myAnimation_Translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		// 动画时长（毫秒）
		myAnimation_Translate.setDuration(200);
		// 设置动画播放时的加速类型
		myAnimation_Translate.setInterpolator(
				AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
		// The animation moves lin_click_menu2 on the Y axis from minus its own height to 0 over
		// 200 ms, so it slides down into place.
		lin_click_menu2.startAnimation(myAnimation_Translate);
	}

	public void closeMenu() {
		// Hides the menu at once, with no closing animation; calling it when the menu is already
		// closed just repeats the same settings.
		tabs.downPullView(0);
		menuIsOpen = false;
		lin_click_menu.setVisibility(View.GONE);
	}

	private class mPagerAdapter extends FragmentStatePagerAdapter {
		private String[] Title = new String[] { "全部刷手", "待审核" };

		public mPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			// Returns the instances made in initData rather than new ones, so these must exist
			// before the pager asks for a page. Position 0 is the full list; any other position is
			// the audit list.
			if (pos == 0) {
				return mAllClickFragm;
			} else
				return mAuditClickFragm;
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
