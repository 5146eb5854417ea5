/*
 * Holds the text and image addresses for one butterfly list entry. The constructor rewrites the
 * two URLs by API level. A caller may also fill it through the empty constructor, which leaves
 * every field null.
 */
package com.PelbeTia.butterfly3d.utils;

import android.os.Build;

public class ButterflyInfo
{
	private String author;
	private String imageUrl;
	private String title;
	private String description;
	private String rank;
	private String thumbUrl;
	
	public ButterflyInfo()
	{
	}
	
	public ButterflyInfo(String thumbUrl, String title, String imageUrl, String description, String rank, String
			author)
	{
		
		// API level 22 and below load the URLs over plain http
		String protocol = (Build.VERSION.SDK_INT <= 22) ? "http://" : "https://";
		this.thumbUrl = thumbUrl.replace("https://", protocol);
		this.title = title;
		this.imageUrl = imageUrl.replace("https://", protocol);
		this.description = description;
		this.rank = rank;
		this.author = author;
	}



	public String getAuthor()
	{
		return author;
	}
	
	public String getImageUrl()
	{
		return imageUrl;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public String getRank()
	{
		return rank;
	}
	
	public String getTitle()
	{
		return title;
	}
}
