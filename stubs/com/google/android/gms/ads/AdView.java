// Stand-in for the ads SDK's banner AdView (ad services are not rebuilt here): an empty View that the screens add to l_adview.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public String adUnitId;
    public AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Does nothing here, unlike the SDK's AdView, which requests an ad and displays it.
     */
    public void loadAd(AdRequest request) {
    }
}
