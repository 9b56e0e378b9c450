/*
 * Hosts the app's main screen: a toolbar with a navigation drawer, a main frame that starts on a
 * splash fragment, and a child frame for fragments pushed onto the back stack. onCreate wires the
 * drawer, header views and font, then shows the splash fragment through the transaction begun in
 * the constructor, and showChildFragment layers fragments above it. Back presses are handled in a
 * fixed order: web history in the shared browser fragment, then the fragment back stack, then the
 * open drawer, and last either exit or a rating prompt, chosen by a stored "rating" flag. Drawer
 * and toolbar items reuse the same AppUtils exit, share and rating helpers.
 */
package com.lanvolin.sportslive.allactivities;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.config.AppConfig;
import app.dialog.DisclaimerFragment;
import app.dialog.GeneralBrowserFragment;
import app.dialog.RateUsDialog;
import app.dialog.SplashFragment;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.material.navigation.NavigationView;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.utilities.ActivityLauncher;
import com.lanvolin.sportslive.utilities.AdManager;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.MaxAdManager;

import java.io.IOException;

public class ActivityMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Held statically so the toolbar can be reached without a reference to this activity; onCreate
     * reassigns it each time it runs.
     */
    public static Toolbar toolbar;
    public LinearLayout navHeaderContainer;
    public TextView navAppText;
    public ImageView navImageView;
    Typeface typeface;
    NavigationView navigationView;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    /**
     * Created in onCreate and used by onBackPressed to request interstitials, so it is null until
     * onCreate has run.
     */
    private ActivityLauncher adManager;

    /**
     * The fragment manager and one open transaction are obtained here, during construction, and
     * replaceMainFragment later commits that transaction.
     */
    public ActivityMain() {
        this.transaction = (this.fragmentManager = getSupportFragmentManager()).beginTransaction();

        // Advertising id lookup; the task is created but never executed
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Stays null when any of the three lookups throws; info.getId() then raises
                // NullPointerException, which is caught so the task returns a null id.
                AdvertisingIdClient.Info info = null;
                try {
                    info = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String advertId = null;
                try{
                    advertId = info.getId();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }

                return advertId;
            }

            @Override
            protected void onPostExecute(String advertId) {
                Toast.makeText(getApplicationContext(), advertId, Toast.LENGTH_SHORT).show();
            }
        };
    }


    /**
     * Commits the transaction begun in the constructor instead of a new one. A FragmentTransaction
     * can be committed only once, and onCreate makes the only call shown. No back-stack entry is
     * added, so onBackPressed never pops the splash fragment.
     */
    private void replaceMainFragment(Fragment fragment) {


        transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in,
                R.anim.slide_out);

        transaction.replace(R.id.mainFrameLayout, fragment);
        transaction.commit();
    }

    /**
     * Each call starts its own transaction and adds it to the back stack, so onBackPressed's count
     * > 0 branch pops these child fragments one at a time before the drawer or exit logic is
     * reached.
     */
    public void showChildFragment(Fragment fragment) {

        FragmentManager fragMan = getSupportFragmentManager();
        FragmentTransaction trans = fragMan.beginTransaction();
        trans.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in,
                R.anim.slide_out);
        trans.replace(R.id.childFrameLayout, fragment);
        trans.addToBackStack(null);
        trans.commit();
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();

        DrawerLayout drawer = findViewById(
                R.id.drawer_layout);

        // The browser fragment exposes its WebView statically. A null view means no browser page
        // is open, and page history takes priority over every other back action.
        boolean browserCanGoBack = (GeneralBrowserFragment.webView != null) && GeneralBrowserFragment.webView.canGoBack();

        if (browserCanGoBack) {
            ActivityLauncher.skipAd = true;
            GeneralBrowserFragment.webView.goBack();

            if (AppConfig.isPremium) {
                adManager.showInterstitialAd();
            }
        } else if (count > 0) {
            getSupportFragmentManager().popBackStack();


            if (AppConfig.isPremium) {
                adManager.showInterstitialAd();
            }
        } else {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {

                // With the stored "rating" flag set, the activity closes normally; otherwise the
                // rating dialog is shown and the activity stays open.
                if (AppUtils.getBoolean(getApplicationContext(), AppConfig.prefsFileName, "rating")) {
                    super.onBackPressed();
                } else {
                    new RateUsDialog().show(getSupportFragmentManager(), RateUsDialog.TAG);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);


        adManager = new ActivityLauncher(this);

        ActivityMain.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(
                R.id.drawer_layout);

        // The toggle draws the drawer icon in the toolbar, and syncState matches it to the
        // drawer's current open or closed state; the two strings are its accessibility
        // descriptions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        typeface = Typeface.createFromAsset(getAssets(),
                "Fonts/Lato-Regular.ttf");

        // The navigation header is the first header view, and its text view gets the Lato font
        // loaded from assets just above.
        View headerView = navigationView.getHeaderView(0);
        navHeaderContainer = (LinearLayout) headerView.findViewById(
                R.id.nav_header_container);

        navAppText = (TextView) headerView.findViewById(R.id.nav_app_text);
        navImageView = (ImageView) headerView.findViewById(R.id.nav_imageView);
        navAppText.setTypeface(typeface);

        AppUtils.setStatusBarBlack(this);

        replaceMainFragment(new SplashFragment());

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Binds the search widget to this activity's searchable configuration, so submitted
        // queries go to the search handling declared for it.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        DrawerLayout drawer = findViewById(
                R.id.drawer_layout);
        int id = item.getItemId();

        // The item checks are independent ifs, and the drawer is closed afterward for every item,
        // including exit.
        if (id == R.id.nav_exit) {
            if (AppUtils.getBoolean(getApplicationContext(), AppConfig.prefsFileName, "rating")) {
                finish();
            } else {
                AppUtils.showRateDialog(this);
            }
        }


        if (id == R.id.nav_discalimer) {
            showChildFragment(new DisclaimerFragment());
        }

        if (id == R.id.nav_share) {
            // The share text is the app name followed by a store link built from this package
            // name; onOptionsItemSelected builds the same text for the toolbar share action.
            String shareBody = this.getApplicationContext().getResources().getString(
                    R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName();
            AppUtils.shareText(shareBody, this);
        }

        if (id == R.id.nav_rate) {
            AppUtils.openAppStore(this);
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == R.id.action_share) {
            String shareBody = this.getApplicationContext().getResources().getString(
                    R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName();
            AppUtils.shareText(shareBody, this);
        }

        // The toolbar home button goes through onBackPressed, so it follows the same order of
        // browser, back stack, drawer and exit; the item is still passed to the superclass
        // afterward.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each time this activity returns to the front, it is registered again with both ad
        // managers.
        AdManager.setActivity(this);
        MaxAdManager.setActivity(this);
    }

}
