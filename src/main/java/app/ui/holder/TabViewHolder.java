/*
 * RecyclerView holder that finds the tab name text once, when the holder is created.
 */
package app.ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvolin.sportslive.R;

public class TabViewHolder extends RecyclerView.ViewHolder{

    public TextView tabNameText;
    public TabViewHolder(View view){
        super(view);
        tabNameText = view.findViewById(R.id.tabNameTV);
    }


}
