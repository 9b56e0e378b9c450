/*
 * Holds the views of one category grid cell, and viewType decides which IDs are looked up: 404 for
 * the "more" tile, the two CategoryType ad constants for native ad containers, and anything else
 * for a normal category tile. Fields outside the chosen branch stay null, so binding code must
 * read only the fields of the type it created. The 404 test runs first, so it wins over any ad
 * constant with the same value.
 */
package app.ui.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.CategoryType;

import com.lanvolin.sportslive.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbImage;
    public ImageView thumbOpacityImage;
    public TextView nameText;
    public RelativeLayout imageLayout;
    public FrameLayout fbAdLayout;
    public FrameLayout admobLayout;
    public ImageView moreImage;
    public CategoryViewHolder(View view, int viewType){
        super(view);
        // view type 505 always uses the regular category layout
        if(viewType == 404){//more tile
            // Only imageLayout and moreImage are set; thumbImage and nameText stay null.
            imageLayout = view.findViewById(R.id.category_more_image_layout);
            moreImage = view.findViewById(R.id.category_more_image);
        } else if(viewType != 505 && viewType == CategoryType.ADMOB) {
            // For an AdMob cell only admobLayout is kept.
            admobLayout = view.findViewById(R.id.admobNativeLayout);
            TextView addHint = view.findViewById(R.id.ReservedForAds);
        }else if(viewType != 505 && viewType == CategoryType.FACEBOOK) {
            // For a Facebook cell only fbAdLayout is kept.
            fbAdLayout = view.findViewById(R.id.fbNativeCategoryAd);
            TextView addHint = view.findViewById(R.id.ReservedForAds);
        }else {
            // All other types, including unknown values, use the regular tile IDs; findViewById
            // returns null for any ID the inflated layout lacks.
            thumbImage = view.findViewById(R.id.categoryThumb);
            nameText = view.findViewById(R.id.categoryName);
            thumbOpacityImage = view.findViewById(R.id.categoryThumbOpacity);
            imageLayout = view.findViewById(R.id.imageLayout);
        }

    }
}
