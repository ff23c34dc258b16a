/*
 * Binds history entries to RecyclerView rows inflated from row_history1, each row having two text
 * fields, a delete control and a second control. The adapter owns a HistoryDatabase built from the
 * given context and displays and edits the list passed in. DeleteClickListener uses both the
 * database and this list to remove a row, while the second control gets a listener whose click
 * does nothing.
 */
package app.downloads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.model.LinkEntry;

import com.browserdownloader.allvideodownloader.R;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter {
    public HistoryDatabase database;
    public ArrayList<LinkEntry> items;

    @SuppressLint("WrongConstant")
    public HistoryAdapter(Context context, ArrayList<LinkEntry> items) {
        this.items = items;
        database = new HistoryDatabase(context);
    }


    @Override
    public int getItemCount() {
        Log.i("aaaaaaaa", "aaaaaaa" + items.size());
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder vh = (HistoryViewHolder) holder;
        LinkEntry item = items.get(position);
        // linkText shows path, which getAll fills from the link column, and dateText shows url,
        // which getAll fills from the date column.
        vh.linkText.setText(item.path);
        vh.dateText.setText(item.url);
        // A new listener is attached on each bind, carrying the position as of this bind.
        vh.deleteButton.setOnClickListener(new DeleteClickListener(this, item, position));
        vh.finishButton.setOnClickListener(new EmptyClickListener(this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached to it, because RecyclerView
        // attaches rows itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_history1, parent, false);
        return new HistoryViewHolder(v);
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView linkText;
        public TextView dateText;
        public RelativeLayout deleteButton;
        public LinearLayout finishButton;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            this.linkText = (TextView) itemView.findViewById(R.id.tv_link);
            this.dateText = (TextView) itemView.findViewById(R.id.tv_url);
            this.deleteButton = (RelativeLayout) itemView.findViewById(R.id.rl_delete);
            this.finishButton = (LinearLayout) itemView.findViewById(R.id.ll_finish);

        }
    }
}
