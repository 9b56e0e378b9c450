package com.lanvolin.sportslive.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.config.AppConfig;
import app.dialog.RateUsDialog;
import app.network.ApiService;

import com.google.gson.Gson;
import com.lanvolin.sportslive.R;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers shared by the screens: preferences, dialogs, store and share intents, and the
 * interstitial counters.
 */
public class AppUtils {
    /**
     * Navigations since the last interstitial; compared with AppConfig.interstitialFrequency.
     */
    public static int interstitialCounter = 0;
    /**
     * The same count for PDF clicks.
     */
    public static int adClickCount = 0;

    /**
     * MODE_PRIVATE keeps the file to this app. Callers name the file; sendRequest uses the package
     * name.
     */
    private static SharedPreferences prefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key is absent.
     */
    public static String getString(Context context, String prefsName, String key) {
        return prefs(context, prefsName).getString(key, "");
    }

    public static void saveString(Context context, String prefsName, String key, String value) {
        prefs(context, prefsName).edit().putString(key, value).apply();
    }

    /**
     * False when the key is absent.
     */
    public static boolean getBoolean(Context context, String prefsName, String key) {
        return prefs(context, prefsName).getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String prefsName, String key, boolean value) {
        prefs(context, prefsName).edit().putBoolean(key, value).apply();
    }

    /**
     * The object stored as JSON under key, or null when there is none.
     */
    public static <T> T getObject(Context context, String prefsName, String key, Class<T> type) {
        // A missing key gives null, and Gson.fromJson(null) returns null without throwing. A
        // stored string that is not valid JSON throws JsonSyntaxException.
        return new Gson().fromJson(prefs(context, prefsName).getString(key, null), type);
    }

    public static void saveObject(Context context, String prefsName, String key, Object value) {
        // apply() writes to disk in the background, but the in-memory map is updated at once, so a
        // getObject right after already sees the new value.
        prefs(context, prefsName).edit().putString(key, new Gson().toJson(value)).apply();
    }

    /**
     * The "loading ad" dialog shown while an interstitial is due; not cancelable, not yet shown.
     */
    public static AlertDialog createLoadingDialog(Context context) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.loading_ad)
                .setCancelable(false)
                .create();
    }

    /**
     * The no-internet text, ending in a link to the network settings; the TextView needs
     * LinkMovementMethod for the link to work.
     */
    public static CharSequence createNoInternetMessage(final Context context) {
        SpannableStringBuilder message = new SpannableStringBuilder(context.getString(R.string.no_internet_message));
        // The space separates the link text from the message.
        message.append(' ');
        // start is taken after the space, so only the settings text becomes clickable.
        int start = message.length();
        message.append(context.getString(R.string.no_internet_settings));
        // EXCLUSIVE_EXCLUSIVE means text appended later at either edge does not join the link.
        // NEW_TASK is set in onClick because the context may not be an Activity.
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }, start, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return message;
    }

    /**
     * Milliseconds as "mm:ss".
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        // Example: 125000 ms is 125 s, shown as 02:05. Hours are not split out, so 3725000 ms
        // shows 62:05. Locale.US keeps ASCII digits on any device locale.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * current as a percentage of total; 0 while total is unknown.
     */
    public static int calculatePercent(long current, long total) {
        if (total <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps precision: 30000 of 120000 gives 25. A current past
        // total gives more than 100.
        return (int) (current * 100 / total);
    }

    /**
     * The YouTube id in a link's VideoID query parameter.
     */
    public static String getVideoId(String url) {
        // Null when the link has no VideoID. Uri.getQueryParameter throws
        // UnsupportedOperationException on a non-hierarchical URI such as mailto:.
        return Uri.parse(url).getQueryParameter("VideoID");
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Flags 0 because only presence matters. From Android 11 another app is found only if
            // the manifest makes it visible; otherwise this returns false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(String packageName, Activity activity) {
        // Null when the package is missing or has no launcher activity; then nothing happens.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Launches the app when installed, otherwise opens its store page.
     */
    public static void launchOrOpenStore(String packageName, Activity activity) {
        if (isPackageInstalled(packageName, activity)) {
            launchApp(packageName, activity);
        } else {
            openStorePage(packageName, activity);
        }
    }

    /**
     * Opens this app's store page.
     */
    public static void openAppStore(Activity activity) {
        openStorePage(activity.getPackageName(), activity);
    }

    // The Play Store app when there is one, else its web page.
    private static void openStorePage(String packageName, Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void openInBrowser(String url, Activity activity) {
        // This has no fallback: a URL that no installed app can open throws
        // ActivityNotFoundException to the caller.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareText(String text, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is shown every time instead of a saved default app.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
    }

    public static void showMessage(Context context, String message) {
        // Must be called on a thread with a Looper, normally the main thread; otherwise Toast
        // throws.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showRateDialog(FragmentActivity activity) {
        new RateUsDialog().show(activity.getSupportFragmentManager(), RateUsDialog.TAG);
    }

    public static void setStatusBarBlack(Activity activity) {
        // setStatusBarColor exists from API 21. Translucent status has to be cleared and
        // system-bar drawing enabled, or the colour does not show. Older devices keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    /**
     * Reports an issue with a category to the server, with this device's notification id and
     * country code. Nothing is done with the answer.
     */
    public static void sendRequest(Context context, String userName, String password, String packageName, String issue, String categoryId) {
        // Both values come from the prefs file named after the package and are "" when unset, so a
        // report can carry empty ids.
        String regId = getString(context, context.getPackageName(), AppConfig.registrationKeyPrefKey);
        String countryCode = getString(context, context.getPackageName(), AppConfig.countryCodeKey);
        ServiceLocator.getClient(context).create(ApiService.class)
                .reportCategoryIssue(userName, password, categoryId, packageName, issue, regId, countryCode)
                .enqueue(new Callback<String>() {
                    // HTTP error codes also arrive here, not in onFailure. The answer is ignored
                    // either way.
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Only transport or parse failures land here. The report is logged and not
                        // retried.
                        Log.w("AppUtils", "issue report failed: " + t.getMessage());
                    }
                });
    }
}
