// Stand-in for the ads SDK's AdSize (ad services are not rebuilt here): the banner size the screens ask for.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Carries no width or height, unlike the SDK's BANNER, which is 320 by 50.
     */
    public static final AdSize BANNER = new AdSize();
}
