/*
 * Bare mutable holder of three strings: a path, a title and a URL.
 */
package app.download.model;

public class LinkEntry {
    public String path;
    public String title;
    public String url;
}
