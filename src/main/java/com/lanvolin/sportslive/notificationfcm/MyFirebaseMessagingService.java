/*
 * Turns Firebase Cloud Messaging data messages into system notifications and registers refreshed
 * tokens with the app's server. onMessageReceived copies the payload keys into fields and
 * downloads any logo, main and small images synchronously. It then calls showNotification, which
 * picks a custom banner layout, a big-picture style or a plain text notification, depending on
 * which image URLs are present. The tap action is built by createPendingIntent or, for plain
 * notifications, inline: web links open the main activity, other SendLink values are treated as
 * package names, and valid category ids open the notification router. onNewToken builds the
 * Retrofit service that registerToken needs and then sends the token, after saving it locally.
 */
package com.lanvolin.sportslive.notificationfcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.network.ApiService;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.allactivities.ActivityMain;
import com.lanvolin.sportslive.allactivities.FromNotificationActivity;
import com.lanvolin.sportslive.datamodel.CategoryItem2;
import com.lanvolin.sportslive.utilities.AppUtils;

import app.config.AppConfig;
import app.config.CategoryType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps one message's payload in fields that onMessageReceived rewrites and the show methods read,
 * so the show methods must run only after those fields are filled for the current message.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * Payload strings copied from the data map; Map.get returns null for an absent key, so after
     * each data message every one of these holds that message's value or null, never an older
     * value.
     */
    private String logoUrl = null;
    private String bannerSize = null;
    private String smallImageUrl = null;
    private String mainImageUrl = null;

    private String description = null;
    private String mainTitle = null;
    private String sendLink = null;
    private String catId = null;
    private String ctId = null;
    private String playCode = null;
    private String searchKeyWord = null;

    /**
     * Decoded images for the current message; any may stay null when its URL is absent or every
     * load attempt fails, and each show method has to allow for that.
     */
    Bitmap logoBitmap = null;
    Bitmap mainBitmap = null;
    Bitmap smallBitmap = null;

    /**
     * Picks one form per message by precedence: a SmallImage URL wins even when MainImage is also
     * set, and only a message with neither gets the text-only form. The choice looks at the URLs,
     * not at whether the downloads worked.
     */
    private void showNotification()
    {
        try
        {
            if (smallImageUrl != null && !smallImageUrl.isEmpty())
                showBannerNotification();
            else if (mainImageUrl != null && !mainImageUrl.isEmpty())
                showBigPictureNotification();
            else
                showSimpleNotification();
        }
        catch (Exception e)
        {
            // Any exception from building or routing ends here, including a NumberFormatException
            // from a non-numeric CTID or CatID in createPendingIntent, so that message shows no
            // notification and the service carries on.
            e.printStackTrace();
        }
    }

    // Retries the synchronous load until a non-empty bitmap arrives, five attempts in total
    private Bitmap loadBitmap(String imageUrl, int downloadCount)
    {
        // imageLoader is assigned only in onMessageReceived, so this method must not run before a
        // data message has arrived.
        Bitmap bitmap = imageLoader.loadImageSync(imageUrl);

        // With the first call passing 1, failed loads recurse with counts 2, 3, 4 and 5; at 5 the
        // test fails and the last result is returned as it is, which can still be null or empty.
        if((bitmap == null || bitmap.getByteCount() == 0) && downloadCount < 5)
            bitmap = loadBitmap(imageUrl, downloadCount + 1);

        return bitmap;
    }

    private void showBannerNotification()
    {
        // The same time-based value keys both the channel id and the notification slot, so it is
        // read once and reused.
        int mNotificationId = getNotificationId();
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        PendingIntent contentIntent = createPendingIntent();


        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // The whole banner path sits inside this check, so on releases below it a message with a
        // small image posts nothing at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // Each notification gets its own channel id, the package name plus the notification
            // id, while every channel shows the package name as its visible name; on Android 8 and
            // later a new channel is registered for each banner.
            String CHANNEL_ID = getPackageName() + "_" + mNotificationId;
            String CHANNEL_NAME = getPackageName();

            // Using custom view
            RemoteViews view = null;
            // bannerSize comes straight from the payload; only the exact strings "100dp" to
            // "800dp" pick a sized layout and anything else falls back to the simple layout. A
            // missing BannerSize falls back to the simple layout too.
            switch (bannerSize == null ? "" : bannerSize) {
                case "100dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_100);
                    break;
                case "200dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_200);
                    break;
                case "300dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_300);
                    break;
                case "400dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_400);
                    break;
                case "500dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_500);
                    break;
                case "600dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_600);
                    break;
                case "700dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_700);
                    break;
                case "800dp":
                    view = new RemoteViews(getPackageName(), R.layout.custom_push_notification_800);
                    break;
                default:
                    view = new RemoteViews(getPackageName(), R.layout.custom_simple_push_notification);
                    break;
            }
            // When the small image failed to load, the sized layout is dropped for the simple one,
            // which then gets the title and description; a sized layout receives only the image,
            // no text.
            if (smallBitmap != null)
            {
                view.setImageViewBitmap(R.id.image, smallBitmap);
            }
            else
            {
                view = new RemoteViews(getPackageName(), R.layout.custom_simple_push_notification);
                view.setTextViewText(R.id.title, mainTitle);
                view.setTextViewText(R.id.text, description);
            }

            NotificationCompat.Builder mBuilder = null;

            // Maximum priority here and the high-importance channel below let the banner show as
            // heads-up on releases that go by either setting.
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_transparent)
                    .setContentIntent(contentIntent)
                    .setSound(alarmSound)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setLights(Color.WHITE, 500, 500)
                    .setChannelId(CHANNEL_ID);

            mBuilder.setAutoCancel(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            }

            // Channels exist only from Android 8, so older releases rely on the builder's
            // priority, sound and lights instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                mNotifyMgr.createNotificationChannel(channel);
            }


            // The same view serves the collapsed, expanded and heads-up states, so all three show
            // identical content.
            mBuilder.setCustomContentView(view);
            mBuilder.setCustomBigContentView(view);
            mBuilder.setCustomHeadsUpContentView(view);

            // Because the id comes from the current second, a second notification posted within
            // the same second replaces this one.
            mNotifyMgr.notify(mNotificationId, mBuilder.build());
        }
    }

    private void showBigPictureNotification()
    {

        // The same time-based id names the channel and the notification slot, as in the banner
        // path.
        int mNotificationId = getNotificationId();
        NotificationCompat.BigPictureStyle bigpictureStyle = new NotificationCompat.BigPictureStyle();

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        PendingIntent contentIntent = createPendingIntent();

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {

            String CHANNEL_ID = getPackageName() + "_" + mNotificationId;
            String CHANNEL_NAME = getPackageName();

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentIntent(contentIntent)
                    .setSound(alarmSound)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setChannelId(CHANNEL_ID);

            mBuilder.setAutoCancel(true);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The builder holds a single style, so this decorated style is replaced when
                // bigpictureStyle is set further down.
                mBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            }


            // A missing or empty title falls back to the app name by overwriting the field; the
            // next message reassigns it, so the fallback never carries over.
            if (mainTitle == null || mainTitle.isEmpty())
                mainTitle = getApplicationContext().getResources().getString(R.string.app_name);

            // The collapsed text and the expanded summary always match: the description when
            // present, otherwise the title, so neither is left blank.
            if (description != null && !description.isEmpty()) {
                mBuilder.setContentText(description);
                bigpictureStyle.setSummaryText(description);
            }
            else
            {
                mBuilder.setContentText(mainTitle);
                bigpictureStyle.setSummaryText(mainTitle);
            }

            // mainBitmap is null when every load attempt failed, and the title and text are still
            // set either way.
            bigpictureStyle.bigPicture(mainBitmap);

            mBuilder.setContentTitle(mainTitle);
            // logoBitmap is null when no Logo URL was sent or loading failed, which leaves the
            // large icon unset.
            mBuilder.setLargeIcon(logoBitmap);
            mBuilder.setStyle(bigpictureStyle);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                mNotifyMgr.createNotificationChannel(channel);
            }


            mNotifyMgr.notify(mNotificationId, mBuilder.build());
        }
    }

    private PendingIntent createPendingIntent()
    {
        // Masking with 0xfffffff keeps the low 28 bits of the clock, so the request code is never
        // negative and wraps about every 74.6 hours (2^28 ms). Distinct request codes keep the
        // PendingIntents of messages a millisecond or more apart from matching each other.
        int mNotificationId = (int) (System.currentTimeMillis() & 0xfffffff);

        PendingIntent contentIntent = null;

        if(sendLink != null && !sendLink.isEmpty())
        {
            // Any SendLink containing "http" anywhere counts as a web link and goes to
            // ActivityMain as the "link" extra; every other value is treated as an application id.
            if(sendLink.contains("http"))
            {
                Intent notifyIntent = new Intent(this, ActivityMain.class);
                notifyIntent.putExtra("link", sendLink);
                notifyIntent.putExtra("source", 100);
                // FLAG_ONE_SHOT lets the intent fire only once, and FLAG_IMMUTABLE stops the
                // receiving side from altering it; Android 12 and later require a mutability flag
                // on every PendingIntent.
                contentIntent = PendingIntent.getActivity(this, mNotificationId, notifyIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }
            else
            {
                Intent notifyIntent;
                // For a non-web link such as "com.example.app", that app is launched when
                // installed, otherwise this market URL for it is opened.
                String url = "market://details?id=" + sendLink;

                if (AppUtils.isPackageInstalled(sendLink, getApplicationContext()))
                    notifyIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(sendLink);
                else
                {

                    try {
                        notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    } catch (ActivityNotFoundException anfe) {
                        notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + sendLink));
                    }
                }
                // getLaunchIntentForPackage returns null for an installed package with no launcher
                // activity, so the market URL is used in that case too.
                if (notifyIntent == null)
                    notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                contentIntent = PendingIntent.getActivity(this, mNotificationId, notifyIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }
        }
        else if(ctId != null && !ctId.isEmpty() && Integer.valueOf(ctId) > 0 && catId != null && !catId.isEmpty() && Integer.valueOf(catId) > 0)
        {
            // Reached only when SendLink is empty and both CTID and CatID parse to positive
            // integers. The checks short-circuit, so an empty value never reaches Integer.valueOf,
            // but a non-numeric one throws.
            CategoryItem2 item = new CategoryItem2();
            item.setId(Integer.valueOf(catId));
            item.setCategoryType(Integer.valueOf(ctId));

            // A CTID matching none of the four category types opens the router too, which opens
            // the category by the type the server gives it.
            Intent notifyIntent = new Intent(this, FromNotificationActivity.class);

            if(CategoryType.LIVE_TYPE == Integer.valueOf(ctId))
            {
                notifyIntent =  new Intent(this, FromNotificationActivity.class);
            }
            else if(CategoryType.CHANNEL_TYPE == Integer.valueOf(ctId))
            {
                notifyIntent =  new Intent(this, FromNotificationActivity.class);
            }
            else if(CategoryType.EVENT_TYPE == Integer.valueOf(ctId))
            {
                notifyIntent =  new Intent(this, FromNotificationActivity.class);
            }
            else if(CategoryType.PLAYLIST_TYPE == Integer.valueOf(ctId))
            {
                // PlayCode takes precedence over SearchKeyWord; with neither, the item keeps
                // CategoryItem2's own defaults for those fields.
                if(playCode != null && !playCode.isEmpty())
                {
                    item.setPlayListCode(playCode);
                    item.setPlayList(true);
                    item.setKeyword(null);
                }
                else if (searchKeyWord != null && !searchKeyWord.isEmpty())
                {
                    item.setPlayList(false);
                    item.setKeyword(searchKeyWord);
                    item.setPlayListCode(null);
                }

                notifyIntent =  new Intent(this, FromNotificationActivity.class);
            }

            // The whole item travels as a Gson JSON string under the extra key exactly as spelled
            // here, plus source 100, the same marker the web-link branch sets.
            String json = new Gson().toJson(item);

            notifyIntent.putExtra("CatgeroryObject", json);
            notifyIntent.putExtra("source", 100);
            contentIntent = PendingIntent.getActivity(this, mNotificationId, notifyIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        else
        {
            // With no link and no valid category, a tap just opens ActivityMain, clearing any
            // activities above it when it is already in the task.
            Intent notifyIntent = new Intent(this, ActivityMain.class);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(this, mNotificationId, notifyIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }

        return contentIntent;
    }

    /**
     * Assigned in onNewToken just before registerToken runs; registerToken depends on that order,
     * and the field is null in an instance that has not received a token.
     */
    ApiService apiService;
    /**
     * Assigned from the library singleton in onMessageReceived; loadImageSync needs that singleton
     * to have been initialised with a configuration, which this class does not do.
     */
    ImageLoader imageLoader;

    /**
     * Routes taps like createPendingIntent for links but has no category branch, so a message with
     * CTID and CatID but no image URLs opens ActivityMain. Unlike the image paths, it has no
     * JELLY_BEAN guard.
     */
    private void showSimpleNotification()
    {
        int mNotificationId = getNotificationId();

        PendingIntent contentIntent = null;

        if(sendLink != null && !sendLink.isEmpty())
        {
            if(sendLink.contains("http"))
            {
                Intent notifyIntent = new Intent(this, ActivityMain.class);
                notifyIntent.putExtra("link", sendLink);
                notifyIntent.putExtra("source", 100);
                // The request code is the notification id, so each simple notification keeps its
                // own PendingIntent; one in the same second replaces the notification and, with
                // FLAG_UPDATE_CURRENT, its extras.
                contentIntent = PendingIntent.getActivity(this, mNotificationId /* Request code */, notifyIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            else
            {
                Intent notifyIntent;
                String url = "market://details?id=" + sendLink;

                if (AppUtils.isPackageInstalled(sendLink, getApplicationContext()))
                    notifyIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(sendLink);
                else
                {

                    try {
                        notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    } catch (ActivityNotFoundException anfe) {
                        notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + sendLink));
                    }
                }
                if (notifyIntent == null)
                    notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                contentIntent = PendingIntent.getActivity(this, mNotificationId /* Request code */, notifyIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
        }
        else
        {
            Intent notifyIntent = new Intent(this, ActivityMain.class);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(this, mNotificationId /* Request code */, notifyIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // One channel per notification id, as in the other paths. setContentTitle and
        // setContentText accept null, so a payload missing MainTitle or Description still posts.
        String CHANNEL_ID = getPackageName() + "_" + mNotificationId;
        String CHANNEL_NAME = getPackageName();
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(mainTitle)
                .setContentText(description)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSound(alarmSound)
                .setChannelId(CHANNEL_ID)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(mNotificationId /* ID of notification */, mBuilder.build());
    }


    private void registerToken(String token) {
        // The country comes from the configuration's primary locale, for example "US" for en_US,
        // and is empty when that locale has no region.
        String countryCode = getResources().getConfiguration().locale.getCountry();
        String packageName = getPackageName();

        // The username and password come from string resources and are sent together with the
        // package name, token and country on every token refresh.
        Call<String> apiCall = apiService.registerUser(getApplicationContext().getResources().getString(R.string.app_uname), getApplicationContext().getResources().getString(R.string.app_pass), getPackageName(), token, countryCode);

        // The token and country are saved before the request is queued, so they are stored even
        // when registration with the server fails.
        AppUtils.saveString(MyFirebaseMessagingService.this, packageName, AppConfig.registrationKeyPrefKey, token);
        AppUtils.saveString(MyFirebaseMessagingService.this, packageName, AppConfig.countryCodeKey, countryCode);

        // enqueue runs the request off the calling thread and reports back through a callback; the
        // outcome is only logged, and a failed request is not retried.
        apiCall.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Log.d requires a non-null message, so a throwable without a message, or a
                // response without a body below, is logged as "null".
                Log.d("MyFirebaseMsgService", String.valueOf(t.getMessage()));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("MyFirebaseMsgService", String.valueOf(response.body()));
            }
        });
    }

    public int getNotificationId()
    {
        // Formats the current day of month, hour, minute and second. For example, the 9th at
        // 14:05:07 gives "09140507", which parses to 9140507, and the largest value, 31235959,
        // fits in an int. Locale.US keeps the digits ASCII so parseInt accepts them, and ids
        // repeat each month.
        Date now = new Date();
        int id = Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).
                format(now));

        return id;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Only data payloads are handled; a message carrying only a notification payload is
            // logged above and otherwise ignored here.
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            // get the value from data paylaod
            smallImageUrl = remoteMessage.getData().get("SmallImage");
            bannerSize = remoteMessage.getData().get("BannerSize");

            logoUrl = remoteMessage.getData().get("Logo");
            mainImageUrl = remoteMessage.getData().get("MainImage");
            description = remoteMessage.getData().get("Description");
            mainTitle = remoteMessage.getData().get("MainTitle");
            sendLink = remoteMessage.getData().get("SendLink");
            catId = remoteMessage.getData().get("CatID");
            ctId = remoteMessage.getData().get("CTID");
            playCode = remoteMessage.getData().get("PlayCode");
            searchKeyWord = remoteMessage.getData().get("SearchKeyWord");

            imageLoader = ImageLoader.getInstance();

            // Bitmaps are loaded synchronously before showing the notification. Bitmap fields are
            // cleared first, so a message without a URL for one shows no image from an earlier
            // message.
            logoBitmap = mainBitmap = smallBitmap = null;
            if(logoUrl != null && !logoUrl.isEmpty())
            {
                // Each load blocks the calling thread, which is a background thread for
                // onMessageReceived; the total wait grows with the number of image URLs and failed
                // attempts.
                logoBitmap = loadBitmap(logoUrl, 1);
            }

            if(mainImageUrl != null && !mainImageUrl.isEmpty())
            {
                mainBitmap = loadBitmap(mainImageUrl, 1);
            }

            if(smallImageUrl != null && !smallImageUrl.isEmpty())
            {
                smallBitmap = loadBitmap(smallImageUrl, 1);
            }

            showNotification();
        }
    }

    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit requires a base URL ending in "/", which the appended "NotiService/" supplies;
        // main_url itself must end with a slash, or the segment joins onto its last path part.
        retrofitBuilder.baseUrl(getApplicationContext().getResources().getString(R.string.main_url) + "NotiService/");

        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = retrofitBuilder.build();

        // The service is rebuilt on every token refresh and stored before registerToken runs,
        // since that method reads the field.
        apiService = retrofit.create(ApiService.class);

        registerToken(token);
    }

}
