package com.PelbeTia.butterfly3d.utils;

/**
 * Both callbacks are empty, so a load's outcome changes nothing in the list.
 */
class ImageLoadCallback implements c.c.a.l
{
	final ButterflyListAdapter adapter;
	
	ImageLoadCallback(ButterflyListAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public void a()
	{
	
	}
	
	@Override
	public void onSuccess()
	{
	
	}
}
