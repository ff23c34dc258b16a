/*
 * Lists downloaded MP4 videos, newest first, or shows a prompt view that opens the video
 * downloader when no files are found. onCreate sets up the layout, an optional banner and the
 * toolbar. Each onPostResume starts a LoadDownloadsTask. That task shows a progress dialog, reads
 * the files from FileHelper on a background thread and builds one DownloadRecord per MP4 into the
 * shared videoList. Its onPostExecute then shows either the list or the prompt. The clear-all menu
 * item deletes the entries of a "Video Download" folder under external storage and opens
 * HomeActivity.
 */
package ixvetro.browserdownloader.allvideodownloader.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.browserdownloader.allvideodownloader.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.downloads.DownloadsAdapter;
import app.download.model.DownloadRecord;
import app.download.click.AppState;
import downloader.app.core.util.FileHelper;

import ixvetro.browserdownloader.allvideodownloader.HomeActivity;
import ixvetro.browserdownloader.allvideodownloader.videodownloader.activity.MainActivityVideoDownloder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class DownloadActivity extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * Replaced with a new list by each load that finds files. It is filled on the background
     * thread in doInBackground and read on the main thread in onPostExecute.
     */
    public ArrayList<DownloadRecord> videoList;
    public LinearLayout downloadVideoLayout;
    public ListView listView;
    public DownloadsAdapter downloadAdapter;
    public SharedPreferences prefs;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download);

        prefs = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);

        downloadVideoLayout = findViewById(R.id.linDownloadVideo);
        downloadVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                Intent intent = new Intent(DownloadActivity.this, MainActivityVideoDownloder.class);
                // An existing downloader instance is reused and the activities above it are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        // The banner is added only when AppState.enabled is set, with AppState.bannerUnitId as its
        // unit id. Any exception is swallowed so the list and toolbar setup below still run.
        try {

            if (AppState.enabled) {
                AdView mAdView = new AdView(this.getApplicationContext());
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.setAdUnitId(AppState.bannerUnitId);
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.loadAd(adRequest);
                LinearLayout adContainer = (LinearLayout) findViewById(R.id.l_adview);
                adContainer.addView(mAdView);
            }

        } catch (Exception e) {
        }
        // No adapter is set here; LoadDownloadsTask.onPostExecute creates and attaches one after
        // each load.
        listView = findViewById(R.id.lv_downloaded_a);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Up navigation is handled by the navigation listener below, which finishes the activity,
        // rather than through onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadActivity.this.finish();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video, menu);
        return true;
    }

    @SuppressLint({"WrongConstant"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Deletes each direct child of the folder. File.delete returns false without throwing for
        // a non-empty subdirectory, and the result is not checked.
        if (id == R.id.action_clear_all) {
            String path = String.valueOf(Environment.getExternalStorageDirectory());
            File dir = new File(path + "/Video Download");
            if (dir.isDirectory()) {
                for (String children : dir.list()) {
                    new File(dir, children).delete();
                }
            }

            Intent intent = new Intent(DownloadActivity.this, HomeActivity.class);
            // With CLEAR_TOP, an existing HomeActivity in the back stack is brought forward and
            // the activities above it, including this one, are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);


        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPostResume() {
        super.onPostResume();
        // Reloading on every resume keeps the list in step with files added or removed while the
        // activity was in the background. Each call creates a new task with its own progress
        // dialog.
        new LoadDownloadsTask().execute(new Void[0]);
    }


    /**
     * The String result is a signal. "OK" means FileHelper returned no files, and onPostExecute
     * shows the prompt view. null means videoList was rebuilt, and the list is shown. A folder
     * holding only non-MP4 files still returns null, so an empty list is displayed.
     */
    public class LoadDownloadsTask extends AsyncTask<Void, Void, String> {
        public ProgressDialog progressDialog;

        // Orders files newest first
        public class ModifiedTimeComparator implements Comparator<File> {
            public ModifiedTimeComparator() {
            }

            @Override
            public int compare(File lhs, File rhs) {
                // Sorts in descending order of modification time. For example, lhs at 2000 ms and
                // rhs at 1000 ms gives -1, so lhs comes first. Equal times give 0.
                if (lhs.lastModified() > rhs.lastModified()) {
                    return -1;
                }
                return lhs.lastModified() < rhs.lastModified() ? 1 : 0;
            }
        }

        public LoadDownloadsTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the background work starts, and dismissed in
            // onPostExecute.
            this.progressDialog = new ProgressDialog(DownloadActivity.this);
            this.progressDialog.setMessage(DownloadActivity.this.getString(R.string.loading));
            this.progressDialog.show();
        }

        @Override
        public String doInBackground(Void... voids) {
            File[] videoArray = FileHelper.getInstance(DownloadActivity.this).getFiles();
            // The array is sorted before filtering, so records are appended newest first and the
            // list keeps that order.
            Arrays.sort(videoArray, new ModifiedTimeComparator());

            // Returning here leaves videoList as it was from the previous load, but onPostExecute
            // hides the list in this case.
            if (videoArray.length <= 0) {
                return "OK";
            }

            DownloadActivity.this.videoList = new ArrayList();
            for (File item : videoArray) {
                if (!item.isDirectory()) {
                    String filename = item.getName();
                    // Takes the text after the last dot and lowercases it only for the comparison.
                    // For "my.clip.MP4", extension is "MP4", which matches "mp4", and title
                    // becomes "my.clip".
                    String extension = filename.substring(filename.lastIndexOf(".") + 1, filename.length());

                    if (extension.toLowerCase().equals("mp4")) {
                        String title = filename.substring(0, filename.lastIndexOf("."));
                        String path = item.getPath();

                        // Size in bytes, from File.length.
                        long size = item.length();
                        long duration = 0;

                        Uri videoUri = Uri.fromFile(new File(path));
                        // Duration stays 0 when the file cannot be read or has no duration key. In
                        // that case parseLong(null) throws and is caught. The retriever is released
                        // either way.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(DownloadActivity.this, videoUri);
                            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                retriever.release();
                            } catch (Exception e) {
                            }
                        }
                        // The record's date is the file's last-modified time in epoch
                        // milliseconds, the same value used for sorting.
                        long dateModifed = new File(path).lastModified();
                        Date date = new java.util.Date(dateModifed);
                        DownloadActivity.this.videoList.add(new DownloadRecord(title, extension, path, size, duration, date));
                    }
                }
            }
            return null;
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed only if it is still showing.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (result != null) {
                DownloadActivity.this.listView.setVisibility(View.GONE);
                DownloadActivity.this.downloadVideoLayout.setVisibility(View.VISIBLE);
                return;
            }
            DownloadActivity.this.listView.setVisibility(View.VISIBLE);
            DownloadActivity.this.downloadVideoLayout.setVisibility(View.GONE);
            // A new adapter is built over the freshly filled videoList on every successful load.
            DownloadActivity.this.downloadAdapter = new DownloadsAdapter(DownloadActivity.this, DownloadActivity.this.videoList);
            DownloadActivity.this.listView.setAdapter(DownloadActivity.this.downloadAdapter);
        }
    }
}
