/*
 * Submits an agency application with the applicant, phone and reason fields and the stored user
 * id, using HttpMethods.agentApplyc. The fields must first pass checkAccount, and the reply is
 * handled on a Handler. Status 200 shows the server message, sets RESULT_CANCELED as the result
 * and closes the screen. Any other status only shows the message.
 */
package privitra.hb.com.avtivity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.share.ShareCUserInfo;

/**
 * 代理申请
 * @fileName CAgencyApplicationActivity
 */

public class CAgencyApplicationActivity extends AbActivity {

	private EditText edtApplicant;
	private EditText edtPhone;
	private EditText edtMessage;
	private Button btnSubmit;

	@Override
	protected void initUI() {

		setAbContentView(R.layout.activity_cagency_application);

		edtApplicant = (EditText) findViewById(R.id.edt_cagenct_application_user);
		edtPhone = (EditText) findViewById(R.id.edt_cagenct_application_phone_num);
		edtMessage = (EditText) findViewById(R.id.edt_cagenct_application_message);

		btnSubmit = (Button) findViewById(R.id.btn_cagency_application_submit);
	}

	@Override
	protected void initData() {


		setTitleBar("代理申请");

		setLeftView();

	}

	@Override
	protected void initListener() {
		// Nothing is sent unless all three fields pass checkAccount.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkAccount()) {
					perfectData();
				}
			}
		});
	}

	public void perfectData() {
		HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
			@Override
			public void onNext(String s) {
				// Message 1 carries the raw reply text to the handler, so that parsing and toasts
				// run in handleMessage.
				Message message = handler.obtainMessage(1);
				message.obj = s;
				handler.sendMessageDelayed(message, 0);
			}
		};
		// The applicant's account id comes from stored user info at submit time, not from the
		// form.
		ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
		HttpMethods.agentApplyc(listener, shareCUserInfo.getId(), edtApplicant.getText().toString(),
				edtPhone.getText().toString(), edtMessage.getText().toString());
	}

	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String result = msg.obj.toString();
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("status") == 200) {
							ToastUtil.showShort(CAgencyApplicationActivity.this, jsonObject.getString("message"));
							setResult(RESULT_CANCELED);
							finish();
						} else {
							ToastUtil.showShort(CAgencyApplicationActivity.this, jsonObject.getString("message"));
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON is only logged; the screen stays open and
						// no toast appears.
						e.printStackTrace();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 判断数据是否为空
	 */

	private boolean checkAccount() {
		// Fields are checked in the order applicant, phone, reason. The first empty or
		// whitespace-only field gets the error and focus, and the later fields are not checked.
		boolean flag = false;

		if (edtApplicant.getText().toString().trim().isEmpty()) {

			edtApplicant.setError("申请人不能为空");
			edtApplicant.requestFocus();

		} else if (edtPhone.getText().toString().trim().isEmpty()) {
			edtPhone.setError("手机号码不能为空");
			edtPhone.requestFocus();

		} else if (edtMessage.getText().toString().trim().isEmpty()) {
			edtMessage.setError("理由不能为空");
			edtMessage.requestFocus();

		} else {
			flag = true;
		}

		return flag;
	}
}
