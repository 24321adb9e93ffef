/*
 * Renders platform menu rows in which the chosen entry shows a marker image and colored text.
 * Views are recycled through a holder in the tag, and each CPlatform's isChoose flag picks the
 * styling. getCount treats a null list as empty.
 */
package privitra.hb.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.model.CPlatform;

public class CHallPlatformAdatper extends BaseAdapter {
    private Context con;
    private LayoutInflater inflater;
    /**
     * The choose flags are read from these objects at bind time, so changing selection means
     * updating the flags and refreshing the list.
     */
    private List<CPlatform> list;

    public CHallPlatformAdatper(List<CPlatform> list, Context con) {
        this.con = con;
        inflater = LayoutInflater.from(con);
        this.list = list;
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
        CSubordinateViewHoler viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chall_platform_menu_tiems, null);
            viewHolder = new CSubordinateViewHoler();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img_chall_platform_menu_xuanze);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_chall_platform_menu_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CSubordinateViewHoler) convertView.getTag();
        }
        final CPlatform content = list.get(position);
        viewHolder.tvName.setText(content.getName());
        // Both branches set the image visibility and the text color. A recycled row may still
        // carry the other state's styling from the item it showed before.
        if (content.isChoose()) {
            viewHolder.img.setVisibility(View.VISIBLE);
            // The selected text color comes from the app_main color resource, looked up through
            // the context at bind time.
            viewHolder.tvName.setTextColor(con.getResources().getColor(R.color.app_main));
        } else {
            // Unselected rows return to plain black text with the marker removed, not just hidden,
            // so it takes no space.
            viewHolder.tvName.setTextColor(Color.BLACK);
            viewHolder.img.setVisibility(View.GONE);
        }
        return convertView;

    }

    class CSubordinateViewHoler {
        public ImageView img;
        public TextView tvName;

    }
}
