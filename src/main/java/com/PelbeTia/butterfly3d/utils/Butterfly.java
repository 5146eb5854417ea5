package com.PelbeTia.butterfly3d.utils;

import android.graphics.Bitmap;

/**
 * One grid item, cut from a sprite sheet that all items of its grid share. The sheet is a grid of
 * 192-pixel cells, counted row by row: in a 576-pixel sheet (3 columns) index 4 is the middle cell.
 */
public class Butterfly
{
	private static final int CELL = 192;
	
	private final Bitmap bitmap;
	private boolean checked;
	
	public Butterfly(int index, Bitmap sheet)
	{
		int columns = sheet.getWidth() / CELL;
		bitmap = Bitmap.createBitmap(sheet, (index % columns) * CELL, (index / columns) * CELL, CELL, CELL);
	}
	
	public Bitmap getBitmap()
	{
		return bitmap;
	}
	
	public int getWidth()
	{
		return bitmap.getWidth();
	}
	
	public boolean isChecked()
	{
		return checked;
	}
	
	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}
	
	/**
	 * Frees the item's own cut of the sheet. The shared sheet is recycled by its owner.
	 */
	public void release()
	{
		bitmap.recycle();
	}
}
