/*
 * Runs the audio player screen, which drives a song service and mirrors its state. onCreate reads
 * a song list, a position and a mode tag from the launching intent, fills the shared queue in
 * ServiceUtils.cachedItems and PlayerState.index, starts SongService and builds the list adapter;
 * the buttons then send commands through AudioServiceController. Views and the adapter sit in
 * static fields so that static methods such as togglePlayState and refreshNowPlaying can redraw
 * without an instance, but only after onCreate has assigned them. A handler polls the player from
 * MediaPlayerHolder every 100 ms to move the seek bar until onDestroy stops it.
 */
package com.lanvolin.sportslive.allactivities;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import app.adapters.AudioListAdapter;
import app.config.AppConfig;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.backgroundservices.SongService;
import com.lanvolin.sportslive.datamodel.AdSenseAccess;
import com.lanvolin.sportslive.datamodel.AudioItem;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.AdViewFactory;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.AudioServiceController;
import com.lanvolin.sportslive.utilities.PlayerState;
import com.lanvolin.sportslive.utilities.ServiceUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AudioDetailActivity extends AppCompatActivity {

    /**
     * Static, and written by onStart, onResume and onStop of any instance. When a new instance
     * reads it in onCreate, it therefore tells whether another player screen is currently started.
     */
    public static boolean isInForeground;
    /**
     * Set only on the tag 2 path when no player screen was in the foreground; it switches
     * onBackPressed from normal back navigation to reopening the main activity.
     */
    public boolean returnToMainEnabled;
    private static ImageLoader imageLoader;
    private static DisplayImageOptions imageOptions;
    /**
     * Filled from the main_url resource in onCreate. Together with
     * AppConfig.categoryDataImagesPath, it is put in front of song image URLs that are relative.
     */
    private static String baseUrl = "";
    private static ProgressBar playerProgressBar;
    private static ImageView playIcon, backIcon, nextIcon;
    private static CircleImageView songImage;
    private static TextView playedSongTitle, upNextText, progressNumber;
    private static SeekBar songProgressSeekBar;
    private static Switch autoPlaySwitch;
    /**
     * Replaced by setupPlayerList or restorePlayerState, so the static methods notify the adapter
     * of the most recently created screen.
     */
    private static AudioListAdapter songListAdapter;

    private MediaPlayer mediaPlayer;
    private Intent intent;
    private ArrayList<AudioItem> songsList;
    /**
     * Launch mode read from the "tag" extra. It is -1 when the extra is absent, and then onCreate
     * skips all player setup.
     */
    private int  tag = -1;
    private ListView songListView;
    private LinearLayout bottomLayout;
    private AdSenseAccess adSenseAccess;

    private ProgressDialog loadingDialog;
    private Typeface typeface;
    private ThemeConfig themeConfig;
    private FirebaseAnalytics analytics;

    /**
     * Index of the song this screen shows. It starts from the "position" extra and follows
     * PlayerState.index after updateCurrentSong.
     */
    private int position;


    /**
     * The progress bar and the play button take turns: after either of these two methods, exactly
     * one of them is visible.
     */
    public static void hideLoadingIndicator() {
        playerProgressBar.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
    }

    public static void showLoadingIndicator() {
        playerProgressBar.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.GONE);
    }

    /**
     * The icon shows "play" while paused and "pause" while playing; the current index is recorded
     * in AppConfig.lastPlayingIndex, which syncCurrentSong compares against later.
     */
    public static void togglePlayState() {
        if (PlayerState.paused) {
            playIcon.setImageResource(R.mipmap.ic_played);
            PlayerState.items.get(PlayerState.index).setPlaying(false);
        } else {
            playIcon.setImageResource(R.mipmap.ic_main_pause);
            PlayerState.items.get(PlayerState.index).setPlaying(true);
        }

        AppConfig.lastPlayingIndex = PlayerState.index;
        songListAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the playing flag only when the service's index differs from the last recorded one.
     * With lastPlayingIndex 2 and PlayerState.index 3, item 2 is cleared, item 3 is set and
     * lastPlayingIndex becomes 3. lastPlayingIndex must be a valid index into PlayerState.items at
     * that point.
     */
    public static void syncCurrentSong() {
        if (AppConfig.lastPlayingIndex != PlayerState.index) {
            PlayerState.items.get(AppConfig.lastPlayingIndex).setPlaying(false);
            PlayerState.items.get(PlayerState.index).setPlaying(true);
            AppConfig.lastPlayingIndex = PlayerState.index;
            songListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Created during construction on the main thread, so progressUpdater runs there and may touch
     * views.
     */
    private Handler handler = new Handler();
    /**
     * Reschedules itself every 100 ms until onDestroy removes it.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            currentTime = AppUtils.formatDuration(mediaPlayer.getCurrentPosition());

            if (MediaPlayerHolder.getMediaPlayer() == null && !MediaPlayerHolder.getMediaPlayer().isPlaying()) {
                currentTime = AppUtils.formatDuration(MediaPlayerHolder.getMediaPlayer().getCurrentPosition());
                if (!currentTime.equals("00:00")) {
                    if (MediaPlayerHolder.getMediaPlayer() != null) {
                        MediaPlayerHolder.getMediaPlayer().seekTo(0);
                        handler.postDelayed(this, 100);
                        return;
                    }
                    songProgressSeekBar.setProgress(0);
                    handler.postDelayed(this, 100);
                    return;
                }
            }

            // Position and duration come from the shared player. The text shows the formatted
            // position, and the seek bar gets the value AppUtils.calculatePercent derives from the
            // two.
            long totalDuration = MediaPlayerHolder.getMediaPlayer().getDuration();
            long currentDuration = MediaPlayerHolder.getMediaPlayer().getCurrentPosition();
            progressNumber.setText("" + AppUtils.formatDuration(currentDuration));
            int progress = AppUtils.calculatePercent(currentDuration, totalDuration);
            songProgressSeekBar.setProgress(progress);
            handler.postDelayed(this, 100);
        }
    };
    /**
     * Last formatted position computed by progressUpdater; only that runnable reads it.
     */
    private String currentTime;
    /**
     * True only for a tag 2 launch made while no player screen was started, and cleared after the
     * first back press.
     */
    private boolean pendingBackToMain = false;

    /**
     * Scans the running services that ActivityManager reports, with no cap on their count, and
     * matches on the fully qualified class name.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) (getSystemService(Context.ACTIVITY_SERVICE));
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Redraws the title and artwork for PlayerState.index from PlayerState.items, then refreshes
     * the list rows. It needs onCreate to have assigned the static views, the image loader and the
     * adapter.
     */
    public static void refreshNowPlaying() {
        AudioDetailActivity.playedSongTitle.setText(PlayerState.items.get(PlayerState.index).getTitle());
        String imageUrl;
        // Absolute image URLs are used as given; relative ones are joined to baseUrl and the
        // category images path. Only the absolute branch can leave imageUrl null, since string
        // concatenation never yields null.
        if (PlayerState.items.get(PlayerState.index).isAbsoluteUrl()) {
            imageUrl = PlayerState.items.get(PlayerState.index).getImageUrl();
        } else {
            imageUrl = baseUrl + AppConfig.categoryDataImagesPath + PlayerState.items.get(PlayerState.index).getImageUrl();
        }
        if (imageUrl != null) {
            AudioDetailActivity.imageLoader.displayImage(imageUrl, AudioDetailActivity.songImage,
                    AudioDetailActivity.imageOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            AudioDetailActivity.songImage.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                        }
                    });
        }
        AudioDetailActivity.songListAdapter.notifyDataSetChanged();
    }
    /**
     * When the service's index still matches this screen's song, the tap toggles pause and resume.
     * Otherwise the screen switches to the new song and shows its title, a 00:00 counter and the
     * pause icon. Either way, lastPlayingIndex and position move to PlayerState.index, so the next
     * call compares against the new song.
     */
    public void updateCurrentSong() {
        if (PlayerState.index == position) {
            if (mediaPlayer.isPlaying()) {
                AudioServiceController.pauseSong(getApplicationContext());
                playIcon.setImageResource(R.mipmap.ic_played);
            } else {
                AudioServiceController.resumeSong(getApplicationContext());
                playIcon.setImageResource(R.mipmap.ic_main_pause);
            }
        } else if (PlayerState.index != position) {

            mediaPlayer.isPlaying();
            playedSongTitle.setText(songsList.get(PlayerState.index).getTitle());
            progressNumber.setText("00:00");
            playIcon.setImageResource(R.mipmap.ic_main_pause);
        }
        AppConfig.lastPlayingIndex = PlayerState.index;
        position = PlayerState.index;
    }


    @Override
    public void onBackPressed() {
        // The screen that the notification's "open" showed with no player screen visible reopens
        // the main activity and finishes; every other player screen goes back as usual.
        if (returnToMainEnabled) {
            if (pendingBackToMain) {
                startActivity(new Intent(AudioDetailActivity.this, ActivityMain.class));
                finish();
            }
        } else {
            super.onBackPressed();
        }
        // Cleared after every press, so the redirect to ActivityMain happens at most once per
        // launch.
        pendingBackToMain = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_detail);
        AudioDetailActivity.this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        AudioDetailActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intent = getIntent();
        analytics = FirebaseAnalytics.getInstance(this);
        AppUtils.setStatusBarBlack(AudioDetailActivity.this);
        baseUrl = AudioDetailActivity.this.getApplicationContext().getResources().getString(
                R.string.main_url);

        // The top bar color comes from the stored theme; Color.parseColor throws
        // IllegalArgumentException if the stored string is not a color format it recognizes.
        themeConfig = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName,
                "theme", ThemeConfig.class);
        AudioDetailActivity.this.getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(themeConfig.getTopBarColor())));
        AudioDetailActivity.this.getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        AudioDetailActivity.playIcon = (ImageView) findViewById(R.id.detailPlayedIcon);
        AudioDetailActivity.playedSongTitle = (TextView) findViewById(R.id.detailPlayedSongTitle);
        AudioDetailActivity.progressNumber = (TextView) findViewById(
                R.id.plyedSongProgressNumber);

        songProgressSeekBar = (SeekBar) findViewById(R.id.song_detail_progress_image);
        songListView = (ListView) findViewById(R.id.detailAudioListView);
        bottomLayout = (LinearLayout) findViewById(
                R.id.audio_detail_bottom_linear_layout);

        backIcon = (ImageView) findViewById(R.id.detailBackIcon);
        nextIcon = (ImageView) findViewById(R.id.detailNextIcon);
        upNextText = (TextView) findViewById(R.id.up_next_text);
        autoPlaySwitch = (Switch) findViewById(R.id.auto_play_switch);
        songImage = (CircleImageView) findViewById(R.id.song_image);

        AudioDetailActivity.this.typeface = Typeface.createFromAsset(getAssets(),
                "Fonts/Lato-Regular.ttf");

        AudioDetailActivity.playedSongTitle.setTypeface(typeface);
        AudioDetailActivity.progressNumber.setTypeface(typeface);
        AudioDetailActivity.upNextText.setTypeface(typeface);
        AudioDetailActivity.autoPlaySwitch.setTypeface(typeface);


        songsList = new ArrayList<AudioItem>();

        AudioDetailActivity.this.loadingDialog = new ProgressDialog(this);
        AudioDetailActivity.this.loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);


        imageLoader = ImageLoader.getInstance();
        // Disk caching, exact scaling, EXIF-based rotation, and RGB_565 pixels, which take two
        // bytes each instead of the four that ARGB_8888 uses.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.considerExifParams(true);
        imageOptions = optionsBuilder.build();

        // Taken from MediaPlayerHolder; the play button, the seek bar and the progress polling all
        // query this one instance.
        AudioDetailActivity.this.mediaPlayer = MediaPlayerHolder.getMediaPlayer();

        // This list replaces the empty one created above; position and tag default to -1 when
        // their extras are missing.
        songsList = intent.getParcelableArrayListExtra("songsList");
        position = intent.getIntExtra("position", -1);
        tag = intent.getIntExtra("tag", -1);



        adSenseAccess = AppUtils.getObject(getApplicationContext(),
                AppConfig.adsensePrefsName, "adsensaccess", AdSenseAccess.class);

        playerProgressBar = (ProgressBar) findViewById(R.id.player_progress_bar);

        // A banner goes into the bottom layout only when ads are enabled and the banner type is 1.
        if (adSenseAccess.isEnabled() && adSenseAccess.getBannerType() == 1) {
            bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
        }

        // 1: play the selected song alone, 2: show the running player, 3: play the list from the selected position
        if (tag == 1 || tag == 3 || tag == 2){
            if (tag == 1) {
                // The queue is cleared, the index is set to 0 and only the selected item is added,
                // so the service receives a one-item queue. That item object is also in songsList,
                // so the playing flag that setupPlayerList sets shows in the adapter's list.
                ServiceUtils.cachedItems.clear();
                PlayerState.index = 0;
                ServiceUtils.cachedItems.add(songsList.get(position));
                loadingDialog.show();
                startSongService();
                loadingDialog.dismiss();
                setupPlayerList();
            }else if(tag == 2) {
                restorePlayerState();
                // This instance has not started yet, so isInForeground still reflects other player
                // screens; when none is started, back must reopen the main activity.
                if (!isInForeground) {
                    returnToMainEnabled = true;
                    pendingBackToMain = true;
                }
            }else if(tag == 3) {
                // A category without tracks holds only the two placeholder rows: nothing to play.
                if (songsList.size() <= 2) {
                    finish();
                    return;
                }
                ServiceUtils.cachedItems.clear();
                PlayerState.index = position;
                // The first two rows are dropped, and the trimmed list itself becomes the queue,
                // so songsList and ServiceUtils.cachedItems are one object. position is used
                // unchanged as the index into the trimmed list, both for PlayerState.index and in
                // setupPlayerList.
                songsList.remove(0);
                songsList.remove(0);
                ServiceUtils.cachedItems = songsList;
                startSongService();
                setupPlayerList();
            }
        }

        AudioDetailActivity.playIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The icon and the item's playing flag are updated before the command goes to the
                // service, so the row redraws without waiting for playback to change.
                if (AudioDetailActivity.this.mediaPlayer != null && AudioDetailActivity.this.mediaPlayer.isPlaying()) {
                    playIcon.setImageResource(R.mipmap.ic_played);
                    ServiceUtils.cachedItems.get(PlayerState.index).setPlaying(false);
                    songListAdapter.notifyDataSetChanged();
                    AudioServiceController.pauseSong(AudioDetailActivity.this);
                } else {
                    playIcon.setImageResource(R.mipmap.ic_main_pause);
                    ServiceUtils.cachedItems.get(PlayerState.index).setPlaying(true);
                    songListAdapter.notifyDataSetChanged();
                    AudioServiceController.resumeSong(AudioDetailActivity.this);
                }
            }
        });

        AudioDetailActivity.nextIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Next and previous are handled entirely by the service controller; this screen
                // only sends the command.
                AudioServiceController.playNextSong(getApplicationContext());
            }
        });

        AudioDetailActivity.backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AudioServiceController.playPreviousSong(getApplicationContext());
            }
        });

        songProgressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags seek, so the updater's own setProgress calls never seek the
                // player. The position maps back from progress: at progress 50 of max 100 on a
                // 200000 ms track, the player seeks to 100000 ms.
                if (fromUser) {
                    int totalDuration = mediaPlayer.getDuration();
                    int seekPosition = (int) (((double) seekBar.getProgress() / seekBar.getMax()) * totalDuration);
                    mediaPlayer.seekTo(seekPosition);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Polling starts only after all views are assigned, since the runnable writes to
        // progressNumber and the seek bar.
        startProgressUpdates();

        // The switch starts from the shared auto-play setting and writes every change straight
        // back to it.
        autoPlaySwitch.setChecked(PlayerState.autoPlay);
        autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlayerState.autoPlay = isChecked;
            }
        });


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button finishes directly, so it skips the reopen-main redirect in
            // onBackPressed.
            AudioDetailActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        analytics.setCurrentScreen(this, "Audio Player Activity", "Activity");
        isInForeground = true;

    }

    @Override
    protected void onStart() {
        super.onStart();
        // isInForeground stays true from onStart through onStop, which includes times when the
        // screen is visible but paused.
        isInForeground = true;

    }

    @Override
    protected void onStop() {
        super.onStop();

        isInForeground = false;

    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops the 100 ms loop; otherwise it would keep
        // rescheduling itself after the activity is gone.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    /**
     * Builds a fresh adapter over the shared queue and shows the selected song as playing, with a
     * 00:00 counter. The adapter is attached last, after the song's flag is set, so the first draw
     * shows that row as playing.
     */
    void setupPlayerList() {

        songListAdapter = new AudioListAdapter(ServiceUtils.cachedItems, AudioDetailActivity.this, this);

        AudioDetailActivity.playedSongTitle.setText(songsList.get(position).getTitle());
        AudioDetailActivity.playIcon.setImageResource(R.mipmap.ic_main_pause);
        AudioDetailActivity.progressNumber.setText("00:00");

        songsList.get(position).setPlaying(true);
        String imageUrl;
        if (songsList.get(position).isAbsoluteUrl()) {
            imageUrl = songsList.get(position).getImageUrl();
        } else {
            imageUrl = baseUrl + AppConfig.categoryDataImagesPath + songsList.get(position).getImageUrl();
        }
        if (imageUrl != null) {
            AudioDetailActivity.imageLoader.displayImage(imageUrl, AudioDetailActivity.songImage,
                    AudioDetailActivity.imageOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            AudioDetailActivity.songImage.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                        }
                    });
        }
        AudioDetailActivity.this.songListView.setAdapter(songListAdapter);
    }


    /**
     * Redisplays a player that is already running. The title and artwork come from songsList at
     * position; then the icon and the flag of the item at PlayerState.index follow whether the
     * shared player is playing.
     */
    void restorePlayerState() {

        AudioDetailActivity.playedSongTitle.setText(songsList.get(position).getTitle());
        AudioDetailActivity.playIcon.setImageResource(R.mipmap.ic_main_pause);

        String imageUrl;
        if (songsList.get(position).isAbsoluteUrl()) {
            imageUrl = songsList.get(position).getImageUrl();
        } else {
            imageUrl = baseUrl + AppConfig.categoryDataImagesPath + songsList.get(position).getImageUrl();
        }
        if (imageUrl != null) {
            AudioDetailActivity.imageLoader.displayImage(imageUrl, AudioDetailActivity.songImage,
                    AudioDetailActivity.imageOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            AudioDetailActivity.songImage.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                        }
                    });
        }

        if (AudioDetailActivity.this.mediaPlayer.isPlaying()) {
            playIcon.setImageResource(R.mipmap.ic_main_pause);
            songsList.get(PlayerState.index).setPlaying(true);
        } else {
            playIcon.setImageResource(R.mipmap.ic_played);
            songsList.get(PlayerState.index).setPlaying(false);
        }

        songListAdapter = new AudioListAdapter(ServiceUtils.cachedItems, AudioDetailActivity.this, this);
        AudioDetailActivity.this.songListView.setAdapter(songListAdapter);

    }


    /**
     * startService is called whether or not the service is already running. For a running service,
     * Android delivers the intent to its onStartCommand again instead of creating a second
     * instance.
     */
    public void startSongService() {
        Intent songIntent = new Intent(AudioDetailActivity.this, SongService.class);

        if (!isServiceRunning(SongService.class)) {
            startService(songIntent);
        } else {
            startService(songIntent);
        }
    }

    public void startProgressUpdates() {

        // The first update runs 100 ms after this call, and progressUpdater then keeps itself
        // going.
        handler.postDelayed(progressUpdater, 100);

    }
}
