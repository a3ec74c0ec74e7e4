/*
 * Shows a full-screen translucent exit dialog that promotes one app, with buttons that open the
 * app's market page. The static initWeb, loadWeb and destrroy methods manage a connectivity
 * receiver and a background load of a web promo. That state is shared by every dialog in the
 * process. Each instance builds a local AppListBuilder in onCreate and sizes its views from the
 * screen width in initViews. onStart then picks the web promo if there is one, or a local pick
 * otherwise. onStart depends on promoView, which initViews sets, so onCreate must run first.
 */
package com.cysarel;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.TextView;

public class ExitDialog extends Dialog 
{	
	private String text="Do you want to exit?";
	private ExitDialogListener mListener;
	
	private AppListBuilder appListBuilder;
	private String excludePackageId;
	private AppListAdapter.AppInfo appInfo;
	private View promoView;
	
	boolean useBackground = false;
	Handler mHandler = new Handler();
	
	public ExitDialog(Context context, ExitDialogListener listener, String excludePackageId) 
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Persistency.init(context);
		
		setCancelable(true);
		mListener = listener;
		this.excludePackageId = excludePackageId;
		// A null exclusion is turned into an empty string, so the AppListBuilder always receives a
		// non-null package id.
		if(this.excludePackageId == null)
			this.excludePackageId = "";
		
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		//initialize apps list
		appListBuilder = new AppListBuilder(excludePackageId);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_dialog_layout);
		
		rootLayout = findViewById(R.id.rootLayout);
		
		//get metrics
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		
		//set dialog size
		getWindow().setBackgroundDrawableResource(R.drawable.dialog);
		// The window is a square whose sides are 90% of the screen width: 1080 px wide gives 972
		// by 972.
		this.getWindow().setLayout((int)(0.9f*screenWidth), (int)(0.9f*screenWidth));
		
		findViewById(R.id.xClose).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
		
		initViews(screenWidth, screenHeight);
	}
	
	/**
	 * Static, so one flag covers every dialog and activity in the process.
	 */
	static boolean initializing = false;
	
	/**
	 * The context must be an Activity. Until destrroy clears the flag, only the first call
	 * registers the receiver and starts loading.
	 */
	public static void initWeb(Context context)
	{
		if(!initializing)
		{
			initializing = true;
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		    // A context that is not an Activity throws ClassCastException here.
		    Activity activity = (Activity) context;
		    activity.registerReceiver(receiver, filter);
		    
		    Persistency.init(context);
			loadWeb();
		}
	}
	
	/**
	 * Loads the web promo on its own thread; NetworkStateReceiver calls it too once the network is up.
	 */
	static void loadWeb()
	{
		    try{
		    	
		    	// The load runs on a new thread, so the calling thread is never blocked by it.
		    	Thread t = new Thread()
		    	{
		    		public void run()
		    		{
		    			try{
		    		    	
		    				// Locking on the class and checking for null inside the lock means two
		    				// overlapping loads, from initWeb and from the receiver, run init only
		    				// once while appInfo is unset.
		    				synchronized (ExitDialog.class) 
		    				{
		    					if(WebAppListBuilder.appInfo == null)
		    						WebAppListBuilder.init();
							}
		    		    	
		    		    }catch(Exception e){
		    		    	// A failed load is only printed, and the thread ends.
		    		    	e.printStackTrace();
		    		    }
		    		}
		    	};
		    	
		    	t.start();
		    	
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
	}
	
	private static BroadcastReceiver receiver = new NetworkStateReceiver();
	
	/**
	 * Needs the Activity that registered the receiver; unregistering one that is not registered
	 * throws IllegalArgumentException.
	 */
	public static void destrroy(Context context)
	{
		Activity activity = (Activity) context;
		activity.unregisterReceiver(receiver);
		initializing = false;
	}
	
	View rootLayout;
	
	
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		appInfo = WebAppListBuilder.getAppInfo();
		
		// With no web promo available, the dialog falls back to a priority-weighted local pick.
		if(appInfo == null)
			appInfo = appListBuilder.getRandomWitPriority();
		
		try{
			if(appInfo.bmp != null && !appInfo.bmp.isRecycled())
				promoView.setBackgroundDrawable(new BitmapDrawable(appInfo.bmp));
			else
			{
				// A missing or recycled bitmap clears the shared web entry, and the resource icon
				// is shown instead.
				WebAppListBuilder.appInfo = null;
				promoView.setBackgroundResource(appInfo.iconResourceId);
			}
		}catch(Exception e){}
		
		// Posting queues the animation on the view, so it runs after onStart returns rather than
		// inside it.
		promoView.post(new SwapViews(true, promoView, promoView, new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation) {
				System.out.println("onAnimationStart");
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				System.out.println("onAnimationRepeat");
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				System.out.println("onAnimationEnd");
			}
		}));
		
	}
	
	private void initViews(int screenWidth, int screenHeight)
	{		
		View closeBtn = findViewById(R.id.xClose);
		ViewGroup.MarginLayoutParams marg = (ViewGroup.MarginLayoutParams) closeBtn.getLayoutParams();
		
		int closeBtnMargLeft = 0;		
		// On a 1080 px wide screen the close button gets 21 px top and right margins and is 108 px
		// square.
		int closeBtnMargTop = screenWidth/50;
		int closeBtnMargRight = screenWidth/50;
		int closeBtnMargBottom = 0;
		marg.setMargins(closeBtnMargLeft, closeBtnMargTop, closeBtnMargRight, closeBtnMargBottom);
		
		closeBtn.getLayoutParams().width = screenWidth/10;
		closeBtn.getLayoutParams().height = screenWidth/10;
		
		// The stripe is a twentieth of the button width, clamped to 1 px. Screens under 200 px
		// wide would otherwise give 0: a 180 px screen gives an 18 px button, and 18/20 is 0.
		int barHeight = closeBtn.getLayoutParams().width/20 >= 1 ? closeBtn.getLayoutParams().width/20 : 1;
		findViewById(R.id.topStripe).getLayoutParams().height = barHeight;
		findViewById(R.id.bottomStripe).getLayoutParams().height = barHeight;
		
		
		//grab the views
		
		promoView = findViewById(R.id.promoImage);
		
		View promoContainer = findViewById(R.id.promoContainer);		
		promoContainer.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				// Reads appInfo when clicked, so it opens the entry chosen by the latest onStart.
				Intent intent = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("market://details?id=" + appInfo.packageId));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		});
		
		// 1080/30 gives 36, which setTextSize reads as scaled pixels.
		float promoTextSize = (float)screenWidth/30;
		// 1.5 times the button height, 162 px for 1080, used as the container's top margin.
		int headerHeight = (int)(1.5f*closeBtn.getLayoutParams().height);
		int headerMargLeft = screenWidth/35;
		int headerMargTop = headerHeight;
		int headerMargRight = screenWidth/35;
		
		ViewGroup.MarginLayoutParams headerMarg = (ViewGroup.MarginLayoutParams) promoContainer.getLayoutParams();
		headerMarg.width = screenWidth;
		// Keeps a 146:300 aspect ratio, so a 1080 px width gives a height of 525.
		headerMarg.height = (int) (headerMarg.width*146f/300);
		headerMarg.setMargins(headerMargLeft, headerMargTop, headerMargRight, 0);
		
		TextView promoTv = (TextView) findViewById(R.id.promoText);
		promoTv.setTextSize(promoTextSize);
		marg = (ViewGroup.MarginLayoutParams) promoTv.getLayoutParams();
		marg.width = screenWidth;
		// Tall enough for three lines of promo text: 108 px when the size is 36.
		marg.height = (int) (promoTextSize*3f);
		
		// The margins follow the close button width: 54, 36 and 162 px for a 108 px button.
		marg.setMargins(closeBtn.getLayoutParams().width/2, closeBtn.getLayoutParams().width/3, (int)(closeBtn.getLayoutParams().width*1.5f), 0);
		
		findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("market://details?id=" + appInfo.packageId));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				getContext().startActivity(intent);				
				dismiss();
			}
		});
		
		// The dialog is dismissed before the listener is notified; with no listener, the click
		// only dismisses.
		findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
				if(mListener != null)
					mListener.onYesClicked();
			}
		});
		
		
	}
	
	/**
	 * Callbacks for the dialog's owner, which may pass null to skip them.
	 */
	public interface ExitDialogListener {
		public abstract void onYesClicked();
		public abstract void onNoClicked();
	}
}
