package com.PelbeTia.butterfly3d;

import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Hides the progress bar when the catalog cannot be reached or answers with an error. No adapter
 * is set, so the list stays empty.
 */
class RemoteAppsErrorListener implements Response.ErrorListener {

    final StartActivity activity;
    final ProgressBar progressBar;

    RemoteAppsErrorListener(StartActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressBar.setVisibility(View.GONE);
    }
}
