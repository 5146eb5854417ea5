/*
 * Picasso callback that holds the list adapter; its success and error hooks change nothing.
 */
package com.PelbeTia.butterfly3d.utils;

class ImageLoadCallback implements com.squareup.picasso.Callback
{
	final ButterflyListAdapter adapter;
	
	ImageLoadCallback(ButterflyListAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public void onError()
	{
	
	}
	
	@Override
	public void onSuccess()
	{
	
	}
}
