/*
 * Row holder for a RecyclerView that finds its image view and text view once, by the appicon and
 * appname ids, so binding can fill them without searching the layout again.
 */
package app.download.click;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.browserdownloader.allvideodownloader.R;

public class AppViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView name;

    public AppViewHolder(View view) {
        super(view);
        this.icon = (ImageView) view.findViewById(R.id.appicon);
        this.name = (TextView) view.findViewById(R.id.appname);
    }
}
