/*
 * Reads the device brand, model and Android release string straight from android.os.Build.
 */
package privitra.hb.com.util;

import android.os.Build;

/**
 * Device maker, model and Android version.
 */
public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
