/*
 * Drives DownloadQueueActivity through Robolectric's shadow DownloadManager. Each test starts with
 * two running downloads, each added both to the manager and to the static
 * MainActivityVideoDownloder.downloadQueue, which the screen polls and renders as rows. A test
 * then changes a request's status or byte counts through its shadow and waits for the rows, the
 * queue or the manager to follow. The After step removes the downloads so later polls no longer
 * find them.
 */
package ixvetro.browserdownloader.allvideodownloader.videodownloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.browserdownloader.allvideodownloader.R;

import ixvetro.browserdownloader.allvideodownloader.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadQueueActivityTest {
    final ArrayList<Long> queue = MainActivityVideoDownloder.downloadQueue;
    DownloadManager downloadManager;
    long first, second;
    DownloadQueueActivity screen;

    @Before
    public void queueTwoRunningDownloads() {
        queue.clear();
        downloadManager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The byte counts set the layout of the rows: 1,000,000 of 2,500,000 gives the first row
        // MB and 40%, and 5,000 of 20,000 gives the second row Kb and 25%.
        first = enqueue("A holiday video from the beach.mp4", 2500000, 1000000);
        second = enqueue("short.mp4", 20000, 5000);
        screen = Robolectric.setupActivity(DownloadQueueActivity.class);
        // Waiting for the second row's 25% makes sure the screen has polled the manager and drawn
        // both rows before any test begins.
        Waits.until(() -> text(1, R.id.percentage).equals("25%"));
    }

    @After
    public void endPolling() {
        downloadManager.remove(first, second);
    }

    long enqueue(String title, int total, int soFar) {
        long id = downloadManager.enqueue(new DownloadManager.Request(Uri.parse("http://cdn.example.com/" + title))
                .setTitle(title).setDestinationUri(Uri.parse("file:///videos/" + title)));
        setProgress(id, total, soFar);
        queue.add(id);
        return id;
    }

    ShadowDownloadManager.ShadowRequest request(long id) {
        return shadowOf(shadowOf(downloadManager).getRequest(id));
    }

    /**
     * Sets the values a DownloadManager query reports for this id, so the screen sees them on its
     * next poll.
     */
    void setProgress(long id, int total, int soFar) {
        request(id).setTotalSize(total);
        request(id).setBytesSoFar(soFar);
        request(id).setStatus(DownloadManager.STATUS_RUNNING);
    }

    String text(int row, int view) {
        return ((TextView) screen.recyclerView.getChildAt(row).findViewById(view)).getText().toString();
    }

    @Test
    public void rowsShowEachDownloadsProgressAsItRuns() {
        assertEquals(2, screen.recyclerView.getChildCount());
        // Titles are cut to their first 19 characters, as "A holiday video fro" shows, while the
        // shorter "short.mp4" stays whole.
        assertEquals("A holiday video fro", text(0, R.id.title));
        assertEquals("file:///videos/A holiday video from the beach.mp4", text(0, R.id.path));
        // A size of a million bytes or more shows in MB with one decimal (2,500,000 gives 2.5),
        // and a smaller size shows in Kb over 1,000 (20,000 gives 20.0).
        assertEquals("1.0/2.5MB", text(0, R.id.megabyte));
        assertEquals("40%", text(0, R.id.percentage));
        assertEquals("short.mp4", text(1, R.id.title));
        assertEquals("5.0/20.0Kb", text(1, R.id.megabyte));
        setProgress(second, 500, 250);
        // Under 1,000 bytes the raw counts show with no unit: 250 of 500 gives "250/500" and 50%.
        Waits.until(() -> text(1, R.id.megabyte).equals("250/500"));
        assertEquals("50%", text(1, R.id.percentage));
    }

    @Test
    public void finishedOrFailedDownloadLeavesTheQueue() {
        request(first).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Waits.until(() -> queue.size() == 1 && screen.recyclerView.getChildCount() == 1 && text(0, R.id.title).equals("short.mp4"));
        assertEquals(second, (long) queue.get(0));
        request(second).setStatus(DownloadManager.STATUS_FAILED);
        Waits.until(() -> queue.isEmpty() && screen.recyclerView.getChildCount() == 0);
    }

    @Test
    public void rowWaitsForTheSizeOfAStartingDownload() {
        // A total of 0 is a download whose size is not known yet. The row must show 0%, then pick
        // up the size once it arrives (500,000 of 2,000,000 gives 25%).
        setProgress(first, 0, 0);
        Waits.until(() -> text(0, R.id.percentage).equals("0%"));
        setProgress(first, 2000000, 500000);
        Waits.until(() -> text(0, R.id.percentage).equals("25%"));
    }

    @Test
    public void reboundRowsShowOnlyTheirNewDownloads() throws InterruptedException {
        long third = enqueue("third.mp4", 3000, 1500);
        // The new activity starts with three rows; 1,500 of 3,000 gives the third row its 50%.
        screen = Robolectric.setupActivity(DownloadQueueActivity.class);
        Waits.until(() -> screen.recyclerView.getChildCount() == 3 && text(2, R.id.percentage).equals("50%"));
        request(first).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        while (queue.size() == 3) {
            Thread.sleep(20);
        }
        // The rows are rebound half a polling period after the other rows' last update.
        Thread.sleep(250);
        Waits.until(() -> screen.recyclerView.getChildCount() == 2 && text(1, R.id.title).equals("third.mp4"));
        // For 2.5 seconds, idling the main looper every 20 ms, this checks that no later rebind
        // brings old data back into the two remaining rows.
        for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("short.mp4", text(0, R.id.title));
            assertEquals("third.mp4", text(1, R.id.title));
        }
        downloadManager.remove(third);
    }

    @Test
    public void removeCancelsThatDownloadOnly() {
        screen.recyclerView.getChildAt(0).findViewById(R.id.remover).performClick();
        Waits.until(() -> screen.recyclerView.getChildCount() == 1 && text(0, R.id.title).equals("short.mp4"));
        assertEquals(1, queue.size());
        assertEquals(second, (long) queue.get(0));
        // An empty cursor for the first id shows that the remove button cancelled it in
        // DownloadManager, as well as dropping it from the queue.
        assertFalse(downloadManager.query(new DownloadManager.Query().setFilterById(first)).moveToFirst());
    }

    @Test
    public void pauseOpensTheSystemDownloads() {
        screen.recyclerView.getChildAt(1).findViewById(R.id.linPause).performClick();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
