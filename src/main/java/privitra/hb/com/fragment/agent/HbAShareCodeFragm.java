/*
 * A screen that shows a batch of share codes fetched from the server each time the generate button
 * is tapped, with a title-bar link that opens the code history activity. initView creates the
 * backing list strs, and initData builds the adapter on that same list object. generateCode fills
 * strs in place from each reply and then sends message 1 to mHandler, which tells the adapter to
 * redraw.
 */
package privitra.hb.com.fragment.agent;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import privitra.hb.com.adapter.ShareCodeAdapter;
import privitra.hb.com.avtivity.ShareCodeHistoryActivity;
import privitra.hb.com.fragment.AbFragment;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.http.HttpAgentMethods;
import privitra.hb.com.http.HttpOnNextListener;

public class HbAShareCodeFragm extends AbFragment {
	ListView list_sharecode;
    TextView share_btn_code_generate;
    List<String> strs;
	ShareCodeAdapter shareCodeAdapter;
	/**
	 * Only message code 1 is acted on. It makes the adapter redraw from strs, whose contents
	 * onNext has already replaced. The no-argument Handler() uses the looper of the thread that
	 * creates the fragment.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				shareCodeAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	public void initView(View view) {
		// The adapter is built on this list object, and generateCode changes its contents in
		// place, so replacing the reference would cut the adapter off from new codes.
		strs = new ArrayList<>();
		setTitleBar("分享验证码", false);
		setRightTextView("编码列表");
		list_sharecode = (ListView) view.findViewById(R.id.list_sharecode);
		share_btn_code_generate = (TextView) view.findViewById(R.id.share_btn_code_generate);
	}

	@Override
	public void initData() {
		shareCodeAdapter = new  ShareCodeAdapter(strs,getActivity());
		list_sharecode.setAdapter(shareCodeAdapter);
	}

	@Override
	public void initListener() {

		setRightTextViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ShareCodeHistoryActivity.class);
				startActivity(intent);
			}
		});

		share_btn_code_generate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				generateCode();
			}
		});
	}

	@Override
	public int bindView() {
		return R.layout.frag_asharecode;
	}

	public void generateCode(){
		HttpOnNextListener<List<String>> listener = new HttpOnNextListener<List<String>>() {
			@Override
			public void onNext(List<String> strings) {
				// Clearing before adding makes each reply replace the earlier batch instead of
				// adding to it. An empty reply leaves the list empty.
				strs.clear();
				strs.addAll(strings);
				mHandler.sendEmptyMessage(1);
			}
		};
		HttpAgentMethods.generateCode(listener);
	}
}
