/*
 * Swipe-to-refresh container that stops intercepting a gesture once it moves sideways past the
 * system touch slop, leaving horizontal drags to its children.
 */
package com.lanvolin.sportslive.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    private int touchSlop;
    private float downX;
    private boolean scrolling;


    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = MotionEvent.obtain(ev).getX();
                scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal movement beyond the touch slop is left to the children
                float xDiff = Math.abs(ev.getX() - downX);
                // Once set, scrolling stays true until the next ACTION_DOWN. Example with a slop
                // of 8 px: a 10 px sideways drift returns false for that move and every later one.
                if (scrolling || xDiff > touchSlop) {
                    scrolling = true;
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
