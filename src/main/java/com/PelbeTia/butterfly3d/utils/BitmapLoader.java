/*
 * Decodes a raw image resource and scales it to a fixed size, freeing the unscaled decode.
 */
package com.PelbeTia.butterfly3d.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader
{
	/**
	 * Decodes a raw image and returns it at exactly width x height pixels.
	 */
	public static Bitmap loadBitmap(Resources resources, int rawId, int width, int height)
	{
		InputStream in = resources.openRawResource(rawId);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		try
		{
			// The stream is closed once decoded; a failing close is only logged, since decoding
			// has already finished.
			in.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// createScaledBitmap may hand back the source itself when the size already matches, so
		// only a distinct original is recycled.
		if (scaled != bitmap)
		{
			bitmap.recycle();
		}
		return scaled;
	}
}
