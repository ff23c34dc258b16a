/*
 * Acts as a browser screen. A WebView download or the add button builds an argument Bundle and
 * shows DownloadInfoDialog under a fixed tag. Permission answers that Android sends to this
 * activity are forwarded to that dialog by the same tag, so the tag ties showing and forwarding
 * together.
 */
package ixvetro.browserdownloader.allvideodownloader.videodownloader.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.download.dialog.DownloadInfoDialog;

import com.browserdownloader.allvideodownloader.R;

import java.util.ArrayList;

/**
 * Browser screen. A page's download, or the add control, opens DownloadInfoDialog, whose enqueued
 * ids collect in downloadQueue.
 */
public class MainActivityVideoDownloder extends AppCompatActivity {
    /**
     * Static, so it lasts as long as the process and is shared with DownloadQueueActivity.
     */
    public static ArrayList<Long> downloadQueue = new ArrayList<>();
    /**
     * Used both to show the dialog and to find it again in onRequestPermissionsResult.
     */
    public static final String DIALOG_TAG = "download_info";
    public EditText addressField;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_video_downloder);
        addressField = findViewById(R.id.editurl);
        webView = findViewById(R.id.webview);
        // Links open in this WebView rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // MimeTypeMap gives the extension without a dot, or null for an unknown type:
                // "video/mp4" becomes ".mp4", and an unknown type becomes "".
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
                // contentLength is passed on as the WebView reports it, including any
                // unknown-length value.
                showDownloadDialog(url, "webview", contentLength, extension == null ? "" : "." + extension);
            }
        });
        findViewById(R.id.btngo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is loaded as it is; no scheme is added.
                webView.loadUrl(addressField.getText().toString());
            }
        });
        findViewById(R.id.btnadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual entry starts with an empty link, size 0 and no extension, and the
                // "addnewdownload" flag tells it apart from a WebView download.
                showDownloadDialog("", "addnewdownload", 0, "");
            }
        });
    }

    /**
     * The keys, including the spelling "webadress", are the names the dialog reads its arguments
     * by.
     */
    public void showDownloadDialog(String url, String fromWeb, long size, String extension) {
        Bundle arguments = new Bundle();
        arguments.putString("webadress", url);
        arguments.putString("fromWeb", fromWeb);
        arguments.putLong("size", size);
        arguments.putString("extension", extension);
        DownloadInfoDialog dialog = new DownloadInfoDialog();
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), DIALOG_TAG);
    }

    /**
     * The dialog asks through this activity, so Android answers here; the dialog gets the answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
        // The dialog is null if it was dismissed before Android answered; the answer is then
        // dropped.
        if (dialog != null) {
            dialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
