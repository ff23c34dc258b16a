package app.download.click;

/**
 * Process-wide ads state, filled by MyApplication from the ads configuration. It starts as false
 * and empty strings each time the process starts.
 */
public class AppState {
    public static boolean enabled = false;
    public static String appId = "";
    public static String bannerUnitId = "";
    public static String interstitialUnitId = "";
}
