/*
 * Builds a bottom menu bar. initView inflates a horizontal container, and each addMenuItem call
 * appends one equally wide icon-and-label item. A click highlights the tapped item and reports its
 * index to the registered IMenuBtnClickListener. Each item's tag is its position, and setSelect
 * uses that tag to look up icons in HbAppManager's menu list, so items must be added in the same
 * order as that list. The first item added starts out selected.
 */
package privitra.hb.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.listener.IMenuBtnClickListener;
import privitra.hb.com.manager.HbAppManager;
import privitra.hb.com.model.HbMenuInfo;

public class HbBottomBar extends RelativeLayout {

    /**
     * 定义一个点击底部按钮的监听
     */
    IMenuBtnClickListener listener;

    LayoutInflater mInflater;

    public HbBottomBar(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public HbBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public HbBottomBar(Context context, AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    Context mContext;

    /**
     * 父容器
     */
    LinearLayout parent;

    /**
     * 注册一个点击事件
     */
    public void registerClickListener(IMenuBtnClickListener l){
        this.listener = l;
    }


    /**
     * @describe 初始化
     */
    public void initView() {
        mInflater = LayoutInflater.from(mContext);
        // The container is inflated without a root, so its layout params are set here to fill the
        // bar before it is added.
        LinearLayout bottom = (LinearLayout) mInflater.inflate(R.layout.ui_buttom_bar, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bottom.setLayoutParams(params);

        addView(bottom);
        parent = (LinearLayout) bottom.findViewById(R.id.button_parent);
    }


    /**
     * 设置选择与非选择
     *
     * @param isSelect true-选择  false
     * @param group    子菜单
     */
    public void setSelect(boolean isSelect, ViewGroup group) {
        // The tag is the index assigned in addMenuItem. For example, the third item added has tag
        // 2 and takes its icons from menu entry 2.
        int tag = Integer.parseInt(group.getTag().toString());
        HbMenuInfo hbMenuInfo = HbAppManager.getInstance().getMenuInfos()
                .get(tag);
        // Child 0 of each item is the icon and child 1 the label. Unselected labels use the fixed
        // ARGB colour 0xf0cccccc, and selected ones use app_main.
        if (!isSelect) {
            ((ImageView) group.getChildAt(0)).setImageResource(hbMenuInfo.getmIcon_nor());
            ((TextView) group.getChildAt(1)).setTextColor(0xf0cccccc);
        } else {
            ((ImageView) group.getChildAt(0)).setImageResource(hbMenuInfo.getmIcon_sel());
            ((TextView) group.getChildAt(1)).setTextColor(getResources().getColor(R.color.app_main));
        }
    }


    /**
     * @param hbMenuInfo 菜单信息
     * @describe 添加菜单项
     */
    public void addMenuItem(HbMenuInfo hbMenuInfo) {
        LinearLayout v = (LinearLayout) mInflater.inflate(
                R.layout.ui_button_bar_item, null);
        // The tag is the child count before adding, so tags run 0, 1, 2 in insertion order.
        v.setTag(parent.getChildCount());
        parent.addView(v);
        // A width of 0 with weight 1 gives every item an equal share of the bar's width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, LayoutParams.MATCH_PARENT, 1);
        v.setLayoutParams(params);

        // 默认第一个选中
        if (parent.getChildCount() == 1) {
            ((ImageView) v.getChildAt(0)).setImageResource(hbMenuInfo.getmIcon_sel());
            ((TextView) v.getChildAt(1)).setText(hbMenuInfo.getmName());
            ((TextView) v.getChildAt(1)).setTextColor(getResources().getColor(R.color.app_main));
        } else {
            ((ImageView) v.getChildAt(0)).setImageResource(hbMenuInfo.getmIcon_nor());
            ((TextView) v.getChildAt(1)).setText(hbMenuInfo.getmName());
        }
        v.setClickable(true);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a registered listener, a click changes nothing, not even the highlight.
                if (listener!=null){
                    // 取消所有的选择
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        setSelect(false,(LinearLayout)parent.getChildAt(i));
                    }
                    // 设置当前的
                    setSelect(true,(LinearLayout)view);

                    // The tapped item's index is reported only after every item has been reset and
                    // this one highlighted.
                    listener.onMenuBtnClick(Integer.parseInt(view.getTag().toString()));
                }
            }
        });
    }
}
