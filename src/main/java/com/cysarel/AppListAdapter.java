/*
 * Binds a caller-supplied list of AppInfo entries to rows inflated from the app_item layout,
 * showing each entry's name, icon and rating. getView reuses a recycled row when one is given,
 * looks up its three child views and fills them from the entry at that position, turning a leading
 * "NEW!!!" marker into a red suffix. AppInfo entries sort ascending by priority.
 */
package com.cysarel;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter 
{
	public static class AppInfo implements Comparable<AppInfo>
	{
		public String name;//app name
		public int iconResourceId;//picture to be displayed
		public String packageId;//package id of app
		public float ratting = 5.0f; //app ratting
		public int priority;//priority for picking
		public Bitmap bmp;
		
		/**
		 * Used for entries drawn from a drawable resource; bmp stays null.
		 */
		public AppInfo(String name, int iconResourceId, String packageId, float ratting, int priority)
		{
			this.name = name;
			this.iconResourceId = iconResourceId;
			this.packageId = packageId;
			this.ratting = ratting;
			this.priority = priority;
		}
		
		/**
		 * Used for entries carrying a ready bitmap; iconResourceId and priority stay 0.
		 */
		public AppInfo(String name, Bitmap bmp, String packageId, float ratting)
		{
			this.name = name;
			this.bmp = bmp;
			this.packageId = packageId;
			this.ratting = ratting;
		}
		
		/**
		 * Returns the priority difference, so a lower priority sorts first: 2 against 5 gives -3.
		 */
		@Override
		public int compareTo(AppInfo another) 
		{
			return priority - another.priority;
		}
	}
	
	/**
	 * The constructor replaces this with the caller's own list object, so the adapter reads
	 * whatever that list holds at each call.
	 */
	private List<AppInfo> data = new ArrayList<AppInfo>();
	LayoutInflater inflater;
	
	public AppListAdapter(List<AppInfo> list, Context c)
	{
		data = list;
		inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {		
		return data.size();
	}

	@Override
	public AppInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an entry if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A row is inflated only when the list has none to recycle.
		if(convertView == null)
			convertView = inflater.inflate(R.layout.app_item, null);
		
		TextView tvName = (TextView)convertView.findViewById(R.id.appName);
		ImageView ivIcon = (ImageView)convertView.findViewById(R.id.appIcon);
		RatingBar rb = (RatingBar)convertView.findViewById(R.id.small_ratingbar);
		
		AppInfo curr = data.get(position);
		if(!curr.name.startsWith("NEW!!!"))
			tvName.setText(curr.name);
		else
		{
			// names marked as new get the marker moved to a red suffix
			String[] str = curr.name.split("NEW!!!");
		    // For "NEW!!!Chess" the split gives "" and "Chess", so the row shows "Chess" followed
		    // by the marker in bold red italics.
		    tvName.setText(Html.fromHtml(str[1] + "<b><i><font color=\"#ff0000\">" + " - NEW!!! " + "</font></i></b>"));
		}
		
		ivIcon.setImageResource(curr.iconResourceId);
		rb.setRating(curr.ratting);
		return convertView;
	}
}
