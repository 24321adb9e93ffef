/*
 * Shows the same OrderBean records in the item_click_manager2 row layout. Rows are reused through
 * a holder kept in the tag. Only the avatar and the username are set from each record. The
 * caller's list is kept by reference and must be non-null when the widget asks for the count.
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

public class DistributeCenterAdapter2 extends BaseAdapter {
    private Context mContext;
    private List<OrderBean> mResource;
    private LayoutInflater mInflater;
    private GlidUtil glidUtil;

    public DistributeCenterAdapter2(Context context, List<OrderBean> lists) {
        mContext = context;
        mResource = lists;
        mInflater = LayoutInflater.from(context);
        glidUtil = new GlidUtil(context);
    }

    @Override
    public int getCount() {
        // The list must not be null, because there is no guard here.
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
            // A new row is inflated without a parent; the widget attaches it after getView
            // returns.
            convertView = mInflater.inflate(R.layout.item_click_manager2, null);
            holder.imghead = (ImageView) convertView.findViewById(R.id.item_click_imghead);
            holder.txtname = (TextView) convertView.findViewById(R.id.item_click_txtname);
            holder.txtBtn = (TextView) convertView.findViewById(R.id.item_click_txtstatue);
            holder.txtmsg = (TextView) convertView.findViewById(R.id.item_click_txtmsg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderBean info = mResource.get(position);
        // The avatar is loaded as a circle with R.mipmap.ic_launcher as the third argument. It is
        // set on every bind, so a recycled row does not keep the previous record's image.
        glidUtil.uploadCircle(info.getAvatar(), holder.imghead, R.mipmap.ic_launcher);
        // The username is the only text set on each bind.
        holder.txtname.setText(info.getUsername());
        return convertView;
    }

    class ViewHolder {
        ImageView imghead;
        TextView txtname, txtBtn, txtmsg;
    }
}
