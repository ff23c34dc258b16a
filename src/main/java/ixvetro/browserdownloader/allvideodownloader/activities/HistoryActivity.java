/*
 * Shows stored history entries from HistoryDatabase in a RecyclerView, or an empty view that opens
 * the video downloader. LoadHistoryTask replaces historyList with database.getAll() on a
 * background thread. Its onPostExecute then builds a new adapter and chooses which view is
 * visible. On API 23 and above, loading waits for READ_EXTERNAL_STORAGE. checkStoragePermission
 * either returns true, shows a rationale dialog, or requests the permission with code 200, and
 * onRequestPermissionsResult starts the load once it is granted. The clear-all menu item asks for
 * confirmation, then DeleteHistoryTask calls database.clear() and empties the shared list in
 * place.
 */
package ixvetro.browserdownloader.allvideodownloader.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.browserdownloader.allvideodownloader.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.permission.StoragePermissionListener;
import app.downloads.HistoryAdapter;
import app.downloads.HistoryDatabase;
import app.download.click.AppState;

import ixvetro.browserdownloader.allvideodownloader.videodownloader.activity.MainActivityVideoDownloder;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public LinearLayout emptyView;
    public HistoryAdapter adapter;
    /**
     * Shared by both tasks. LoadHistoryTask swaps in a new list reference, while DeleteHistoryTask
     * clears the current list in place. The adapter attached by LoadHistoryTask wraps this same
     * list, so clear followed by notifyDataSetChanged empties the view.
     */
    public ArrayList historyList;
    public HistoryDatabase database;
    public RecyclerView recyclerView;
    public SharedPreferences prefs;

    public class DeleteHistoryTask extends AsyncTask<Void, Void, Void> {
        /**
         * -1 marks a clear that has not run or that returned -1. The list is emptied only when
         * database.clear() returns something else.
         */
        public long deleteResult;

        public DeleteHistoryTask(Context context) {
            this.deleteResult = -1;
        }

        @Override
        public Void doInBackground(Void... voids) {
            this.deleteResult = HistoryActivity.this.database.clear();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // History is removed from the screen only if the database call did not report -1. On
            // -1 the displayed entries stay as they were.
            if (this.deleteResult != -1) {
                HistoryActivity.this.historyList.clear();
                HistoryActivity.this.adapter.notifyDataSetChanged();
            }
        }
    }

    public class LoadHistoryTask extends AsyncTask<Void, Void, Void> {
        public LoadHistoryTask(Context context) {
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Runs off the main thread and replaces the list reference. The adapter built in
            // onCreate still holds the old list, so onPostExecute creates a new adapter for this
            // one.
            HistoryActivity.this.historyList = HistoryActivity.this.database.getAll();
            return null;
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onPostExecute(Void result) {
            HistoryActivity.this.adapter = new HistoryAdapter(HistoryActivity.this.getApplicationContext(), HistoryActivity.this.historyList);
            HistoryActivity.this.recyclerView.setAdapter(HistoryActivity.this.adapter);
            // An empty result hides the RecyclerView and shows the view that links to the
            // downloader.
            if (HistoryActivity.this.historyList.size() == 0) {
                HistoryActivity.this.recyclerView.setVisibility(View.GONE);
                HistoryActivity.this.emptyView.setVisibility(View.VISIBLE);
                return;
            }
            HistoryActivity.this.recyclerView.setVisibility(View.VISIBLE);
            HistoryActivity.this.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        this.prefs = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);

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

        // Created before any load can start, since both tasks use it.
        this.database = new HistoryDatabase(this);
        this.recyclerView = findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.historyList = new ArrayList();
        // This adapter is not attached to recyclerView. Only the adapter built in
        // LoadHistoryTask.onPostExecute is attached.
        this.adapter = new HistoryAdapter(this, this.historyList);
        this.emptyView = findViewById(R.id.linDownloadVideo);
        this.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                Intent intent = new Intent(HistoryActivity.this, MainActivityVideoDownloder.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                HistoryActivity.this.startActivity(intent);
            }
        });
        // Below API 23, storage permission is granted at install time, so the load starts at once.
        // Otherwise it starts only if checkStoragePermission returns true. If not, it waits for
        // onRequestPermissionsResult or the rationale dialog flow.
        if (Build.VERSION.SDK_INT < 23) {
            new LoadHistoryTask(this).execute(new Void[0]);
        } else if (checkStoragePermission(this)) {
            new LoadHistoryTask(this).execute(new Void[0]);
        }
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryActivity.this.finish();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 200 matches the request code passed at the requestPermissions call below. grantResults
        // is empty when the request is interrupted.
        if (requestCode == 200) {
            // On denial a centered toast is shown and no load starts, so historyList stays empty
            // and no adapter is attached.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast t = Toast.makeText(getApplicationContext(), getResources().getString(R.string.permission_deny), Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                return;
            }
            // Permission was granted, so the load skipped in onCreate starts now.
            new LoadHistoryTask(this).execute(new Void[0]);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialog's positive button deletes. The negative button has a null listener and only
        // closes the dialog.
        if (item.getItemId() == R.id.action_clear_all) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton(getResources().getString(R.string.delete_all), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        // No delete task is started when nothing is loaded, for example after
                        // permission was denied.
                        if (HistoryActivity.this.historyList != null && HistoryActivity.this.historyList.size() > 0) {
                            new DeleteHistoryTask(HistoryActivity.this).execute(new Void[0]);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            builder.setTitle(getResources().getString(R.string.delete_history));
            builder.setMessage(getResources().getString(R.string.delete_history_link));
            builder.setNegativeButton(getResources().getString(R.string.cancel), null);
            builder.create().show();
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean checkStoragePermission(Context context) {
        // Returns true right away when the permission is already held. Every other path returns
        // false, so the caller does not load now.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The cast requires an Activity. onCreate passes this activity.
        Activity activity = (Activity) context;
        // The rationale flag is true after an earlier denial without "don't ask again". In that
        // case an explanatory dialog is shown instead of the system request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE")) {
            showPermissionDialog(activity, context.getResources().getString(R.string.permission), getResources().getString(R.string.boby_permision_history));
        } else {
            // Request code 200 is the value checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 200);
        }
        return false;
    }

    public void showPermissionDialog(Context context, String title, String body) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(body);
        // The positive button is handled by StoragePermissionListener, which is given both this
        // activity and the passed context.
        builder.setPositiveButton(getResources().getString(R.string.ok), new StoragePermissionListener(this, context));
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.create().show();
    }
}
