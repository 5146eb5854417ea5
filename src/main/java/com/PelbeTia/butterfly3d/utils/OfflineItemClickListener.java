/*
 * Handles a tap on an offline item's image by passing the holder's current adapter position to the
 * adapter's listener. It does nothing while no listener is set or the holder has no position.
 */
package com.PelbeTia.butterfly3d.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class OfflineItemClickListener implements View.OnClickListener
{
	final OfflineButterflyAdapter.OfflineItemHolder holder;
	final OfflineButterflyAdapter adapter;
	final View view;
	
	OfflineItemClickListener(OfflineButterflyAdapter.OfflineItemHolder holder, OfflineButterflyAdapter adapter, View view)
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
				// The item's root view is passed rather than the tapped image v.
				adapter.clickListener.onItemClick(view, pos);
			}
		}
	}
}
