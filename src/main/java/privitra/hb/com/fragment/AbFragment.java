/*
 * Base fragment that inflates the layout id returned by bindView and, once the view exists, calls
 * initView, initData and initListener in that order. Its helpers find title-bar views (left and
 * right icons, right text, status bar, title) in that layout on first use and cache them in
 * fields. Each setter that only attaches a listener or a color therefore needs the matching show
 * call or setTitleBar to have run first.
 */
package privitra.hb.com.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import privitra.hb.com.avtivity.AbActivity;
import privitra.hb.com.hbclient.R;

public abstract class AbFragment extends Fragment {
	private TextView my_status_bar;
	private RelativeLayout my_title_bar;
	private TextView titlebar_text;
	private View parentView;
	private ImageView btn_left;
	private TextView tv_right;
	private ImageView btn_right;
	
	public AbFragment() {
		
	}

	public AbActivity getAbActivity(){
		return (AbActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		parentView = inflater.inflate(bindView(), container, false);
		return parentView;
	}

	/**
	 * Works only after onCreateView has stored parentView; until then the field is null.
	 */
	public View findViewById(int id){
		return parentView.findViewById(id);
	}
	public void setRightTextView(String text){
		if (tv_right==null) {
			tv_right = (TextView) findViewById(R.id.titlebar_next);
		}
		tv_right.setText(text);
		tv_right.setVisibility(View.VISIBLE);
	}
	/**
	 * Needs setRightTextView to have run first, since that is where tv_right is looked up.
	 */
	public void setRightTextViewListener(View.OnClickListener onClickListener){
		tv_right.setOnClickListener(onClickListener);
	}
	public View findSelfViewById(int id){
		return parentView.findViewById(id);
	}
	
	
	@Override
	public void onViewCreated(View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView has set parentView, so subclasses can already look up views in
		// initView.
		initView(view);
		initData();
		initListener();
	}
	public void setLeftView(){
		if(btn_left==null){
			btn_left=(ImageView)parentView.findViewById(R.id.btn_left);
		}
		btn_left.setVisibility(View.VISIBLE);
	}
	public void setLeftView(int id){
		setLeftView();
		btn_left.setImageResource(id);
	}
	public void setLeftViewListener(View.OnClickListener listener){
		btn_left.setOnClickListener(listener);
	}
	public void setRightViewListener(View.OnClickListener listener){
		btn_right.setOnClickListener(listener);
	}
	public void setRightView() {
		if(btn_right==null){
			btn_right=(ImageView)parentView.findViewById(R.id.btn_right);
		}
		btn_right.setVisibility(View.VISIBLE);
	}
	public void setRightView(int id) {
		setRightView();
		btn_right.setImageResource(id);
	}
	public abstract void initData();
	public abstract void  initListener();
	public abstract void initView(View view);

	public void setTitleBarColor(int color){
		my_status_bar.setBackgroundColor(color);
		my_title_bar.setBackgroundColor(color);
	}
	/**
	 * Looks up the three bar views again on every call. If the layout has no status bar view, the
	 * title is left unset. With isNormal false the layout's own colors stay.
	 */
	public void setTitleBar(String title, boolean isNormal) {
		my_status_bar = (TextView) parentView.findViewById(R.id.my_status_bar);
		my_title_bar = (RelativeLayout) parentView
				.findViewById(R.id.my_title_bar);
		titlebar_text = (TextView) parentView
				.findViewById(R.id.titlebar_text);
		if (my_status_bar != null) {
			titlebar_text.setText(title);
			if (isNormal) {
				setTitleBarColor(getResources().getColor(R.color.app_main));
			} 
		}
	}

	public abstract int bindView();
	public void setTitleBar(String title) {
		setTitleBar(title, true);
	}
}
