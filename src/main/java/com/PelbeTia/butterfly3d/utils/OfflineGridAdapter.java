/*
 * Shows Butterfly bitmaps in a grid using the grid_item_offline layout, each wrapped in a
 * FramedBitmapDrawable with frame argument 2. OfflineGridClickListener turns a tap on an item's
 * image into a call to this adapter's OnGridItemClickListener with the holder's current position.
 * It inflates the same layout as OfflineButterflyAdapter and differs only in its holder, listener
 * and interface types.
 */
package com.PelbeTia.butterfly3d.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelbeTia.butterfly3d.R;

import java.util.ArrayList;

public class OfflineGridAdapter extends RecyclerView.Adapter<OfflineGridAdapter.GridItemHolder>
{
	private final ArrayList<Butterfly> items;
	private final Context context;
	
	public class GridItemHolder extends RecyclerView.ViewHolder
	{
		final ImageView imageView;
		
		GridItemHolder(View v)
		{
			super(v);
			// The layout must contain image_view; it is the only view bound and the only one that
			// reacts to taps.
			imageView = (ImageView) v.findViewById(R.id.image_view);
			
			// The listener keeps this holder so it reads the adapter position at click time
			// instead of the position from binding.
			imageView.setOnClickListener(new OfflineGridClickListener(GridItemHolder.this, OfflineGridAdapter.this, v));
			
		}
		
	}
	
	public interface OnGridItemClickListener
	{
		void onItemClick(View view, int position);
	}
	
	/**
	 * Package-private so OfflineGridClickListener can read it; while it is null, taps are ignored.
	 */
	OnGridItemClickListener clickListener;

	public OfflineGridAdapter(Context context, ArrayList<Butterfly> items)
	{
		super();
		this.context = context;
		
		this.items = items;
	}

	/**
	 * A new drawable is built on every bind, so a recycled holder never reuses the drawable from
	 * an earlier item.
	 */
	private Drawable createDrawable(Bitmap bitmap, int width, int frame)
	{
		return new FramedBitmapDrawable(bitmap, width, frame);
	}
	
	@Override
	public int getItemCount()
	{
		return items.size();
	}
	
	public void setOnItemClickListener(OnGridItemClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
	
	@Override
	public void onBindViewHolder(GridItemHolder itemHolder, int position)
	{
		Butterfly entry = items.get(position);
		// The entry's own width goes to the drawable, together with frame 2.
		itemHolder.imageView.setImageDrawable(createDrawable(entry.getBitmap(), entry.getWidth(), 2));
	}
	
	@Override
	public GridItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		View v = LayoutInflater.from(context).inflate(R.layout.grid_item_offline, viewGroup, false);
		return new GridItemHolder(v);
	}
}
