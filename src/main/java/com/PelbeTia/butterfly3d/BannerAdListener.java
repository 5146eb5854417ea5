/*
 * Logs banner ad load failures with the ad library's numeric error code; every other ad event
 * keeps AdListener's default handling.
 */
package com.PelbeTia.butterfly3d;

import com.PelbeTia.butterfly3d.utils.AppHelper;
import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {

    final StartActivity activity;

    BannerAdListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        AppHelper.log("banner ad failed to load: " + errorCode);
    }
}
