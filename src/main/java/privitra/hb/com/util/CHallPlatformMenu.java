/*
 * Toggles a drop-down menu panel when a platform header is tapped, sliding the list in on open and
 * hiding the panel at once on close. The caller builds it with the header, panel and list views,
 * may call demandWindow to attach a Handler and a type, then must call clickMenu to wire the taps.
 * menuIsOpen is the flag that openMenu and closeMenu set and that the header click reads to choose
 * which of the two to run.
 */
package privitra.hb.com.util;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;

public class CHallPlatformMenu  {
//平台动画菜单
	private LinearLayout llPlatformMenu;
	private LinearLayout llPlatform;
	private ListView lvPlatformMenu;
	private Activity activity;
	private Handler mHandler;
	/**
	 * Starts false, so the first header tap always calls openMenu, whatever the panel's visibility
	 * was before.
	 */
	private Boolean menuIsOpen = false;
	private Animation myAnimation_Translate;
	private int mtype = 0;

	public CHallPlatformMenu(LinearLayout llPlatform, LinearLayout llPlatformMenu, ListView lvPlatformMenu , Activity activity) {
		this.llPlatformMenu = llPlatformMenu;
		this.lvPlatformMenu = lvPlatformMenu;
		this.activity = activity;
		this.llPlatform = llPlatform;
	}
	/**
	 * Optional; without it mHandler stays null and header taps only toggle the menu.
	 */
	public void demandWindow(Handler mHan,int type){
		mHandler = mHan;
		mtype = type;
	}

	// 下拉菜单单击事件
	public void clickMenu() {
		llPlatform.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Before toggling, a type of 1 or 2 sends an empty message with that same what
				// code; any other type sends nothing.
				if (mHandler != null){
					if (mtype == 1 ){
						mHandler.sendEmptyMessage(1);
					}else if (mtype == 2 ){
						mHandler.sendEmptyMessage(2);
					}
				}
				if (menuIsOpen == false) {
					openMenu();
				} else {
					closeMenu();
				}
			}
		});
		// A tap that reaches the panel's own listener closes the menu.
		llPlatformMenu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				closeMenu();
			}
		});
	}

	// 打开下拉菜单
	public void openMenu() {
		menuIsOpen = true;
		llPlatformMenu.setVisibility(View.VISIBLE);
		// Slides lvPlatformMenu down from one full own height above its place over 200 ms.
		// Only opening animates; closing hides at once.
		myAnimation_Translate =new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		myAnimation_Translate.setDuration(200);// 设置动画持续时间
		Interpolator inter = AnimationUtils.loadInterpolator(activity,
				android.R.anim.accelerate_decelerate_interpolator);// 设定插值器
		myAnimation_Translate.setInterpolator(inter);// 设置插值器
		lvPlatformMenu.startAnimation(myAnimation_Translate);
	}

	// 关闭下拉菜单
	public void closeMenu() {
		menuIsOpen = false;
		llPlatformMenu.setVisibility(View.GONE);
	}
}
