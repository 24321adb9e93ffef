/*
 * Binds a phone number to the account in two steps: the user requests a verification code, then
 * submits the number with that code. Both network replies are posted to one Handler, as message 2
 * for the code request and message 3 for the bind. The same Handler drives a countdown that ticks
 * once a second as message 1. The isGetCode flag and the recLen counter are shared between the
 * click handlers and the Handler, and they block repeated code requests until the countdown ends
 * or the server rejects the request.
 */
package privitra.hb.com.avtivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.http.UploadErrorHttp;
import privitra.hb.com.manager.HbAppManager;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.SystemUtil;
import privitra.hb.com.view.IsHaveDailiBianmaDialog;

/**
 * 绑定手机号码
 * @fileName BindPhonenumActivity
 */

public class BindPhonenumActivity extends AbActivity {

	private EditText edtPhoneNum;
	private EditText edtCode;
	private TextView tvGetCode;
	private TextView tvCodeCountDown;
	private Button btnNext;

	private ProgressDialog progressDialog;

	/**
	 * 倒计时提示
	 */
	private int recLen = 60;

	/**
	 * 是否可以获取验证码
	 */

	private boolean isGetCode = true;

	@Override
	protected void initUI() {

		setAbContentView(R.layout.activity_bind_phonenum);

		setLeftView();

		edtPhoneNum = (EditText) findViewById(R.id.edt_bind_phone_num_phone_num);
		edtCode = (EditText) findViewById(R.id.edt_bind_phone_num_code);
		tvGetCode = (TextView) findViewById(R.id.tv_bind_phone_num_get_code);
		tvCodeCountDown = (TextView) findViewById(R.id.tv_bind_phone_num_count_down);
		btnNext = (Button) findViewById(R.id.btn_bind_phone_num_next);

	}

	@Override
	protected void initData() {

		setTitleBar("绑定手机号码");

	}

	@Override
	protected void initListener() {

		setLeftViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (checkAccount()) {
					bindPhoneNum();
				}

			}
		});


		tvGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Rejects a second request while one is pending or the countdown runs; only
				// getCode sets isGetCode to false, and only the Handler sets it back to true.
				if (isGetCode) {
					getCode();
				} else {
					ToastUtil.showShort(BindPhonenumActivity.this, "请勿重复点击");
				}
			}
		});

	}

	/**
	 * 获取验证码
	 */

	public void getCode() {
		// Cleared before the request is sent, so a quick second tap is refused even before any
		// reply arrives.
		isGetCode = false;
		HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
			@Override
			public void onNext(String s) {
				// Routes the raw reply text through the handler, so that parsing and UI updates
				// happen in handleMessage on the handler's thread.
				Message message = handler.obtainMessage(2);
				message.obj = s;
				handler.sendMessageDelayed(message, 0);
			}
		};

		HttpMethods.getCode(listener, edtPhoneNum.getText().toString(), "bind");
	}

	/**
	 * 绑定手机号码
	 */

	private void bindPhoneNum(){
		// The dialog is not cancelable; message 3 dismisses it.
		progressDialog = ProgressDialog.show(BindPhonenumActivity.this, "加载...",
				"请稍后...", true, false);

		HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
			@Override
			public void onNext(String s) {
				Message message = handler.obtainMessage(3);
				message.obj = s;
				handler.sendMessageDelayed(message, 0);
			}
		};

		HttpMethods.bindPhoneNum(listener, edtPhoneNum.getText().toString(), edtCode.getText().toString());

	}

	/**
	 * Uses a no-arg Handler, so it is bound to the looper of the thread that constructs the
	 * activity.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

				//倒计时
				case 1:
					// Worked example: recLen starts at 60, and the first tick, one second after
					// countDown, shows 59. Ticks go on until the view shows 0, about 60 seconds.
					// The counter then resets to 60 and a new code may be requested.
					recLen--;
					tvCodeCountDown.setText("" + recLen);
					if (recLen > 0) {
						Message message = handler.obtainMessage(1);
						handler.sendMessageDelayed(message, 1000);      // send message
					} else {
						isGetCode = true;
						recLen = 60;
						tvCodeCountDown.setVisibility(View.GONE);
					}
					break;

				case 2:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						// Status 203 starts a login through LoginHttp and returns early, which
						// skips super.handleMessage. Status 200 starts the countdown. Any other
						// status shows the server message and allows a new request.
						if (jsonObject.getInt("status") == 203){
							isGetCode = true;
							LoginHttp loginHttp = new LoginHttp(BindPhonenumActivity.this);
							loginHttp.login();
							return;
						} else if (jsonObject.getInt("status") == 200) {
							ToastUtil.showShort(BindPhonenumActivity.this, "获取成功");
							countDown();
						} else {
							isGetCode = true;
							ToastUtil.showShort(BindPhonenumActivity.this, jsonObject.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;

				case 3:
					// Dismissed before parsing, so the dialog closes even if the reply is not
					// valid JSON.
					progressDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						if (jsonObject.getInt("status") == 203){
							LoginHttp loginHttp = new LoginHttp(BindPhonenumActivity.this);
							loginHttp.login();
							return;
						} else if (jsonObject.getInt("status") == 200) {
							// A type value of 1 opens the dialog built by toPerfect. Any other
							// value opens CPerfectDataActivity with the number as the "phone"
							// extra and closes this screen.
							int tag = HbAppManager.getInstance().getTypeValue();
							ShareCUserInfo shareCUserInfo = new ShareCUserInfo(BindPhonenumActivity.this);
							shareCUserInfo.setPhoneNum(edtPhoneNum.getText().toString());
							if (tag == 1) {
								toPerfect();
							} else {
								Intent intent = new Intent();
								intent.putExtra("phone", edtPhoneNum.getText().toString());
								intent.setClass(BindPhonenumActivity.this, CPerfectDataActivity.class);
								startActivity(intent);
								finish();
							}
						} else {
							//判断是否是手机号不正确
							if (jsonObject.getString("message").equals("手机号不正确")) {
								upload(); //上传错误信息
							} else {
								ToastUtil.showShort(BindPhonenumActivity.this, jsonObject.getString("message"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 开始倒计时
	 */

	private void countDown() {
		tvCodeCountDown.setVisibility(View.VISIBLE);
		Message message = handler.obtainMessage(1);
		handler.sendMessageDelayed(message, 1000);
	}



	private void upload() {
		// Sends one text report holding the entered number and code, the device brand, model and
		// Android version, and the cookie jar's string form.
		UploadErrorHttp uploadErrorHttp = new UploadErrorHttp(this);
		uploadErrorHttp.upload(String.format(
				  String.format("手机号：" + edtPhoneNum.getText().toString()  + "验证码" + edtCode.getText().toString()
				  		+ "手机厂商：" + SystemUtil.getDeviceBrand() + "手机型号：" + SystemUtil.getSystemModel()
						+ "Android系统版本号：" + SystemUtil.getSystemVersion() + "cookie：" + HbAppManager.getClearableCookieJar())));
	}

	private void toPerfect() {
		IsHaveDailiBianmaDialog isHaveDailiBianmaDialog = new IsHaveDailiBianmaDialog(this, edtPhoneNum.getText().toString());
		isHaveDailiBianmaDialog.show();
	}

	/**
	 * 判断数据是否为空
	 */

	private boolean checkAccount() {

		// Fields are checked in order, and whitespace-only input counts as empty. Only the first
		// empty field gets an error and focus.
		boolean flag = false;

		if (edtPhoneNum.getText().toString().trim().isEmpty()) {

			edtPhoneNum.setError("号码不能为空");
			edtPhoneNum.requestFocus();

		} else if (edtCode.getText().toString().trim().isEmpty()) {
			edtCode.setError("验证码不能为空");
			edtCode.requestFocus();

		} else {

			flag = true;

		}

		return flag;
	}
}
