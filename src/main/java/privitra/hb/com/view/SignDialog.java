/*
 * Shows a sign-in success message with the experience points gained, taken from the string passed
 * to the constructor. The public setContentView overloads are empty, so only the super call in
 * setCustomDialog installs the layout.
 */
package privitra.hb.com.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import privitra.hb.com.hbclient.R;

/**
 * 签到dialog
 */
public class SignDialog extends Dialog {




	@Override
	public void setContentView(int layoutResID) {

	}


	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
	}

	@Override
	public void setContentView(View view) {

	}
	
	public SignDialog(Context context,String jingyan) {
		super(context, R.style.Dialog);
		setCustomDialog(jingyan);
	}

	private void setCustomDialog(String jingyan) {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_sign_layout, null);
		TextView tvJingyan = (TextView) mView.findViewById(R.id.tv_sign_jingyanzhi);
		// The value is appended as given, with no check or formatting.
		tvJingyan.setText("签到成功，经验值+"+jingyan);
		super.setContentView(mView);
	}


}
