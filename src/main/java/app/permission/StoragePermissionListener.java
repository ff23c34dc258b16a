/*
 * Dialog button handler that requests the read-external-storage permission; the constructor keeps
 * only the context, which must be an Activity for the cast in onClick.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import ixvetro.browserdownloader.allvideodownloader.activities.HistoryActivity;

public class StoragePermissionListener implements DialogInterface.OnClickListener {
    public final Context context;

    public StoragePermissionListener(HistoryActivity historyActivity, Context mContext) {
        context = mContext;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The result reaches that activity's onRequestPermissionsResult with request code 200.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                200);
    }

}
