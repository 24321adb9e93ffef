/*
 * Shows the user's tasks that are still open as list rows, turning numeric status codes into
 * Chinese labels. getView recycles rows through a tagged holder and binds images, amounts and the
 * status text. It wires two buttons: details routes by status to CQuerenInfoActivity or
 * CHallInfoActivity, and contact calls toQQ to open a chat with the task's contact number. The raw
 * status code stays on the task object because the details handler reads it at click time.
 */
package privitra.hb.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import privitra.hb.com.avtivity.CHallInfoActivity;
import privitra.hb.com.avtivity.CQuerenInfoActivity;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.model.CUntreaterTask;

public class CUntreadeterTaskAadpter extends BaseAdapter {
    private Context con;
    private LayoutInflater inflater;
    private List<CUntreaterTask> list;
    private GlidUtil glidUtil;

    public CUntreadeterTaskAadpter(List<CUntreaterTask> list, Context con) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CdistriutionCenterViewHoler viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_cuntreater_task_layout, null);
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
            viewHolder.tvYOngjin = (TextView) convertView.findViewById(R.id.tv_cuntreater_task_yongjin);
            viewHolder.btnLianxi = (Button) convertView.findViewById(R.id.btn_cuntreater_task_task_lianxi_shangjia);
            viewHolder.btnXiangqing = (Button) convertView.findViewById(R.id.btn_cuntreater_task_task_chakan_xiangqing);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CdistriutionCenterViewHoler) convertView.getTag();
        }
        final CUntreaterTask content = list.get(position);
        glidUtil.uploadRound(content.getpImage(), 10, viewHolder.imgP);
        // Unlike the first image, the task image is loaded with R.mipmap.app_logo passed as the
        // helper's fallback argument.
        glidUtil.uploadImage(content.getTImage(), R.mipmap.app_logo, viewHolder.imgImage);
        viewHolder.tvNum.setText("任务编号：" + content.getNum());
        // The label is built in a local variable, so the task object keeps its raw code for the
        // routing in the click handler.
        String status = content.getStatus();
        // Codes 1 to 10 and 20 map to labels, for example "1" becomes awaiting acceptance and "9"
        // becomes rejected. Any other code, such as "11", is shown as it arrives.
        if (status.equals("1")) {
            status = "待接单";
        } else if (status.equals("2")) {
            status = "待提交";
        } else if (status.equals("3")) {
            status = "已提交，待审核";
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
        // These prefixes label the amounts as advance funds and commission respectively.
        viewHolder.tvMoney.setText("垫付资金 ¥ " + content.getMoney());
        viewHolder.tvYOngjin.setText("佣金 ¥ " + content.getYongjin());
        viewHolder.tvSize.setText("X " + content.getSize());
        viewHolder.tvTotal.setText("¥ " + content.getTotal());
        // The end time is shown without a prefix.
        viewHolder.tvEndTime.setText(content.getEndTime());
        viewHolder.btnXiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statuses 3, 4, 5, 6 and 7 open CQuerenInfoActivity, and only 3, 6 and 7 also
                // pass "status". Every other status opens CHallInfoActivity. For example, "6"
                // opens CQuerenInfoActivity with status "6" and the id, while "2" opens
                // CHallInfoActivity with only the id.
                Bundle bundle = new Bundle();
                Intent intent = null;
                if (content.getStatus().equals("5")) {
                    intent = new Intent(con, CQuerenInfoActivity.class);
                } else if (content.getStatus().equals("3")) {
                    bundle.putString("status", content.getStatus());
                    intent = new Intent(con, CQuerenInfoActivity.class);
                } else if (content.getStatus().equals("4"))
                    intent = new Intent(con, CQuerenInfoActivity.class);
                else if (content.getStatus().equals("6")) {
                    intent = new Intent(con, CQuerenInfoActivity.class);
                    bundle.putString("status", content.getStatus());
                } else if (content.getStatus().equals("7")) {
                    bundle.putString("status", content.getStatus());
                    intent = new Intent(con, CQuerenInfoActivity.class);
                } else {
                    intent = new Intent(con, CHallInfoActivity.class);
                }
                // The id is added after routing, so every destination receives it.
                bundle.putString("id", content.getId());
                intent.putExtras(bundle);
                con.startActivity(intent);

            }
        });
        //跳转QQ
        viewHolder.btnLianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toQQ(content.getQq());
            }
        });

        return convertView;
    }

    /**
     * Appends the number to the mqqwpa chat URL and asks the system to view it. If no installed
     * app handles that scheme, startActivity throws, and the catch shows a toast asking the user
     * to check that the app is installed.
     */
    private void toQQ(String qq) {
        try {
//格式为：mqqwpa://im/chat?chat_type=wpa&uin=QQ号码
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;//uin是发送过去的qq号码
            con.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(con, "请检查是否安装QQ");
        }
    }

    /**
     * Holder for a row's views, including the commission text that this adapter's layout adds.
     */
    class CdistriutionCenterViewHoler {
        public ImageView imgP;
        public TextView tvNum, tvStatus, tvMessage, tvMoney, tvSize, tvTotal, tvEndTime, tvYOngjin;
        public ImageView imgImage;
        public Button btnLianxi, btnXiangqing;

    }
}
