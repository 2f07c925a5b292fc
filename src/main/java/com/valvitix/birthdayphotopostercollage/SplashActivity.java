/*
 * Shows the splash layout while a background timer thread waits six seconds, then opens
 * StartActivity and finishes. An interstitial ad starts loading at once and can be shown from two
 * places: as soon as it loads, and again from the UI thread after the timer fires. The package
 * name is saved in PreferenceManager before the ad is created.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valvitix.birthdayphotopostercollage.utilsFiles.PreferenceManager;

public class SplashActivity extends Activity {
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        PreferenceManager.setPackageName(getApplicationContext().getPackageName());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });

        startCountdown();
    }

    private void startCountdown() {
        // Create thread
        Thread splashThread = new SplashTimerThread();

        // Start thread.
        splashThread.start();
    }

    private void showInterstitial() {
        // Both callers can run before the ad has finished loading, and show is skipped in that
        // case.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    class SplashTimerThread extends Thread {
        @Override
        public void run() {
            try {
                // Blocks only this worker thread, so the splash layout stays responsive during the
                // 6000 ms wait.
                Thread.sleep(6000);
                Intent mainIntent = new Intent(getApplicationContext(), StartActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);

                // The ad is asked on the UI thread, not on this timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitial();
                    }
                });

                finish();
            } catch (Exception e) {

            }
        }
    }
}
