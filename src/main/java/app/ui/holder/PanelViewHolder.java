/*
 * Holds the views of one home-page panel, and the int viewType chosen by the adapter decides which
 * layout IDs are looked up. 1 and 7 are category panels, 2 and 6 news panels, 3 video, 4 audio, 5
 * wallpaper, 8 tabs, 0 a loading row, 10 an AdMob native ad and 11 a Facebook native ad. Each
 * branch fills only its own fields, so the rest stay null, and a type with no branch, such as 9,
 * leaves every field null. Many branches reuse the same IDs, such as completePanel and panelName,
 * because each type's inflated layout defines them separately and findViewById searches only the
 * view it is given.
 */
package app.ui.holder;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.lanvolin.sportslive.R;

public class PanelViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private copy of the type this holder was built for, kept because the fields that are
     * non-null depend on it.
     */
    int viewType;

    /**
     * Set only for types 1, 2, 4, 6, 7 and 8; video, wallpaper, loading and ad holders leave it
     * null.
     */
    public RecyclerView recyclerView;
    /** The item touch listener the last bind added to recyclerView, removed on the next bind. */
    public RecyclerView.OnItemTouchListener itemTouchListener;

    public TextView panelNameText;
    public Button viewAllButton;
    public TextView moreItemsText;
    public RelativeLayout panelLayout;


    public TextView headingText;
    public TextView shortDescriptionText;
    public ImageView firstImage;
    public ImageView secondImage;
    public ImageView thirdImage;
    public ImageView fourthImage;
    public ImageView bannerImage;

    public ImageView videoImage;
    public TemplateView admobTemplate;
    public TemplateView admobBlockTemplate;

    public FrameLayout fbAdLayout;


    public TextView  reservedAdsText;




    public PanelViewHolder(View view, int viewType){
        super(view);
        this.viewType = viewType;

        // Category panels of both types read the same IDs.
        if(viewType == 1 || viewType == 7){//categoryPanel
            moreItemsText = view.findViewById(R.id.moreItens);
            panelLayout = view.findViewById(R.id.completePanel);
            RelativeLayout panelTitleLayout = view.findViewById(R.id.panelLayout);
            panelNameText = view.findViewById(R.id.panelName);
            recyclerView = view.findViewById(R.id.panelCategoriesRV);
            shortDescriptionText = view.findViewById(R.id.panel_short_description);
        }else  if (viewType == 5) {//wallpaper panel
            // Wallpaper panels have no recyclerView; they show up to four fixed images plus a
            // banner image.
            panelLayout = view.findViewById(R.id.completePanel);
            headingText = view.findViewById(R.id.panel_row_text_heading);
            shortDescriptionText = view.findViewById(R.id.wallpaper_panel_short_description);
            firstImage = view.findViewById(R.id.panel_row_first_image);
            secondImage = view.findViewById(R.id.panel_row_second_image);
            thirdImage = view.findViewById(R.id.panel_row_third_image);
            fourthImage = view.findViewById(R.id.panel_row_forth_image);
            bannerImage = view.findViewById(R.id.panel_row_banner_image);
        }
        else if (viewType == 4){//audio panel
            // The only type that sets viewAllButton.
            panelLayout = view.findViewById(R.id.completePanel);
            RelativeLayout panelTitleLayout = view.findViewById(R.id.panelLayout);
            panelNameText = view.findViewById(R.id.panelName);
            recyclerView = view.findViewById(R.id.audio_panel_RV);
            shortDescriptionText = view.findViewById(R.id.panel_short_description);
            viewAllButton = view.findViewById(R.id.audio_panel_view_all_btn);
        }
        else if (viewType == 3){//video panel
            // Video panels set videoImage and no recyclerView.
            panelLayout = view.findViewById(R.id.completePanel);
            RelativeLayout videoLayout = view.findViewById(R.id.panelLayout);
            panelNameText = view.findViewById(R.id.panelName);
            shortDescriptionText = view.findViewById(R.id.panel_short_description);
            videoImage = view.findViewById(R.id.video_panel_imageview);
            LinearLayout videoNativeAdImage = view.findViewById(R.id.video_panel_native_ad);
        }
        else if (viewType == 2){//news one panel
            // News one panel sets no shortDescriptionText, unlike news two panel, which otherwise
            // reads the same recyclerView ID.
            panelLayout = view.findViewById(R.id.completePanel);
            RelativeLayout panelTitleLayout = view.findViewById(R.id.panelLayout);
            panelNameText = view.findViewById(R.id.panelName);
            recyclerView = view.findViewById(R.id.news_panel_RV);
            LinearLayout admobNativeAdLayout = view.findViewById(R.id.news_one_panel_native_ad);
        }
        else if (viewType == 6){//news two panel
            panelLayout = view.findViewById(R.id.completePanel);
            RelativeLayout panelTitleLayout = view.findViewById(R.id.panelLayout);
            panelNameText = view.findViewById(R.id.panelName);
            recyclerView = view.findViewById(R.id.news_panel_RV);
            shortDescriptionText = view.findViewById(R.id.panel_short_description);
            LinearLayout admobAdsLayout = view.findViewById(R.id.news_two_panel_native_ad);

        }
        else if (viewType == 8){//tabs panel
            // Tabs panel reads the same IDs as a category panel, except that its list is
            // tabsRecyclerView.
            moreItemsText = view.findViewById(R.id.moreItens);
            panelLayout = view.findViewById(R.id.completePanel);
            RelativeLayout panelTitleLayout = view.findViewById(R.id.panelLayout);
            panelNameText = view.findViewById(R.id.panelName);
            recyclerView = view.findViewById(R.id.tabsRecyclerView);
            shortDescriptionText = view.findViewById(R.id.panel_short_description);
        }
        else if(viewType == 0){//loading row
            // A loading row keeps no views; every field stays null.
            ProgressBar progressBar = view.findViewById(R.id.progressBar1);
        }

        else if(viewType == 10){//admob native ads
            // Two AdMob templates, admobTemplate and admobBlockTemplate, are looked up in the same
            // layout.
            admobTemplate = view.findViewById(R.id.admobAdsTemplate);
            admobBlockTemplate = view.findViewById(R.id.admobBlockAdsTemplate);

        }else if(viewType == 11){//facebook native ad
            // reservedAdsText is set only for Facebook ad holders.
            fbAdLayout = view.findViewById(R.id.fbNativeAds);
            reservedAdsText = view.findViewById(R.id.ReservedForAds);
        }



    }


}
