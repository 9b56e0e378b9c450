/*
 * Shows one text tab for each PanelCategory row in a RecyclerView and opens the tapped category.
 * Every row uses the tabs_row_item layout and one fixed view type. A tap calls onItemClicked,
 * which launches or offers an app for APP categories and otherwise calls openCategory.
 * openCategory logs an analytics event and passes an intent and a fragment to ActivityLauncher.
 * When the list has two or more items, getItemCount reports one row fewer, so the last item is
 * never bound.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.allactivities.AudioListingActivity;
import com.lanvolin.sportslive.allactivities.ImageListingActivity;
import com.lanvolin.sportslive.allactivities.PdfListingActivity;
import com.lanvolin.sportslive.allactivities.SearchCategoriesActivity;
import com.lanvolin.sportslive.allactivities.SoundCloudAudioListingActivity;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.PanelCategory;
import com.lanvolin.sportslive.utilities.ActivityLauncher;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.FontUtils;
import com.lanvolin.sportslive.utilities.ServiceLocator;

import app.config.AppConfig;
import app.config.CategoryType;
import app.dialog.GeneralBrowserFragment;
import app.dialog.VideoListFragment;
import app.dialog.VideoListingFragment;
import app.network.ApiService;
import app.ui.holder.TabViewHolder;

import java.util.ArrayList;

class TabsListAdapter extends RecyclerView.Adapter<TabViewHolder> {

    /**
     * The caller's list is held, not copied. onItemClicked reads it at tap time by the bound
     * position.
     */
    private ArrayList<PanelCategory> items = new ArrayList<PanelCategory>();
    private Context context;
    private Activity activity;
    private PanelCategory currentItem;
    private FirebaseAnalytics analytics;
    private ApiService apiService;
    /**
     * Built once around the activity, and it receives each intent and fragment pair.
     */
    private ActivityLauncher navigator;
    /**
     * Set to null and then possibly filled on each openCategory call.
     */
    Fragment fragment;

    public TabsListAdapter(Activity activity, Context ctx, ArrayList<PanelCategory>
            data, String panelName, String shortDesc, String textColor, String redirectionDesc, String redirectionHeading) {
        this.context = ctx;
        this.activity = activity;
        this.items = data;
        analytics = FirebaseAnalytics.getInstance(context);
        Typeface custom_font = Typeface.createFromAsset(ctx.getAssets(), "Fonts/Lato-Light.ttf");
        Typeface ttf = Typeface.createFromAsset(ctx.getAssets(), "Fonts/Lato-Regular.ttf");
        apiService = ServiceLocator.getClient(context).create(ApiService.class);
        navigator = new ActivityLauncher(this.activity);

        AdSenseAccess adSenseAccess = AppUtils.getObject(context,
                AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);

    }

    /**
     * Turns the item into JSON, logs it to analytics and then opens a screen picked by category
     * type. A null name gives an empty event name, and the category still opens.
     */
    private void openCategory(CategoryItem2 categoriesItem) {

        try {
            Gson gson = new Gson();
            // The Gson JSON of the whole item becomes the CatgeroryObject extra for the activities
            // and the constructor argument for the video fragments.
            String myJson = gson.toJson(categoriesItem);
            Bundle bundle = new Bundle();
            String name = categoriesItem.getName() == null ? "" : categoriesItem.getName().trim();
            bundle.putString("category_name", name);
            bundle.putInt("category_id", categoriesItem.getId());
            analytics.logEvent(name, bundle);

            // VIDEO and WEB leave this intent with no target class and set fragment instead. Both
            // values are handed to navigator.startFragmentWithAd.
            Intent intent = new Intent();
            fragment = null;

            // IMAGE, PDF, AUDIO and SEARCH set the intent's class. Any type outside the six
            // handled ones leaves the intent without a class and the fragment null.
            if (categoriesItem.getCategoryType() == CategoryType.IMAGE) {
                intent.setClass(context, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", myJson);
                intent.putExtra("source", 200);
            } else if (categoriesItem.getCategoryType() == CategoryType.VIDEO) {
                // VIDEO uses VideoListingFragment when the item's API flag is false and
                // VideoListFragment when it is true. AUDIO below uses AudioListingActivity only
                // when that flag is false.
                if (!categoriesItem.isYoutubeApi()) {
                    fragment = new VideoListingFragment(myJson, 200);
                } else {
                    fragment = new VideoListFragment(myJson, 200);

                }

            } else if (categoriesItem.getCategoryType() == CategoryType.PDF) {
                intent.setClass(context, PdfListingActivity.class);
                intent.putExtra("CatgeroryObject", myJson);
                intent.putExtra("source", 200);

            } else if (categoriesItem.getCategoryType() == CategoryType.AUDIO) {

                if (categoriesItem.isYoutubeApi()) {
                    intent.setClass(context, SoundCloudAudioListingActivity.class);
                } else {
                    intent.setClass(context, AudioListingActivity.class);
                }
                intent.putExtra("CatgeroryObject", myJson);
                intent.putExtra("source", 200);


            } else if (categoriesItem.getCategoryType() == CategoryType.WEB) {
                fragment = new GeneralBrowserFragment(categoriesItem.getLink());


            } else if (categoriesItem.getCategoryType() == CategoryType.SEARCH) {
                // SEARCH sends the link, not the keyword, as searchKeyword.
                intent.setClass(context, SearchCategoriesActivity.class);
                intent.putExtra("searchKeyword", categoriesItem.getLink());
            }
            navigator.startFragmentWithAd(intent, fragment);

        } catch (Exception e) {
            // Any exception from the steps above is reported with its message and the category id
            // through AppUtils.sendRequest, along with the app_uname and app_pass string
            // resources.
            AppUtils.sendRequest(context, context.getResources().getString(R.string.app_uname), context.getResources().getString(R.string.app_pass), context.getPackageName(), e.getMessage() + " Exception On Click Listner of Categories  PanelCategoriesListAdapter ", String.valueOf(categoriesItem.getId()));
        }


    }

    /**
     * Only rows with a category get a listener, so getCategory() is non-null here. APP rows use
     * the keyword as a package name: it is launched if installed and otherwise handed to
     * AppUtils.launchOrOpenStore.
     */
    private void onItemClicked(int position) {

        PanelCategory category = items.get(position);
        int catType = category.getCategory().getCategoryType();
        CategoryItem2 categoriesItem = category.getCategory();

        if (catType == CategoryType.APP) {

            String keyword = categoriesItem.getKeyword();
            if (AppUtils.isPackageInstalled(keyword, activity)) {
                AppUtils.launchApp(keyword, activity);
            } else {
                AppUtils.launchOrOpenStore(keyword, activity);
            }

        } else {

            openCategory(categoriesItem);

        }

    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, final int position) {


        currentItem = items.get(position);
        // Rows with a null category clear what a recycled holder would keep: its old text and
        // click listener.
        if (currentItem.getCategory() != null) {


            // A null or empty name shows an empty tab.
            if (items.get(position).getCategory().getName() != null && !items.get(position).getCategory().getName().isEmpty()) {
                holder.tabNameText.setText(items.get(position).getCategory().getName());
            } else {
                holder.tabNameText.setText("");
            }
            holder.tabNameText.setTypeface(FontUtils.getRegular(context));


            // The tap reads the list again at tap time, using the position captured at bind.
            holder.tabNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(position);
                }
            });

        } else {
            holder.tabNameText.setText("");
            holder.tabNameText.setOnClickListener(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so onCreateViewHolder ignores type and always inflates
        // tabs_row_item.
        return 505;
    }


    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tabs_row_item, parent, false);
        return new TabViewHolder(view);

    }

    /**
     * For example, 5 items give 4 rows and position 4 is never bound, 1 item gives 1 row, and an
     * empty list gives 0.
     */
    @Override
    public int getItemCount() {
        // The last item is left out when there is more than one
        return items.size() > 1 ? items.size() - 1 : items.size();
    }

}
