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
	
	/**
	 * The arguments are shifted: filename becomes the title, and title becomes the author.
	 */
	public ButterflyInfo(String thumbUrl, String filename, String imageUrl, String desc, String rank, String
			title)
	{
		
		// API level 22 and below load the URLs over plain http
		String protocol = (Build.VERSION.SDK_INT <= 22) ? "http://" : "https://";
		this.thumbUrl = thumbUrl.replace("https://", protocol);
		this.title = filename;
		this.imageUrl = imageUrl.replace("https://", protocol);
		this.description = desc;
		this.rank = rank;
		this.author = title;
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
