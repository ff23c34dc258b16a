// Stand-in for the ads SDK's AdRequest (ad services are not rebuilt here): built and handed to loadAd, carrying nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * The device id is ignored here, unlike the SDK's builder, which records it as a test
         * device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
