package app.download.model;

import java.util.Date;

/**
 * Mutable record of one download. The constructor takes timestamp before totalSize, which is not
 * the order the fields are declared in.
 */
public class DownloadRecord {
    public Date date;
    public String path;
    public long timestamp;
    public String title;
    public long totalSize;
    public String uri;

    public DownloadRecord(String title, String path, String uri, long timestamp, long totalSize, Date date) {
        this.title = title;
        this.path = path;
        this.uri = uri;
        this.totalSize = totalSize;
        this.date = date;
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return this.title;
    }
}
