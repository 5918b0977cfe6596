package ie.brisavia.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Date;

/**
 * Contains Utilities for managing app storage 
 */
public class CacheUtils {

    /**
     * Returns the device's cache folder as a {@link File} object.
     * @param context context of application
     */
    public static File getCacheFile(Context context) {
        return new File(getCachePath(context));
    }

    /**
     * Returns the device's cache folder path.
     * @param context context of application
     */
    public static String getCachePath(Context context) {
        return context.getApplicationContext().getCacheDir().getAbsolutePath();
    }

    /**
     * Returns the device's database path.
     * @param context context of application
     */
    public static String getDatabasePath(Context context) {
        return context.getDir("database", Context.MODE_PRIVATE).getPath();
    }

    /**
     * Recursively deletes the files in the folder that were last modified before the given number of days ago.
     *
     * @param folder folder to clear. If it is null, nothing is deleted.
     * @param deleteOlderThan age in days a file must exceed to be deleted
     *
     * @return int The amount of files that were deleted
     */
    public static int clearCacheFolder(File folder, int deleteOlderThan) {
        int deletedFiles = 0;
        // Any exception stops the scan, and the count so far is returned.
        try {
            // There are 86,400,000 ms in a day. The product is computed as a long, so 7 days puts
            // the cutoff 604,800,000 ms before now.
            long numOfDay = 24 * 60 * 60 * 1000;
            long specifiedTime = (new Date().getTime()) - (deleteOlderThan * numOfDay);
            if (folder != null) {
                for (File child : folder.listFiles()) {
                    // Children are cleared first. A directory is then removed only if it is old
                    // and has become empty, because File.delete fails on non-empty directories.
                    if (child.isDirectory()) {
                       deletedFiles += clearCacheFolder(child, deleteOlderThan);
                    }
                    if (child.lastModified() < specifiedTime && child.delete()) {
                        deletedFiles++;
                    }
                }
            }
        } catch (Exception e) {

        }
        return deletedFiles;
    }

    /**
     * Clears all of the files in the folder, old or new. Uses folder default to app's Legacy cache folder.
     * Use it to clear the existing legacy cache
     * @param packageName the package name of the companion app
     * @return int The amount of files that were deleted
     */
    public static int clearLegacyCacheFolder(String packageName) {
        String state = Environment.getExternalStorageState();
        File folder;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            folder = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + packageName + "/cache");
            // Returns 0 when there is no legacy folder to clear.
            if(!folder.exists()) {
                return 0;
            }
        } else {
            // Load another directory, probably local memory
            folder = new File("/data/data/" + packageName + "/cache");
            if(!folder.exists()) {
                return 0;
            }
        }
        return performClearLegacyCacheFolder(folder);
    }

    // Recursively deletes all legacy cache files without comparing their last modified date
    private static int performClearLegacyCacheFolder(File folder) {
        int deletedFiles = 0;
        try {
            if (folder != null) {
                for (File child : folder.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += performClearLegacyCacheFolder(child);
                    }
                    // Unlike clearCacheFolder, there is no age check. Every file and every emptied
                    // directory is removed, but the given folder itself is kept.
                    if (child.delete()) {
                        deletedFiles++;
                    }
                }
            }
        } catch (Exception e) {

        }
        return deletedFiles;
    }
}
