/*
 * Handles a view click by starting an ACTION_VIEW intent from the held activity.
 */
package com.PelbeTia.butterfly3d;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the maker's developer page in the store.
 */
class DeveloperPageClickListener implements View.OnClickListener {

    final StartActivity activity;

    DeveloperPageClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An https address lets whichever installed app handles web links open it, a store app or
        // a browser.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=PelbeTia")));
    }
}
