package com.lanvolin.sportslive.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridView that, when expanded, measures to the full height of all its rows instead of the height
 * its parent offers.
 */
public class ExpandableHeightGridView extends GridView {

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Off by default and only read in onMeasure, so changing it needs a new layout pass to take
     * effect.
     */
    boolean expanded = false;

    /* render the height of the GridView and its child!! */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Set the height based on the MeasureSpec they have, as we want it to expand
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            // Set the height of GridView based on its child's
            ViewGroup.LayoutParams params = getLayoutParams();
            // The measured height is written into the layout params so it holds on later passes;
            // this requires the view to already have layout params.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
