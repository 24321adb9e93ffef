/*
 * Shows and saves the agent's Alipay payout account. initData calls getZHifubaoMessage, whose
 * reply arrives as message 2 and fills the real-name and account fields. The save button sends
 * both fields through saveZhifubao, and that reply arrives as message 1. In both cases status 203
 * starts LoginHttp.login, 200 applies the result, and other statuses toast the server message.
 */
package privitra.hb.com.avtivity.agent;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.avtivity.AbActivity;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpAgentMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;

public class AgentAddZhifubaoActivity extends AbActivity {
	private EditText edtName;
	private EditText edtNum;
	private Button btnSave;
	/**
	 * All replies pass through here, so JSON parsing and view updates run on the handler's thread
	 * rather than in onNext.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("status") == 203) {

						LoginHttp loginHttp = new LoginHttp(
								AgentAddZhifubaoActivity.this);
						loginHttp.login();
						// Returning here skips super.handleMessage for the 203 case.
						return;

					} else {
						if (jsonObject.getInt("status") == 200) {
							ToastUtil.showShort(AgentAddZhifubaoActivity.this, jsonObject.getString("message"));
							// A successful save shows the server message and closes the screen
							// with RESULT_CANCELED.
							setResult(RESULT_CANCELED);
							finish();
						} else {
                            ToastUtil.showShort(
                                    AgentAddZhifubaoActivity.this,
                                    jsonObject.getString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				String results = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(results);

					if (jsonObject.getInt("status") == 203) {

						LoginHttp loginHttp = new LoginHttp(
								AgentAddZhifubaoActivity.this);
						loginHttp.login();
						return;

					} else {

						if (jsonObject.getInt("status") == 200) {
							JSONObject temp = jsonObject.getJSONObject("content");
							// Reads alipay_realname and alipay_account from content. A missing key
							// throws JSONException, which is only logged, leaving later fields
							// unchanged.
							edtName.setText(temp.getString("alipay_realname"));
							edtNum.setText(temp.getString("alipay_account"));
						} else {
                            ToastUtil.showShort(
                                    AgentAddZhifubaoActivity.this,
                                    jsonObject.getString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void initUI() {
		setAbContentView(R.layout.activity_add_zhifubao);
		edtName = (EditText) findViewById(R.id.edt_cshenqing_add_zhifubao_name);
		edtNum = (EditText) findViewById(R.id.edt_cshenqing_add_zhifubao_num);
		btnSave = (Button) findViewById(R.id.btn_cshenqing_add_zhifubao_save);
	}

	@Override
	protected void initData() {
		// 设置标题
		setTitleBar("支付宝账户");
		// 设置左边按钮的文字
		setLeftView();

		getZHifubaoMessage();

	}

	@Override
	protected void initListener() {
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}
	/**
	 * Sends the name and account text exactly as typed, and the reply comes back as message 1.
	 */
	public void save() {
		HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {

			@Override
			public void onNext(String s) {
				Message message = handler.obtainMessage(1);
				message.obj = s;
				// A zero delay queues the reply, so it is handled after onNext returns, on the
				// handler's thread.
				handler.sendMessageDelayed(message, 0);
			}
		};
		HttpAgentMethods.saveZhifubao(listener, edtName.getText().toString(),
				edtNum.getText().toString());
	}

	/**
	 * Called once from initData to prefill the form with the saved account.
	 */
	public void getZHifubaoMessage() {
		HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {

			@Override
			public void onNext(String s) {
				Message message = handler.obtainMessage(2);
				message.obj = s;
				handler.sendMessageDelayed(message, 0);
			}
		};
		HttpAgentMethods.getZhifubao(listener);
	}

}
