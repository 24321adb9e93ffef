/*
 * Shows Complaint records as rows with an id, a status and a message. getView reuses recycled rows
 * through a holder kept in the tag. On each bind it asks the HbAppManager singleton for the
 * current user type to choose the id label. Apart from that lookup, the adapter holds no state of
 * its own beyond the caller's list.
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
import privitra.hb.com.manager.HbAppManager;
import privitra.hb.com.model.Complaint;

public class ComplaintListAdatper extends BaseAdapter {

    private Context con;
    private LayoutInflater inflater;
    private List<Complaint> list;

    public ComplaintListAdatper(List<Complaint> list, Context con) {
        this.con = con;
        this.inflater = LayoutInflater.from(con);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TaskViewHoler viewHolder;
        if (view == null) {
            // The inflated row has no parent here; the widget attaches it after this method
            // returns.
            view = inflater.inflate(R.layout.adapter_complaint_list, null);
            viewHolder = new TaskViewHoler();
            viewHolder.tvId = (TextView) view.findViewById(R.id.tv_complaint_id);
            viewHolder.tvStatus = (TextView) view.findViewById(R.id.tv_complaint_status);
            viewHolder.tvMessage = (TextView) view.findViewById(R.id.tv_complaint_message);
            view.setTag(viewHolder);
        } else {
            viewHolder = (TaskViewHoler) view.getTag();
        }
        Complaint content = list.get(position);
        // The type is read on every bind, so a change in HbAppManager shows up the next time the
        // rows redraw. A business (3) complains of a clicker; the others of a shop.
        if (HbAppManager.getInstance().getTypeValue() != 3) {
            viewHolder.tvId.setText("商家ID：" + content.getId());
        } else {
            viewHolder.tvId.setText("刷手ID：" + content.getId());
        }
        // The status is shown exactly as the record holds it, with no mapping from codes to
        // labels.
        viewHolder.tvStatus.setText(content.getStatus());
        // The message getter is named getMesssage, with three s, on Complaint, and is called that
        // way here.
        viewHolder.tvMessage.setText(content.getMesssage());
        return view;
    }

    class TaskViewHoler {

        public TextView tvId, tvStatus, tvMessage;
    }
}
