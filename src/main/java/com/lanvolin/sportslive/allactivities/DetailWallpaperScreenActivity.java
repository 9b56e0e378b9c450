/*
 * Shows a swipeable pager of wallpapers and lets the user share the current one, download it, or
 * set it as the device wallpaper. onCreate picks the data set from the "source" extra: -1 builds
 * ImageHolder entries from the "allimages" name list, and 111 uses a parcelable "likelist" of
 * FeedItem. Each floating button reads the bitmap of the pager's current item from that same list.
 * A download writes a PNG to shared external storage, registers it with the media scanner and
 * posts a notification that opens the file through the app's FileProvider; while write permission
 * is missing, the bitmap waits in pendingBitmap for the permission result.
 */
package com.lanvolin.sportslive.allactivities;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.adapters.ImagePagerAdapter;
import app.adapters.WallpaperPagerAdapter;
import app.config.AppConfig;
import app.database.DatabaseInitializer;
import app.network.ApiService;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvolin.sportslive.R;
import com.lanvolin.sportslive.datamodel.FeedItem;
import com.lanvolin.sportslive.datamodel.ImageHolder;
import com.lanvolin.sportslive.datamodel.ThemeConfig;
import com.lanvolin.sportslive.utilities.AppUtils;
import com.lanvolin.sportslive.utilities.CustomizedViewPager;
import com.lanvolin.sportslive.utilities.ServiceLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class DetailWallpaperScreenActivity extends AppCompatActivity {

    /**
     * Channel used for the download notification; it is created again on every download on Android
     * 8 and later, and creating it with the same id does not add a second channel.
     */
    private static final String DOWNLOAD_CHANNEL_ID = "downloads";

    private ViewPager viewPager;
    private ApiService dataSource;
    private String imageName;
    private String sourceName;
    private FirebaseAnalytics analytics;
    /**
     * Bitmap from the last download attempt, kept so onRequestPermissionsResult can repeat the
     * download once write permission is granted.
     */
    private Bitmap pendingBitmap = null;

    private ArrayList<String> imageNames;
    private ArrayList<ImageHolder> wallpapers;
    /**
     * -1 selects the name-list pager and 111 the liked-list pager; any other value leaves the
     * pager without an adapter, and the buttons then do nothing.
     */
    private int source;

    private ArrayList<FeedItem> likedWallpapers;
    private int position = -1;

    WallpaperPagerAdapter wallpaperAdapter;
    ImagePagerAdapter likeAdapter;

    private ThemeConfig themeConfig;

    /**
     * Writes the bitmap as PNG under external storage in "<app_name>/<app_name> Wallpapers" and
     * returns the file, or null when writing failed.
     */
    private File saveBitmapToFile(Bitmap finalBitmap) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root+"/"+getApplicationContext().getResources().getString(R.string.app_name)+"/"+getApplicationContext().getResources().getString(R.string.app_name)+" "+"Wallpapers");
        // mkdirs returns false when the folders already exist; the result is not needed, because a
        // failed write is caught below.
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10000;
        // nextInt(10000) gives 0 to 9999, so 42 produces "<app_name>42.png"; if that name matches
        // an earlier save, the earlier file is deleted and replaced.
        n = generator.nextInt(n);
        String fname = getApplicationContext().getResources().getString(R.string.app_name)+n +".png";
        File file = new File(myDir, fname);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality value 90.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // Any failure to open or write the file returns null, and callers treat null as a
            // failed save.
            e.printStackTrace();
            return null;
        }

        file.toString();
        return file;
    }

    /**
     * Saves the bitmap to the gallery folder and posts a notification, then shows a success or
     * failure message. A null bitmap reports failure at once. When permission is missing, the
     * method returns with no message after the request starts, and onRequestPermissionsResult runs
     * the download again.
     */
    private void downloadWallpaper(Bitmap bitmap) {
        String downloadState = "";
        if (bitmap != null) {
            pendingBitmap = bitmap;
            if (checkStoragePermission()) {
                File downloadedFile = saveBitmapToFile(bitmap);
                if (downloadedFile == null) {
                    AppUtils.showMessage(this, "Image Download Failed");
                    return;
                }
                // Scanning makes the new file show in gallery apps without waiting for a later
                // media scan.
                scanMediaFile(downloadedFile.toString());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent1.setDataAndType(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + "." + getPackageName() + ".provider", downloadedFile), "image/*");
                    // FLAG_ONE_SHOT lets the tap intent be sent only once; FLAG_IMMUTABLE stops
                    // other apps from filling in the intent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // From Android 8 a notification shows only on a channel of the app's.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        nm.createNotificationChannel(new NotificationChannel(DOWNLOAD_CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_DEFAULT));
                    NotificationCompat.Builder b = new NotificationCompat.Builder(this, DOWNLOAD_CHANNEL_ID);
                    b.setSmallIcon(R.mipmap.ic_notification);
                    b.setContentIntent(pendingIntent);
                    b.setSound(notificationSound);
                    b.setAutoCancel(true);
                    bigPictureStyle.bigPicture(bitmap);
                    b.setContentTitle("Image Downloaded");
                    b.setStyle(bigPictureStyle);
                    // The id is always 1, so a newer download notification replaces the previous
                    // one instead of adding another.
                    nm.notify(1, b.build());
                }
                downloadState = "Image Download Successfully";
            } else {
                return;
            }
        } else downloadState = "Image Download Failed";
        AppUtils.showMessage(this, downloadState);
    }

    /**
     * Asks the media scanner to index the file; the callback only logs the path and the content
     * URI it receives.
     */
    private void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(this,
                new String[]{path.toString()},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Writes the bitmap to the app's own external pictures folder under a name made from the
     * current time in milliseconds, then returns a content URI that the receiving app can read.
     */
    public Uri saveBitmapForShare(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // On failure this returns null, and shareWallpaper reports the share as failed. The
            // file goes out as a content URI of the app's FileProvider, as for the download.
            bmpUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + "." + getPackageName() + ".provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Below Android 6, write permission is granted at install, so this returns true. From Android
     * 6, a missing permission starts a request with code 1 and returns false, and the caller then
     * waits for onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) return true;
            else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        else return true;
    }

    /**
     * Saves a copy to the gallery folder first, and a failed copy does not stop the wallpaper from
     * being set. An IOException from setBitmap is only logged, so no message is shown in that
     * case.
     */
    public void setAsWallpaper(Bitmap bitmap) {
        if (bitmap != null) {
            WallpaperManager wpm = WallpaperManager.getInstance(this);
            try {
                File file = saveBitmapToFile(bitmap);
                if (file != null) scanMediaFile(file.toString());
                wpm.setBitmap(bitmap);
                AppUtils.showMessage(this, "Image Set As Background Successfully");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.showMessage(this, "Image Set As Background Failed");
        }
    }

    public void shareWallpaper(Bitmap bitmap) {
        // A null bitmap and a failed save both end in the same failure message.
        Uri imageUri = bitmap != null ? saveBitmapForShare(bitmap) : null;
        if (imageUri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } else AppUtils.showMessage(this, "Image Sharing Failed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image pager uses a full-screen window with no title bar, and the action bar is
        // hidden right after the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.wallpaper_detail);
        getSupportActionBar().hide();

        likedWallpapers = new ArrayList<>();

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        AppUtils.setStatusBarBlack(this);
        themeConfig = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);

        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getTopBarColor())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        new DatabaseInitializer(this);
        dataSource = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);

        FloatingActionsMenu floatingActionsMenu = findViewById(R.id.multiple_options);

        FloatingActionButton shareButton = findViewById(R.id.share);
        shareButton.setIcon(R.mipmap.ic_fab_share);

        FloatingActionButton downloadButton = findViewById(R.id.download);
        downloadButton.setIcon(R.mipmap.ic_fab_download);

        // The view is a CustomizedViewPager held in a ViewPager field; only ViewPager methods are
        // called on it here.
        viewPager = (CustomizedViewPager) findViewById(R.id.detailWallpaperActivityViewPager);

        Intent receivingIntent = getIntent();
        imageName = receivingIntent.getStringExtra("imagename");
        imageNames = receivingIntent.getStringArrayListExtra("allimages");
        sourceName = receivingIntent.getStringExtra("sourcename");
        int wallpaperCategoryId = receivingIntent.getIntExtra("wallpaperCategoryId", -1);
        source = receivingIntent.getIntExtra("source", -1);
        wallpapers = new ArrayList<>();
        int index = 0;

        // Finds the page of the tapped image. The last entry equal to imageName wins, and no match
        // leaves index at 0; for example, names [a, b, a] with imageName a open at page 2.
        if (source == -1) {
            for (int i = 0; i < imageNames.size(); i++) {
                if (imageName.equals(imageNames.get(i))) {
                    index = i;
                }
                wallpapers.add(new ImageHolder(imageNames.get(i)));
            }
            wallpaperAdapter = new WallpaperPagerAdapter(imageName, wallpapers, sourceName, this, this);
            viewPager.setAdapter(wallpaperAdapter);
            viewPager.setCurrentItem(index, true);

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        } else if (source == 111) {
            likedWallpapers = receivingIntent.getParcelableArrayListExtra("likelist");
            // Opens at the liked-list index passed in by the caller.
            position = receivingIntent.getIntExtra("position", -1);
            likeAdapter = new ImagePagerAdapter(likedWallpapers, this);
            viewPager.setAdapter(likeAdapter);
            viewPager.setCurrentItem(position, true);
        }

        FloatingActionButton wallpaperButton = findViewById(R.id.wallpaper);
        wallpaperButton.setIcon(R.mipmap.ic_fab_set_background);

        // Each button takes the bitmap of the shown page from the list that matches source, so
        // that list's order must match the adapter's page order.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (source == 111) shareWallpaper(likedWallpapers.get(viewPager.getCurrentItem()).getBitmap());
                else if (source == -1) shareWallpaper(wallpapers.get(viewPager.getCurrentItem()).getBitmap());
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (source == 111) downloadWallpaper(likedWallpapers.get(viewPager.getCurrentItem()).getBitmap());
                else if (source == -1) downloadWallpaper(wallpapers.get(viewPager.getCurrentItem()).getBitmap());
            }
        });

        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (source == 111) setAsWallpaper(likedWallpapers.get(viewPager.getCurrentItem()).getBitmap());
                else if (source == -1) setAsWallpaper(wallpapers.get(viewPager.getCurrentItem()).getBitmap());

            }
        });
    }

    /**
     * Acts on the first result of any permission request: only a grant retries the download of
     * pendingBitmap, and a denial shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            if (pendingBitmap != null) downloadWallpaper(pendingBitmap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to Firebase Analytics each time it becomes visible, including when
        // the user comes back from the share chooser.
        analytics.setCurrentScreen(this, "Detail Wallpaper Screen", "Activity");
    }
}
