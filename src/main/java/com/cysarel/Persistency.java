/*
 * Keeps the application context, never an activity, in a static for WebAppListBuilder.init, which
 * needs init here to have run first.
 */
package com.cysarel;

import android.content.Context;

/**
 * Keeps the application context for the web loader, which runs on its own thread.
 */
public class Persistency 
{
	static Context context;
	
	public static void init(Context c)
	{
		context = c.getApplicationContext();
	}
}
