/*
 * Shows the static download-id list that MainActivityVideoDownloder fills, in a vertical
 * RecyclerView whose adapter is given that shared list and this activity.
 */
package ixvetro.browserdownloader.allvideodownloader.videodownloader.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.queue.DownloadQueueAdapter;

import com.browserdownloader.allvideodownloader.R;

/**
 * Lists the downloads in MainActivityVideoDownloder.downloadQueue with their progress.
 */
public class DownloadQueueActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public DownloadQueueAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_queue);
        this.recyclerView = findViewById(R.id.recycler_view);
        // Tells RecyclerView that its own size does not change with the adapter's contents.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Passes the static list that the download dialog appends to, not a list owned by this
        // screen.
        this.adapter = new DownloadQueueAdapter(this, MainActivityVideoDownloder.downloadQueue);
        this.recyclerView.setAdapter(this.adapter);
    }
}
