/*
 * Shows Tixianjilu records in adapter_jilu_layout, one row each with status, date and money text
 * taken straight from the model's getters. Rows are reused through a holder stored as the view
 * tag. A null list counts as empty.
 */
package privitra.hb.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.model.Tixianjilu;

public class TixianjiluAdatper extends BaseAdapter {
    private Context con;
    private List<Tixianjilu> list;
    private LayoutInflater inflater;
    private GlidUtil glidUtil;

    public TixianjiluAdatper(List<Tixianjilu> list, Context context) {
        this.con = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.glidUtil = new GlidUtil(context);

    }

    @Override
    public int getCount() {
        // Returns zero for a null list, so an adapter built with null shows no rows.
        return list != null ? list.size() : 0;
    }

    public List<Tixianjilu> getList(){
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
        // A null convertView means a fresh row, so its three text views are looked up once and
        // stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_jilu_layout, null);
            viewHolder = new TaskViewHoler();
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_adapter_jilu_status);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_adapter_jilu_date);
            viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_adapter_jilu_zijin);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (TaskViewHoler) convertView.getTag();
        }

        // All three fields are rewritten on each bind, so a recycled row keeps nothing from its
        // previous record.
        Tixianjilu content = list.get(position);

        viewHolder.tvDate.setText(content.getDate());
        viewHolder.tvMoney.setText(content.getMoney());
        viewHolder.tvStatus.setText(content.getStatus());



        return convertView;
    }



    /**
     * Holds only the three text views of adapter_jilu_layout, although it shares its name with the
     * task adapter's holder.
     */
    class TaskViewHoler {
        public TextView tvStatus;
        public TextView tvDate;
        public TextView tvMoney;
    }
}
