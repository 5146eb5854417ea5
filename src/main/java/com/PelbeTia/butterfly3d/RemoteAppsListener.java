package com.PelbeTia.butterfly3d;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.PelbeTia.butterfly3d.utils.ButterflyInfo;
import com.PelbeTia.butterfly3d.utils.ButterflyListAdapter;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the remote list from the catalog's answer, an object whose "apps" array holds one object per
 * app with the keys thumbUrl, title, imageUrl, description, rank and author. The description holds
 * the app's package name, which a tap on the row opens in the store. An answer that does not parse
 * keeps the apps read before the fault. The progress bar is hidden either way.
 */
class RemoteAppsListener implements Response.Listener<JSONObject> {

    final StartActivity activity;
    final ArrayList<ButterflyInfo> remoteApps;
    final RecyclerView recyclerView;
    final ProgressBar progressBar;

    RemoteAppsListener(StartActivity activity, ArrayList<ButterflyInfo> remoteApps, RecyclerView recyclerView, ProgressBar progressBar) {
        this.activity = activity;
        this.remoteApps = remoteApps;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONArray apps = response.getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                remoteApps.add(new ButterflyInfo(app.getString("thumbUrl"), app.getString("title"), app.getString("imageUrl"),
                        app.getString("description"), app.getString("rank"), app.getString("author")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without the progress row the last app is shown as a row too.
        ButterflyListAdapter adapter = new ButterflyListAdapter(activity, remoteApps, R.layout.list_item_app, false);
        adapter.setOnItemClickListener(new RemoteAppClickListener(activity, remoteApps));
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
    }
}
