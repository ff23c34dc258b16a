/*
 * Resolves the download folder from the app's private preferences, falling back to external
 * storage joined with the foldername string, and lists what it holds. A single instance keeps the
 * application context, so it does not hold an activity alive.
 */
package downloader.app.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.browserdownloader.allvideodownloader.R;

import java.io.File;

/**
 * Lists the download folder: the pref_dir preference, else external storage plus foldername, as
 * the download dialog resolves it.
 */
public class FileHelper {
    /**
     * Guarded by the synchronized getInstance; holds an application context only.
     */
    private static FileHelper instance;
    private final Context context;

    private FileHelper(Context context) {
        this.context = context;
    }

    /**
     * One instance for the application.
     */
    public static synchronized FileHelper getInstance(Context context) {
        // A different application context, for example a new one in tests, replaces the instance
        // instead of keeping the stale one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FileHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Never null: a missing folder gives an empty array.
     */
    public File[] getFiles() {
        SharedPreferences preferences = this.context.getSharedPreferences(this.context.getString(R.string.pref_appname), Context.MODE_PRIVATE);
        // "DEFAULT" is the marker for no saved folder, so a saved path that is exactly "DEFAULT"
        // also takes the fallback.
        String directoryPath = preferences.getString(this.context.getString(R.string.pref_dir), "DEFAULT");
        if (directoryPath.equals("DEFAULT")) {
            directoryPath = Environment.getExternalStorageDirectory() + File.separator + this.context.getString(R.string.foldername);
        }
        // listFiles returns every entry, subfolders and non-video files included, in no set order.
        // It returns null when the path is not a readable directory.
        File[] files = new File(directoryPath).listFiles();
        return files == null ? new File[0] : files;
    }
}
