/*
 * Shows queued DownloadManager ids as rows with a title, path, size, percentage and progress bar.
 * The adapter stores no progress itself. Each bind hands the row's views to a new
 * DownloadProgressTask, which fills them and removes the id from downloadIds when the download
 * ends. Each row also has a remove button, which deletes the download from DownloadManager and
 * from both lists, and a button that opens the system downloads screen.
 */
package app.download.queue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.browserdownloader.allvideodownloader.R;

import ixvetro.browserdownloader.allvideodownloader.videodownloader.activity.MainActivityVideoDownloder;

import java.util.ArrayList;

/**
 * Lists queued DownloadManager ids. Each bind starts a separate polling thread that writes into
 * that row's views, and stops the one the row's previous bind started.
 */
public class DownloadQueueAdapter extends RecyclerView.Adapter {
    public Activity activity;
    /**
     * DownloadProgressTask also edits this list from its own thread, and the list's order gives
     * the row positions.
     */
    public ArrayList<Long> downloadIds;
    /**
     * Maximum number of title characters that DownloadProgressTask shows.
     */
    public int itemLimit = 19;

    public class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView pathView;
        public ProgressBar progressBar;
        public TextView sizeView;
        public TextView percentView;
        public LinearLayout removeButton,pauseButton;
        public TextView titleView;
        /**
         * The task started by this holder's last bind, kept so that the next bind can stop it.
         */
        public DownloadProgressTask task;

        public QueueViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.pathView = (TextView) view.findViewById(R.id.path);
            this.sizeView = (TextView) view.findViewById(R.id.megabyte);
            this.percentView = (TextView) view.findViewById(R.id.percentage);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
            this.removeButton = (LinearLayout) view.findViewById(R.id.remover);
            this.pauseButton = (LinearLayout) view.findViewById(R.id.linPause);
            this.removeButton.setOnClickListener(this);
            this.progressBar.setProgress(0);
            this.progressBar.setMax(100);
            // This button opens the system downloads screen through the VIEW_DOWNLOADS action and
            // changes nothing in this list.
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startActivity(new Intent("android.intent.action.VIEW_DOWNLOADS"));
                }
            });

        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onClick(View view) {
            if (R.id.remover == view.getId()) {
                try {
                    // The position is read once: after notifyItemRemoved it reads as -1.
                    int position = getAdapterPosition();
                    Long downloadId = DownloadQueueAdapter.this.downloadIds.get(position);
                    ((DownloadManager) DownloadQueueAdapter.this.activity.getSystemService(Context.DOWNLOAD_SERVICE)).remove(downloadId.longValue());
                    // Removal is by index here, and the adapter is told about the same position.
                    DownloadQueueAdapter.this.downloadIds.remove(position);
                    DownloadQueueAdapter.this.notifyItemRemoved(position);
                    DownloadQueueAdapter.this.notifyItemRangeChanged(position, DownloadQueueAdapter.this.downloadIds.size());
                    // By id, as DownloadProgressTask does: when downloadIds is this same list, the
                    // id is already gone and no other entry is touched.
                    MainActivityVideoDownloder.downloadQueue.remove(downloadId);
                } catch (Exception e) {
                }
            }
        }
    }

    public DownloadQueueAdapter(Activity activity, ArrayList<Long> downloadIds) {
        this.downloadIds = downloadIds;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return this.downloadIds.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        QueueViewHolder queueViewHolder = (QueueViewHolder) viewHolder;
        // Any failure, such as a position past the list's end, is caught and leaves the row
        // unbound.
        try {
            // A new thread starts on every bind. The task keeps references to these views until it
            // returns, so the task of the row's previous bind is stopped first.
            if (queueViewHolder.task != null) {
                queueViewHolder.task.stopped = true;
            }
            DownloadProgressTask runnable = new DownloadProgressTask(this, this.activity, this.downloadIds.get(position), queueViewHolder.titleView, queueViewHolder.pathView, queueViewHolder.sizeView, queueViewHolder.percentView, queueViewHolder.progressBar);
            queueViewHolder.task = runnable;
            new Thread(runnable).start();
        } catch (Exception e) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is inflated from the same queue item layout, so viewType is not used.
        return new QueueViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_downloader_item_queue_videos_new, parent, false));
    }
}
