/*
 * Main screen: fills the bottom bar with the menu entries from HbAppManager, registers itself for
 * their clicks and swaps the tapped entry's fragment into main_content, starting with entry 0.
 */
package privitra.hb.com.avtivity;

import android.util.Log;

import java.util.List;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.listener.IMenuBtnClickListener;
import privitra.hb.com.manager.HbAppManager;
import privitra.hb.com.model.HbMenuInfo;

/**
 * 主界面
 */
public class HbMainAct extends AbActivity implements IMenuBtnClickListener {
    /**
     * Index of the fragment on screen; -1 means none yet, so the first onMenuBtnClick(0) always
     * replaces.
     */
    int currentPage = -1;
    @Override
    protected void initUI() {
        setAbContentView(R.layout.act_main);
        setBottomBar();
    }

    @Override
    protected void initData() {
        List<HbMenuInfo> menuInfos = HbAppManager.getInstance().getMenuInfos();
            for (int i = 0; i < menuInfos.size(); i++) {
                bottomBar.addMenuItem(menuInfos.get(i));
            }
        onMenuBtnClick(0);
    }

    @Override
    protected void initListener() {
        bottomBar.registerClickListener(this);
    }


@Override
    public void onMenuBtnClick(int index) {
    //传入的index 为底部菜单项的序号

        if ( currentPage != index) {
            // Tapping the entry already shown does nothing, so its fragment is not replaced again.
            currentPage = index;
            smartFragmentReplace(R.id.main_content, HbAppManager.getInstance().getMenuInfos().get(currentPage).getmFragment());
            Log.i("zq", "" + index);
        }
    }

}
