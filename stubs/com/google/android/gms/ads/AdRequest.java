package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request, which no registry serves. It carries nothing: there
 * is no ad network here, so every load that uses it fails.
 */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    public static class Builder {
        /**
         * Unlike the real builder, it ignores deviceId.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
