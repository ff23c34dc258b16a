/*
 * Reads and deletes rows of the history table in the downloader_manager SQLite database, going
 * through the nested open helper. getAll maps every row to a LinkEntry, deleteById removes one row
 * by _id, and clear removes every row one at a time. clear and deleteById catch their failures and
 * report them as -1.
 */
package app.downloads;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.download.model.LinkEntry;

import java.util.ArrayList;

public class HistoryDatabase {
    public DbHelper helper;

    public HistoryDatabase(Context context) {
        helper = new DbHelper(context);
    }

    /**
     * Returns the count from the last single-row delete, so 1 after clearing a non-empty table; an
     * empty table leaves the initial -1.
     */
    public long clear() {
        Cursor c = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            c = db.rawQuery("SELECT * FROM history", null);
            long result = -1;
            while (c.moveToNext()) {
                String id = c.getString(c.getColumnIndex("_id"));
                result = db.delete("history", "_id = ?", new String[]{id});

            }
            return result;

        } catch (Exception e) {
            return -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }


    /**
     * Returns the number of rows deleted, 0 when no _id matches, or -1 if opening the database or
     * the delete throws.
     */
    public long deleteById(String id) {

        try {
            return helper.getWritableDatabase().delete("history", "_id = ?", new String[]{id});

        } catch (Exception e) {
            return -1;
        }

    }





    /**
     * Column mapping: date goes to url, _id to title and link to path, which DeleteClickListener
     * and HistoryAdapter rely on. Exceptions are not caught here.
     */
    public ArrayList<LinkEntry> getAll() {
        ArrayList<LinkEntry> historyItems = new ArrayList<>();
        String sql = "SELECT * FROM history";
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            LinkEntry item = new LinkEntry();
            item.url = c.getString(c.getColumnIndex("date"));
            item.title = c.getString(c.getColumnIndex("_id"));
            item.path = c.getString(c.getColumnIndex("link"));


            historyItems.add(item);
        }
        c.close();
        return historyItems;
    }


    public class DbHelper extends SQLiteOpenHelper {
        //create or open database

        public DbHelper(Context context) {
            // Schema version 2: opening a database created with a lower version runs onUpgrade.
            super(context, "downloader_manager", null, 2);
        }

        //create table inside database.
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // Creates the history, manager and bookmark tables; any exception is swallowed.
                db.execSQL("CREATE TABLE history(_id INTEGER PRIMARY KEY AUTOINCREMENT,date varchar(50),link text)");
                db.execSQL("CREATE TABLE manager(_id INTEGER PRIMARY KEY AUTOINCREMENT,download_id varchar(50),name varchar(35))");
                db.execSQL("CREATE TABLE bookmark(_id INTEGER PRIMARY KEY AUTOINCREMENT,link text)");

            } catch (Exception e) {

            }


        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            //new version of app and old version of database.
            try {
                // Upgrading reruns table creation without dropping any table, so existing rows are
                // kept.
                onCreate(db);

            } catch (Exception e) {

            }
        }
    }


}
