/*
 * Deletes a history entry on tap: first the database row keyed by the entry's title (which holds
 * the _id value), then the list item, with a removal animation.
 */
package app.downloads;

import android.view.View;

import app.download.model.LinkEntry;

public class DeleteClickListener implements View.OnClickListener {
    public final HistoryAdapter adapter;
    public final LinkEntry item;
    public final int position;

    public DeleteClickListener(HistoryAdapter historyAdapter, LinkEntry linkEntry, int i) {
        adapter = historyAdapter;
        item = linkEntry;
        position = i;
    }
    @Override
    public void onClick(View v) {
        adapter.database.deleteById(item.title);
        adapter.items.remove(position);
        adapter.notifyItemRemoved(position);
        // Rebinding the rows after this one gives their listeners fresh positions, since each
        // listener stores the position it had when its row was bound.
        adapter.notifyItemRangeChanged(position, adapter.items.size());
    }
}
