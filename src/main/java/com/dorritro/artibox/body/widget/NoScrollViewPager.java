/*
 * A ViewPager whose drag paging can be switched off. While scrollable is false, both touch
 * handlers return false, so the pager neither takes touches from its children nor pages on a
 * swipe. Only touch handling changes.
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager	 {
	
	/**
	 * Defaults to true, which keeps normal ViewPager swiping.
	 */
	private boolean scrollable = true;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public NoScrollViewPager(Context context) {
		super(context);
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event){
		if(scrollable){
			return super.onInterceptTouchEvent(event);
		}else{
			// Returning false leaves the gesture to the child views.
			return false;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(scrollable){
			return super.onTouchEvent(event);
		}else{
			return false;
		}
	}
	public void setScrollable(boolean scrollable){
		this.scrollable = scrollable;
	}
}
