/*
 * Caches the title, description and thumbnail views of a video row; like AudioItemHolder it is a
 * plain object, not a RecyclerView.ViewHolder.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolin.sportslive.R;

public class VideoItemHolder {
    public ImageView thumbImage;
    public TextView descriptionText;
    public TextView titleText;
    public VideoItemHolder(View view){
        descriptionText = view.findViewById(R.id.videoDiscription);
        titleText = view.findViewById(R.id.videoTitle);
        thumbImage = view.findViewById(R.id.videoThumb);
    }
}
