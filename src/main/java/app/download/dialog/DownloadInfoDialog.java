/*
 * Collects a URL and a file name and hands the download to the system DownloadManager.
 * onCreateView reads the arguments, fills the fields and asks for storage permission under code
 * 6282, with a callback that shows the save folder. The download button swaps in a new request
 * under the same code, whose callback is DownloadStarter. onRequestPermissionsResult runs
 * whichever callback permissionRequest holds at that moment. The "fromWeb" argument picks the
 * flow: "webview" saves into the public Downloads folder, and anything else saves into the folder
 * stored in preferences. Each enqueued id is added to MainActivityVideoDownloder.downloadQueue.
 */
package app.download.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.downloads.HistoryDatabase;
import app.download.util.DialogText;
import app.download.util.PermissionRequest;
import app.download.util.UrlUtils;

import com.browserdownloader.allvideodownloader.R;

import ixvetro.browserdownloader.allvideodownloader.videodownloader.activity.MainActivityVideoDownloder;

import java.io.File;
import java.util.Locale;

public class DownloadInfoDialog extends DialogFragment {
    public TextView cancelButton;
    public String directoryPath;
    public TextView downloadButton;
    /**
     * Comes from the "extension" argument. In the webview flow a non-empty value replaces the
     * URL's extension in the saved file name.
     */
    public String extension;
    public HistoryDatabase historyStore;
    public Button directoryButton;
    public Button pastButton;
    public TextView nameFile;
    public TextView formatView;
    /**
     * Holds the "fromWeb" argument. The code tests it for "webview" and "addnewdownload", and it
     * must be present, because onCreateView calls equals on it.
     */
    public String source;
    public PermissionRequest permissionRequest;
    /**
     * Built by DownloadStarter. Only the non-webview flow saves the file at this path.
     */
    public String targetPath;
    public SharedPreferences preferences;
    /**
     * Download size in bytes, taken from the "size" argument, which reads as 0 when absent. It is
     * shown only in the webview flow.
     */
    public Long size;
    /**
     * Starts as the "webadress" argument. It is replaced by the field's text when the download
     * button is pressed with a non-empty field.
     */
    public String url = "";
    public EditText webadress;
    public String fileName;
    public String folderName;

    public class DismissClickListener implements View.OnClickListener {
        public DismissClickListener() {
        }

        @Override
        public void onClick(View view) {
            DownloadInfoDialog.this.getDialog().dismiss();
        }
    }

    /**
     * Fills the address field with clipboard text from DialogText. The button is visible only when
     * the source is "addnewdownload".
     */
    public class PasteClickListener implements View.OnClickListener {
        public PasteClickListener() {
        }

        @Override
        public void onClick(View view) {
            DownloadInfoDialog.this.webadress.setText(DialogText.getClipboardText(DownloadInfoDialog.this.getActivity()));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        try {
            // A failure to remove the title is ignored.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @SuppressLint({"WrongConstant"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.videodownloader_download_info_dialog, container, false);
        this.historyStore = new HistoryDatabase(getContext());
        this.pastButton = (Button) view.findViewById(R.id.btnpast);
        this.directoryButton = (Button) view.findViewById(R.id.btndir);
        this.cancelButton = (TextView) view.findViewById(R.id.btncancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadInfoDialog.this.getDialog().dismiss();
                DownloadInfoDialog.this.getDialog().cancel();
                DownloadInfoDialog.this.getDialog().setCancelable(true);
            }
        });
        this.downloadButton = (TextView) view.findViewById(R.id.btndownload);
        this.webadress = (EditText) view.findViewById(R.id.editwebadress);
        this.nameFile = (TextView) view.findViewById(R.id.editsaveas);
        this.formatView = (TextView) view.findViewById(R.id.format);
        // getArguments() must return a non-null bundle here.
        this.url = getArguments().getString("webadress");
        this.source = getArguments().getString("fromWeb");
        this.size = Long.valueOf(getArguments().getLong("size"));
        this.extension = getArguments().getString("extension");
        this.webadress.setText(this.url);
        // The save-as field starts with a generated name. Clearing it makes DownloadStarter fall
        // back to the URL's file name.
        this.nameFile.setText(DialogText.newFileName());
        if (!(this.webadress.getText() == null || !this.url.isEmpty() || this.webadress.getText().toString().isEmpty())) {
            this.url = this.webadress.getText().toString();
        }
        // The label first shows the URL's extension, and the webview branch below may replace it
        // with the size.
        this.formatView.setText(UrlUtils.getExtension(this.url));
        // From a web page the file always goes to the public Downloads folder, so no folder is
        // offered.
        if (this.source.equals("webview")) {
            this.directoryButton.setVisibility(View.GONE);
            // The format label is replaced by the size only above 10 bytes. Below 1,000,000 it
            // shows thousands (500 shows "0.5Kb", 5,000 shows "5.0Kb"). From there it shows
            // millions, so 2,500,000 shows "2.5MB".
            if (this.size.longValue() > 10) {
                if (this.size.longValue() < 1000000) {
                    this.formatView.setText(new StringBuilder("").append(String.format(Locale.ENGLISH, "%.1f", new Object[]{Float.valueOf(((float) this.size.longValue()) / 1000.0f)})).append("Kb").toString());
                } else {
                    this.formatView.setText(new StringBuilder("").append(String.format(Locale.ENGLISH, "%.1f", new Object[]{Float.valueOf(((float) this.size.longValue()) / 1000000.0f)})).append("MB").toString());
                }
            }
        } else {
            // Paste is offered only when a download is added by hand.
            if (this.source.equals("addnewdownload")) {
                this.pastButton.setVisibility(View.VISIBLE);
            } else {
                this.pastButton.setVisibility(View.GONE);
            }
            this.directoryButton.setVisibility(View.VISIBLE);
        }
        this.folderName = getResources().getString(R.string.foldername);
        this.preferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        this.directoryButton.setText(getResources().getString(R.string.dialog_subtitle2));
        // The callback resolves the save folder. "DEFAULT" is the lookup's fallback and means no
        // folder has been saved yet. In that case the folder becomes the external storage root
        // plus the foldername string; it is created and then stored, so later lookups return it.
        this.permissionRequest = new PermissionRequest(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new Runnable() {
            @Override
            public void run() {
                Button button = DownloadInfoDialog.this.directoryButton;
                if (DownloadInfoDialog.this.preferences.getString(DownloadInfoDialog.this.getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
                    DownloadInfoDialog.this.directoryPath = Environment.getExternalStorageDirectory() + File.separator + DownloadInfoDialog.this.folderName;

                    if (!new File(DownloadInfoDialog.this.directoryPath).exists()) {
                        // mkdir creates just one directory level.
                        new File(DownloadInfoDialog.this.directoryPath).mkdir();
                    }
                    try {
                        SharedPreferences.Editor edit = DownloadInfoDialog.this.preferences.edit();
                        edit.putString(DownloadInfoDialog.this.getResources().getString(R.string.pref_dir), DownloadInfoDialog.this.directoryPath);
                        edit.apply();
                    } catch (Exception e) {
                    }
                } else {
                    DownloadInfoDialog.this.directoryPath = DownloadInfoDialog.this.preferences.getString(DownloadInfoDialog.this.getResources().getString(R.string.pref_dir), "DEFAULT");
                }
                button.setText(DownloadInfoDialog.this.directoryPath);
            }
        }, 6282);
        // The download button uses the same code 6282, so onRequestPermissionsResult cannot tell
        // the two requests apart and runs whichever callback permissionRequest holds.
        this.permissionRequest.request(getActivity());
        this.pastButton.setOnClickListener(new PasteClickListener());
        this.cancelButton.setOnClickListener(new DismissClickListener());
        this.downloadButton.setOnClickListener(new StartDownloadClickListener());
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for code 6282 are handled here.
        if (requestCode == 6282) {
            // Only the first result is checked. An empty array, which is what a cancelled request
            // returns, counts as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                this.permissionRequest.deny(getActivity());
                return;
            }
            // permissionRequest is read at result time, not when the request was made. After a tap
            // on the download button, this therefore runs DownloadStarter instead of the folder
            // callback.
            PermissionRequest request = this.permissionRequest;
            FragmentActivity activity = getActivity();
            Runnable runnable = request.callback;
            if (runnable != null) {
                runnable.run();
            }
            // The toast shows after a grant even when the request has no callback.
            Toast toast = Toast.makeText(activity, "The Application has been granted Successful.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Checks the address and records it in history, then starts a permission request whose grant
     * runs DownloadStarter.
     */
    public class StartDownloadClickListener implements View.OnClickListener {

        /**
         * Builds and enqueues the DownloadManager request, then closes the dialog. It runs as the
         * callback of the permission request made when the download button is tapped.
         */
        public class DownloadStarter implements Runnable {
            public DownloadStarter() {
            }

            @Override
            public void run() {
                // An empty name falls back to the URL's file name, and then to
                // DialogText.newFileName(). In a typed name, dots become underscores ("my.clip"
                // becomes "my_clip"), so the extension appended later adds the only dot.
                if (DownloadInfoDialog.this.nameFile.getText().toString().isEmpty()) {
                    DownloadInfoDialog.this.fileName = UrlUtils.getFileName(DownloadInfoDialog.this.url);

                    if (DownloadInfoDialog.this.fileName.isEmpty()) {
                        DownloadInfoDialog.this.fileName = DialogText.newFileName();
                    }
                } else {
                    DownloadInfoDialog.this.fileName = DownloadInfoDialog.this.nameFile.getText().toString().replace(".", "_");
                }
                // Preferences are read again and the folder is resolved again, so a folder saved
                // since the dialog opened is used.
                Activity activity = DownloadInfoDialog.this.getActivity();
                DownloadInfoDialog.this.preferences = activity.getSharedPreferences(DownloadInfoDialog.this.getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
                if (DownloadInfoDialog.this.preferences.getString(DownloadInfoDialog.this.getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
                    DownloadInfoDialog.this.directoryPath = Environment.getExternalStorageDirectory() + File.separator + DownloadInfoDialog.this.getResources().getString(R.string.foldername);
                    SharedPreferences.Editor edit = DownloadInfoDialog.this.preferences.edit();
                    edit.putString(DownloadInfoDialog.this.getResources().getString(R.string.pref_dir), DownloadInfoDialog.this.directoryPath);
                    edit.apply();
                } else {
                    DownloadInfoDialog.this.directoryPath = DownloadInfoDialog.this.preferences.getString(DownloadInfoDialog.this.getResources().getString(R.string.pref_dir), "DEFAULT");
                }
                if (!new File(DownloadInfoDialog.this.directoryPath).exists()) {
                    new File(DownloadInfoDialog.this.directoryPath).mkdir();
                }
                // For example, folder "/storage/emulated/0/Videos", name "clip" and URL extension
                // ".mp4" give "/storage/emulated/0/Videos/clip.mp4".
                StringBuilder sb = new StringBuilder();
                sb.append(DownloadInfoDialog.this.directoryPath);
                sb.append(File.separator);
                sb.append(DownloadInfoDialog.this.fileName);
                sb.append(UrlUtils.getExtension(DownloadInfoDialog.this.url));
                DownloadInfoDialog.this.targetPath = sb.toString();
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(DownloadInfoDialog.this.url));
                // In the webview flow the file goes to the public Downloads folder, and a
                // non-empty extension argument wins over the URL's extension. targetPath is not
                // used in this flow.
                if (DownloadInfoDialog.this.source.equals("webview")) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(DownloadInfoDialog.this.fileName);
                    sb2.append(DownloadInfoDialog.this.extension.isEmpty() ? UrlUtils.getExtension(DownloadInfoDialog.this.url) : DownloadInfoDialog.this.extension);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, sb2.toString());

                } else {
                    // Other flows write straight to targetPath inside the resolved folder.
                    request.setDestinationUri(Uri.fromFile(new File(DownloadInfoDialog.this.targetPath)));
                }
                request.allowScanningByMediaScanner();
                // The preference defaults to showing the notification.
                if (DownloadInfoDialog.this.preferences.getBoolean(DownloadInfoDialog.this.getResources().getString(R.string.pref_notificationdownloader), true)) {
                    request.setVisibleInDownloadsUi(true);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                } else {
                    request.setVisibleInDownloadsUi(false);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                }
                // The title always uses the URL's extension, even when the saved file uses the
                // extension argument.
                StringBuilder sb4 = new StringBuilder();
                sb4.append(DownloadInfoDialog.this.fileName);
                sb4.append(UrlUtils.getExtension(DownloadInfoDialog.this.url));
                request.setTitle(sb4.toString());
                // enqueue returns the download's id. That id joins the shared downloadQueue, from
                // which DownloadProgressTask and the queue's remove button drop it again.
                MainActivityVideoDownloder.downloadQueue.add(Long.valueOf(((DownloadManager) DownloadInfoDialog.this.getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request)));
                Toast toast = Toast.makeText(DownloadInfoDialog.this.getContext(), "Download Started...", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                DownloadInfoDialog.this.getDialog().dismiss();
            }
        }

        public StartDownloadClickListener() {
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onClick(View view) {
            // With a non-empty field, the typed text replaces the URL from the arguments. With an
            // empty field, url keeps the argument value.
            if (!(DownloadInfoDialog.this.webadress.getText() == null || DownloadInfoDialog.this.webadress.getText().toString().isEmpty())) {
                DownloadInfoDialog.this.url = DownloadInfoDialog.this.webadress.getText().toString();
                // Record the entered link in the history table
                HistoryDatabase historyDatabase = DownloadInfoDialog.this.historyStore;
                String link = DownloadInfoDialog.this.url;
                String authority = Uri.parse(link).getAuthority();
                SQLiteDatabase writableDatabase = historyDatabase.helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("date", authority);
                values.put("link", link);
                writableDatabase.insert("history", null, values);
            }
            // A URL whose host UrlUtils.getHost returns as empty is rejected in the same way as an
            // empty URL.
            if (DownloadInfoDialog.this.url.isEmpty() || UrlUtils.getHost(DownloadInfoDialog.this.url).isEmpty()) {
                Toast toast = Toast.makeText(DownloadInfoDialog.this.getContext(), "Please Add URL to  Download!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            DownloadStarter runnable = new DownloadStarter();
            // Replacing permissionRequest makes the shared result handler run DownloadStarter
            // after a grant.
            DownloadInfoDialog.this.permissionRequest = new PermissionRequest(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, runnable, 6282);
            DownloadInfoDialog.this.permissionRequest.request(DownloadInfoDialog.this.getActivity());
        }
    }

}
