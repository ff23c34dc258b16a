/*
 * Renames the file of the row chosen in the download menu when the rename dialog's positive button
 * is pressed. It reads the trimmed input and adapter.selectedIndex, then builds the new path in
 * the same directory using the record's extension. The record and the list are updated only if
 * File.renameTo succeeds. A toast reports an empty name, a success or a failure, and the dialog is
 * closed in every case.
 */
package app.downloads;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.browserdownloader.allvideodownloader.R;

import java.io.File;

public class RenameClickListener implements DialogInterface.OnClickListener {
    public final DownloadsAdapter adapter;
    public final EditText input;

    public RenameClickListener(DownloadsAdapter downloadsAdapter, EditText editText) {
        adapter = downloadsAdapter;
        input = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        String name = input.getText().toString().trim();
        // Input that is only whitespace trims to empty and is rejected with a warning, so nothing
        // is renamed.
        if (name.equals("")) {
            Toast toast = Toast.makeText(adapter.activity, adapter.activity.getResources().getString(R.string.war_new_name), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            int index = adapter.selectedIndex;
            String oldName = adapter.items.get(index).getTitle();
            String oldPath = adapter.items.get(index).path;
            String ext = adapter.items.get(index).extension;
            File oldFile = new File(oldPath);
            // Keeps the directory and the record's extension: "/sdcard/Movies/a.mp4" with name
            // "b" and extension "mp4" becomes "/sdcard/Movies/b.mp4". With no '/', the prefix is
            // empty.
            String newPath = oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + name + "." + ext;
            Log.i("myLog", newPath);
            // renameTo signals failure by returning false rather than throwing; the record is
            // changed only when it returns true.
            if (oldFile.renameTo(new File(newPath))) {

                adapter.items.get(index).title = name;
                adapter.items.get(index).path = newPath;
                adapter.notifyDataSetChanged();

                Toast toast = Toast.makeText(adapter.activity, (adapter.activity.getResources().getString(R.string.rename)) + " " + oldName + " to " + name, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Scanning both paths lets the media store drop the old entry and index the new
                // one.
                MediaScannerConnection.scanFile(adapter.activity, new String[]{oldPath, newPath}, null, null);
            } else {

                Toast toast = Toast.makeText(adapter.activity, (adapter.activity.getResources().getString(R.string.cannot_rename)) + " " + oldName + " to " + name, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        dialog.dismiss();
    }
}
