/*
 * A fragment that only inflates R.layout.frag_test. Its setup hooks are empty, and listView is
 * never assigned.
 */
package privitra.hb.com.fragment.agent;

import android.view.View;
import android.widget.ListView;

import privitra.hb.com.fragment.AbFragment;
import privitra.hb.com.hbclient.R;

public class TestFragment extends AbFragment {
	
	
	private ListView listView;
	
	@Override
	public void initView(View v) {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
	}

	@Override
	public int bindView() {
		return R.layout.frag_test;
	}

}
