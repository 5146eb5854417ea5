/*
 * Feeds a RecyclerView with ButterflyInfo rows, with an optional progress row at the end, and
 * loads each row's image through Picasso. Every ItemHolder attaches four click listeners, and each
 * one forwards the holder's current position to the single OnListItemClickListener. showProgress
 * is static, so the constructor and setShowProgress change it for every instance, and
 * ProgressHolder reads it only when it is created.
 */
package com.PelbeTia.butterfly3d.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.PelbeTia.butterfly3d.R;

import java.util.ArrayList;

public class ButterflyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Static, so the last constructor call or setShowProgress on any instance decides it for all
	 * instances.
	 */
	private static boolean showProgress = true;
	private final ArrayList<ButterflyInfo> items;
	private final Context context;
	
	/**
	 * View type for content rows; getItemViewType returns 0 for the progress row.
	 */
	private final int itemViewType = 1;
	/**
	 * Layout inflated for content rows, chosen by the caller, and it must contain the four ids
	 * looked up in ItemHolder.
	 */
	private int layoutResId;
	
	public static class ProgressHolder extends RecyclerView.ViewHolder
	{
		final ProgressBar progressBar;
		
		ProgressHolder(View v)
		{
			super(v);
			progressBar = (ProgressBar) v.findViewById(R.id.progressBarConnection);
			
			// Visibility is set only here, so a later change of showProgress affects only progress
			// holders created afterwards.
			progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
			
		}
	}
	
	class ItemHolder extends RecyclerView.ViewHolder
	{
		
		final ImageView imageView;
		final TextView titleView;
		final TextView authorView;
		final TextView rankView;
		
		ItemHolder(View v)
		{
			super(v);
			imageView = (ImageView) v.findViewById(R.id.image_view);
			titleView = (TextView) v.findViewById(R.id.text_view_title);
			authorView = (TextView) v.findViewById(R.id.text_view_author);
			// The author view is hidden, yet its text is still bound and it still gets a click
			// listener.
			authorView.setVisibility(View.GONE);
			rankView = (TextView) v.findViewById(R.id.text_view_rank);

			// Each listener keeps this holder and reads its adapter position at click time, so a
			// row that has moved reports its current index.
			imageView.setOnClickListener(new ListImageClickListener(ItemHolder.this, ButterflyListAdapter.this, v));
			titleView.setOnClickListener(new ListTitleClickListener(ItemHolder.this, ButterflyListAdapter.this, v));
			authorView.setOnClickListener(new ListAuthorClickListener(ItemHolder.this, ButterflyListAdapter.this, v));
			rankView.setOnClickListener(new ListRankClickListener(ItemHolder.this, ButterflyListAdapter.this, v));
		}
	}
	
	
	public interface OnListItemClickListener
	{
		void onItemClick(View view, int position);
	}
	
	/**
	 * Package-private so the List*ClickListener classes can read it; while it is null, every click
	 * is ignored.
	 */
	OnListItemClickListener clickListener;
	
	public ButterflyListAdapter(Context context, ArrayList<ButterflyInfo> items, int layoutResId,
	                            boolean progress)
	{
		super();
		this.context = context;
		
		this.items = items;
		this.layoutResId = layoutResId;
		// Writes the static field, changing the progress setting for existing instances too.
		showProgress = progress;
	}
	
	
	@Override
	public int getItemCount()
	{
		return items.size();
	}
	
	public void setOnItemClickListener(OnListItemClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
	
	public void setShowProgress(boolean show)
	{
		showProgress = show;
	}
	
	// While progress is shown, the last position is the progress row (type 0)
	@Override
	public int getItemViewType(int position)
	{
		// With 5 items and showProgress true, positions 0 to 3 give 1 and position 4 gives 0. With
		// an empty list, size() - 1 is -1, so any position gives 0.
		return (position >= items.size() - 1 && showProgress) ? 0 : itemViewType;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Any view type other than itemViewType, in practice 0, gets the progress layout.
		if (viewType == itemViewType)
		{
			View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
			return new ItemHolder(view);
		} else
		{
			View view = LayoutInflater.from(context).inflate(R.layout.progress_item, parent, false);
			return new ProgressHolder(view);
		}
	}
	
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
	{
		
		if (holder instanceof ItemHolder)
		{
			if (items.size() > 0)
			{
				// Positions map straight onto items, because getItemCount adds no extra slot for
				// the progress row.
				ButterflyInfo info = items.get(position);
				
				String title = info.getTitle();
				String imageUrl = info.getImageUrl();
				String author = info.getAuthor();
				String rank = info.getRank();

				((ItemHolder) holder).titleView.setText(Html.fromHtml(title));
				((ItemHolder) holder).authorView.setText(Html.fromHtml(author));
				((ItemHolder) holder).rankView.setText(rank);

				// An empty URL starts no request, so a recycled holder keeps whatever image it
				// showed before.
				if (!imageUrl.isEmpty())
				{
					RequestCreator request = Picasso.with(context).load(imageUrl);
					// Picasso decodes the image to 192x192, and centerCrop, which needs the
					// resize, fills that box and crops the overflow.
					request.resize(192, 192);
					request.centerCrop();
					
					// The load runs asynchronously, and the callback is told when it succeeds or
					// fails.
					request.into(((ItemHolder) holder).imageView, new ImageLoadCallback(ButterflyListAdapter.this));
				}
			}
		} else
		{
			((ProgressHolder) holder).progressBar.setIndeterminate(true);
		}
		
	}
}
