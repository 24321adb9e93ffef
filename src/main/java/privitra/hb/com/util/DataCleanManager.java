/*
 * Reports and empties the app's internal and external cache directories. Both public methods walk
 * the same two roots recursively, and a missing external cache (null) counts as empty. The size is
 * returned as a one-decimal string with a unit.
 */
package privitra.hb.com.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's cache directories (internal and, if present, external).
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        double kb = size / 1024.0;
        // Picks the largest unit below 1024. Example: 1,572,864 bytes are 1536 KB, not below 1024,
        // so they become 1.5 MB and return "1.5MB". Anything under 1024 bytes reads "0K".
        if (kb < 1) return "0K";
        if (kb < 1024) return format(kb) + "KB";
        double mb = kb / 1024;
        if (mb < 1024) return format(mb) + "MB";
        return format(mb / 1024) + "GB";
    }

    public static void clearAllCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static String format(double value) {
        // HALF_UP on a BigDecimal rounds 2.25 to "2.3", and toPlainString keeps large values out
        // of exponent form.
        return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    private static long folderSize(File file) {
        if (file == null) return 0;
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, so the file's own length is counted there.
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += folderSize(child);
        return size;
    }

    private static void clear(File dir) {
        // A null directory, or one that cannot be listed, is skipped without error.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Children are emptied before delete, because File.delete fails on a non-empty
            // directory. The root cache directories themselves are kept.
            clear(child);
            child.delete();
        }
    }
}
