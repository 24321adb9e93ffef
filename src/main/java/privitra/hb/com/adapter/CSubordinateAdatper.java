/*
 * Lists subordinate accounts with an avatar, a nickname, an ID and phone line, and a status label.
 * getView recycles rows through a tagged holder and maps the numeric state to the label's text,
 * color, size, padding and background. Only rows whose state matches none of 1, 2 or 3 get a click
 * handler, which opens CTIjiaoShenqingDialog for that account's id.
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
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.model.Csubordinate;
import privitra.hb.com.view.CTIjiaoShenqingDialog;

/**
 * 下级 c
 */

public class CSubordinateAdatper extends BaseAdapter {
    private Context con;
    private LayoutInflater inflater;
    private List<Csubordinate> list;
    /**
     * Image helper created once per adapter and shared by every row for loading avatars.
     */
    private GlidUtil glidUtil;

    public CSubordinateAdatper(List<Csubordinate> list, Context con) {
        this.con = con;
        inflater = LayoutInflater.from(con);
        this.list = list;
        this.glidUtil=new GlidUtil(con);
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
            convertView = inflater.inflate(R.layout.adapter_csubordinate_layout, null);
            viewHolder = new CSubordinateViewHoler();
            viewHolder.imgHead = (ImageView) convertView.findViewById(R.id.img_csubordinate_head_image);
            viewHolder.tvNickanme = (TextView) convertView.findViewById(R.id.tv_csubordinate_nick_name);
            viewHolder.tvID = (TextView) convertView.findViewById(R.id.tv_csubordinate_id_phone_num);
            viewHolder.tvState = (TextView) convertView.findViewById(R.id.tv_csubordinate_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CSubordinateViewHoler) convertView.getTag();
        }
        final Csubordinate content = list.get(position);
        glidUtil.uploadCircle(content.getHeadImage(), viewHolder.imgHead, R.mipmap.ssm_icon_11);
        viewHolder.tvNickanme.setText(content.getNickName());
        // Shows the id and phone number on one line, for example "ID：12 13800000000", with a
        // single space between them.
        viewHolder.tvID.setText("ID：" + content.getId() + " " + content.getPhoneNum());

        // a recycled row must not keep the submit listener of another item
        viewHolder.tvState.setOnClickListener(null);
        // State 2 is shown as approved: a smaller, borderless label with no padding and no
        // background.
        if (content.getState() == 2) {
            viewHolder.tvState.setText("审核通过");
            // setTextSize takes scaled pixels here, while setPadding takes raw pixels. The two
            // therefore scale differently across screen densities.
            viewHolder.tvState.setTextSize(12);
            viewHolder.tvState.setTextColor(Color.parseColor("#4C8BFE"));
            viewHolder.tvState.setPadding(0, 0, 0, 0);
            viewHolder.tvState.setBackgroundResource(0);
        } else if (content.getState() == 1) {
            viewHolder.tvState.setText("等待审核");
            viewHolder.tvState.setTextColor(Color.parseColor("#4C8BFE"));
            viewHolder.tvState.setPadding(30, 10, 30, 10);
            viewHolder.tvState.setTextSize(10);
            viewHolder.tvState.setBackgroundResource(0);
        } else if (content.getState() == 3) {
            viewHolder.tvState.setText("冻结");
            viewHolder.tvState.setTextColor(Color.parseColor("#ff0000"));
            viewHolder.tvState.setPadding(30, 10, 30, 10);
            viewHolder.tvState.setTextSize(10);
            viewHolder.tvState.setBackgroundResource(0);
        } else {
            viewHolder.tvState.setText("提交审核");
            viewHolder.tvState.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tvState.setPadding(30, 10, 30, 10);
            viewHolder.tvState.setTextSize(10);
            viewHolder.tvState.setBackgroundResource(R.drawable.shape_corner_csubordinate_submit_tv_bg);
            viewHolder.tvState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is turned into a string by concatenation before being handed to the
                    // dialog.
                    CTIjiaoShenqingDialog dialog = new CTIjiaoShenqingDialog(con, "" + content.getId());
                    dialog.show();
                }
            });

        }

        return convertView;

    }

    /**
     * Holder for the avatar and the three text views of a row, kept in the row's tag.
     */
    class CSubordinateViewHoler {
        public ImageView imgHead;
        public TextView tvNickanme, tvState, tvID;

    }
}
