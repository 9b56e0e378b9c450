/*
 * RecyclerView holder for an audio row, looking up three of the same view IDs that AudioItemHolder
 * uses.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvolin.sportslive.R;

public class AudioViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbImage;
    public ImageView playButton;
    public TextView titleText;
    public AudioViewHolder(View view){
        super(view);
        thumbImage = view.findViewById(R.id.audioThumb);
        playButton = view.findViewById(R.id.audio_List_Item_play);
        titleText = view.findViewById(R.id.audioText);
    }
}
