/*
 * Builds picture cells for a grid from a list of local file paths, loading each path with Glide
 * and keeping the final position for the add icon. The list is held by reference, so the caller
 * edits it and then calls notifyDataSetChanged.
 */
package privitra.hb.com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import privitra.hb.com.hbclient.R;

/**
 * Picture grid of the upload screens: the local paths picked so far, then the last cell, which
 * holds the add picture whatever the entry says.
 */
public class ComplaintAdatper extends BaseAdapter {
    private Context con;
    private List<String> list;

    public ComplaintAdatper(Context context, List<String> list) {
        this.con = context;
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
        // Reuses the recycled view when one is given; otherwise it makes a centre-cropped
        // ImageView that fills the column width and is 80 dp tall, e.g. 160 px at density 2.0.
        ImageView img = (ImageView) convertView;
        if (img == null) {
            img = new ImageView(con);
            int size = (int) (80 * con.getResources().getDisplayMetrics().density);
            img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (position == list.size() - 1) {
            // Cancels any Glide load still bound to a recycled view, so that load cannot later
            // overwrite the add icon.
            Glide.clear(img);
            img.setImageResource(R.mipmap.tianjia);
        } else {
            Glide.with(con).load(new File(list.get(position))).into(img);
        }
        return img;
    }
}
