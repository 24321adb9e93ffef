/*
 * Binds a list of ClickerBean records to rows, one inflated item_click_manager view per record.
 * getView reuses a recycled row through the ViewHolder stored in its tag. It loads the avatar as a
 * circle with the launcher icon as placeholder, and derives a level badge and referrer text from
 * the parent id. The constructor keeps the caller's list object, so changes the caller makes to it
 * show after notifyDataSetChanged.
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

import privitra.hb.com.entity.agent.ClickerBean;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;

public class AClickManagerAdapter extends BaseAdapter{
    private Context mContext;
    private List<ClickerBean> mResource;
    private LayoutInflater mInflater;
    private GlidUtil glidUtil;

    public AClickManagerAdapter(Context context, List<ClickerBean> lists){
        this.mContext = context;
        this.mResource = lists;
        mInflater = LayoutInflater.from(context);
        glidUtil = new GlidUtil(context);
    }
    @Override
    public int getCount() {
        // The constructor does no null check, so the list passed in must be non-null.
        return mResource.size();
    }

    @Override
    public Object getItem(int position) {
        return mResource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated, its five child
        // views are looked up once, and the holder is stored in the tag so later binds skip
        // findViewById.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_click_manager,null);

            holder.imghead = (ImageView) convertView.findViewById(R.id.item_click_imghead);
            holder.txtname = (TextView) convertView.findViewById(R.id.item_click_txtname);
            holder.txtlevel = (TextView) convertView.findViewById(R.id.item_click_txtlevel);
            holder.txtrefer = (TextView) convertView.findViewById(R.id.item_click_txtrefer);
            holder.txtmsg = (TextView) convertView.findViewById(R.id.item_click_txtmsg);

            convertView.setTag(holder);
        }else
            holder = (ViewHolder) convertView.getTag();

        ClickerBean info = mResource.get(position);

        glidUtil.uploadCircle(info.getAvatar(),holder.imghead,R.mipmap.ic_launcher);
        holder.txtname.setText(info.getUsername());

        // Only a parent id equal to the string "0" gets the first label and red badge; any other
        // value gets the second label and orange badge. getParent_id must not return null.
        if(info.getParent_id().equals("0")){
            holder.txtlevel.setText("一级");
            holder.txtlevel.setBackgroundResource(R.drawable.shape_corner_red);
        }else{
            holder.txtlevel.setText("二级");
            holder.txtlevel.setBackgroundResource(R.drawable.shape_corner_orange);
        }

        // The referrer text is cleared for "0" rows because a recycled row may still hold the
        // previous item's referrer; parent id "15" shows 15 inside the parentheses.
        if(!info.getParent_id().equals("0"))
            holder.txtrefer.setText("(推荐人ID："+info.getParent_id()+")");
        else
            holder.txtrefer.setText("");

        // Example: id 7 and mobile 13800000000 give "ID：7 13800000000".
        holder.txtmsg.setText("ID："+info.getId()+" "+info.getMobile());

        return convertView;
    }

    class ViewHolder{
        ImageView imghead;
        TextView txtname,txtlevel,txtrefer,txtmsg;
    }
}
