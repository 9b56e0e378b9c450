// Stand-in for uk.co.deanwild.flowtextview.FlowTextView (not served here): a layout that shows its text beside
// its first child (the image), instead of flowing the text around it.
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FlowTextView extends RelativeLayout {
    private final TextView textView;

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (getChildCount() > 0) {
            View image = getChildAt(0);
            if (image.getId() == View.NO_ID) {
                image.setId(View.generateViewId());
            }
            params.addRule(RIGHT_OF, image.getId());
        }
        addView(textView, params);
    }

    /** The text as given: the caller passes HTML already turned into styled text. */
    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /** Size in pixels. */
    public void setTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
