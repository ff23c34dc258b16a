/*
 * Builds the start screen. The list of promoted apps is filled asynchronously from the
 * application's ads fetch and shown by an adapter that reads the static appList. A start button
 * opens HomeActivity, and openStore turns a package name into a store link. The adapter must be in
 * place before the fetch starts, because the success callback notifies it.
 */
package ixvetro.browserdownloader.allvideodownloader.local_ad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.click.AppViewHolder;
import app.download.click.ItemClickSupport;
import app.download.click.TapToStartClickListener;
import app.download.model.LinkEntry;

import com.browserdownloader.allvideodownloader.R;
import com.bumptech.glide.Glide;

import ixvetro.browserdownloader.allvideodownloader.HomeActivity;
import ixvetro.browserdownloader.allvideodownloader.MyApplication;

import java.util.ArrayList;

/**
 * Start screen: the promoted apps from the ads configuration, each opening its store page, and a
 * start control that opens HomeActivity.
 */
public class TapToStartActivity extends AppCompatActivity {
    /**
     * One row per app: title is its name, url its package and path its icon address.
     */
    public static ArrayList<LinkEntry> appList = new ArrayList<>();
    /**
     * Assigned in onCreate before the fetch starts, so the callbacks can use it.
     */
    public RecyclerView recyclerView;

    /**
     * Inner class, so it reaches recyclerView and the activity through the enclosing instance.
     */
    public class TapToStartCallback implements MyApplication.AdsCallback {
        public void onLoadSuccess() {
            // Clearing first keeps a repeated successful fetch from duplicating rows in the static
            // list, which outlives this activity.
            appList.clear();
            for (MyApplication.AppInfo info : MyApplication.appList) {
                LinkEntry entry = new LinkEntry();
                entry.title = info.appName;
                entry.url = info.packageName;
                entry.path = info.getAppIcon();
                appList.add(entry);
            }
            // onCreate sets the adapter before the fetch, so getAdapter is not null here; the
            // whole list is redrawn.
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        /**
         * Without the configuration the screen shows no rows; the start control still works.
         */
        public void onLoadFailed() {
        }
    }

    /**
     * Reads the static appList on every call, so any change to it must be followed by a notify
     * call.
     */
    public class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {
        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_app, parent, false));
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            LinkEntry entry = appList.get(position);
            // Glide loads the icon address asynchronously, bound to this activity's lifecycle.
            Glide.with(TapToStartActivity.this).load(entry.path).into(holder.icon);
            holder.name.setText(entry.title);
        }

        @Override
        public int getItemCount() {
            return appList.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_to_start);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AppListAdapter());
        // The listener receives this activity.
        ItemClickSupport.of(recyclerView).setOnItemClickListener(new TapToStartClickListener(this));
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TapToStartActivity.this, HomeActivity.class));
            }
        });
        ((MyApplication) getApplication()).setCallbackAndFetch(new TapToStartCallback());
    }

    public void openStore(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url)));
    }
}
