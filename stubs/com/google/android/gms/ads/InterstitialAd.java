package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads interstitial. There is no ad network here: a load reports
 * failure to the listener set by then, on the main thread, and isLoaded() stays false, so each
 * screen takes its no-ad path. Like the real ad, it is to be asked on the main thread only.
 */
public class InterstitialAd {
    /** What a real ad reports when the network gives no ad. */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports failure, where a real load may give an ad.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    public boolean isLoaded() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("an interstitial is asked on the main thread only");
        }
        return false;
    }

    public void show() {
    }
}
