/*
 * Handles a tap on a color item's image. It notifies the listener with the position, then toggles
 * the checked flag and refreshes the mark and the saved preference. Unlike the check-mark
 * listener, it does not keep the last checked item checked.
 */
package com.PelbeTia.butterfly3d.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ColorImageClickListener implements View.OnClickListener
{
	final ColorButterflyAdapter.ColorItemHolder holder;
	final ColorButterflyAdapter adapter;
	final View view;
	
	ColorImageClickListener(ColorButterflyAdapter.ColorItemHolder holder, ColorButterflyAdapter adapter, View view)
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
				// The listener runs before the toggle, so it still sees the old checked state.
				adapter.clickListener.onItemClick(view, pos);
				
				adapter.items.get(pos).setChecked(!adapter.items.get(pos).isChecked());
				adapter.updateCheckState(holder.checkView, adapter.items.get(pos), pos);
			}
		}
	}
}
