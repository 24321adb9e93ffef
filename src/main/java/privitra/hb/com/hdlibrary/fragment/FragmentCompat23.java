package privitra.hb.com.hdlibrary.fragment;

import android.app.Fragment;

/**
 * Permission helpers with no effect: requestPermissions does nothing, and
 * shouldShowRequestPermissionRationale always returns false.
 */
class FragmentCompat23 {

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
    }

    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String permision) {
        return false;
    }
}
