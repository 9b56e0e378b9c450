/*
 * Shows the categories of one panel in a grid under its title and description, all of which come
 * in through the fragment arguments. loadPanels fetches the categories through ApiService, appends
 * redirection entries converted by convertItems, sorts everything by sort order and hands the list
 * to a new CategoryAdapter. The screen moves between a loading state (hideAll plus a dialog), the
 * grid (showPanels), an offline panel with retry (showError and showNoInternet), and a server
 * error alert that offers a retry or leaves the screen. onViewCreated must create the views,
 * apiService and analytics before loadPanels and onResume use them.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.CategoryItem;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.datamodel.CategoryResponse;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.ExpandableHeightGridView;
import com.lanvolin.sportslive.utilities.FontUtils;
import com.lanvolin.sportslive.utilities.NetworkUtils;
import com.lanvolin.sportslive.utilities.ServiceLocator;
import com.lanvolin.sportslive.utilities.AppUtils;
import app.adapters.CategoryAdapter;
import app.config.AppConfig;
import app.config.CategoryType;
import app.network.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ViewMoreFragment extends Fragment {

    private ExpandableHeightGridView gridView;

    /**
     * items holds what the grid shows after a response: categories plus converted redirections.
     * rawItems holds the redirections of the last response.
     */
    private ArrayList<CategoryItem2> items;
    private ArrayList<CategoryItem> rawItems;

    private int panelId;
    private CategoryAdapter adapter;
    private Activity activity;
    private LinearLayout noInternetLayout;
    private ApiService apiService;
    private Button retryButton;
    private TextView retryText, panelNameText, shortDescriptionText;
    private ActionBar actionBar;
    private ThemeConfig theme;
    private String title, description, packageName;
    private FirebaseAnalytics analytics;

    private ProgressDialog progressDialog;

    /**
     * Used when the framework re-creates the fragment; onCreate then takes every value from the
     * arguments bundle.
     */
    public ViewMoreFragment() {
    }

    /**
     * redirectionHeading and redirectionDesc are accepted but not stored.
     */
    public ViewMoreFragment(int panelId, String pName, String shortDesc, String redirectionHeading, String redirectionDesc){
        // These assignments are overwritten in onCreate from the arguments, under the keys
        // "categoryId", "title" and "description".
        this.panelId = panelId;
        this.title = pName;
        this.description = shortDesc;
        setArguments(new Bundle());
        getArguments().putInt("categoryId", panelId);
        getArguments().putString("title", pName);
        getArguments().putString("description", shortDesc);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        // A fragment the framework re-creates has only its arguments.
        panelId = getArguments().getInt("categoryId");
        title = getArguments().getString("title");
        description = getArguments().getString("description");

        // packageName names the preference file from which loadPanels reads the registration key
        // and country code.
        packageName = activity.getPackageName();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_view_more, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // analytics is created in onViewCreated, which runs before the first onResume.
        analytics.setCurrentScreen(activity, "More Page", "Activity");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        analytics = FirebaseAnalytics.getInstance(activity);
        AppUtils.setStatusBarBlack(activity);

        //ActionBar
        theme = AppUtils.getObject(activity, AppConfig.prefsFileName, "theme", ThemeConfig.class);

        // Color.parseColor throws IllegalArgumentException for a top bar colour it cannot parse.
        if (theme != null)
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getTopBarColor())));

        actionBar.setTitle(activity.getResources().getString(R.string.app_name));

        gridView = (ExpandableHeightGridView) view.findViewById(R.id.panelGridView);


        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Data is Loading...");
        // Not cancelable, so the user cannot dismiss it while a request runs; only the response
        // and error paths close it.
        progressDialog.setCancelable(false);

        // The grid stays hidden until a response with a body arrives.
        gridView.setVisibility(View.GONE);

        //Banner Container
        LinearLayout containerLayout = (LinearLayout) view.findViewById(R.id.banner_ad_bottom_linear_layout);

        noInternetLayout = view.findViewById(R.id.more_list_no_internet_layout);
        retryText = view.findViewById(R.id.more_list_retry_text);
        retryButton = view.findViewById(R.id.more_list_retry_button);
        panelNameText = view.findViewById(R.id.more_page_detail_panel_name);
        shortDescriptionText = view.findViewById(R.id.more_page_detail_panel_short_description);

        // A null or empty description hides its text view, and showPanels applies the same test.
        if (description != null && !description.isEmpty())
            shortDescriptionText.setVisibility(View.VISIBLE);
        else
            shortDescriptionText.setVisibility(View.GONE);


        panelNameText.setTypeface(FontUtils.getLight(activity));
        shortDescriptionText.setTypeface(FontUtils.getRegular(activity));

        panelNameText.setText(title);
        shortDescriptionText.setText(description);
//dis part is for ads
        AdSenseAccess adsConfig = AppUtils.getObject(activity, AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);

        apiService = ServiceLocator.getClient(activity).create(ApiService.class);

        // Connectivity is checked only here; a retry from the offline panel calls loadPanels
        // without checking again.
        if (NetworkUtils.isConnected(activity)){
            loadPanels();
        } else {
            showError();
        }
    }

    /**
     * Shows the dialog, hides every view, then sends an asynchronous request with the app
     * credentials from resources, the panel id as a string, the package name and the stored
     * registration key and country code. With Retrofit on Android, the callbacks run on the main
     * thread, so they can touch views. Each successful call replaces items and the adapter.
     */
    public void loadPanels(){

        progressDialog.show();

        hideAll();

        apiService.getPanelCategories(activity.getResources().getString(R.string.app_uname),
                activity.getResources().getString(R.string.app_pass),
                String.valueOf(panelId),
                packageName,
                AppUtils.getString(activity, packageName, AppConfig.registrationKeyPrefKey),
                AppUtils.getString(activity, packageName, AppConfig.countryCodeKey))
                .enqueue(new Callback<CategoryResponse>() {
                    @Override
                    public void onResponse(
                            Call<CategoryResponse> call,
                            Response<CategoryResponse> response) {

                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }

                        // A non-success status has no body; it is a server fault like onFailure's.
                        if (response.body() == null) {
                            showServerError();
                            return;
                        }

                        // The grid is made visible before it is filled; a response whose lists are
                        // both empty leaves the previous adapter, or none, in place.
                        showPanels();

                        //Getting category items
                        items = response.body().getListCategory();

                        //Null check
                        if (items == null){
                            items = new ArrayList<>();
                        }

                        //Getting redirected items
                        rawItems = response.body().getListRedirections();

                        //Available check of redirectd items then adding redirected to items
                        if (rawItems != null && !rawItems.isEmpty()){
                            // Redirections are appended after the categories, and the sort below
                            // interleaves them. For example, categories with sort orders 1 and 3
                            // plus a redirection with order 2 end up as 1, 2, 3. Collections.sort
                            // is stable, so on a tie a category stays ahead of a redirection.
                            items.addAll(convertItems(rawItems));
                        }

                        if (!items.isEmpty()) {

                            //Sorting items as per sort orders
                            Collections.sort(items, new Comparator<CategoryItem2>() {
                                @Override
                                public int compare(CategoryItem2 lhs, CategoryItem2 rhs) {

                                    // Sorts ascending by the numeric sort order.
                                    return Integer.valueOf(lhs.getSortOrder()).compareTo(Integer.valueOf(rhs.getSortOrder()));
                                }
                            });

                            adapter = new CategoryAdapter(items, activity, activity, false);
                            gridView.setAdapter(adapter);

                            gridView.setExpanded(true);
                        }

                    }

                    @Override
                    public void onFailure(Call<CategoryResponse> call, Throwable t) {

                        // IOException covers network failures such as timeouts or no route, and
                        // leads to the offline panel. Any other throwable, such as a response that
                        // cannot be converted, leads to the server alert.
                        if (t instanceof IOException) {
                            showError();
                        } else {
                            showServerError();
                        }
                    }
                });
    }

    /**
     * The retry listener calls loadPanels directly. If the device is still offline, onFailure
     * receives an IOException and this method runs again, showing the panel anew.
     */
    public void showError(){

        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        showNoInternet();
        retryText.setText(AppUtils.createNoInternetMessage(activity));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());


        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadPanels();
            }
        });
    }

    /**
     * The dialog is dismissed before the isAdded check, so a response arriving after the user left
     * still closes it. Retry shows the dialog and hides the grid, although loadPanels does both as
     * well. Cancel pops the parent's back stack and leaves the screen.
     */
    public void showServerError() {

        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        // No dialog once the user has left this screen.
        if (!isAdded()) return;


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Our Server is under Maintaince");
        builder.setCancelable(false);

        // Add the buttons
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                progressDialog.show();
                gridView.setVisibility(View.GONE);
                loadPanels();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                getParentFragmentManager().popBackStack();

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Title and description are hidden too, so the offline panel stands alone.
     */
    void showNoInternet(){

        noInternetLayout.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);

        panelNameText.setVisibility(View.GONE);
        shortDescriptionText.setVisibility(View.GONE);

    }

    void hideAll(){

        noInternetLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);

        panelNameText.setVisibility(View.GONE);
        shortDescriptionText.setVisibility(View.GONE);
    }

    /**
     * The null guards let this run before every view is found. The title is always shown, and the
     * description only when it has text.
     */
    void showPanels(){

        if (noInternetLayout != null){
            noInternetLayout.setVisibility(View.GONE);
        }

        if (gridView != null)
        gridView.setVisibility(View.VISIBLE);

        if (panelNameText != null)
        panelNameText.setVisibility(View.VISIBLE);

        if (description != null && !description.isEmpty()) {
            shortDescriptionText.setVisibility(View.VISIBLE);
        }else
            shortDescriptionText.setVisibility(View.GONE);


    }

    /**
     * Converts each redirection in order, copying id, name, keyword, sort order, images and active
     * flag. It sets an empty playlist code, a false playlist flag and the type
     * CategoryType.REDIRECTION. An empty input gives an empty list.
     */
    private ArrayList<CategoryItem2> convertItems(ArrayList<CategoryItem> rawItems){

        ArrayList<CategoryItem2> list = new ArrayList<>();

        for (int i = 0; i < rawItems.size(); i++) {

            CategoryItem item = rawItems.get(i);

            CategoryItem2 item2 = new CategoryItem2();

            item2.setId(item.getId());
            item2.setName(item.getName());
            item2.setKeyword(item.getKeyword());
            item2.setPlayListCode("");
            item2.setPlayListFlag(false);
            item2.setSortOrder(item.getSortOrder());
            item2.setImages(item.getImages());
            item2.setCategoryType(CategoryType.REDIRECTION);
            item2.setActive(item.isActive());

            list.add(item2);
        }

        return list;
    }
}
