/*
 * Lists WodeFabu records in adapter_b_wodefabu_task_layout rows, showing task sn, title, price,
 * count, commission and add time next to two rounded images. A tap on each row's button opens an
 * AddTaskDialog for that record's id. The adapter takes an Activity instead of a plain Context,
 * and that Activity is the one the dialog is built on.
 */
package privitra.hb.com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.model.WodeFabu;
import privitra.hb.com.view.AddTaskDialog;

public class BWodeFabuTaskAadpter extends BaseAdapter {

	/**
	 * Typed as Activity because AddTaskDialog is constructed with it in the click handler.
	 */
	private Activity con;
	private LayoutInflater inflater;
	private List<WodeFabu> list;
	private GlidUtil glidUtil;

	public BWodeFabuTaskAadpter(List<WodeFabu> list, Activity context) {
		this.con = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		glidUtil = new GlidUtil(con);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so no view is requested for it.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CdistriutionCenterViewHoler viewHolder;
		// Only one button is cached here, and the holder has no status view, unlike the
		// unfinished-task layout that shares these view ids.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_b_wodefabu_task_layout, null);
			viewHolder = new CdistriutionCenterViewHoler();
			viewHolder.imgP = (ImageView) convertView.findViewById(R.id.img_cuntreater_task_p_image);
			viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_cuntreater_task_task_number);
			viewHolder.imgImage = (ImageView) convertView.findViewById(R.id.img_cuntreater_task_task_image);
			viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.tv_cuntreater_task_task_message);
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_cuntreater_task_task_money);
			viewHolder.tvSize = (TextView) convertView.findViewById(R.id.tv_cuntreater_task_task_size);
			viewHolder.tvTotal = (TextView) convertView.findViewById(R.id.tv_cuntreater_task_task_total);
			viewHolder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_cuntreater_task_task_end_time);
			viewHolder.btnLianxi = (Button) convertView.findViewById(R.id.btn_cuntreater_task_task_lianxi_shangjia);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CdistriutionCenterViewHoler) convertView.getTag();
		}
		final WodeFabu content = list.get(position);
		// Both images go through uploadRound with the same value 10, as in the unfinished-task
		// list.
		glidUtil.uploadRound(content.getPImage(), 10, viewHolder.imgP);
		glidUtil.uploadRound(content.getGoodsImage(), 10, viewHolder.imgImage);
		viewHolder.tvNum.setText("任务编号：" + content.getTaskSn());
		viewHolder.tvMessage.setText(content.getTitle());
		viewHolder.tvMoney.setText("¥ " + content.getPrice());
		viewHolder.tvSize.setText("X " + content.getNum());
		// The total column shows the commission, not price times count; price 5, num 2 and
		// commission 1 show "¥ 5", "X 2" and "¥ 1".
		viewHolder.tvTotal.setText("¥ " + content.getCommission());
		// The time line shows the add time with a fixed prefix.
		viewHolder.tvEndTime.setText("发布时间：" + content.getAddTime());
		// The listener is replaced on each bind and captures this row's final record, so a
		// recycled row never opens the previous item.
		viewHolder.btnLianxi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new dialog, so two taps show two dialogs for the same id.
				AddTaskDialog addTaskDialog = new AddTaskDialog(con, content.getId());
				addTaskDialog.show();
			}
		});
		return convertView;
	}

	class CdistriutionCenterViewHoler {

		public ImageView imgP, imgImage;
		public TextView tvNum, tvMessage, tvMoney, tvSize, tvTotal, tvEndTime;
		public Button btnLianxi;
	}
}
