/*
 * Backs a list of plain strings, one row per string, each with a text view and a copy button. A
 * click copies that row's string with TextTool.copy and then posts message 1 to mHandler, which
 * shows a long toast. Rows are recycled through a ViewHolder kept as the row's tag. The adapter
 * keeps the list reference it was given.
 */
package privitra.hb.com.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.util.TextTool;

public class ShareCodeAdapter extends BaseAdapter {

    List<String> mStrs;
    Context mContext;
    LayoutInflater mInflater;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the adapter, so the
     * toast is shown on that thread. Only message code 1 is handled, and any other code is
     * ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };


    public ShareCodeAdapter(List<String> strs, Context context) {
        this.mStrs = strs;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count follows the list's current size, so changes to the list only show up after
        // notifyDataSetChanged.
        return mStrs.size();
    }

    @Override
    public Object getItem(int i) {
        return mStrs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View converView, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null converView means no recycled row is available. A new one is inflated and its
        // child views are looked up once and cached in the holder.
        if (converView == null) {
            holder = new ViewHolder();

            converView = mInflater.inflate(R.layout.list_item_sharecode, null);
            holder.text_ShareCode = (TextView) converView.findViewById(R.id.txt_shareCode);
            holder.btn_ShareCode = (Button) converView.findViewById(R.id.btn_shareCode);

            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();

        }

        holder.text_ShareCode.setText(mStrs.get(i));
        // A new listener is set on every bind and replaces the one left from the row's earlier
        // position. The string is read at click time using the captured position i.
        holder.btn_ShareCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextTool.copy(mStrs.get(i), mContext);
                mHandler.sendEmptyMessage(1);
            }
        });

        return converView;

    }

    class ViewHolder {
        TextView text_ShareCode;
        Button btn_ShareCode;
    }
}
