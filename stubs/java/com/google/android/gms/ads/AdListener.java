// Stand-in for Google Mobile Ads, which no registry here serves: the ad events, none of which
// the stand-in ever reports except the failure to load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
