package com.PelbeTia.butterfly3d.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.PelbeTia.butterfly3d.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppHelper
{
	/**
	 * Ad app id for the ads stand-in in stubs/, which loads no ad.
	 */
	private static final String AD_APP_ID = "stand-in-app-id";
	
	private static String tag = "AppHelper";
	
	/**
	 * Tags the log lines with the app's package name from here on.
	 */
	public static void initialize(Context context)
	{
		tag = context.getPackageName();
	}
	
	/**
	 * A tablet is a device whose shorter side is at least 600 dp.
	 */
	public static boolean isTabletDevice(Context context)
	{
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
	
	/**
	 * A wide screen is at least 600 dp across as it is held now, e.g. a phone in landscape.
	 */
	public static boolean isWideScreen(Context context)
	{
		return context.getResources().getConfiguration().screenWidthDp >= 600;
	}
	
	public static String getAdAppId()
	{
		return AD_APP_ID;
	}
	
	/**
	 * Lets the user pick an app to send the store link of this app with.
	 */
	public static void shareApp(Activity activity)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.description) + ": https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.description)));
	}
	
	/**
	 * Opens this app's store page.
	 */
	public static void rateApp(Activity activity)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}
	
	public static void log(String message)
	{
		Log.d(tag, message);
	}
	
	/**
	 * Its one caller, WallpaperSettings.getDelegate, returns nothing and is called from nowhere,
	 * so there is nothing to apply.
	 */
	public static void apply(Activity activity)
	{
	}
	
	/**
	 * Tells the catalog server which other live wallpaper is active. Nothing is done with the
	 * answer or with a failure; either stops the request's queue.
	 */
	public static void reportWallpaper(Context context, String packageName)
	{
		try
		{
			String url = "https://app-list.example/sdapps/report?wallpaper=" + URLEncoder.encode(packageName, "UTF-8");
			final RequestQueue queue = Volley.newRequestQueue(context);
			queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>()
			{
				@Override
				public void onRequestFinished(Request<String> request)
				{
					queue.stop();
				}
			});
			queue.add(new StringRequest(Request.Method.GET, url, null, null));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
}
