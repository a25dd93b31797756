/*
 * Measures and formats the total size of a directory tree, and clears the app's internal and
 * external cache directories. Both operations walk the tree recursively through listFiles.
 * Clearing removes the contents but keeps the two cache directories themselves.
 */
package belrenia.com.util;

import android.content.Context;

import java.io.File;

/** 缓存大小与清除 */
public class DataCleanManager {
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        // The external cache directory can be null, for example when shared storage is not
        // available.
        if (context.getExternalCacheDir() != null) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles returns null for a plain file or an unreadable directory. A file counts
            // its own length and anything else counts 0.
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDir(f);
                }
                // Each directory is emptied before it is deleted, because File.delete does not
                // remove a directory that still has contents. Failed deletes are ignored.
                f.delete();
            }
        }
    }

    /** 如 0.0Byte, 1.50KB, 2.00MB */
    private static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            // Sizes under 1024 print as a raw double, so 512 bytes gives "512.0Byte".
            return size + "Byte";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // For example, 1536 bytes is 1.5 KB, printed with two decimals as "1.50KB". Formatting
            // follows the default locale.
            return String.format("%.2fKB", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format("%.2fMB", mb);
        }
        return String.format("%.2fGB", gb);
    }
}
