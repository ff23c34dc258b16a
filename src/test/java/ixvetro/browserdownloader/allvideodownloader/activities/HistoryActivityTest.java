/*
 * Tests the link history screen. Links are recorded through the real download dialog, then shown
 * with their host, deleted one by one, and cleared after a confirmation, and each deletion reaches
 * the database. The tests also check the read-permission flow, which covers a request with code
 * 200, a refusal toast, loading once granted, and an explanation dialog shown before the request
 * when a rationale is wanted. An empty history shows a prompt that opens the browser.
 */
package ixvetro.browserdownloader.allvideodownloader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.download.dialog.DownloadInfoDialog;
import app.downloads.HistoryDatabase;

import com.browserdownloader.allvideodownloader.R;

import ixvetro.browserdownloader.allvideodownloader.Waits;
import ixvetro.browserdownloader.allvideodownloader.videodownloader.activity.MainActivityVideoDownloder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * The one permission the history screen asks for.
     */
    static final String[] READ = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Records links the way a user would, through the add button and the download button of the
     * dialog.
     */
    void recordInTheDownloadDialog(String... links) {
        MainActivityVideoDownloder browser = Robolectric.setupActivity(MainActivityVideoDownloder.class);
        for (String link : links) {
            browser.findViewById(R.id.btnadd).performClick();
            // Runs the pending fragment transaction so that the dialog can be found by its tag.
            shadowOf(Looper.getMainLooper()).idle();
            DownloadInfoDialog dialog = (DownloadInfoDialog) browser.getSupportFragmentManager().findFragmentByTag(MainActivityVideoDownloder.DIALOG_TAG);
            dialog.webadress.setText(link);
            dialog.downloadButton.performClick();
            // Dismissing the dialog leaves the tag free, so the next click's dialog is the one
            // found.
            dialog.dismiss();
        }
    }

    HistoryActivity openGranted() {
        // Granted before creation, so the screen loads without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        return Robolectric.setupActivity(HistoryActivity.class);
    }

    String text(HistoryActivity screen, int row, int view) {
        return ((TextView) screen.recyclerView.getChildAt(row).findViewById(view)).getText().toString();
    }

    @Test
    public void recordedLinksShowAndCanBeDeleted() {
        recordInTheDownloadDialog("http://a.example.com/one.mp4", "http://b.example.com/two.mp4");
        HistoryActivity screen = openGranted();
        // Rows follow recording order: a first, then b.
        Waits.until(() -> screen.recyclerView.getChildCount() == 2);
        assertEquals("http://a.example.com/one.mp4", text(screen, 0, R.id.tv_link));
        // tv_url shows only the link's host.
        assertEquals("a.example.com", text(screen, 0, R.id.tv_url));

        screen.recyclerView.getChildAt(0).findViewById(R.id.rl_delete).performClick();
        Waits.until(() -> screen.recyclerView.getChildCount() == 1);
        assertEquals("http://b.example.com/two.mp4", text(screen, 0, R.id.tv_link));
        // A new database object is opened, so the count comes from storage, not from the screen's
        // list.
        assertEquals(1, new HistoryDatabase(screen).getAll().size());

        shadowOf(screen).clickMenuItem(R.id.action_clear_all);
        // Clear-all acts only after the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> screen.recyclerView.getChildCount() == 0);
        assertEquals(0, new HistoryDatabase(screen).getAll().size());
    }

    @Test
    public void withoutPermissionItAsksAndLoadsOnceGranted() {
        recordInTheDownloadDialog("http://a.example.com/one.mp4");
        HistoryActivity screen = Robolectric.setupActivity(HistoryActivity.class);
        // Creation without the permission requests it with code 200.
        assertEquals(200, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Calling the callback directly stands for the user's answer; a denial shows the toast.
        screen.onRequestPermissionsResult(200, READ, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        // The permission is granted in the shadow application as well, so the reported answer and
        // the permission state agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        screen.onRequestPermissionsResult(200, READ, new int[]{PackageManager.PERMISSION_GRANTED});
        Waits.until(() -> screen.recyclerView.getChildCount() == 1);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ);
        // With a rationale wanted, the screen shows an explanation first instead of requesting.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(READ[0], true);
        HistoryActivity explained = Robolectric.setupActivity(HistoryActivity.class);
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(explanation.isShowing());
        // Null shows that no request has been made yet.
        assertEquals(null, shadowOf(explained).getLastRequestedPermission());
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button posted before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, shadowOf(explained).getLastRequestedPermission().requestCode);
    }

    @Test
    public void emptyHistoryPromptOpensTheBrowser() {
        HistoryActivity screen = openGranted();
        // Waits for the load to finish with nothing, which shows the empty view.
        Waits.until(() -> screen.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.recyclerView.getVisibility());
        screen.emptyView.performClick();
        assertEquals(MainActivityVideoDownloder.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
