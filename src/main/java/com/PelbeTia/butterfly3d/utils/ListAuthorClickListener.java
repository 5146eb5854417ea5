/*
 * Handles a tap on a list row's author view by passing the row's current adapter position to the
 * list adapter's listener. It does nothing while no listener is set or the row has no position.
 */
package com.PelbeTia.butterfly3d.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ListAuthorClickListener implements View.OnClickListener
{
    final ButterflyListAdapter.ItemHolder holder;
    final ButterflyListAdapter adapter;
    final View view;

    ListAuthorClickListener(ButterflyListAdapter.ItemHolder holder, ButterflyListAdapter adapter, View view)
    {
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.clickListener != null)
        {
            final int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION)
            {
                // The row's root view is passed rather than the tapped child v, so every listener
                // on the row reports the same view.
                adapter.clickListener.onItemClick(view, pos);
            }
        }
    }
}
