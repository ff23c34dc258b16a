/*
 * Bundles a permission set, a callback and a request code. request either runs the callback at
 * once, when every permission is already held, or hands the whole set to Android. deny shows a
 * short, centred refusal toast.
 */
package app.download.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.browserdownloader.allvideodownloader.R;

/**
 * Runs callback once every permission is granted. When one is missing, Android is asked for all of
 * them and the answer reaches onRequestPermissionsResult with requestCode.
 */
public class PermissionRequest {
    public final String[] permissions;
    /**
     * Not final and may be null; request then grants nothing extra and just returns.
     */
    public Runnable callback;
    public final int requestCode;

    public PermissionRequest(String[] permissions, Runnable callback, int requestCode) {
        this.permissions = permissions;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    public void request(Activity activity) {
        // An empty permissions array skips the loop, so the callback runs immediately.
        for (String permission : this.permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole array is requested, not only the missing permission, so Android
                // answers for every entry under the same requestCode.
                ActivityCompat.requestPermissions(activity, this.permissions, this.requestCode);
                // The callback does not run on this path, and nothing in this class runs it after
                // Android answers.
                return;
            }
        }
        if (this.callback != null) {
            this.callback.run();
        }
    }

    /**
     * The activity is used only for the string and the toast; the permission set plays no part
     * here.
     */
    public void deny(Activity activity) {
        Toast toast = Toast.makeText(activity, activity.getString(R.string.permission_deny), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
