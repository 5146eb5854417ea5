/*
 * Handles a tap on a color item's check mark by toggling that butterfly's checked flag. A checked
 * item stays checked when no other item is checked. It then refreshes the mark, saves the flag and
 * notifies the adapter's listener. Nothing happens while no listener is set or the holder has no
 * adapter position.
 */
package com.PelbeTia.butterfly3d.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ColorCheckClickListener implements View.OnClickListener
{
	final ColorButterflyAdapter.ColorItemHolder holder;
	final ColorButterflyAdapter adapter;
	final View view;
	
	ColorCheckClickListener(ColorButterflyAdapter.ColorItemHolder holder, ColorButterflyAdapter adapter, View view)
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
			// getAdapterPosition returns NO_POSITION when the holder has been removed or its
			// position is not yet known.
			final int pos = holder.getAdapterPosition();
			if (pos != RecyclerView.NO_POSITION)
			{
				System.out.println("Checked:" + adapter.items.get(pos).isChecked());
				if (adapter.items.get(pos).isChecked())
				{
					// An item may only be unchecked while another one stays checked
					if (adapter.hasMultipleChecked())
					{
						adapter.items.get(pos).setChecked(!adapter.items.get(pos).isChecked());
					}
				} else
				{
					adapter.items.get(pos).setChecked(!adapter.items.get(pos).isChecked());
				}
				// This runs even when the uncheck was refused, so the mark and the stored flag are
				// rewritten with the unchanged value.
				adapter.updateCheckState(holder.checkView, adapter.items.get(pos), pos);
				
				adapter.clickListener.onItemClick(view, pos);
			}
		}
	}
}
