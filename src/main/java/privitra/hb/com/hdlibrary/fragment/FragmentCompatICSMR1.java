package privitra.hb.com.hdlibrary.fragment;

import android.app.Fragment;

/**
 * Passes the visibility hint unchanged to the platform Fragment's setUserVisibleHint.
 */
class FragmentCompatICSMR1 {

    public static void setUserVisibleHint(Fragment f, boolean isVisibleToUser) {
        f.setUserVisibleHint(isVisibleToUser);
    }

}
