/*
 * Handles a view click by starting an ACTION_VIEW intent for a store search of one publisher's
 * apps.
 */
package com.PelbeTia.butterfly3d;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store's list of the maker's apps.
 */
class MoreAppsClickListener implements View.OnClickListener {

    final StartActivity activity;

    MoreAppsClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The market: scheme resolves only to an installed store app, not to a browser.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:PelbeTia")));
    }
}
