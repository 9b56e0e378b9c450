/*
 * Caches five child views of an audio row, looking each one up once by ID so later binds skip the
 * search; unlike AudioViewHolder it does not extend RecyclerView.ViewHolder.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvolin.sportslive.R;

public class AudioItemHolder {
    public ImageView thumbImage;
    public ImageView playButton;
    public TextView titleText;
    public LinearLayout itemLayout;
    public ImageView addToQueueButton;
    public AudioItemHolder(View view){
        thumbImage = view.findViewById(R.id.audioThumb);
        playButton = view.findViewById(R.id.audio_List_Item_play);
        titleText = view.findViewById(R.id.audioText);
        itemLayout = view.findViewById(R.id.audioItemLayout);
        addToQueueButton = view.findViewById(R.id.audio_List_Item_addtoqueue);
    }
}
