/*
 * Application subclass that, once per process in onCreate, sets up Twitter through Fabric, Google
 * Analytics tracking, the Universal Image Loader, a shared font and the app cache. It also runs
 * the assets copier's copyEffectsAndUnZip, installs CustomActivityOnCrash, starts Adjust and
 * stores a device id. The results go into static fields so any code can reach them through static
 * getters without a Context; those getters return null until onCreate has run. Screen width and
 * height are not measured here and stay 0 until some caller sets them.
 */
package com.solrorel.vshowapp;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.solrorel.vshowapp.tools.AssetsCopyer;
import com.solrorel.vshowapp.tools.CustomActivityOnCrash;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.VshowCache;

import io.fabric.sdk.android.Fabric;

public class MainApplication extends Application {

    private static GoogleAnalytics googleAnalytics;
    private static Tracker tracker;
    private static Handler mHandler;
    private static MainApplication mMainApplication;
    private static Context mContext;
    public static VshowCache gCache;
    private static int screenWidth;
    private static int screenHeight;
    private static Typeface typefaceEnglish;
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    @Override
    public void onCreate() {
        super.onCreate();
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new Twitter(authConfig));
        Fabric.with(this, new Twitter(authConfig), new TweetComposer());
        googleAnalytics = GoogleAnalytics.getInstance(this);
        String trackerId = getString(R.string.ga_trackingId);
        tracker = googleAnalytics.getTracker(trackerId);
        initImageLoader(getApplicationContext());
        // The application context is stored, rather than an Activity, so the static field holds
        // nothing shorter-lived than the process.
        mContext = getApplicationContext();
        mMainApplication = this;
        // Created on the main thread during onCreate, so this Handler posts to the main looper,
        // which getMainHandler relies on.
        mHandler = new Handler();
        // Loaded once from assets; if the font file is missing, createFromAsset throws and
        // onCreate stops here.
        typefaceEnglish = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        gCache = VshowCache.get(this);
        AssetsCopyer.getCopyer(getApplicationContext()).copyEffectsAndUnZip();
        CustomActivityOnCrash.install(this);
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = "production";
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        Adjust.onCreate(config);
        PreferencesManager.getInstance().setDeviceId();
    }

    public static GoogleAnalytics getGoogleAnalytics() {
        return googleAnalytics;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public static Handler getMainHandler() {
        return mHandler;
    }

    public static MainApplication get() {
        return mMainApplication;
    }

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onTerminate() {
        // A null token removes every pending callback and message; Android runs onTerminate only
        // in emulated processes, not on devices.
        mHandler.removeCallbacksAndMessages(null);
        super.onTerminate();
    }

    /**
     * Must run before ImageLoader.getInstance() displays any image, which is why onCreate calls it
     * early.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Thread priority 3, one cached size per image in memory, and disk cache files named by
        // the MD5 of the image URI.
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // LIFO order loads the most recently requested image first, so images that just came into
        // view are served before older requests.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app
        ImageLoader.getInstance().init(config.build());
    }


    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * The only writer of screenWidth; getScreenWidth returns 0 until it is called.
     */
    public static void setScreenWidth(int screenWidth) {
        MainApplication.screenWidth = screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        MainApplication.screenHeight = screenHeight;
    }

    public static Typeface getTypefaceEnglish() {
        return typefaceEnglish;
    }


}
