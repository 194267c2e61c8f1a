/*
 * Holds app-wide state that screens reach through the static instance set in onCreate: the picture
 * being edited, its source and destination, dialog flags, and services built on first use. The
 * Volley queue, image loader, greenDAO session, bitmap cache and tracker are each created once and
 * then reused. The queue starts and stops by a count of screens rather than on every call.
 * Preference helpers read and write two private SharedPreferences files, one for user data and one
 * for the API cookie, and label helpers turn a shop category or item state into display text.
 */
package jp.drasaria.cuicui.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import greendao.DaoMaster;
import greendao.DaoSession;
import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.constants.ImageFrom;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.model.BitmapLruCache;
import jp.drasaria.cuicui.runnable.LoadFontTask;
import jp.drasaria.cuicui.util.CCUtils;
import jp.drasaria.cuicui.volley.ImageLoader;

/**
 * The application: shared state of the editing screens, the executor, the Volley queue, the
 * preferences, the database and the image caches.
 */
public class AppController extends Application {

    /**
     * Also the default tag for queued requests, so cancelPendingRequests(TAG) cancels every
     * request added without its own tag.
     */
    private static final String TAG = AppController.class.getSimpleName();
    /** Setting (system property) holding the in-app billing public key. */
    public static final String SETTING_BILLING_PUBLIC_KEY = "cuicui.billing.public_key";

    /**
     * Set in onCreate, so getInstance returns null only before the application object is created.
     */
    private static AppController sInstance;
    /**
     * Static and shared by every screen; whichever of activityResumed or activityPaused ran last
     * decides its value.
     */
    private static boolean sActivityVisible;

    /**
     * Editing state handed between screens through this singleton; nothing in this class resets
     * it, so a screen reads whatever the last writer left.
     */
    public Bitmap editingImage;
    public int editingImageOrientation;
    public ImageFrom imageFrom;
    public Uri srcImageUri;
    public boolean shouldShowSaveCompleteDialog = false;
    public boolean shouldShowShopNotification = true;

    private String mDstImageFilePath;
    private Uri mDstImageUri;

    /**
     * A cached pool adds a thread for each concurrent task and reuses idle ones; the font load
     * below is its first task.
     */
    private final ExecutorService mExecutorService = Executors.newCachedThreadPool();
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private BitmapLruCache mBitmapLruCache;
    private DaoSession mDaoSession;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The font loads off the main thread, so onCreate returns without waiting for it.
        mExecutorService.submit(new LoadFontTask(this));
    }

    public static AppController getInstance() {
        return sInstance;
    }

    public static void activityResumed() {
        sActivityVisible = true;
    }

    public static void activityPaused() {
        sActivityVisible = false;
    }

    /**
     * Touches count only while an activity is in the foreground, and not within the click delay
     * of the previous accepted touch.
     */
    public boolean isTouchable() {
        return sActivityVisible && CCUtils.isTouching();
    }

    public ExecutorService getExecutorService() {
        return mExecutorService;
    }

    /**
     * Synchronized so that two threads asking at the same moment still share one Tracker.
     */
    public synchronized Tracker getTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }

    /**
     * Category 2 maps to the frame screen and 3 to the coro screen; every other value, including
     * an unknown one, maps to the stamp screen. getCategoryName uses the same mapping.
     */
    public String getTrackerTagName(int category) {
        switch (category) {
            case 2:
                return TrackerTags.SCREEN_SHOP_FRAME;
            case 3:
                return TrackerTags.SCREEN_SHOP_CORO;
            default:
                return TrackerTags.SCREEN_SHOP_STAMP;
        }
    }

    public String getCategoryName(int category) {
        switch (category) {
            case 2:
                return getString(R.string.info_item_category_frame);
            case 3:
                return getString(R.string.info_item_category_coro);
            default:
                return getString(R.string.info_item_category_stamp);
        }
    }

    /**
     * Purchased and downloaded items show their status instead of a price; any other state shows
     * the given price string unchanged, null included.
     */
    public String getPriceText(int state, String price) {
        switch (state) {
            case Constants.ITEM_STATE_PURCHASED:
                return getString(R.string.info_item_status_purhased);
            case Constants.ITEM_STATE_DOWNLOADED:
                return getString(R.string.info_item_status_downloaded);
            default:
                return price;
        }
    }

    /**
     * A purchased item's button offers the download, a downloaded one shows its status, and any
     * other state offers to buy.
     */
    public String getBuyButtonText(int state) {
        switch (state) {
            case Constants.ITEM_STATE_PURCHASED:
                return getString(R.string.info_download);
            case Constants.ITEM_STATE_DOWNLOADED:
                return getString(R.string.info_item_status_downloaded);
            default:
                return getString(R.string.info_item_buy);
        }
    }

    /**
     * Returns null when the system property is not set.
     */
    public String getBillingPublicKey() {
        return System.getProperty(SETTING_BILLING_PUBLIC_KEY);
    }

    public String getAppVersion() {
        return CCUtils.getAppVersion(this);
    }

    ///////////////////////////////////////////////////////////
    // Volley
    ///////////////////////////////////////////////////////////
    /**
     * The queue runs once a request is added. Screens start it on resume and stop it on pause; as the
     * next screen resumes before the previous one pauses, it stops only when no screen that
     * started it is still resumed.
     */
    public synchronized RequestQueue getRequestQueue() {
        // Built on first use with a disk cache under the app's cache directory and an
        // HttpURLConnection stack; the same queue is returned afterwards.
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack())) {
                // mStarts counts start calls not yet matched by stop; mRunning tells whether the
                // dispatchers are running.
                private int mStarts = 0;
                private boolean mRunning = false;

                @Override
                public synchronized void start() {
                    mStarts++;
                    run();
                }

                @Override
                public synchronized void stop() {
                    // Example: screen A starts (count 1), screen B starts (2), A stops (1, queue
                    // keeps running), B stops (0, dispatchers stop). If add ran the queue with no
                    // start, the count is 0; the first stop takes it to -1, stops the queue, and
                    // the reset puts it back at 0.
                    if (mRunning && --mStarts <= 0) {
                        mStarts = 0;
                        mRunning = false;
                        super.stop();
                    }
                }

                @Override
                public synchronized <T> Request<T> add(Request<T> request) {
                    // Adding runs the dispatchers first, so a request added while no screen has
                    // started the queue is still sent.
                    run();
                    return super.add(request);
                }

                /** Starts the dispatchers unless they run; super.start() calls stop() first, which counts nothing then. */
                private synchronized void run() {
                    if (!mRunning) {
                        super.start();
                        mRunning = true;
                    }
                }
            };
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    public void cancelPendingRequests(Object tag) {
        // Before the queue exists nothing can be pending, and checking the field avoids building a
        // queue just to cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public ImageLoader.ImageContainer loadBitmap(String url, ImageView view) {
        // Created once and shares this queue and the bitmap cache's memory cache, so an image
        // fetched by any screen is reused.
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), getBitmapLruCache().getMemCache());
        }
        return mImageLoader.get(url, ImageLoader.getImageListener(view, 0, 0));
    }

    ///////////////////////////////////////////////////////////
    // Preferences
    ///////////////////////////////////////////////////////////
    public String getString(String key) {
        // Returns null when the key has never been stored.
        return getSharedPreferences(Constants.PREF_FILE_NAME_USER_DATA, Context.MODE_PRIVATE).getString(key, null);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, so the new value can be read at once but may not
        // yet be on disk.
        getSharedPreferences(Constants.PREF_FILE_NAME_USER_DATA, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String loadCookie() {
        // The API cookie lives in its own preferences file, apart from the user data read by
        // getString.
        return getSharedPreferences(Constants.PREF_FILE_NAME_COOKIE, Context.MODE_PRIVATE).getString(Constants.PREF_KEY_COOKIE_API, null);
    }

    public void saveCookie(String cookie) {
        SharedPreferences.Editor editor = getSharedPreferences(Constants.PREF_FILE_NAME_COOKIE, Context.MODE_PRIVATE).edit();
        editor.putString(Constants.PREF_KEY_COOKIE_API, cookie).apply();
    }

    ///////////////////////////////////////////////////////////
    // Database and caches
    ///////////////////////////////////////////////////////////
    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            // The database is opened writable on the first call, on the caller's thread; later
            // calls reuse the one session.
            SQLiteDatabase db = new DaoMaster.DevOpenHelper(this, "cuicui-db", null).getWritableDatabase();
            mDaoSession = new DaoMaster(db).newSession();
        }
        return mDaoSession;
    }

    public synchronized BitmapLruCache getBitmapLruCache() {
        if (mBitmapLruCache == null) {
            mBitmapLruCache = new BitmapLruCache();
        }
        return mBitmapLruCache;
    }

    ///////////////////////////////////////////////////////////
    // Images being edited
    ///////////////////////////////////////////////////////////
    public Uri getSrcImageUri() {
        return srcImageUri;
    }

    public String getDstImageFilePath() {
        return mDstImageFilePath;
    }

    public void setDstImageFilePath(String path) {
        mDstImageFilePath = path;
    }

    public Uri getDstImageUri() {
        return mDstImageUri;
    }

    public void setDstImageUri(Uri uri) {
        mDstImageUri = uri;
    }
}
