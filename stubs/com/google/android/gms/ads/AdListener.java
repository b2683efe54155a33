/*
 * Stand-in for the ads SDK's listener: the one callback that the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
