/*
 * Shows experience-value entries, each with a title, a date and an amount, as rows of a list.
 * Inflated rows are recycled through a holder stored in the view tag, and getCount treats a null
 * list as empty.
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
import privitra.hb.com.model.EmpiricalValue;

/**
 * 经验值
 */

public class CEmpiricalValueAdapter extends BaseAdapter {
    private Context con;
    private LayoutInflater inflater;
    private List<EmpiricalValue> list;

    public CEmpiricalValueAdapter(List<EmpiricalValue> list, Context con) {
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
        // Holder for the three text views of a row, fetched from the tag when a row is reused.
        EmpiricalValueViewHoler viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_c_emirical_value_layout, null);
            viewHolder = new EmpiricalValueViewHoler();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_c_emirical_value_title);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_c_emirical_value_date);
            viewHolder.tvEmpiricalValue = (TextView) convertView.findViewById(R.id.tv_c_emirical_value_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EmpiricalValueViewHoler) convertView.getTag();
        }
        // All three text fields are overwritten on every bind, so a recycled row keeps no text
        // from the entry it showed before.
        final EmpiricalValue content = list.get(position);
        viewHolder.tvDate.setText(content.getDate());
        viewHolder.tvTitle.setText(content.getTitle());
        viewHolder.tvEmpiricalValue.setText(content.getEmpiricalValue());
        return convertView;

    }

    /**
     * Caches the title, date and amount views so rebinding skips findViewById.
     */
    class EmpiricalValueViewHoler {
        public TextView tvTitle,tvDate,tvEmpiricalValue;

    }
}
