/*
 * A Runnable, to be posted or run once, that hides view1, shows view2 and animates view2 in over
 * 500 ms. It hands the given listener the animation's start, end and repeat callbacks.
 */
package com.cysarel;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Brings the second view in place of the first with a short animation: grown from its centre when
 * isFirstView is set, faded in otherwise.
 */
public class SwapViews implements Runnable 
{
	private boolean isFirstView;
	private View view1;
	private View view2;
	private Animation.AnimationListener listener;
	
	public SwapViews(boolean isFirstView, View view1, View view2, Animation.AnimationListener listener)
	{
		this.isFirstView = isFirstView;
		this.view1 = view1;
		this.view2 = view2;
		this.listener = listener;
	}
	
	@Override
	public void run() 
	{
		// When both are the same view, it is only re-shown and animated, never hidden first.
		if (view1 != view2)
			view1.setVisibility(View.GONE);
		view2.setVisibility(View.VISIBLE);
		
		Animation animation;
		if (isFirstView)
			animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		else
			animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(500);
		animation.setAnimationListener(listener);
		view2.startAnimation(animation);
	}
}
