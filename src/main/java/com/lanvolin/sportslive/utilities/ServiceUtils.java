/*
 * Static helpers: SDK version checks, copying NewsItem fields into new AudioItem objects, and a
 * check of whether a service class appears among running services. The class also holds
 * cachedItems, a shared mutable list that starts empty and is neither filled nor read here.
 */
package com.lanvolin.sportslive.utilities;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.lanvolin.sportslive.datamodel.AudioItem;
import com.lanvolin.sportslive.datamodel.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class ServiceUtils {
    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isIceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Static and shared by all callers; nothing in this class writes to it.
     */
    public static ArrayList<AudioItem> cachedItems = new ArrayList<>();

    /**
     * Every converted item starts with absoluteUrl false, whatever the source says. An empty input
     * gives an empty list, and a null input throws.
     */
    public static ArrayList<AudioItem> convertToItems(ArrayList<NewsItem> newsItems) {
        ArrayList<AudioItem> audioItems = new ArrayList<>();
        for (NewsItem item : newsItems) {
            AudioItem audioItem = new AudioItem();
            audioItem.setId(item.getId());
            audioItem.setAbsoluteUrl(false);
            audioItem.setActive(item.isActive());
            audioItem.setAllListOfImages(item.getAllListOfImages());
            audioItem.setImage(item.getImage());
            audioItem.setTitle(item.getTitle());
            audioItem.setShortDesc(item.getShortDesc());
            audioItem.setSourceName(item.getSourceName());
            audioItem.setTypeId(item.getTypeId());
            audioItem.setLoaded(item.isLoaded());
            audioItems.add(audioItem);
        }

        return audioItems;
    }

    /**
     * Walks every entry from ActivityManager.getRunningServices and returns on the first match.
     * Since Android 8.0 that call lists only the app's own services, so services from other apps
     * are not found.
     */
    public static boolean isServiceRunning(String serviceClassName, Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            // The comparison is exact and case-sensitive, so callers must pass the fully qualified
            // class name, such as the value of Class.getName().
            if (serviceClassName.equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
