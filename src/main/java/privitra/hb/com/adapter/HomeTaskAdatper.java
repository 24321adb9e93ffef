/*
 * Shows Task records as the home screen's task rows. Each row has an image, a task number, a date,
 * an amount, an optional evaluation tag and two labels. getView reuses recycled rows through a
 * holder stored as the tag. It turns relative image paths into full URLs using CURLs.baseURL, and
 * it shows or hides the evaluation tag per record. getList returns the backing list itself, so
 * callers can read or change the rows that the adapter draws.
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

public class HomeTaskAdatper extends BaseAdapter {

    private Context con;
    private LayoutInflater inflater;
    private List<Task> list;
    private GlidUtil glidUtil;

    public HomeTaskAdatper(List<Task> list, Context con) {
        this.con = con;
        this.inflater = LayoutInflater.from(con);
        this.list = list;
        this.glidUtil = new GlidUtil(con);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;
    }

    /**
     * This returns the same list the adapter draws from, not a copy. Changing it changes the rows
     * once the widget redraws.
     */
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
    public View getView(int position, View view, ViewGroup parent) {
        TaskViewHoler viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_home_task_layout, null);
            viewHolder = new TaskViewHoler();
            viewHolder.img = (ImageView) view.findViewById(R.id.img_task_image);
            viewHolder.tvTaskNumber = (TextView) view.findViewById(R.id.tv_task_task_number);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.tv_task_date);
            viewHolder.tvMoney = (TextView) view.findViewById(R.id.tv_task_money);
            viewHolder.tvIsEvaluate = (TextView) view.findViewById(R.id.tv_task_is_evaluate);
            viewHolder.tvLable1 = (TextView) view.findViewById(R.id.tv_task_lable1);
            viewHolder.tvLable2 = (TextView) view.findViewById(R.id.tv_task_lable2);
            view.setTag(viewHolder);
        } else {
            viewHolder = (TaskViewHoler) view.getTag();
        }
        Task content = list.get(position);
        String imageUrl = content.getImage();
        if (!imageUrl.contains("http")) {
            imageUrl = CURLs.baseURL + imageUrl;
        }
        // The task image is loaded with R.mipmap.ic_launcher as the second argument.
        glidUtil.uploadImage(imageUrl, R.mipmap.ic_launcher, viewHolder.img);
        viewHolder.tvDate.setText(content.getDate());
        viewHolder.tvTaskNumber.setText("任务编号：" + content.getTaskNumber());
        viewHolder.tvMoney.setText("¥ " + content.getMoney());
        // Only the exact value 需要 shows the （需评价） tag. The else branch hides the tag again, which
        // matters because a recycled row may still have it visible from an earlier record.
        if (content.getIsEvaluate().equals("需要")) {
            viewHolder.tvIsEvaluate.setText("（需评价）");
            viewHolder.tvIsEvaluate.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvIsEvaluate.setVisibility(View.GONE);
        }
        // Both labels are set on every bind, so recycled rows never keep an older record's labels.
        viewHolder.tvLable1.setText(content.getLabel1());
        viewHolder.tvLable2.setText(content.getLabel2());
        return view;
    }

    class TaskViewHoler {

        public ImageView img;
        public TextView tvTaskNumber, tvDate, tvMoney, tvIsEvaluate, tvLable1, tvLable2;
    }
}
