/*
 * Playback starts in onStartCommand, which falls back to ServiceUtils.cachedItems when the
 * playlist is empty, resolves the current item's audio URL, prepares it asynchronously and starts
 * it in onPrepared. It then publishes two handlers through PlayerState: songChangeHandler plays
 * whatever index is current, and playPauseHandler starts or pauses on the localized play or pause
 * text. Notification buttons send package-scoped broadcasts, and album art loads in the background
 * and re-posts the notification when ready. On completion, repeat restarts the song and auto-play
 * advances through AudioServiceController; onDestroy unregisters the controls, clears the shared
 * player and resets the index to 0.
 */
package com.lanvolin.sportslive.backgroundservices;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.config.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.allactivities.AudioDetailActivity;
import com.lanvolin.sportslive.allactivities.MediaPlayerHolder;
import com.lanvolin.sportslive.broadcastsreceviers.NotificationBroadcast;
import com.lanvolin.sportslive.datamodel.AudioItem;
import com.lanvolin.sportslive.utilities.AudioServiceController;
import com.lanvolin.sportslive.utilities.PlayerState;
import com.lanvolin.sportslive.utilities.ServiceUtils;

import java.io.IOException;
import java.util.Timer;

/**
 * Foreground audio service that plays PlayerState.items[PlayerState.index] through the
 * shared MediaPlayerHolder player and mirrors its state in a notification and a remote control
 * client.
 */
public class SongService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * This is the holder's player as of onCreate; the service attaches its own listeners to it, so
     * any other code using the holder shares this player's state.
     */
    private MediaPlayer mediaPlayer;
   AudioManager audioManager;


    /**
     * Static, so the values set in onCreate apply process-wide; a failed registration clears
     * remoteControlSupported until the next onCreate sets it again.
     */
    private static boolean remoteControlSupported, bigNotificationSupported;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private ComponentName mediaButtonReceiver;

    //Notification id to be used
    int notificationId=1111;


    /**
     * Created once by registerRemoteControl, reused on later start commands and unregistered in
     * onDestroy.
     */
    private RemoteControlClient remoteControlClient;

    @SuppressLint("NewApi")
    private void registerRemoteControl(){

        //Register mediaButtonReceiver
        mediaButtonReceiver = new ComponentName(getApplicationContext(),new NotificationBroadcast().getReceiverClass());

        try {
            // The receiver registration and the client are created only on the first call; the
            // transport flags below are reapplied on every call.
            if (remoteControlClient == null) {

                //Registering Media Receiver
                audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);

                //Build the PendingIntent for the remote control client
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(mediaButtonReceiver);

                // The explicit component sends media button intents only to this app's receiver;
                // recent Android releases require a mutability flag on every PendingIntent.
                PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0,
                        mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE);


                //Create and register the remote control client
                remoteControlClient = new RemoteControlClient(mediaPendingIntent);
                audioManager.registerRemoteControlClient(remoteControlClient);
            }
            remoteControlClient.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                            RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
        } catch(Exception ex) {
            // Without a registered client, the calls on it elsewhere are skipped.
            remoteControlSupported = false;
        }
    }

    @SuppressLint("NewApi")
    private void updateMetadata(AudioItem item) {
        // An early return when registration never happened or failed lets callers invoke this
        // without checking first.
        if (remoteControlClient == null) return;

        // editMetadata(true) starts from empty metadata, so only this item's title remains after
        // apply.
        RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient.editMetadata(true);
        //Update the remote controls
        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, item.getTitle());

        // Art is fetched for the current PlayerState index rather than for item, and when it
        // arrives it updates the notification, not this metadata.
        loadAlbumArt(getApplicationContext());
        metadataEditor.apply();

        // Focus is requested on each metadata update, but onAudioFocusChange ignores every change,
        // so losing focus does not pause playback.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    //Load album Art

    //Album art shown in the notification
    Bitmap albumArt;

    /**
     * Assumes PlayerState.index is valid for the playlist. Relative image paths become main_url +
     * categoryDataImagesPath + path.
     */
    public void loadAlbumArt(Context ctx) {


        String url = null;

        if (PlayerState.items.get(PlayerState.index).isAbsoluteUrl()){

            url=PlayerState.items.get(PlayerState.index).getImageUrl();

        }else{

            url=ctx.getResources().getString(R.string.main_url) + AppConfig.categoryDataImagesPath+ PlayerState.items.get(PlayerState.index).getImageUrl();
        }


        if(url!=null)
            imageLoader.loadImage(url, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


                    // The bitmap is kept for later rebuilds, and the foreground notification is
                    // rebuilt at once to show it.
                    albumArt = loadedImage;
                    showNotification();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
    }


    //Method to start the notification
    @SuppressLint("NewApi")
    private void showNotification() {

        // The notification is rebuilt from scratch on every call from the shared title, pause
        // state and art; startForeground with the same id replaces the previous one.
        String title = PlayerState.items.get(PlayerState.index).getTitle();

        RemoteViews contentViewSmall = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_expand_push_notification);
        RemoteViews contentViewBig = new RemoteViews(getApplicationContext().getPackageName(), R.layout.big_notification);

        // The builder supplies only the icon and title; the custom RemoteViews assigned afterwards
        // replace its default layout.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.mipmap.ic_music)
                .setContentTitle(title);

        Notification notification = builder.build();

        setNotificationButtons(contentViewSmall);
        setNotificationButtons(contentViewBig);

        notification.contentView = contentViewSmall;
        // bigContentView is set only when expanded notifications are supported, and every later
        // access to it checks the same flag.
        if (bigNotificationSupported) notification.bigContentView = contentViewBig;


        try{

            // Without loaded art, the default album image is used; an exception here is printed
            // and the notification is still posted.
            if(albumArt!=null) {

                contentViewSmall.setImageViewBitmap(R.id.imageViewAlbumArt, albumArt);
                if (bigNotificationSupported)
                    notification.bigContentView.setImageViewBitmap(R.id.imageViewAlbumArt, albumArt);
            }else{

                contentViewSmall.setImageViewResource(R.id.imageViewAlbumArt, R.mipmap.default_album_art);
                if (bigNotificationSupported)
                    notification.bigContentView.setImageViewResource(R.id.imageViewAlbumArt, R.mipmap.default_album_art);
            }
        }catch (Exception ex){

            ex.printStackTrace();

        }

        // Only one of play and pause is visible, chosen from PlayerState.paused.
        if (PlayerState.paused) {
            notification.contentView.setViewVisibility(R.id.btnPause, View.GONE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            if (bigNotificationSupported) {
                notification.bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
                notification.bigContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            }
        } else {
            notification.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            if (bigNotificationSupported) {
                notification.bigContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                notification.bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
            }
        }
        notification.contentView.setTextViewText(R.id.textSongName, title);

        if (bigNotificationSupported) {
            notification.bigContentView.setTextViewText(R.id.textSongName, title);
        }

        // The ongoing flag keeps the notification from being swiped away while the service is in
        // the foreground.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        startForeground(notificationId, notification);
    }

    public void setNotificationButtons(RemoteViews notificationView) {
        // setPackage limits each broadcast to components in this app's package.
        Intent previous = new Intent("com.example.sportslive.previous").setPackage(getPackageName());
        Intent delete = new Intent("com.example.sportslive.delete").setPackage(getPackageName());
        Intent pause = new Intent("com.example.sportslive.pause").setPackage(getPackageName());
        Intent next = new Intent("com.example.sportslive.next").setPackage(getPackageName());
        Intent play = new Intent("com.example.sportslive.play").setPackage(getPackageName());
        Intent open = new Intent("com.example.sportslive.open").setPackage(getPackageName());

        // All six use request code 0 but carry different actions, so they remain distinct
        // PendingIntents; FLAG_UPDATE_CURRENT refreshes an existing matching one.
        PendingIntent pendingIntentPrevious = PendingIntent.getBroadcast(getApplicationContext(), 0, previous,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationView.setOnClickPendingIntent(R.id.btnPrevious, pendingIntentPrevious);

        PendingIntent pendingIntentDelete = PendingIntent.getBroadcast(getApplicationContext(), 0, delete, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationView.setOnClickPendingIntent(R.id.btnDelete, pendingIntentDelete);

        PendingIntent pendingIntentPause = PendingIntent.getBroadcast(getApplicationContext(), 0, pause, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationView.setOnClickPendingIntent(R.id.btnPause, pendingIntentPause);

        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(getApplicationContext(), 0,
                next, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationView.setOnClickPendingIntent(R.id.btnNext, pendingIntentNext);

        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(getApplicationContext(), 0,
                play, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationView.setOnClickPendingIntent(R.id.btnPlay, pendingIntentPlay);

        PendingIntent pendingIntentRoot = PendingIntent.getBroadcast(getApplicationContext(), 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A tap anywhere on the root layout sends the open broadcast.
        notificationView.setOnClickPendingIntent(R.id.main_linear_layout, pendingIntentRoot);
    }

    // Method to start the playback
    @SuppressLint("NewApi")
    private void playSong(String file,AudioItem item) {
		
		try {
            // The remote controls report playing before preparation finishes; the actual start
            // happens in onPrepared.
            if (remoteControlSupported) {
                updateMetadata(item);
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            }

            // The loading indicator is shown only when startPlaying is false, and onPrepared hides
            // it again under the same condition.
            if (!PlayerState.startPlaying) AudioDetailActivity.showLoadingIndicator();

            // reset returns the player to idle so a new source can be set; prepareAsync returns at
            // once, and onPrepared starts playback when it is ready.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(file);
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {

        // Listeners are attached here, before any playSong call, since onCreate runs before the
        // first onStartCommand.
        mediaPlayer = MediaPlayerHolder.getMediaPlayer();

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder config = new DisplayImageOptions.Builder();
        config.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        // In-sample scaling with ARGB_4444 keeps the decoded album art small in memory.
        config.bitmapConfig(Bitmap.Config.ARGB_4444);
        config.considerExifParams(true);

        displayOptions = config.build();

        // Version checks made once per creation decide whether expanded notifications and remote
        // controls are used.
        bigNotificationSupported = ServiceUtils.isJellyBeanOrLater();
        remoteControlSupported = ServiceUtils.isIceCreamSandwichOrLater();

        new Timer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // An empty playlist is replaced by the cached items; if that list is empty too,
            // get(index) throws and the catch below skips the rest of the setup, including the
            // handlers.
            if (PlayerState.items.size() <= 0) {
                PlayerState.items = ServiceUtils.cachedItems;
            }

            if (remoteControlSupported) registerRemoteControl();

            AudioItem item = PlayerState.items.get(PlayerState.index);

            // Items without an audio URL are not played, but the notification and handlers are
            // still set up.
            if (item.getAudioUrl() != null) {

                String fileUrl ="";
                // A relative path such as a.mp3 becomes main_url + AppConfig.mp3Path + a.mp3; an
                // absolute URL is used as it is.
                if (item.isAbsoluteUrl()) {

                    fileUrl = item.getAudioUrl();
                }
                else {

                        fileUrl = getApplicationContext().getResources().getString(R.string.main_url) + AppConfig.mp3Path + item.getAudioUrl();
                }

                playSong(fileUrl,item);

            }

            // After playSong has reset the player, this is false, so the branch runs only when
            // playSong was skipped and earlier playback is still active.
            if (mediaPlayer.isPlaying()) {
                AudioServiceController.playSong(getApplicationContext());
            }

            // This first startForeground call shows the current title with whatever art is already
            // loaded; art that arrives later replaces the notification.
            showNotification();

            // Plays the song currently selected in the playlist
            PlayerState.songChangeHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    // The index is read when the message is handled, so senders set
                    // PlayerState.index first and then post; the message content is not used.
                    AudioItem item = PlayerState.items.get(PlayerState.index);

                    String file ="";
                    if (item.isAbsoluteUrl()) {

                         file = item.getAudioUrl();
                    }
                    else {

                         file = getApplicationContext().getResources().getString(R.string.main_url) + AppConfig.mp3Path + item.getAudioUrl();
                    }

                    showNotification();
                    try {


                        playSong(file,item);

                        // Any exception from playback or the activity updates is printed and
                        // swallowed, so the handler keeps working for later messages.
                        AudioDetailActivity.syncCurrentSong();
                        AudioDetailActivity.refreshNowPlaying();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Returning false lets the Handler run its own handleMessage as well, which
                    // does nothing for a plain Handler.
                    return false;
                }
            });

            // Handles play and pause requests
            PlayerState.playPauseHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // msg.obj is expected to be a String compared case-insensitively with the
                    // localized play and pause resources; any other text changes no state but
                    // still refreshes the notification.
                    String action = (String) msg.obj;

                    if (mediaPlayer == null) return false;

                    if (action.equalsIgnoreCase(getResources().getString(R.string.play))) {
                        PlayerState.paused = false;
                        if (remoteControlSupported) {
                            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        }
                        mediaPlayer.start();
                    }
                    else if (action.equalsIgnoreCase(getResources().getString(R.string.pause))) {
                        PlayerState.paused = true;
                        if (remoteControlSupported) {
                            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        }
                        mediaPlayer.pause();
                    }

                    showNotification();
                    // Failures from the activity toggle are ignored, so a play or pause from the
                    // notification still takes effect.
                    try {
                        AudioDetailActivity.togglePlayState();
                    } catch (Exception e) {
                    }

                    Log.d("TAG", "TAG Pressed: " + action);

                    return false;
                }
            });
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        // START_STICKY asks the system to restart the service after it is killed; onStartCommand
        // then runs again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; control goes through the static handlers and the broadcasts
        // instead.
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // Repeat takes precedence over moving to the next song, which only auto-play does.
        if(PlayerState.repeatEnabled)
            AudioServiceController.playSong(getApplicationContext());
        else if (PlayerState.autoPlay)
            AudioServiceController.playNextSong(getApplicationContext());
        
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so the player does not also call onCompletion
        // for it.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            // Only when startPlaying is false is the indicator hidden and paused cleared; in both
            // cases playback starts and the notification is refreshed.
            if (!PlayerState.startPlaying) {
                AudioDetailActivity.hideLoadingIndicator();
                PlayerState.paused = false;
            }
            mp.start();
            showNotification();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    @Override
    public void onDestroy() {

        // Each unregister is guarded because registration only happens when remote controls are
        // supported and a start command has run.
        if (remoteControlClient != null) audioManager.unregisterRemoteControlClient(remoteControlClient);
        if (mediaButtonReceiver != null) audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        audioManager.abandonAudioFocus(this);

        // Clearing the holder's field and setting the index back to 0 means the next start begins
        // at the first playlist item with whatever player the holder then provides.
        if(MediaPlayerHolder.getMediaPlayer() !=null) {

            MediaPlayerHolder.getMediaPlayer().stop();
            MediaPlayerHolder.getMediaPlayer().reset();
            MediaPlayerHolder.mediaPlayer = null;
            PlayerState.index = 0;
        }
        super.onDestroy();
    }
}
