// Stand-in for the ads SDK's InterstitialAd (ad services are not rebuilt here): loadAd marks it loaded at once and
// calls onAdLoaded; show() clears that and calls onAdClosed, as a closed ad would.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public String adUnitId;
    public AdListener adListener;
    public boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loading never fails here, unlike the SDK's network load.
     */
    public void loadAd(AdRequest request) {
        this.loaded = true;
        if (this.adListener != null) {
            this.adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void show() {
        this.loaded = false;
        if (this.adListener != null) {
            this.adListener.onAdClosed();
        }
    }
}
