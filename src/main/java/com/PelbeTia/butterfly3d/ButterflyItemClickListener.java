package com.PelbeTia.butterfly3d;

import android.view.View;

import com.PelbeTia.butterfly3d.utils.ColorButterflyAdapter;

/**
 * The adapter itself toggles and saves a butterfly's check mark, but only while a listener is set;
 * this one has nothing more to do.
 */
class ButterflyItemClickListener implements ColorButterflyAdapter.OnColorItemClickListener {

    final StartActivity activity;

    ButterflyItemClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
    }
}
