/*
 * Renders Task records as rows, one adapter_task_layout view each, recycled through the
 * TaskViewHoler kept in the row tag. getView builds the image URL, fills price, count, total,
 * labels and VIP price with fixed prefixes, and sets the visibility of two views. getList returns
 * the same list object the adapter reads, so changes made through it show on the next refresh.
 */
package privitra.hb.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.http.CURLs;
import privitra.hb.com.model.Task;

public class BTaskAdatper extends BaseAdapter {

	private Context con;
	private LayoutInflater inflater;
	private List<Task> list;
	private GlidUtil glidUtil;

	public BTaskAdatper(List<Task> list, Context context) {
		this.con = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		glidUtil = new GlidUtil(con);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the widget asks for no item or view.
		return list != null ? list.size() : 0;
	}

	public List<Task> getList() {
		return list;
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
		TaskViewHoler viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_task_layout, null);
			viewHolder = new TaskViewHoler();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img_task_image);
			viewHolder.tvTaskNumber = (TextView) convertView.findViewById(R.id.tv_task_task_number);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_task_date);
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_task_money);
			viewHolder.tvIsEvaluate = (TextView) convertView.findViewById(R.id.tv_task_is_evaluate);
			viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_task_number);
			viewHolder.tvTotal = (TextView) convertView.findViewById(R.id.tv_task_total);
			viewHolder.tvLable1 = (TextView) convertView.findViewById(R.id.tv_task_lable1);
			viewHolder.tvLable2 = (TextView) convertView.findViewById(R.id.tv_task_lable2);
			viewHolder.tvReceiveTask = (TextView) convertView.findViewById(R.id.tv_task_is_receive);
			viewHolder.tvVIPMoney = (TextView) convertView.findViewById(R.id.tv_task_total_vip_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TaskViewHoler) convertView.getTag();
		}
		Task content = list.get(position);
		// Any URL containing "http" anywhere is used unchanged; otherwise the base is prefixed, so
		// "/img/a.png" becomes CURLs.baseURL + "/img/a.png". getImage must not return null.
		String imageUrl = content.getImage();
		// relative image paths are resolved against the server base URL
		if (!imageUrl.contains("http")) {
			imageUrl = CURLs.baseURL + imageUrl;
		}
		glidUtil.uploadImage(imageUrl, R.mipmap.ic_launcher, viewHolder.img);
		viewHolder.tvDate.setText(content.getDate());
		viewHolder.tvTaskNumber.setText("任务编号：" + content.getTaskNumber());
		viewHolder.tvMoney.setText("¥ " + content.getMoney());
		// Only an exact match with "需要" shows the evaluation note; any other value sets it to GONE
		// so it takes no space. Both branches set visibility, which keeps a recycled row from
		// keeping the previous item's state. getIsEvaluate must not return null.
		if (content.getIsEvaluate().equals("需要")) {
			viewHolder.tvIsEvaluate.setText("（需评价）");
			viewHolder.tvIsEvaluate.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvIsEvaluate.setVisibility(View.GONE);
		}
		// Example: number 3 shows "×3". The total is taken as given from the record, not computed
		// from money times number.
		viewHolder.tvNumber.setText("×" + content.getNumber());
		viewHolder.tvTotal.setText("¥ " + content.getTotal());
		viewHolder.tvLable1.setText(content.getLabel1());
		viewHolder.tvLable2.setText(content.getLabel2());
		// The receive view is hidden on every bind, so it never shows in this list.
		viewHolder.tvReceiveTask.setVisibility(View.GONE);
		viewHolder.tvVIPMoney.setText("VIP ¥ " + content.getVipMoney());
		return convertView;
	}

	class TaskViewHoler {

		public ImageView img;
		public TextView tvTaskNumber, tvDate, tvMoney, tvIsEvaluate, tvNumber, tvTotal, tvLable1, tvLable2,
				tvReceiveTask, tvVIPMoney;
	}
}
