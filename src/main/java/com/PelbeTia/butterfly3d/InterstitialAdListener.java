/*
 * Logs interstitial ad load failures with the ad library's numeric error code; other ad events
 * keep AdListener's default handling.
 */
package com.PelbeTia.butterfly3d;

import com.PelbeTia.butterfly3d.utils.AppHelper;
import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {

    final StartActivity activity;

    InterstitialAdListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        AppHelper.log("interstitial ad failed to load: " + errorCode);
    }
}
