/*
 * Shows a list of CUntreaterTask records as rows in a list widget, and every row is labelled with
 * the fixed text 已作废 whatever the record's own status is. The widget calls getCount to learn the
 * row total, then calls getView for each visible position. getView builds a row's child views
 * once, keeps them in a holder stored as the view's tag, and fills them from the record at that
 * position. The constructor keeps the caller's list by reference, so later changes to that list
 * show once the widget redraws.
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
import privitra.hb.com.model.CUntreaterTask;

public class CUntreadeterTaskZuofeiAadpter extends BaseAdapter {

    private Context con;
    private LayoutInflater inflater;
    private List<CUntreaterTask> list;
    private GlidUtil glidUtil;

    public CUntreadeterTaskZuofeiAadpter(List<CUntreaterTask> list, Context con) {
        this.con = con;
        this.inflater = LayoutInflater.from(con);
        this.list = list;
        // A single image loader is created per adapter, and every row's two image views share it.
        this.glidUtil = new GlidUtil(con);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the widget never asks getItem or getView for a position.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the row's place in the list, not the record.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CdistriutionCenterViewHoler viewHolder;
        // A null view means there is no recycled row to reuse. The layout is then inflated without
        // a parent, and the widget attaches it after getView returns.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_cuntreater_task_zuofei_layout, null);
            viewHolder = new CdistriutionCenterViewHoler();
            viewHolder.imgP = (ImageView) view.findViewById(R.id.img_cuntreater_task_p_image);
            viewHolder.tvNum = (TextView) view.findViewById(R.id.tv_cuntreater_task_task_number);
            viewHolder.tvStatus = (TextView) view.findViewById(R.id.tv_cuntreater_task_task_status);
            viewHolder.imgImage = (ImageView) view.findViewById(R.id.img_cuntreater_task_task_image);
            viewHolder.tvMessage = (TextView) view.findViewById(R.id.tv_cuntreater_task_task_message);
            viewHolder.tvMoney = (TextView) view.findViewById(R.id.tv_cuntreater_task_task_money);
            viewHolder.tvSize = (TextView) view.findViewById(R.id.tv_cuntreater_task_task_size);
            viewHolder.tvTotal = (TextView) view.findViewById(R.id.tv_cuntreater_task_task_total);
            view.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder as the tag, so the findViewById lookups
            // run once per row view, not once per bind.
            viewHolder = (CdistriutionCenterViewHoler) view.getTag();
        }
        final CUntreaterTask content = list.get(position);
        // Both images go through uploadRound with 10 as the middle argument. Every view is set on
        // each bind, because a recycled row would otherwise keep the previous record's content.
        glidUtil.uploadRound(content.getpImage(), 10, viewHolder.imgP);
        glidUtil.uploadRound(content.getTImage(), 10, viewHolder.imgImage);
        viewHolder.tvNum.setText("任务编号：" + content.getNum());
        viewHolder.tvStatus.setText("已作废");
        viewHolder.tvMessage.setText(content.getMessage());
        viewHolder.tvMoney.setText("¥ " + content.getMoney());
        viewHolder.tvSize.setText("X " + content.getSize());
        viewHolder.tvTotal.setText("¥ " + content.getTotal());
        return view;
    }

    class CdistriutionCenterViewHoler {

        public ImageView imgP, imgImage;
        public TextView tvNum, tvStatus, tvMessage, tvMoney, tvSize, tvTotal;
    }
}
