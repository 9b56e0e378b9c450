/*
 * Holds the views of a news row in one of two layouts: viewType 2 finds a thumbnail, heading and
 * description, and any other value finds a second thumbnail and title with descriptionText left
 * null.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvolin.sportslive.R;

public class NewsViewHolder extends RecyclerView.ViewHolder {


    public ImageView thumbImage;
    public TextView headingText;
    public TextView descriptionText;
    public NewsViewHolder(View itemView, int viewType) {
        super(itemView);
        if(viewType == 2){
            thumbImage = itemView.findViewById(R.id.news_thumnail);
            headingText = itemView.findViewById(R.id.news_heading);
            descriptionText = itemView.findViewById(R.id.news_description);

        }else{
            thumbImage = itemView.findViewById(R.id.new_second_thumbnail);
            headingText = itemView.findViewById(R.id.news_second_title);
        }

    }
}
