package app.download.model;

import java.util.Date;

/**
 * Mutable record of one downloaded video: its file path, its extension, its size in bytes and its
 * duration in milliseconds.
 */
public class DownloadRecord {
    public Date date;
    public String extension;
    public long size;
    public String title;
    public long duration;
    public String path;

    public DownloadRecord(String title, String extension, String path, long size, long duration, Date date) {
        this.title = title;
        this.extension = extension;
        this.path = path;
        this.duration = duration;
        this.date = date;
        this.size = size;
    }

    public String getTitle() {
        return this.title;
    }
}
