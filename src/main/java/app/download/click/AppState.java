package app.download.click;

/**
 * Process-wide static state. It starts as false and empty strings each time the process starts.
 */
public class AppState {
    public static boolean enabled = false;
    public static String lastTitle = "";
    public static String lastPath = "";
    public static String lastUrl = "";
}
