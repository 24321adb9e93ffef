/*
 * Shows five text fields describing a task. onCreateView finds the views, and setMessage later
 * writes the given strings into them.
 */
package privitra.hb.com.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import privitra.hb.com.hbclient.R;

public class CTaskDescriptionFragment extends Fragment {
	
	private TextView tvTaskNum;
	private TextView tvTaskPName;
	private TextView tvTaskType;
	private TextView tvXiaDanType;
	private TextView tvYaoqiu;
	/**
	 * Only inflates the layout and finds views; nothing is shown until setMessage is called.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ctask_description, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		tvTaskNum = (TextView) view.findViewById(R.id.tv_ctask_description_num);
		tvTaskPName = (TextView) view.findViewById(R.id.tv_ctask_description_task_name);
		tvTaskType = (TextView) view.findViewById(R.id.tv_ctask_description_task_type);
		tvXiaDanType = (TextView) view.findViewById(R.id.tv_ctask_description_xiadan_type);
		tvYaoqiu = (TextView) view.findViewById(R.id.tv_ctask_description_is_pingjia);
	}

	/**
	 * 根据传进来的信息更新界面
	 */
	public void setMessage(String taskNum,String taskPName,String taskType,String xiaDantype,String yaoqiu) {
		// The view must already be created, because the five TextView fields are only set in
		// onCreateView. Each argument goes to the matching field in parameter order.
		tvTaskNum.setText(taskNum);
		tvTaskPName.setText(taskPName);
		tvTaskType.setText(taskType);
		tvXiaDanType.setText(xiaDantype);
		tvYaoqiu.setText(yaoqiu);
	}
}
