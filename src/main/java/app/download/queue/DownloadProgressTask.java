/*
 * Keeps one queue row in step with a DownloadManager download by polling it every half second on a
 * worker thread. Each pass reads the bytes so far, the total size, the local URI, the title and
 * the status, then posts an update of the row's views to the UI thread. When the download succeeds
 * or fails, the task removes the id from the adapter's list and from
 * MainActivityVideoDownloder.downloadQueue, notifies the adapter and returns. The adapter sets
 * stopped when it binds the row again; the loop then ends, and updates already posted return
 * without touching the views.
 */
package app.download.queue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.widget.ProgressBar;
import android.widget.TextView;

import ixvetro.browserdownloader.allvideodownloader.videodownloader.activity.MainActivityVideoDownloder;

import java.util.Locale;

public class DownloadProgressTask implements Runnable {
    public final DownloadQueueAdapter adapter;
    public final Activity activity;
    /**
     * The DownloadManager id being polled. At the end, this same value is removed by id from both
     * lists.
     */
    public final Long downloadId;
    public final TextView titleView;
    public final TextView pathView;
    public final TextView sizeView;
    public final TextView percentView;
    public final ProgressBar progressBar;
    /**
     * Set on the UI thread when the row is bound again; polling and pending updates then stop.
     */
    public volatile boolean stopped;

    public DownloadProgressTask(DownloadQueueAdapter adapter, Activity activity, Long downloadId, TextView titleView, TextView pathView, TextView sizeView, TextView percentView, ProgressBar progressBar) {
        this.adapter = adapter;
        this.activity = activity;
        this.downloadId = downloadId;
        this.titleView = titleView;
        this.pathView = pathView;
        this.sizeView = sizeView;
        this.percentView = percentView;
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        Cursor cursor = null;
        try {
            // Polls the download until it is successful or has failed, or the row is bound again
            while (!this.stopped) {
                DownloadManager downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(new long[]{this.downloadId});
                // If the id no longer exists, for example after the row's remove button deleted
                // it, the cursor is empty. Reading a column then throws, and the catch below ends
                // the thread.
                cursor = downloadManager.query(query);
                cursor.moveToFirst();
                long downloaded = cursor.getLong(cursor.getColumnIndex("bytes_so_far"));
                long total = cursor.getLong(cursor.getColumnIndex("total_size"));
                String path = cursor.getString(cursor.getColumnIndex("local_uri"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    // The index is looked up before the id is removed, so the adapter can be told
                    // which row went away.
                    int row = this.adapter.downloadIds.indexOf(this.downloadId);
                    this.adapter.notifyItemRemoved(row);
                    this.adapter.notifyItemRangeChanged(row, this.adapter.downloadIds.size());
                    this.adapter.downloadIds.remove(this.downloadId);
                    MainActivityVideoDownloder.downloadQueue.remove(this.downloadId);
                    this.adapter.notifyDataSetChanged();
                    return;
                } else {
                    // The counts are read as long so large byte counts cannot overflow. For
                    // example, 1,500,000 of 3,000,000 gives 50. A total of 0, before the size is
                    // known, gives 0 and polling goes on.
                    int percentage = total > 0 ? (int) (downloaded * 100 / total) : 0;
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        @SuppressLint("SetTextI18n")
                        public void run() {
                            if (DownloadProgressTask.this.stopped) {
                                return;
                            }
                            // Titles longer than the adapter's itemLimit (19) are cut to that many
                            // characters.
                            DownloadProgressTask.this.titleView.setText(title.length() > DownloadProgressTask.this.adapter.itemLimit ? title.substring(0, DownloadProgressTask.this.adapter.itemLimit) : title);
                            DownloadProgressTask.this.pathView.setText(path);
                            // The downloaded figure is rebuilt from the whole percentage, so it
                            // rounds down to a whole percent. For example, 40% of 2,500,000 shows
                            // "1.0/2.5MB", 20% of 5,000 shows "1.0/5.0Kb", and 50% of 500 shows
                            // "250/500" with no unit.
                            if (((long) total) >= 1000000) {
                                DownloadProgressTask.this.sizeView.setText(new StringBuilder("").append(String.format(Locale.ENGLISH, "%.1f", new Object[]{Float.valueOf(((float) (((long) percentage) * ((long) total) / 100)) / 1000000.0f)})).append("/").append(String.format(Locale.ENGLISH, "%.1f", new Object[]{Float.valueOf(((float) ((long) total)) / 1000000.0f)})).append("MB").toString());
                            } else if (((long) total) < 1000) {
                                DownloadProgressTask.this.sizeView.setText((percentage * total / 100) + "/" + total);
                            } else {
                                DownloadProgressTask.this.sizeView.setText(new StringBuilder("").append(String.format(Locale.ENGLISH, "%.1f", new Object[]{Float.valueOf(((float) (((long) percentage) * ((long) total) / 100)) / 1000.0f)})).append("/").append(String.format(Locale.ENGLISH, "%.1f", new Object[]{Float.valueOf(((float) ((long) total)) / 1000.0f)})).append("Kb").toString());
                            }
                            DownloadProgressTask.this.percentView.setText(String.valueOf(percentage) + "%");
                            DownloadProgressTask.this.progressBar.setProgress(percentage);
                        }
                    });
                    cursor.close();
                    // Without a pause between polls, each pass posts another update and floods
                    // the UI thread.
                    Thread.sleep(500);
                }
            }
        } catch (Exception e) {
        } finally {
            // Closes the last pass's cursor when the loop ends by return or by exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
