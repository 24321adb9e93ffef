/*
 * Gives every screen the same skeleton: onCreate records the activity with AbActivityManager and
 * then runs the three subclass hooks. initUI must therefore set the layout before initData and
 * initListener look up views. The title-bar helpers find their views in the current content view
 * and cache the back button and the right text, so they only work after setAbContentView.
 * smartFragmentReplace remembers the visible fragment in currentFragment and swaps fragments by
 * hiding and showing them.
 */
package privitra.hb.com.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.global.AbActivityManager;
import privitra.hb.com.view.HbBottomBar;

/**
 * Base of the screens: registers with AbActivityManager, then calls initUI, initData and
 * initListener in that order; title bar (res/layout/title_bar.xml), bottom bar and fragment helpers.
 */
public abstract class AbActivity extends FragmentActivity {
    /**
     * Stays null until a subclass calls setBottomBar after its layout is set.
     */
    protected HbBottomBar bottomBar;
    private ImageView btn_left;
    private TextView tv_right;
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbActivityManager.getInstance().addActivity(this);
        // Runs in this order: initUI sets the layout, initData fills views and starts requests,
        // and initListener then wires clicks to views that now exist.
        initUI();
        initData();
        initListener();
    }

    protected abstract void initUI();

    protected abstract void initData();

    protected abstract void initListener();

    public void setAbContentView(int layoutResID) {
        setContentView(layoutResID);
    }

    public void setTitleBar(String title) {
        TextView my_status_bar = (TextView) findViewById(R.id.my_status_bar);
        RelativeLayout my_title_bar = (RelativeLayout) findViewById(R.id.my_title_bar);
        TextView titlebar_text = (TextView) findViewById(R.id.titlebar_text);
        // Only the status bar is null-checked; a layout that has it must also have my_title_bar
        // and titlebar_text, or this throws.
        if (my_status_bar != null) {
            titlebar_text.setText(title);
            int color = getResources().getColor(R.color.app_main);
            my_status_bar.setBackgroundColor(color);
            my_title_bar.setBackgroundColor(color);
        }
    }

    /**
     * Shows the back button; it closes the screen until setLeftViewListener sets another action.
     */
    public void setLeftView() {
        if (btn_left == null) {
            btn_left = (ImageView) findViewById(R.id.btn_left);
        }
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Replaces whichever listener setLeftView installed; it does not make the button visible.
     */
    public void setLeftViewListener(View.OnClickListener listener) {
        if (btn_left == null) {
            btn_left = (ImageView) findViewById(R.id.btn_left);
        }
        btn_left.setOnClickListener(listener);
    }

    public void setRightTextView(String text) {
        if (tv_right == null) {
            tv_right = (TextView) findViewById(R.id.titlebar_next);
        }
        tv_right.setText(text);
        tv_right.setVisibility(View.VISIBLE);
    }

    public void setRightTextViewListener(View.OnClickListener listener) {
        if (tv_right == null) {
            tv_right = (TextView) findViewById(R.id.titlebar_next);
        }
        tv_right.setOnClickListener(listener);
    }

    public void setBottomBar() {
        bottomBar = (HbBottomBar) findViewById(R.id.bottom_bar);
    }

    /**
     * Shows fragment in the container and hides the one shown before; a fragment is added once.
     */
    public void smartFragmentReplace(int containerId, Fragment fragment) {
        // Selecting the fragment that is already shown does nothing, so no empty transaction is
        // committed.
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // Showing an added fragment rather than adding it again keeps its views and state;
        // FragmentManager rejects adding the same fragment twice.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        transaction.commit();
        // Set at once even though commit runs the transaction later, so a second call right after
        // this one hides this fragment.
        currentFragment = fragment;
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Finishes every screen opened so far; an activity just started with openActivity is not
     * created yet, so it stays.
     */
    public void finishAllWithOutLast() {
        AbActivityManager.getInstance().clearAllActivity();
    }
}
