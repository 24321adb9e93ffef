/*
 * Binds Task objects to rows of adapter_task_layout, filling text views with the task number,
 * date, money, count, total, labels and VIP money. An image path without "http" is prefixed with
 * CURLs.baseURL before GlidUtil loads it. When isShow is true, a task that is not yet received
 * shows a clickable "receive" text. That click starts a CRecieveTaskHttp request, given this
 * adapter and the row position. When isShow is false, the receive control is hidden on every row.
 */
package privitra.hb.com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.http.CRecieveTaskHttp;
import privitra.hb.com.http.CURLs;
import privitra.hb.com.model.Task;

public class TaskAdatper extends BaseAdapter {
    /**
     * Decides whether the receive control may appear at all. The two-argument constructor leaves
     * it at true.
     */
    private boolean isShow = true;
    private Activity con;
    private List<Task> list;
    private LayoutInflater inflater;
    private GlidUtil glidUtil;

    /**
     * Same as the three-argument constructor, with isShow left at its default of true.
     */
    public TaskAdatper(List<Task> list, Activity context) {
        this.con = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.glidUtil = new GlidUtil(context);

    }

    public TaskAdatper(List<Task> list, Activity context, boolean isShow) {
        this.con = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.glidUtil = new GlidUtil(context);
        this.isShow = isShow;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing on size().
        return list != null ? list.size() : 0;
    }

    /**
     * Returns the live list behind the adapter, not a copy. Changes callers make to it appear
     * after the next notifyDataSetChanged.
     */
    public List<Task> getList(){
        return this.list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        TaskViewHoler viewHolder;
        // Inflates and caches child views only when no recycled row is passed in. Otherwise the
        // holder comes back from the tag.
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
            viewHolder.tvVipMoney = (TextView) convertView.findViewById(R.id.tv_task_total_vip_money);
            viewHolder.tvReceiveTask = (TextView) convertView.findViewById(R.id.tv_task_is_receive);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (TaskViewHoler) convertView.getTag();
        }

        final Task content = list.get(position);
        String imageUrl = content.getImage();
        // getImage must not be null here. For example, "/img/a.png" becomes CURLs.baseURL +
        // "/img/a.png", while a value containing "http" is used as is.
        if (!imageUrl.contains("http")) {
            imageUrl =  CURLs.baseURL + imageUrl;
        }
              glidUtil.uploadImage(imageUrl ,R.mipmap.ic_launcher,viewHolder.img);

        viewHolder.tvDate.setText(content.getDate());
        viewHolder.tvTaskNumber.setText("任务编号：" + content.getTaskNumber());
        viewHolder.tvMoney.setText("¥ " + content.getMoney());

        // Only the exact value "需要" shows the evaluation note, and getIsEvaluate must be non-null.
        // Visibility is set in both branches because a recycled row keeps its last visibility.
        if (content.getIsEvaluate().equals("需要")) {
            viewHolder.tvIsEvaluate.setText("（需评价）");
            viewHolder.tvIsEvaluate.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvIsEvaluate.setVisibility(View.GONE);
        }

        viewHolder.tvNumber.setText("×" + content.getNumber());
        viewHolder.tvTotal.setText("¥ " + content.getTotal());
        viewHolder.tvLable1.setText(content.getLabel1());
        viewHolder.tvLable2.setText(content.getLabel2());

        viewHolder.tvVipMoney.setText("VIP ¥ " + content.getVipMoney());

        // Every branch sets the receive control's visibility, for the same recycling reason. A
        // GONE view gets no clicks, so a listener left from an earlier bind cannot fire.
        if(isShow) {
            if (content.isReceive()) {
                viewHolder.tvReceiveTask.setVisibility(View.GONE);
            } else {
                viewHolder.tvReceiveTask.setVisibility(View.VISIBLE);
                viewHolder.tvReceiveTask.setText("领取任务");
                // The listener captures this bind's final content and position. A click therefore
                // requests the task the row shows now.
                viewHolder.tvReceiveTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recieveTask(content.getId(), position, content.getTaskNumber());

                    }
                });
            }
        }else{
            viewHolder.tvReceiveTask.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Each click builds a fresh CRecieveTaskHttp with the activity, task id, this adapter,
     * position and task number, then starts it with recieveTask.
     */
    private void recieveTask(String taskid,int position, String num) {
        CRecieveTaskHttp cRecieveTaskHttp = new CRecieveTaskHttp(con, taskid,this,position,num);
        cRecieveTaskHttp.recieveTask();

    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    class TaskViewHoler {
        public ImageView img;
        public TextView tvTaskNumber;
        public TextView tvDate;
        public TextView tvMoney;
        public TextView tvIsEvaluate;
        public TextView tvNumber;
        public TextView tvTotal;
        public TextView tvLable1;
        public TextView tvLable2;
        public TextView tvVipMoney;
        public TextView tvReceiveTask;
    }
}
