/*
 * Builds a dialog from the dialog_custom layout with a left and a right button that report to one
 * IDialogBtnClickListener. For EditDialog style, initView adds an EditText to the content area,
 * and getValue reads it back into a Bundle under key "0" when the right button is tapped. The
 * listener must be registered through registerBtnClick; without one, neither button does anything,
 * not even dismiss.
 */
package privitra.hb.com.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.listener.IDialogBtnClickListener;

public class DialogUtils extends Dialog {
	View mView;
	Context mContext;
	DialogStyle mStyle;
	TextView text_left, text_right;

	LinearLayout content;

	IDialogBtnClickListener listener;

	public enum DialogStyle {
		EditDialog
	}

	public DialogUtils(Context context, DialogStyle style) {
		// 注意style的名字
		super(context, R.style.Dialog);
		mStyle = style;
		mContext = context;
		setCustomDialog();
	}

	private void setCustomDialog() {
		mView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_custom, null);

		// Fills content, text_left and text_right from the inflated view; getValue relies on
		// content being set here.
		initView(mView);// 初始化

		// 设置对话框的视图
		super.setContentView(mView);

	}

	public void setMyTitle(String title) {
		TextView textTitle = (TextView) mView.findViewById(R.id.dialog_title);
		textTitle.setText(title);
	}

	/**** 初始化 ****/
	public void initView(View v) {

		content = (LinearLayout) v.findViewById(R.id.dialog_content);
		if (mStyle == DialogStyle.EditDialog) {
			// getValue reads this EditText with getChildAt(0), so it is found only while the
			// layout's content area has no children of its own ahead of it.
			EditText editText = new EditText(mContext);
			editText.setPadding(10, 0, 0, 0);
			editText.setBackgroundResource(R.drawable.shape_corner_change_content_edt_bg);
			content.addView(editText);
		}

		text_left = (TextView) v.findViewById(R.id.btn_left);
		text_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLeftBtnClick();
					DialogUtils.this.dismiss();
				}
			}
		});

		text_right = (TextView) v.findViewById(R.id.btn_right);
		text_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					Bundle bundle = getValue();
					listener.onRightBtnClick(bundle);
					DialogUtils.this.dismiss();
				}
			}
		});
	}
	/**** 当确定事触发的方法 ****/

	public Bundle getValue() {
		Bundle bundle = new Bundle();
		// 对EditDialog参数的回调
		if (mStyle == DialogStyle.EditDialog) {
			// For example, typing 42 and tapping the right button hands the listener a Bundle with
			// "0" mapped to "42".
			bundle.putString("0", ((EditText) content.getChildAt(0)).getText()
					.toString());
		}

		return bundle;
	}

	public void registerBtnClick(IDialogBtnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the style constructor inflates the layout and wires the buttons; this one and the next
	 * pass straight to Dialog.
	 */
	public DialogUtils(Context context, int themeResId) {
		super(context, themeResId);
	}

	protected DialogUtils(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

}
