/*
 * Shows Butterfly entries in a grid, each drawn through FramedBitmapDrawable with a check-mark
 * overlay. The checked flag lives on each Butterfly. ColorCheckClickListener and
 * ColorImageClickListener toggle it, then call updateCheckState, which redraws the mark and saves
 * the flag to the "blsettings" preferences. The check listener calls hasMultipleChecked so it does
 * not clear the only checked item.
 */
package com.PelbeTia.butterfly3d.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelbeTia.butterfly3d.R;

import java.util.ArrayList;

public class ColorButterflyAdapter extends RecyclerView.Adapter<ColorButterflyAdapter.ColorItemHolder>
{
	/**
	 * Package-private so the click listeners can read and toggle entries; it is the caller's list
	 * object, so changes show on both sides.
	 */
	final ArrayList<Butterfly> items;
	private final Context context;
	
	class ColorItemHolder extends RecyclerView.ViewHolder
	{
		final ImageView imageView;
		final ImageView checkView;
		
		ColorItemHolder(View v)
		{
			super(v);
			imageView = (ImageView) v.findViewById(R.id.image_view);
			checkView = (ImageView) v.findViewById(R.id.image_view_check);
			
			imageView.setOnClickListener(new ColorImageClickListener(ColorItemHolder.this, ColorButterflyAdapter.this, v));
			checkView.setOnClickListener(new ColorCheckClickListener(ColorItemHolder.this, ColorButterflyAdapter.this, v));
		}
	}
	
	public interface OnColorItemClickListener
	{
		void onItemClick(View view, int position);
	}
	
	/**
	 * While it is null, both click listeners do nothing.
	 */
	OnColorItemClickListener clickListener;
	
	public ColorButterflyAdapter(Context context, ArrayList<Butterfly> items)
	{
		super();
		this.context = context;
		
		this.items = items;
		
	}
	
	private Drawable createDrawable(Bitmap bitmap, int width, int frame)
	{
		return new FramedBitmapDrawable(bitmap, width, frame);
	}
	
	// Shows the check mark and stores the checked state under the item position
	void updateCheckState(ImageView imageView, Butterfly butterfly, int position)
	{
		// The transparent color resource removes the mark when the butterfly is unchecked.
		imageView.setImageResource((butterfly.isChecked()) ? R.drawable.ic_check_white_72dp : android.R.color.transparent);
		// apply() writes in the background. Keys come from the adapter position, e.g. position 4 writes "butterflyid4", so the flag belongs to the
		// slot, not to the butterfly.
		SharedPreferences sharedPreferences = context.getSharedPreferences("blsettings", Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean("butterflyid" + position, butterfly.isChecked()).apply();
	}
	
	/**
	 * Counts checked entries and reports whether more than one is checked; for example, flags
	 * [true, false, true] reach sum 2 at index 2 and return true, and an empty list returns false.
	 */
	final boolean hasMultipleChecked()
	{
		boolean result = false;
		int sum = 0;
		for (int i = 0; i < items.size(); i++)
		{
			if (items.get(i).isChecked())
			{
				sum++;
			}
			// Once sum passes 1, result stays true, and the loop still runs to the end.
			if (sum > 1)
			{
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public int getItemCount()
	{
		return items.size();
	}
	
	public void setOnItemClickListener(OnColorItemClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
	
	@Override
	public void onBindViewHolder(final ColorItemHolder itemHolder, int position)
	{
		Butterfly entry = items.get(position);
		// The frame argument here is 3, while both offline adapters pass 2.
		itemHolder.imageView.setImageDrawable(createDrawable(entry.getBitmap(), entry.getWidth(), 3));
		
		// Binding also writes the preference, so each bind rewrites the stored flag for that
		// position.
		updateCheckState(itemHolder.checkView, entry, position);
	}
	
	@Override
	public ColorItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		View v = LayoutInflater.from(context).inflate(R.layout.grid_item_color, viewGroup, false);
		return new ColorItemHolder(v);
	}
}
