/*
 * Stand-in for the ads SDK's banner view: an empty view. With no ad service here, loadAd tells the
 * listener that no ad was loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /** Error code handed to the listener: there was no ad to show. */
    private static final int noAd = 3;
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(noAd);
        }
    }
}
