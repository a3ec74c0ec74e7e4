/*
 * Builds the fixed list of promo entries, leaving out the one whose package id matches the
 * caller's, then draws from it at random, weighted by each entry's priority.
 */
package com.cysarel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The local promo list, the dialog's fallback when no web entry is loaded.
 */
public class AppListBuilder 
{
	private List<AppListAdapter.AppInfo> apps = new ArrayList<AppListAdapter.AppInfo>();
	private Random random = new Random();
	
	public AppListBuilder(String excludePackageId)
	{
		AppListAdapter.AppInfo[] all = {
			new AppListAdapter.AppInfo("Atomic", R.drawable.atomic, "com.cysarel.atomic", 4.5f, 3),
			new AppListAdapter.AppInfo("Bag", R.drawable.bag, "com.cysarel.bag", 4.0f, 1),
			new AppListAdapter.AppInfo("Connect", R.drawable.connect, "com.cysarel.connect", 4.5f, 2),
			new AppListAdapter.AppInfo("Cut Slice", R.drawable.cutslice, "com.cysarel.cutslice", 4.0f, 2),
			new AppListAdapter.AppInfo("Flags", R.drawable.flags, "com.cysarel.flags", 4.5f, 1),
			new AppListAdapter.AppInfo("Mummy Run", R.drawable.muumyrun, "com.cysarel.muumyrun", 5.0f, 3)
		};
		for (AppListAdapter.AppInfo app : all)
		{
			// A null or unmatched excludePackageId leaves all six entries in.
			if (!app.packageId.equals(excludePackageId))
				apps.add(app);
		}
	}
	
	/**
	 * Picks one app at random; an app's chance grows with its priority.
	 */
	public AppListAdapter.AppInfo getRandomWitPriority()
	{
		int total = 0;
		for (AppListAdapter.AppInfo app : apps)
			total += app.priority;
		// pick is uniform from 0 to total - 1, and subtracting each priority in turn stops on the
		// entry whose range holds it. With the first entry excluded the priorities are 1, 2, 2, 1,
		// 3, for a total of 9. A pick of 2 falls to 1 after the first entry and to -1 after the
		// second, so the second is chosen; each entry wins with chance priority/9.
		int pick = random.nextInt(total);
		for (AppListAdapter.AppInfo app : apps)
		{
			pick -= app.priority;
			if (pick < 0)
				return app;
		}
		return null;
	}
}
