/*
 * Splits a link into host, file name and extension with Uri, and turns every missing part into ""
 * so callers never see null.
 */
package app.download.util;

import android.net.Uri;

/**
 * Reads the parts of a download link. Each method gives "" when the link lacks that part.
 */
public class UrlUtils {

    public static String getHost(String url) {
        // A string with no scheme, such as "a.com/v", has no host and gives "".
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /**
     * The last path segment without its extension: "http://a.com/v/clip.mp4" gives "clip".
     */
    public static String getFileName(String url) {
        String segment = lastSegment(url);
        // The last dot splits the segment: "archive.tar.gz" gives the name "archive.tar" and the
        // extension ".gz".
        int dot = segment.lastIndexOf('.');
        return dot < 0 ? segment : segment.substring(0, dot);
    }

    /**
     * The last path segment's extension with its dot: "http://a.com/v/clip.mp4" gives ".mp4".
     */
    public static String getExtension(String url) {
        String segment = lastSegment(url);
        int dot = segment.lastIndexOf('.');
        return dot < 0 ? "" : segment.substring(dot);
    }

    private static String lastSegment(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        return segment == null ? "" : segment;
    }
}
