/*
 * Shows OrderBean records for the distribution centre as rows. Each row has a circular avatar, a
 * username, a receive time, a mobile number and a commission amount. getView reuses recycled rows
 * through a holder stored as the tag and fills every view on each bind. The list given to the
 * constructor is kept by reference and must not be null.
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

import privitra.hb.com.entity.agent.OrderBean;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;

/**
 * 我的分销中心的列表
 */

public class DistributeCenterAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderBean> mResource;
    private LayoutInflater mInflater;
    private GlidUtil glidUtil;

    public DistributeCenterAdapter(Context context, List<OrderBean> lists) {
        mContext = context;
        mResource = lists;
        mInflater = LayoutInflater.from(context);
        glidUtil = new GlidUtil(context);
    }

    @Override
    public int getCount() {
        // There is no null check here, unlike the task adapters. The list must exist before the
        // widget first asks for the count.
        return mResource.size();
    }

    @Override
    public Object getItem(int position) {
        return mResource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // A new row is inflated without a parent and returned for the widget to attach.
            convertView = mInflater.inflate(R.layout.item_distribute_center, null);
            holder.imghead = (ImageView) convertView.findViewById(R.id.image_head);
            holder.txtname = (TextView) convertView.findViewById(R.id.text_title);
            holder.txttime = (TextView) convertView.findViewById(R.id.text_time);
            holder.txtmoney = (TextView) convertView.findViewById(R.id.text_money);
            holder.txtid = (TextView) convertView.findViewById(R.id.text_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderBean info = mResource.get(position);
        // The avatar is loaded as a circle, with R.mipmap.ic_launcher as the third argument.
        glidUtil.uploadCircle(info.getAvatar(), holder.imghead, R.mipmap.ic_launcher);
        holder.txtname.setText(info.getUsername());
        // Appending "" turns the receive time into text whatever its type. For example, a value of
        // 1500 shows as "1500", and a null value shows as "null".
        holder.txttime.setText(info.getRecievetime() + "");
        // The view named for the id shows only the mobile number.
        holder.txtid.setText(info.getMobile());
        // The commission uses the full-width sign ￥ with no space, unlike the "¥ " used in the
        // other adapters.
        holder.txtmoney.setText("￥" + info.getCommission_parent());
        return convertView;
    }

    class ViewHolder {
        ImageView imghead;
        TextView txtname, txttime, txtmoney, txtid;
    }
}
