package com.PelbeTia.butterfly3d.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A square of the given width showing the bitmap, with a white frame of frame pixels drawn inside
 * its edge.
 */
public class FramedBitmapDrawable extends Drawable
{
	private final Bitmap bitmap;
	private final int width;
	private final int frame;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint framePaint = new Paint();
	
	public FramedBitmapDrawable(Bitmap bitmap, int width, int frame)
	{
		this.bitmap = bitmap;
		this.width = width;
		this.frame = frame;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(frame);
		framePaint.setColor(Color.WHITE);
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		RectF bounds = new RectF(getBounds());
		canvas.drawBitmap(bitmap, null, bounds, paint);
		// The stroke is centred on its line, so the line runs half a frame inside the edge.
		bounds.inset(frame / 2f, frame / 2f);
		canvas.drawRect(bounds, framePaint);
	}
	
	@Override
	public int getIntrinsicWidth()
	{
		return width;
	}
	
	@Override
	public int getIntrinsicHeight()
	{
		return width;
	}
	
	@Override
	public void setAlpha(int alpha)
	{
		paint.setAlpha(alpha);
	}
	
	@Override
	public void setColorFilter(ColorFilter colorFilter)
	{
		paint.setColorFilter(colorFilter);
	}
	
	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}
}
