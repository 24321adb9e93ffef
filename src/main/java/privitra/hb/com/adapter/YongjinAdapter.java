/*
 * Lists Yongjin entries, each row showing the money and date strings from the model in
 * adatper_yongjin_layout. Like the other adapters, it counts zero rows for a null list. It caches
 * child views in a holder on the row tag to skip lookups on recycled rows.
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
import privitra.hb.com.model.Yongjin;

public class YongjinAdapter extends BaseAdapter {
    private Context con;
    private List<Yongjin> list;
    private LayoutInflater inflater;

    public YongjinAdapter(List<Yongjin> list, Context context) {
        this.con = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than an exception.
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
        EmpiricalValueViewHoler viewHolder;
        // Inflates and caches views only for a new row; a reused row brings its holder back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adatper_yongjin_layout, null);
            viewHolder = new EmpiricalValueViewHoler();
            viewHolder.tvYongjin = (TextView) convertView.findViewById(R.id.tv_yongjin_money);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_yongjin_date);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (EmpiricalValueViewHoler) convertView.getTag();
        }

        // Both text views are set on every bind so that recycled rows show only this entry's
        // values.
        Yongjin content = list.get(position);
        viewHolder.tvDate.setText(content.getDate());
        viewHolder.tvYongjin.setText(content.getMoney());

        return convertView;
    }

    /**
     * Cache for the two text views of one row.
     */
    class EmpiricalValueViewHoler {
        public TextView tvYongjin;
        public TextView tvDate;
    }
}
