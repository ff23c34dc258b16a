/*
 * Feeds a ListView of downloaded videos, one row per DownloadRecord, showing a thumbnail, a
 * shortened title, the date, the size and the duration. Tapping the thumbnail or the info area
 * opens the file in a video viewer, and the settings icon opens a menu dialog offering rename,
 * delete and share. The menu stores the chosen row in selectedIndex and its own dialog in the
 * dialog field, so showRenameDialog and RenameClickListener act on that row, and the menu can
 * dismiss itself from inside its own click handler. Deleting and renaming change the backing list
 * in place and then call notifyDataSetChanged.
 */
package app.downloads;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.download.model.DownloadRecord;

import com.browserdownloader.allvideodownloader.R;
import com.bumptech.glide.Glide;

import ixvetro.browserdownloader.allvideodownloader.activities.DownloadActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DownloadsAdapter extends BaseAdapter {
    /**
     * The adapter holds the caller's list itself, not a copy, so removals and edits made here are
     * visible to whoever passed it in.
     */
    @SuppressLint("WrongConstant")
    public ArrayList<DownloadRecord> items;
    public DownloadActivity activity;
    /**
     * Last menu dialog shown; it stays null until showItemMenu first runs.
     */
    public Dialog dialog;
    // item whose menu was opened last, used by the rename dialog
    int selectedIndex;

    @SuppressLint("WrongConstant")
    public DownloadsAdapter(DownloadActivity myActivity, ArrayList<DownloadRecord> downloads) {
        items = downloads;
        activity = myActivity;
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever an earlier item is removed.
        return position;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        DownloadViewHolder holder;

        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder kept in its tag.
        if (rowView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            rowView = layoutInflater.inflate( R.layout.listview_down_loaded_layout, null);
            holder = new DownloadViewHolder();
            holder.thumbnail = (ImageView) rowView.findViewById(R.id.iv_studio_thumb);
            holder.infoLayout = (LinearLayout) rowView.findViewById(R.id.ll_studio_info);
            holder.nameText = (TextView) rowView.findViewById(R.id.tv_studio_name);
            holder.fileSizeText = (TextView) rowView.findViewById(R.id.tv_fileSize);
            holder.dateText = (TextView) rowView.findViewById(R.id.tv_studio_date);
            holder.durationText = (TextView) rowView.findViewById(R.id.tv_studio_duration);
            holder.settingsButton = (ImageView) rowView.findViewById(R.id.iv_studio_settings);
            rowView.setTag(holder);
        } else holder = (DownloadViewHolder) rowView.getTag();

        DecimalFormat precision = new DecimalFormat("0.00");
        final DownloadRecord video = items.get(position);

        // Glide loads the thumbnail straight from the file path.
        Glide.with(activity).load(video.path).into(holder.thumbnail);
        // Titles longer than 30 characters are cut to their first 29, so a 40-character title
        // shows characters 0 to 28.
        holder.nameText.setText(video.title.length() > 30 ? video.title.substring(0, 29) : video.title);
        // Shows day, full month name and four-digit year, separated by slashes and followed by a
        // trailing space.
        holder.dateText.setText(new SimpleDateFormat("dd/MMMM/yyyy ").format(video.date));

        // size is in bytes: 1536 shows as "1.50KB" and 5242880 as "5.00MB".
        double fileSize = video.size;
        // The thresholds are 1 MiB, 1 GiB and 1 TiB; the (long) cast keeps 1024^4 from overflowing
        // int, whose maximum is about 2.1 billion.
        if (fileSize < 1024 * 1024)
            //kb
            holder.fileSizeText.setText(precision.format(fileSize / 1024) + "KB");
        else if (fileSize < 1024 * 1024 * 1024)
            //mb
            holder.fileSizeText.setText(precision.format(fileSize / (1024 * 1024)) + "MB");
        else if (fileSize < (long) 1024 * 1024 * 1024 * 1024)
            //gb
            holder.fileSizeText.setText(precision.format(fileSize / (1024 * 1024 * 1024)) + "GB");

        // duration is in milliseconds; 3725000 becomes 3725 s, printed as "01:02:05".
        long millis = video.duration;

        // Integer division drops the sub-second milliseconds before the value is split into hours,
        // minutes and seconds.
        millis = millis / 1000;
        long hours = millis / 3600;
        millis = millis - hours * 3600;
        long minutes = millis / 60;
        millis = millis - minutes * 60;

        // Each part is padded to two digits, but hours of 100 or more print in full: 360000 s
        // gives 100:00:00.
        String hr = (hours < 10) ? "0" + Long.toString(hours) : Long.toString(hours);
        String min = (minutes < 10) ? "0" + Long.toString(minutes) : Long.toString(minutes);
        String sec = (millis < 10) ? "0" + Long.toString(millis) : Long.toString(millis);

        holder.durationText.setText(hr + ":" + min + ":" + sec);


        // Listeners are set on every bind because a recycled row still carries the previous item's
        // listeners; each one captures this row's record and position.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFile(video);
            }
        });
        holder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFile(video);
            }
        });

        holder.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured here comes from this bind; the notifyDataSetChanged call
                // made after a deletion rebinds every row, which refreshes it.
                showItemMenu(position);
            }
        });

        return rowView;
    }


    @SuppressLint("ResourceType")
    public void showItemMenu(final int index) {
        // The menu is a plain list inside an AlertDialog; choices 0, 1 and 2 map to rename, delete
        // and share, in the array order below.
        final ListView listView = new ListView(activity);
        final DownloadRecord item = items.get(index);
        // Stored because showRenameDialog takes no index, and RenameClickListener reads the row
        // from this field.
        selectedIndex = index;
        ArrayAdapter adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{activity.getResources().getString(R.string.rename), activity.getResources().getString(R.string.delete), "Share"});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int choice, long id) {
                switch (choice) {
                    case 0:
                        // The rename dialog opens first and the menu is dismissed afterwards,
                        // leaving only the rename dialog on screen.
                        showRenameDialog();
                        // rename
                        if (dialog != null) dialog.dismiss();

                        break;
                    case 1:
                        // delete and notify
                        String name = items.get(index).getTitle();
                        String path = items.get(index).path;
                        File file = new File(path);
                        // The entry is removed from the list only after the file is really
                        // deleted; on failure the row stays and an error toast is shown.
                        if (file.delete()) {
                            // Tells the media scanner that the path changed, so the media store
                            // drops the deleted file.
                            MediaScannerConnection.scanFile(activity, new String[]{path}, null, null);
                            items.remove(index);
                            notifyDataSetChanged();

                            Toast toast = Toast.makeText(activity, (activity.getResources().getString(R.string.delete)) + " " + name, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                        } else {

                            Toast toast = Toast.makeText(activity, (activity.getResources().getString(R.string.cannot_delete)) + name, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        if (dialog != null) dialog.dismiss();

                        break;
                    case 2:
                        // share
                        shareFile(item.path);

                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setView(listView);
        // Kept in the field so the click handler above, which is created before this dialog
        // exists, can dismiss it.
        dialog = builder.create();
        dialog.show();
    }



    /**
     * Shows a dialog with a single text field; its Rename button hands that field to
     * RenameClickListener, which acts on selectedIndex, so showItemMenu must have run first.
     */
    @SuppressLint("WrongConstant")
    public void showRenameDialog() {
        // create new dialog with edit text
        LinearLayout layout = new LinearLayout(activity);
        layout.setPadding(10, 15, 10, 15);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText edittext = new EditText(activity);
        edittext.setHint("New name...");
        edittext.setBackgroundResource(R.drawable.bg_edit_text);
        edittext.setTextColor(activity.getResources().getColor(R.color.black));
        edittext.setPadding(5, 10, 5, 10);
        layout.addView(edittext);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setCancelable(true);
        builder1.setView(layout);

        builder1.setPositiveButton(activity.getResources().getString(R.string.rename), new RenameClickListener(this, edittext));
        builder1.setNegativeButton(activity.getResources().getString(R.string.cancel), new CancelClickListener());
        AlertDialog dialog1 = builder1.create();
        dialog1.show();
    }

    /**
     * Asks any installed app to view the path as video; if startActivity throws, for example when
     * no app handles the intent, a cannot-open toast is shown instead.
     */
    public void openFile(DownloadRecord item) {
        Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
        openFileIntent.setDataAndType(Uri.parse(item.path), "video/*");
        try {
            activity.startActivity(openFileIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast toast = Toast.makeText(activity, activity.getString(R.string.cannot_open), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public void shareFile(String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(new File(path));
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(shareIntent, "Share using..."));
    }


    /**
     * Child views cached in each row's tag, so that findViewById runs only when a row is first
     * inflated.
     */
    public static class DownloadViewHolder {
        public ImageView thumbnail;
        public LinearLayout infoLayout;
        public TextView nameText;
        public TextView fileSizeText;
        public TextView durationText;
        public TextView dateText;
        public ImageView settingsButton;
    }

    /**
     * Cancel button of the rename dialog; it closes the dialog without renaming anything.
     */
    public class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
