package privitra.hb.com.hdlibrary.fragment;

import android.app.Fragment;

/**
 * Forwards setMenuVisibility directly to the given platform Fragment without adding checks.
 */
class FragmentCompatICS {
    public static void setMenuVisibility(Fragment f, boolean visible) {
        f.setMenuVisibility(visible);
    }
}
