/*
 * Pairs a navigation fragment with its label and two drawable resource IDs, one for the normal
 * state and one for the selected state; HbAppManager builds one of these per menu tab.
 */
package privitra.hb.com.model;

import android.support.v4.app.Fragment;

//导航显示的信息
public class HbMenuInfo {
    private int mIcon_nor;
    private String mName;
    /**
     * The same fragment instance is kept for the entry's lifetime and returned on every call.
     */
    private Fragment mFragment;

    private int mIcon_sel;

    /**
     * Parameter order is fragment, normal icon, selected icon, name, which differs from the field
     * order.
     */
    public HbMenuInfo(Fragment fragment,int icon,int icon_sel,String name){
        mFragment = fragment;
        mIcon_nor= icon;
        mName = name;
        mIcon_sel = icon_sel;
    }

    public Fragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    public int getmIcon_nor() {
        return mIcon_nor;
    }

    public void setmIcon_nor(int mIcon_nor) {
        this.mIcon_nor = mIcon_nor;
    }

    public int getmIcon_sel() {
        return mIcon_sel;
    }

    public void setmIcon_sel(int mIcon_sel) {
        this.mIcon_sel = mIcon_sel;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }
}
