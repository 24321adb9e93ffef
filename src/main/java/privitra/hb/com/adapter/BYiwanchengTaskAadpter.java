/*
 * Binds a list of completed tasks to list rows, recycling each inflated row through a holder kept
 * in the view's tag. getCount treats a null list as empty, but getItem and getView index the list
 * directly, so they rely on being called only for positions below getCount. getView fills the two
 * images and the text fields from the CUntreaterTask at that position. It then sets the details
 * button to open BYiwanchengInfoActivity for that task.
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

import privitra.hb.com.avtivity.BYiwanchengInfoActivity;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.model.CUntreaterTask;

/**
 * 已完成的任务
 */

public class BYiwanchengTaskAadpter extends BaseAdapter {
    /**
     * Context used to inflate rows, to build the image helper and to start the details activity
     * from the click handler.
     */
    private Context con;
    private LayoutInflater inflater;
    /**
     * Held by reference rather than copied, so the caller's later edits appear after the adapter
     * is told the data changed.
     */
    private List<CUntreaterTask> list;
    private GlidUtil glidUtil;

    public BYiwanchengTaskAadpter(List<CUntreaterTask> list, Context con) {
        this.con = con;
        inflater = LayoutInflater.from(con);
        this.list = list;
        glidUtil = new GlidUtil(con);

    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id names a slot in the list, not a particular
        // task.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CdistriutionCenterViewHoler viewHolder;

        // A null convertView means no row is free for reuse, so the layout is inflated and each
        // child view is looked up once.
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
            // Storing the holder in the tag lets the else branch reach the child views without
            // searching the view tree again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CdistriutionCenterViewHoler) convertView.getTag();
        }
        // Declared final so the click listener below can capture the task shown in this row.
        final CUntreaterTask content = list.get(position);
        glidUtil.uploadRound(content.getpImage(), 10, viewHolder.imgP);
        glidUtil.uploadRound(content.getTImage(), 10, viewHolder.imgImage);
        viewHolder.tvNum.setText("任务编号：" + content.getNum());
        viewHolder.tvStatus.setText(content.getStatus());
        viewHolder.tvMessage.setText(content.getMessage());
        viewHolder.tvMoney.setText("¥ " + content.getMoney());
        viewHolder.tvSize.setText("X " + content.getSize());
        viewHolder.tvTotal.setText("¥ " + content.getTotal());
        viewHolder.tvEndTime.setText("订单编号：" + content.getEndTime());
        // A new listener replaces the old one on every bind, so a recycled row opens the task it
        // now shows rather than the one it showed before.
        viewHolder.btnXiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(con, BYiwanchengInfoActivity.class);
                Bundle bundle = new Bundle();
                // The task's id and number travel in the extras under the keys "id" and "num".
                bundle.putString("id", content.getId());
                bundle.putString("num", content.getNum());
                intent.putExtras(bundle);
                con.startActivity(intent);

            }
        });

        return convertView;
    }

    /**
     * Per-row cache of child views, created once per inflated layout.
     */
    class CdistriutionCenterViewHoler {
        public ImageView imgP;
        public TextView tvNum, tvStatus, tvMessage, tvMoney, tvSize, tvTotal, tvEndTime;
        public ImageView imgImage;
        public Button btnLianxi, btnXiangqing;

    }
}
