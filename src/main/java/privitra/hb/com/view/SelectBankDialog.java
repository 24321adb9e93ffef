/*
 * Lists banks fetched from the server and writes the chosen bank's name into the TextView passed
 * to the constructor. The constructor inflates the layout and calls getItems at once. The HTTP
 * reply is posted to handler, which builds one row per bank in ll. Clicking a row stores the
 * bank's id for getId, sets the text and closes the dialog.
 */
package privitra.hb.com.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;

/**
 * 选择银行的Dialog
 */
public class SelectBankDialog extends Dialog {

	@Override
	public void setContentView(int layoutResID) {

	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {

	}

	@Override
	public void setContentView(View view) {

	}

	private LinearLayout ll;
	private LayoutInflater inflater;
	private Activity activity;
	private TextView tvData;
	private String id;

	public SelectBankDialog(Activity context, TextView tvData) {
		super(context, R.style.Dialog);
		this.inflater = LayoutInflater.from(context);
		this.activity = context;
		this.tvData = tvData;
		setCustomDialog();
	}
	
	/**
	 * Returns null until a row has been clicked.
	 */
	public String getId() {
		return id;
	}

	/**
	 * As a field initializer, the handler exists before the constructor body calls getItems, and
	 * it is bound to the thread that built the dialog.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// Only status 200 builds rows from the content array, whose entries need
					// string name and id keys; any other status shows the server's message. A JSON
					// error is only printed, which leaves the list empty.
					if (jsonObject.getInt("status") == 200) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("content");
						for (int i = 0; i < jsonArray.length(); i++) {
							final JSONObject temp = jsonArray.getJSONObject(i);
							View view = inflater
									.inflate(R.layout.bank_items, null);
							TextView textView = (TextView) view
									.findViewById(R.id.tv_select_bank_name_1);
							View divider = view.findViewById(R.id.v_isshow);
							// The last row hides its divider. With three banks, rows 0 and 1 keep
							// it and row 2 does not.
							if (i == jsonArray.length() - 1) {
								divider.setVisibility(View.GONE);
							}
							textView.setText(temp.getString("name"));
							textView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										id = temp.getString("id");
										tvData.setText(temp.getString("name"));
										SelectBankDialog.this.dismiss();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
							// Rows are appended after whatever ll already holds.
							ll.addView(view);
						}
					} else {
						ToastUtil.showShort(activity,
								jsonObject.getString("message"));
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

	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_select_bank_layout, null);
		ll = (LinearLayout) mView.findViewById(R.id.ll_content);
		getItems();
		super.setContentView(mView);
	}

	public void getItems() {
		HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
			@Override
			public void onNext(String content) {
				Message message = handler.obtainMessage(1);
				message.obj =content;
				handler.sendMessageDelayed(message, 0);
			}
		};
		HttpCMethods.getBankList(listener);
	}
}
