/*
 * Lists CUntreaterTask records in adapter_bweiwancheng_task_layout rows. Each row loads two images
 * with rounded corners and fills in number, status, message, price, count, total and an end-time
 * field. The details button starts BWeitongguoInfoActivity with the task's id and num in a Bundle,
 * using the context passed to the constructor. Rows are recycled through the holder in the view
 * tag, and the button listener is replaced on each bind.
 */
package privitra.hb.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import privitra.hb.com.avtivity.BWeitongguoInfoActivity;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.model.CUntreaterTask;

public class BWeiwanchengTaskAadpter extends BaseAdapter {

	private Context con;
	private LayoutInflater inflater;
	private List<CUntreaterTask> list;
	private GlidUtil glidUtil;

	public BWeiwanchengTaskAadpter(List<CUntreaterTask> list, Context context) {
		this.con = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		glidUtil = new GlidUtil(con);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem and getView are not called for it.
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
		// With no view to recycle, the row is inflated and all eleven child views are cached in
		// the holder, including both buttons.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_bweiwancheng_task_layout, null);
			viewHolder = new CdistriutionCenterViewHoler();
			viewHolder.imgP = (ImageView) convertView.findViewById(R.id.img_cuntreater_task_p_image);
			viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_cuntreater_task_task_number);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_cuntreater_task_task_status);
			viewHolder.imgImage = (ImageView) convertView.findViewById(R.id.img_cuntreater_task_task_image);
			viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.tv_cuntreater_task_task_message);
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_cuntreater_task_task_money);
			viewHolder.tvSize = (TextView) convertView.findViewById(R.id.tv_cuntreater_task_task_size);
			viewHolder.tvTotal = (TextView) convertView.findViewById(R.id.tv_cuntreater_task_task_total);
			viewHolder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_cuntreater_task_task_end_time);
			viewHolder.btnLianxi = (Button) convertView.findViewById(R.id.btn_cuntreater_task_task_lianxi_shangjia);
			viewHolder.btnXiangqing = (Button) convertView.findViewById(R.id.btn_cuntreater_task_task_chakan_xiangqing);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CdistriutionCenterViewHoler) convertView.getTag();
		}
		final CUntreaterTask content = list.get(position);
		// Both images pass the same value 10 to GlidUtil.uploadRound, which applies the rounding.
		glidUtil.uploadRound(content.getpImage(), 10, viewHolder.imgP);
		glidUtil.uploadRound(content.getTImage(), 10, viewHolder.imgImage);
		viewHolder.tvNum.setText("任务编号：" + content.getNum());
		// The status string is shown as given; the adapter maps no codes to text.
		viewHolder.tvStatus.setText(content.getStatus());
		viewHolder.tvMessage.setText(content.getMessage());
		viewHolder.tvMoney.setText("¥ " + content.getMoney());
		// Example: size 2 shows "X 2", while total is read from the record, not computed.
		viewHolder.tvSize.setText("X " + content.getSize());
		viewHolder.tvTotal.setText("¥ " + content.getTotal());
		viewHolder.tvEndTime.setText("订单编号：" + content.getEndTime());
		// A new listener on every bind replaces the one a recycled row held, so the button always
		// opens the task the row now shows.
		viewHolder.btnXiangqing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(con, BWeitongguoInfoActivity.class);
				Bundle bundle = new Bundle();
				// The task id and number travel as string extras under the keys "id" and "num".
				bundle.putString("id", content.getId());

				bundle.putString("num", content.getNum());
				intent.putExtras(bundle);
				// The activity is started from con, the context given to the constructor.
				con.startActivity(intent);
			}
		});
		return convertView;
	}

	class CdistriutionCenterViewHoler {

		public ImageView imgP, imgImage;
		public TextView tvNum, tvStatus, tvMessage, tvMoney, tvSize, tvTotal, tvEndTime;
		public Button btnLianxi, btnXiangqing;
	}

}
