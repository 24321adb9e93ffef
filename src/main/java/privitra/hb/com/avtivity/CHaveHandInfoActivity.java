/*
 * Shows a task detail screen: it sets a fixed layout, a title bar and the default left view, and
 * registers no listeners of its own.
 */
package privitra.hb.com.avtivity;

import privitra.hb.com.hbclient.R;

public class CHaveHandInfoActivity extends AbActivity {
    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_chave_hand_info);
    }

    @Override
    protected void initData() {
        setTitleBar("任务详细");
        setLeftView();
    }

    @Override
    protected void initListener() {

    }
}
