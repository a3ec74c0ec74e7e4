/*
 * A connectivity broadcast receiver that calls ExitDialog.loadWeb when the device is online and
 * WebAppListBuilder holds no promo yet.
 */
package com.cysarel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Loads the web promo once the network comes up, if none is loaded yet.
 */
public class NetworkStateReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no network. Once a promo is loaded, this
		// receiver never fetches it again.
		if (info != null && info.isConnected() && WebAppListBuilder.appInfo == null)
			ExitDialog.loadWeb();
	}
}
