/*
 * Catches any IllegalArgumentException thrown by ViewPager's own touch handling or touch
 * interception and reports the event as not handled, so the gesture is dropped instead of crashing
 * the app. Both constructors only forward to ViewPager.
 */
package com.ellevan.video.downloader.status.saver.whatsapp.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that swallows the IllegalArgumentException ("pointerIndex out of range") it throws
 * while a PhotoView page is pinch-zoomed.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Reports this event as not consumed; the next event still goes through the superclass
            // as usual.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false here means the pager does not take the gesture from its child page
            // for this event.
            return false;
        }
    }
}
