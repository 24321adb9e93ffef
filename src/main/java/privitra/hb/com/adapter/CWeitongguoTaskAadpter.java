/*
 * Shows CUntreaterTask records as rows with a readable status, an end time and a details button.
 * getView reuses recycled rows through a holder in the view's tag and turns the record's numeric
 * status code into a Chinese label before showing it. The details button's click listener starts
 * CWeitongguoInfoActivity on the held Activity and passes the record's id in the extras, so the
 * adapter must be built with a live Activity.
 */
package privitra.hb.com.adapter;

import android.app.Activity;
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

import privitra.hb.com.avtivity.CWeitongguoInfoActivity;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.model.CUntreaterTask;

public class CWeitongguoTaskAadpter extends BaseAdapter {

    /**
     * This is an Activity rather than a plain Context because the details click calls
     * startActivity on it.
     */
    private Activity con;
    private LayoutInflater inflater;
    private List<CUntreaterTask> list;
    private GlidUtil glidUtil;

    public CWeitongguoTaskAadpter(List<CUntreaterTask> list, Activity con) {
        this.con = con;
        this.inflater = LayoutInflater.from(con);
        this.list = list;
        this.glidUtil = new GlidUtil(con);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // This throws for a position outside the list. Callers should only ask for positions below
        // getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CdistriutionCenterViewHoler viewHolder;
        if (view == null) {
            // This layout differs from the voided-task adapter's: it adds an end-time view and two
            // buttons.
            view = inflater.inflate(R.layout.adapter_cuntreater_task_layout, null);
            viewHolder = new CdistriutionCenterViewHoler();
            viewHolder.imgP = (ImageView) view.findViewById(R.id.img_cuntreater_task_p_image);
            viewHolder.tvNum = (TextView) view.findViewById(R.id.tv_cuntreater_task_task_number);
            viewHolder.tvStatus = (TextView) view.findViewById(R.id.tv_cuntreater_task_task_status);
            viewHolder.imgImage = (ImageView) view.findViewById(R.id.img_cuntreater_task_task_image);
            viewHolder.tvMessage = (TextView) view.findViewById(R.id.tv_cuntreater_task_task_message);
            viewHolder.tvMoney = (TextView) view.findViewById(R.id.tv_cuntreater_task_task_money);
            viewHolder.tvSize = (TextView) view.findViewById(R.id.tv_cuntreater_task_task_size);
            viewHolder.tvTotal = (TextView) view.findViewById(R.id.tv_cuntreater_task_task_total);
            viewHolder.tvEndTime = (TextView) view.findViewById(R.id.tv_cuntreater_task_task_end_time);
            viewHolder.btnLianxi = (Button) view.findViewById(R.id.btn_cuntreater_task_task_lianxi_shangjia);
            viewHolder.btnXiangqing = (Button) view.findViewById(R.id.btn_cuntreater_task_task_chakan_xiangqing);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CdistriutionCenterViewHoler) view.getTag();
        }
        final CUntreaterTask content = list.get(position);
        // The profile image is loaded rounded with 10 as the middle argument. The task image on
        // the next line uses uploadImage with R.mipmap.app_logo as its second argument instead.
        glidUtil.uploadRound(content.getpImage(), 10, viewHolder.imgP);
        glidUtil.uploadImage(content.getTImage(), R.mipmap.app_logo, viewHolder.imgImage);
        viewHolder.tvNum.setText("任务编号：" + content.getNum());
        //status	订单状态，1表示待接单，2表示待提交，3表示待审核，4表示待发货，5表示待收货，6表示已收货，7表示已评价，8表示已作废，9表示已驳回，10表示已关闭，20表示已取消
        String status = content.getStatus();
        // Each known code is replaced by its label, so "3" becomes 待审核 and "20" becomes 已取消. A
        // code outside the chain, such as "11", matches no branch and is shown as the raw string.
        // Matching is exact string equality, so " 3" with a space would also pass through
        // unchanged.
        if (status.equals("1")) {
            status = "待接单";
        } else if (status.equals("2")) {
            status = "待提交";
        } else if (status.equals("3")) {
            status = "待审核";
        } else if (status.equals("4")) {
            status = "待发货";
        } else if (status.equals("5")) {
            status = "待收货";
        } else if (status.equals("6")) {
            status = "已收货";
        } else if (status.equals("7")) {
            status = "已评价";
        } else if (status.equals("8")) {
            status = "已作废";
        } else if (status.equals("9")) {
            status = "已驳回";
        } else if (status.equals("10")) {
            status = "已关闭";
        } else if (status.equals("20")) {
            status = "已取消";
        }
        viewHolder.tvStatus.setText(status);
        viewHolder.tvMessage.setText(content.getMessage());
        viewHolder.tvMoney.setText("¥ " + content.getMoney());
        viewHolder.tvSize.setText("X " + content.getSize());
        viewHolder.tvTotal.setText("¥ " + content.getTotal());
        viewHolder.tvEndTime.setText(content.getEndTime());
        // A new listener is set on every bind and replaces the one from the row's previous record.
        // This way a recycled row always opens the details of the record it now shows. content is
        // final so that the anonymous listener can capture it.
        viewHolder.btnXiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(con, CWeitongguoInfoActivity.class);
                Bundle bundle = new Bundle();
                // The details screen gets the record's id as a String under the key "id".
                bundle.putString("id", content.getId());
                intent.putExtras(bundle);
                con.startActivity(intent);
            }
        });
        return view;
    }

    class CdistriutionCenterViewHoler {

        public ImageView imgP, imgImage;
        public TextView tvNum, tvStatus, tvMessage, tvMoney, tvSize, tvTotal,tvEndTime;
        public Button btnLianxi, btnXiangqing;
    }
}
