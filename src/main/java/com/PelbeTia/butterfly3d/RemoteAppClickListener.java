/*
 * Turns a tap on a row of the remote app list into a store intent for that row's app, found by its
 * position in the list.
 */
package com.PelbeTia.butterfly3d;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.PelbeTia.butterfly3d.utils.ButterflyInfo;
import com.PelbeTia.butterfly3d.utils.ButterflyListAdapter;

import java.util.ArrayList;

/**
 * Opens the store page of the tapped app. Its package name is the app's description.
 */
class RemoteAppClickListener implements ButterflyListAdapter.OnListItemClickListener {

    final StartActivity activity;
    final ArrayList<ButterflyInfo> remoteApps;

    RemoteAppClickListener(StartActivity activity, ArrayList<ButterflyInfo> remoteApps) {
        this.activity = activity;
        this.remoteApps = remoteApps;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + remoteApps.get(position).getDescription())));
    }
}
