/*
 * RecyclerView holder that finds an image and a title in a category image row once, when it is
 * created.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvolin.sportslive.R;

public class CategoryImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbImage;
    public TextView titleText;



    public CategoryImageViewHolder(View view){
        super(view);
        thumbImage = view.findViewById(R.id.category_image_list_Thumb);
        titleText = view.findViewById(R.id.category_image_lsit_text);


    }

}
