/*
 * Nested scroll view that reports every scroll change to one listener and reaching the exact
 * bottom of its content to another.
 */
package com.lanvolin.sportslive.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class InteractiveScrollView extends NestedScrollView {

    BottomReachedListener onBottomReachedListener;
    ScrollListener scrollListener;

    public BottomReachedListener getOnBottomReachedListener() {
        return onBottomReachedListener;
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setOnBottomReachedListener(BottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The last child is taken as the content, so the view needs at least one child.
        View view = getChildAt(getChildCount() - 1);

        int diff = (view.getBottom() - (getHeight() + getScrollY()));

        if (scrollListener != null) {
            scrollListener.onScroll();
        }

        // Fires only on an exact match. Example: child bottom 2000, height 800 and scrollY 1200
        // give diff 0; scrollY 1199 gives 1, and nothing fires.
        if (diff == 0) {
            if (onBottomReachedListener != null) {
                onBottomReachedListener.onBottomReached();
            }
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface BottomReachedListener {
        void onBottomReached();
    }
    public interface ScrollListener {
        void onScroll();
    }
}
