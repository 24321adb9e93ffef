/*
 * Collects a text and submits it with HttpCMethods.recommendApply, sending the current user's id
 * from ShareCUserInfo, the id given at construction, and the text. The reply string is posted to
 * the handler as what 1, parsed as JSON, and its message field shown as a toast. Cancel only
 * dismisses, and the public setContentView overrides do nothing.
 */
package privitra.hb.com.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.share.ShareCUserInfo;

public class CTIjiaoShenqingDialog extends Dialog {

	/**
	 * Any Context works here; it is used for ShareCUserInfo and for the toasts.
	 */
	private Context activity;
	private String id;

	public CTIjiaoShenqingDialog(Context context, String id) {
		// 注意style的名字
		super(context, R.style.Dialog);
		activity = context;
		// The id argument is kept and sent as the second id to recommendApply.
		this.id = id;
		setCustomDialog();
	}

	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_tiaojiaoshenqing_layout, null);

		final EditText edtData = (EditText) mView
				.findViewById(R.id.edt_change_content_data);

		Button btnCancle = (Button) mView
				.findViewById(R.id.btn_change_content_cancle);
		Button btnEnter = (Button) mView
				.findViewById(R.id.btn_change_content_enter);

		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CTIjiaoShenqingDialog.this.dismiss();
			}
		});

		btnEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismiss runs before the field is read; dismissing does not clear the EditText's
				// text, so the typed content is still sent.
				CTIjiaoShenqingDialog.this.dismiss();
				recommendApply(edtData.getText().toString());
			}
		});

		// 设置对话框的视图
		super.setContentView(mView);
	}

	@Override
	public void setContentView(int layoutResID) {
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
	}

	@Override
	public void setContentView(View view) {
	}

	private void recommendApply(String content) {
		HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
			@Override
			public void onNext(String s) {
				Message message = handler.obtainMessage(1);
				message.obj = s;
				handler.sendMessageDelayed(message, 0);
			}
		};
		ShareCUserInfo shareCUserInfo = new ShareCUserInfo(activity);
		HttpCMethods.recommendApply(listener, shareCUserInfo.getId(), id,
				content);
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// Both status branches toast the message text; a reply that is not JSON or
					// lacks status or message shows the fixed toast from the catch block instead.
					if (jsonObject.getInt("status") == 200) {

						ToastUtil.showShort(activity,
								jsonObject.getString("message"));
					} else {
						ToastUtil.showShort(activity,
								jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					ToastUtil.showShort(activity, "数据解析错误");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
