/*
 * Checks the downloader screen. The address bar loads pages in its WebView, and both a page
 * download and the add button open DownloadInfoDialog under DIALOG_TAG. The dialog's download
 * button checks the link's host and asks for write permission. It then records the link in
 * HistoryDatabase and enqueues a DownloadManager request whose id goes into the static
 * downloadQueue. Each test clears that queue and sets up a fresh activity. The last test checks
 * how UrlUtils splits a link into host, file name and extension.
 */
package ixvetro.browserdownloader.allvideodownloader.videodownloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import app.download.dialog.DownloadInfoDialog;
import app.download.model.LinkEntry;
import app.download.util.UrlUtils;
import app.downloads.HistoryDatabase;

import com.browserdownloader.allvideodownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityVideoDownloderTest {
    /**
     * The one permission a download needs. Tests grant it up front, or leave it out to take the
     * permission-request path.
     */
    static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    MainActivityVideoDownloder screen;

    @Before
    public void openBrowser() {
        MainActivityVideoDownloder.downloadQueue.clear();
        screen = Robolectric.setupActivity(MainActivityVideoDownloder.class);
    }

    DownloadInfoDialog dialog() {
        // Fragment transactions run on the main looper, so without idling, a dialog just shown
        // would not be found yet and one just dismissed would still be.
        shadowOf(Looper.getMainLooper()).idle();
        return (DownloadInfoDialog) screen.getSupportFragmentManager().findFragmentByTag(MainActivityVideoDownloder.DIALOG_TAG);
    }

    DownloadInfoDialog addDownload(String link) {
        screen.findViewById(R.id.btnadd).performClick();
        DownloadInfoDialog dialog = dialog();
        dialog.webadress.setText(link);
        return dialog;
    }

    ShadowDownloadManager.ShadowRequest request(long id) {
        return shadowOf(shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
    }

    @Test
    public void typedAddressLoadsInTheWebView() {
        screen.addressField.setText("https://videos.example.com/");
        screen.findViewById(R.id.btngo).performClick();
        assertEquals("https://videos.example.com/", shadowOf(screen.webView).getLastLoadedUrl());
    }

    @Test
    public void pageDownloadOpensTheDialogWithLinkAndSize() {
        shadowOf(screen.webView).getDownloadListener().onDownloadStart("http://cdn.example.com/v/clip.mp4", "agent", "", "video/mp4", 2500000);
        DownloadInfoDialog dialog = dialog();
        assertEquals("http://cdn.example.com/v/clip.mp4", dialog.webadress.getText().toString());
        // The 2,500,000 bytes passed by the page show as 2.5MB, and the folder button is hidden
        // for this dialog.
        assertEquals("2.5MB", dialog.formatView.getText().toString());
        assertEquals(View.GONE, dialog.directoryButton.getVisibility());
    }

    @Test
    public void pastePutsTheClipboardLinkInTheField() {
        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "http://cdn.example.com/a.mp4"));
        DownloadInfoDialog dialog = addDownload("");
        // With text on the clipboard, the paste button is visible, and clicking it copies that
        // text into the link field.
        assertEquals(View.VISIBLE, dialog.pastButton.getVisibility());
        dialog.pastButton.performClick();
        assertEquals("http://cdn.example.com/a.mp4", dialog.webadress.getText().toString());
    }

    @Test
    public void linkWithoutHostIsRejectedAndTheDialogStays() {
        // Permission is granted so that the rejection comes from the link check, not from a
        // permission request.
        shadowOf(screen.getApplication()).grantPermissions(WRITE);
        // Both an empty link and "abc" give an empty host from UrlUtils.getHost, which counts as
        // no URL. The toast, with its double space, must match exactly.
        for (String link : new String[]{"", "abc"}) {
            DownloadInfoDialog dialog = addDownload(link);
            dialog.downloadButton.performClick();
            assertEquals("Please Add URL to  Download!", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.getDialog().isShowing());
            dialog.dismiss();
        }
        assertTrue(MainActivityVideoDownloder.downloadQueue.isEmpty());
    }

    @Test
    public void downloadRecordsTheLinkAndHandsItToDownloadManager() {
        shadowOf(screen.getApplication()).grantPermissions(WRITE);
        // The folder offered by default for a link typed into the dialog.
        String folder = Environment.getExternalStorageDirectory() + File.separator + "Video Download";
        DownloadInfoDialog dialog = addDownload("http://cdn.example.com/v/clip.mp4");
        assertEquals(folder, dialog.directoryButton.getText().toString());
        // The dot in the typed name "my.clip" becomes an underscore, and the link's .mp4 extension
        // is added.
        dialog.nameFile.setText("my.clip");
        dialog.downloadButton.performClick();

        ArrayList<LinkEntry> history = new HistoryDatabase(screen).getAll();
        // History stores the link's host as url and the full link as path.
        assertEquals("cdn.example.com", history.get(0).url);
        assertEquals("http://cdn.example.com/v/clip.mp4", history.get(0).path);
        long id = MainActivityVideoDownloder.downloadQueue.get(0);
        assertEquals(folder + "/my_clip.mp4", request(id).getDestination().getPath());
        assertEquals("my_clip.mp4", request(id).getTitle());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request(id).getNotificationVisibility());
        assertEquals(folder, screen.getSharedPreferences("downloader_prefs", 0).getString("pref_dir", null));
        assertEquals("Download Started...", ShadowToast.getTextOfLatestToast());
        // Null after idling means the dialog closed itself once the download started.
        assertNull(dialog());

        // A page download without a name: the link's file name, the public Downloads folder and the mime type's extension.
        screen.getSharedPreferences("downloader_prefs", 0).edit().putBoolean("pref_notification_downloader", false).commit();
        shadowOf(screen.webView).getDownloadListener().onDownloadStart("http://cdn.example.com/watch", "agent", "", "video/mp4", 0);
        dialog = dialog();
        dialog.nameFile.setText("");
        dialog.downloadButton.performClick();
        id = MainActivityVideoDownloder.downloadQueue.get(1);
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/watch.mp4",
                request(id).getDestination().getPath());
        // The title is the bare name "watch", while the file gets .mp4 from the video/mp4 mime
        // type.
        assertEquals("watch", request(id).getTitle());
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, request(id).getNotificationVisibility());
    }

    @Test
    public void refusedPermissionStartsNothingUntilGranted() {
        DownloadInfoDialog dialog = addDownload("http://cdn.example.com/v/clip.mp4");
        dialog.downloadButton.performClick();
        // The screen asks for the permission under request code 6282 and starts nothing until the
        // result comes back under that code.
        assertEquals(6282, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(6282, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivityVideoDownloder.downloadQueue.isEmpty());

        shadowOf(screen.getApplication()).grantPermissions(WRITE);
        // A granted result runs the pending download, so exactly one id reaches the queue without
        // another click.
        screen.onRequestPermissionsResult(6282, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, MainActivityVideoDownloder.downloadQueue.size());
    }

    @Test
    public void urlPartsAreEmptyWhereTheLinkLacksThem() {
        // getHost gives "" when the link has no scheme and host. getFileName and getExtension drop
        // the query. With no path segment, both name and extension are empty.
        assertEquals("cdn.example.com", UrlUtils.getHost("http://cdn.example.com/v/clip.mp4"));
        assertEquals("", UrlUtils.getHost("abc"));
        assertEquals("clip", UrlUtils.getFileName("http://cdn.example.com/v/clip.mp4?x=1"));
        assertEquals(".mp4", UrlUtils.getExtension("http://cdn.example.com/v/clip.mp4?x=1"));
        assertEquals("watch", UrlUtils.getFileName("http://cdn.example.com/watch"));
        assertEquals("", UrlUtils.getExtension("http://cdn.example.com/watch"));
        assertEquals("", UrlUtils.getFileName("http://cdn.example.com"));
        assertEquals("", UrlUtils.getExtension("http://cdn.example.com"));
    }
}
