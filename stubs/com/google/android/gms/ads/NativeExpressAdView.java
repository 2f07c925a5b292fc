package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads native banner: a view the layouts inflate that stays empty,
 * since no ad network answers here.
 */
public class NativeExpressAdView extends FrameLayout {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the real view, it loads nothing.
     */
    public void loadAd(AdRequest request) {
    }
}
