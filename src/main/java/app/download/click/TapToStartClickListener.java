/*
 * Opens the store page for a tapped row by passing openStore the url of the appList entry at the
 * row's index, so the list must follow appList's order.
 */
package app.download.click;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ixvetro.browserdownloader.allvideodownloader.local_ad.TapToStartActivity;

public class TapToStartClickListener implements ItemClickSupport.OnItemClickListener {
    public final TapToStartActivity activity;

    public TapToStartClickListener(TapToStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int i, View view) {
        this.activity.openStore(TapToStartActivity.appList.get(i).url);
    }
}
