/*
 * Tests the downloaded-videos screen against real files in the download folder. It covers
 * newest-first ordering of .mp4 files, size, date and duration text, and the empty prompt that
 * opens the browser. It also covers clear-all, which empties the folder and opens home, and the
 * row menu's rename, delete and share, plus opening a row. The list loads in the background, so
 * each check waits for the expected row count.
 */
package ixvetro.browserdownloader.allvideodownloader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.browserdownloader.allvideodownloader.R;

import ixvetro.browserdownloader.allvideodownloader.HomeActivity;
import ixvetro.browserdownloader.allvideodownloader.Waits;
import ixvetro.browserdownloader.allvideodownloader.videodownloader.activity.MainActivityVideoDownloder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    /**
     * The folder the screen lists, under Robolectric's external storage.
     */
    final File folder = new File(Environment.getExternalStorageDirectory(), "Video Download");

    /**
     * Writes size zero bytes and sets the modification time that decides the order.
     */
    File file(String name, int size, long modified) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(modified);
        return file;
    }

    DownloadActivity openWithTwoVideos() throws Exception {
        // 1536 bytes is 1.5 KB, which the screen shows as "1.50KB".
        File old = file("old.mp4", 1536, 1700000000000L);
        file("new.mp4", 2048, 1750000000000L);
        // notes.txt has the newest time, yet only two rows are expected, so only the two videos
        // are listed.
        file("notes.txt", 10, 1760000000000L);
        // A duration of 3725000 ms is 3725 s, which is 1 h 2 min 5 s and shows as "01:02:05"; only
        // old.mp4 gets metadata.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(old)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        DownloadActivity screen = Robolectric.setupActivity(DownloadActivity.class);
        // Waits for the background load to fill both rows.
        Waits.until(() -> screen.listView.getChildCount() == 2);
        return screen;
    }

    String text(DownloadActivity screen, int row, int view) {
        return ((TextView) screen.listView.getChildAt(row).findViewById(view)).getText().toString();
    }

    ListView openRowMenu(DownloadActivity screen, int row) {
        screen.listView.getChildAt(row).findViewById(R.id.iv_studio_settings).performClick();
        // The row menu is an AlertDialog whose view is a ListView of actions.
        return (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    @Test
    public void listsTheVideosNewestFirst() throws Exception {
        DownloadActivity screen = openWithTwoVideos();
        // new.mp4 has the later time, so it takes row 0.
        assertEquals("new", text(screen, 0, R.id.tv_studio_name));
        assertEquals("old", text(screen, 1, R.id.tv_studio_name));
        assertEquals("1.50KB", text(screen, 1, R.id.tv_fileSize));
        // The expected text is formatted with the same pattern, trailing space included, in the
        // test's default locale and time zone.
        assertEquals(new SimpleDateFormat("dd/MMMM/yyyy ").format(new Date(1700000000000L)), text(screen, 1, R.id.tv_studio_date));
        assertEquals("01:02:05", text(screen, 1, R.id.tv_studio_duration));
    }

    @Test
    public void withoutVideosThePromptOpensTheBrowser() throws Exception {
        // The controller is kept so that the lifecycle can be driven again after files appear.
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        DownloadActivity screen = controller.get();
        Waits.until(() -> screen.downloadVideoLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.listView.getVisibility());
        screen.downloadVideoLayout.performClick();
        assertEquals(MainActivityVideoDownloder.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        file("a.mp4", 10, 1700000000000L);
        file("b.mp4", 10, 1750000000000L);
        // Stopping and restarting the activity makes it reload the folder.
        controller.pause().stop().restart().start().resume();
        Waits.until(() -> screen.listView.getChildCount() == 2);
        assertEquals(View.VISIBLE, screen.listView.getVisibility());
        assertEquals(View.GONE, screen.downloadVideoLayout.getVisibility());
        assertEquals("b", text(screen, 0, R.id.tv_studio_name));
    }

    @Test
    public void clearAllEmptiesTheFolderAndOpensHome() throws Exception {
        DownloadActivity screen = openWithTwoVideos();
        shadowOf(screen).clickMenuItem(R.id.action_clear_all);
        // Clear-all removes every file in the folder, notes.txt included.
        assertEquals(0, folder.list().length);
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    void rename(DownloadActivity screen, String name) {
        // Menu item 0 opens the rename dialog for row 1, old.mp4.
        openRowMenu(screen, 1).performItemClick(null, 0, 0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(rename).getView()).getChildAt(0)).setText(name);
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowMenuRenamesDeletesAndShares() throws Exception {
        DownloadActivity screen = openWithTwoVideos();
        // A blank name is refused with a toast and the file keeps its name.
        rename(screen, " ");
        assertEquals("Please enter a new name", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "old.mp4").exists());
        rename(screen, "holiday");
        // The rename keeps the .mp4 extension.
        assertTrue(new File(folder, "holiday.mp4").exists());
        assertFalse(new File(folder, "old.mp4").exists());

        // Menu item 2 shares the file, wrapped in a chooser whose EXTRA_INTENT carries the share
        // intent.
        openRowMenu(screen, 1).performItemClick(null, 2, 0);
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(new File(folder, "holiday.mp4")), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Row 0 is still new.mp4; tapping its info area opens it with ACTION_VIEW.
        screen.listView.getChildAt(0).findViewById(R.id.ll_studio_info).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());

        // Menu item 1 deletes row 0, new.mp4, from disk.
        openRowMenu(screen, 0).performItemClick(null, 1, 0);
        assertFalse(new File(folder, "new.mp4").exists());
        // The list reloads to one row, leaving the renamed file.
        Waits.until(() -> screen.listView.getChildCount() == 1);
        assertEquals("holiday", text(screen, 0, R.id.tv_studio_name));
    }
}
