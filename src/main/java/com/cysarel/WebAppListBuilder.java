/*
 * init blocks on network reads, so it belongs off the main thread. It downloads the list, picks
 * one non-blank line at random and fetches its image. Only after all of that does it store the new
 * entry in the static appInfo, which the dialog and NetworkStateReceiver read.
 */
package com.cysarel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The web promo: one entry of the promo list at the URL of the string promo_list_url. Each line
 * of the list is name|package id|rating|image, the image relative to the list.
 */
public class WebAppListBuilder 
{
	public static AppListAdapter.AppInfo appInfo;
	
	public static void init() throws Exception
	{
		// The URL string is looked up by name in the package of the app that owns
		// Persistency.context.
		int urlId = Persistency.context.getResources().getIdentifier("promo_list_url", "string", Persistency.context.getPackageName());
		URL listUrl = new URL(Persistency.context.getString(urlId));
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(listUrl.openStream(), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.trim().length() > 0)
					lines.add(line);
			}
		} finally {
			reader.close();
		}
		// Any failure throws out of init and leaves the previous appInfo as it was: an empty list
		// (nextInt(0)), a line with fewer than four fields, or a rating that does not parse.
		String[] entry = lines.get(new Random().nextInt(lines.size())).split("\\|");
		// The image path is resolved against listUrl, so a bare file name loads from the list's
		// own folder.
		InputStream in = new URL(listUrl, entry[3].trim()).openStream();
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		appInfo = new AppListAdapter.AppInfo(entry[0].trim(), bmp, entry[1].trim(), Float.parseFloat(entry[2].trim()));
	}
	
	public static AppListAdapter.AppInfo getAppInfo()
	{
		return appInfo;
	}
}
