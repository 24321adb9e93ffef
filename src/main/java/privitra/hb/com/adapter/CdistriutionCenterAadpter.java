/*
 * Shows CdistriutionCenter records as rows, each with a circular head image, a nickname, an id
 * combined with a phone number, a date and an amount. Rows are recycled through a holder kept in
 * the view's tag, so getView looks up the child views only when it inflates a new row. The
 * caller's list is kept by reference, and a null list shows as empty.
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

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.model.CdistriutionCenter;

public class CdistriutionCenterAadpter extends BaseAdapter {

    private Context con;
    private LayoutInflater inflater;
    private List<CdistriutionCenter> list;
    private GlidUtil glidUtil;

    public CdistriutionCenterAadpter(List<CdistriutionCenter> list, Context con) {
        this.con = con;
        this.inflater = LayoutInflater.from(con);
        this.list = list;
        this.glidUtil = new GlidUtil(con);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not reached.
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
    public View getView(int position, View view, ViewGroup parent) {
        CdistriutionCenterViewHoler viewHolder;
        if (view == null) {
            // The inflated row has no parent here; the widget attaches it after getView returns.
            view = inflater.inflate(R.layout.adatper_cdistriution_center_layout, null);
            viewHolder = new CdistriutionCenterViewHoler();
            viewHolder.imgHead = (ImageView) view.findViewById(R.id.img_cdistriution_center_head_image);
            viewHolder.tvNickName = (TextView) view.findViewById(R.id.tv_cdistriution_center_nick_name);
            viewHolder.tvID = (TextView) view.findViewById(R.id.tv_cdistriution_center_id_phone_num);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.tv_cdistriution_center_date);
            viewHolder.tvMoney = (TextView) view.findViewById(R.id.tv_cdistriution_center_money);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CdistriutionCenterViewHoler) view.getTag();
        }
        final CdistriutionCenter content = list.get(position);
        // uploadCircle takes the image, then the target view, then R.mipmap.ssm_icon_11. This
        // order differs from uploadImage's, which puts the resource before the view.
        glidUtil.uploadCircle(content.getImgHead(), viewHolder.imgHead, R.mipmap.ssm_icon_11);
        viewHolder.tvDate.setText(content.getDate());
        // The id and the phone share one text view, joined by a single space. For example, id 12
        // is shown as "ID:12 " followed by the phone number.
        viewHolder.tvID.setText("ID:" + content.getId() + " " + content.getPhoneNum());
        viewHolder.tvNickName.setText(content.getNickName());
        // The amount is prefixed with "¥ ", the same as in the task adapters.
        viewHolder.tvMoney.setText("¥ " + content.getMoney());
        return view;
    }

    class CdistriutionCenterViewHoler {

        public ImageView imgHead;
        public TextView tvNickName,tvID,tvDate,tvMoney;
    }
}
