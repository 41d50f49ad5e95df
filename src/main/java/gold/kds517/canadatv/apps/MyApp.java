/*
 * Sets up process-wide state when the application starts: it stores the instance, opens the
 * "app_info" preference store, measures the screen into static layout sizes and applies any saved
 * locale override. It also builds ExoPlayer data sources, and lazily creates one shared download
 * cache, DownloadManager and DownloadTracker, all rooted in the same download directory. Sources
 * from buildDataSourceFactory read through that download cache, so content the download manager
 * has fetched plays from disk. The static fields act as global state shared across screens, and
 * getAppResources depends on onCreate having already set instance.
 */
package gold.kds517.canadatv.apps;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction;
import com.google.android.exoplayer2.source.dash.offline.DashDownloadAction;
import com.google.android.exoplayer2.source.hls.offline.HlsDownloadAction;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadAction;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.kaopiz.kprogresshud.KProgressHUD;

import gold.kds517.canadatv.models.ChannelCategoryVo;
import gold.kds517.canadatv.models.VodGenreVo;
import gold.kds517.canadatv.models.VodVo;
import gold.kds517.canadatv.utils.DownloadTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyApp extends MultiDexApplication {

    /**
     * Screen size in pixels, normalised to landscape: after getScreenSize runs, the width is
     * always the larger side.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    /**
     * Video surface size: roughly half the screen width minus a margin, with the height at 0.56 of
     * the width (close to 16:9).
     */
    public static int SURFACE_WIDTH;
    public static int SURFACE_HEIGHT;
    /**
     * ITEM_V_WIDTH is one eighth of the landscape width and EPG_WIDTH is one quarter of it.
     */
    public static int ITEM_V_WIDTH;
    public static int EPG_WIDTH;
    /**
     * These process-wide lists start empty, and nothing in this class fills them.
     */
    public static ArrayList<ChannelCategoryVo> channelCategoryVos = new ArrayList<>();
    public static ArrayList<VodGenreVo> vodGenreVos = new ArrayList<>();
    public static List<VodGenreVo> seroesVos = new ArrayList<>();
    public static ArrayList<VodGenreVo> seriesGenerVos = new ArrayList<>();
    public static List<VodVo> all_vods = new ArrayList<>();
    /**
     * They start as empty strings rather than null, so equals checks on them never throw before
     * they are set.
     */
    public static String user = "";
    public static String pass = "";
    public static String code = "";
    public static int channel_category_pos = 0;
    public static boolean is_full = false;
    public static boolean is_long = false;
    public static boolean is_current = false;
    public static boolean is_code = true;
    public static String mac_address;

    public static boolean isExternalStorageRemovable() {
        Utils.isGingerbreadOrLater();
        return Environment.isExternalStorageRemovable();
    }

    /**
     * Deserializers for DASH, HLS, SmoothStreaming and progressive actions. The download manager
     * and the tracker both use them to read their persisted action files back.
     */
    public static final DownloadAction.Deserializer[] DOWNLOAD_DESERIALIZERS =
            new DownloadAction.Deserializer[]{
                    DashDownloadAction.DESERIALIZER,
                    HlsDownloadAction.DESERIALIZER,
                    SsDownloadAction.DESERIALIZER,
                    ProgressiveDownloadAction.DESERIALIZER
            };

    /**
     * Each source reads cached bytes through a file data source and goes to upstreamFactory for
     * anything that is not cached. FLAG_IGNORE_CACHE_ON_ERROR makes it bypass the cache after a
     * cache error instead of failing playback.
     */
    public static CacheDataSourceFactory buildReadOnlyCacheDataSource(
            DefaultDataSourceFactory upstreamFactory, Cache cache) {
        return new CacheDataSourceFactory(
                cache,
                upstreamFactory,
                new FileDataSourceFactory(),
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    /**
     * Set in onCreate. getAppResources dereferences it, so calling that before the application is
     * created throws a NullPointerException.
     */
    public static MyApp instance;
    public static FirstServer firstServer = FirstServer.first;
    public String userAgent;
    public File downloadDirectory;
    public Cache downloadCache;
    public DownloadManager downloadManager;
    public DownloadTracker downloadTracker;
    public KProgressHUD kProgressHUD;
    public MyPreference preference;

    public static Resources getAppResources() {
        return instance.getResources();
    }

    public boolean useExtensionRenderers() {
        return false;
    }

    /**
     * Swaps width and height when the display reports portrait, so every later size is computed
     * against the landscape orientation.
     */
    public final void getScreenSize() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        SCREEN_WIDTH = metrics.widthPixels;
        SCREEN_HEIGHT = metrics.heightPixels;
        if (SCREEN_WIDTH < SCREEN_HEIGHT) {
            int width = SCREEN_WIDTH;
            SCREEN_WIDTH = SCREEN_HEIGHT;
            SCREEN_HEIGHT = width;
        }

        // Tablets get a wider margin. Example: on a 1920-pixel-wide phone where dp2px(this, 20) is
        // 40, SURFACE_WIDTH is 960 - 40 = 920 and SURFACE_HEIGHT is (int)(920 * .56) = 515.
        if (Utils.isTablet(MyApp.this)) {
            SURFACE_WIDTH = SCREEN_WIDTH / 2 - Utils.dp2px(this, 40);
        } else {
            SURFACE_WIDTH = SCREEN_WIDTH / 2 - Utils.dp2px(this, 20);
        }
        SURFACE_HEIGHT = (int) (SURFACE_WIDTH * .56);

        int mControllerHeight = SCREEN_HEIGHT / 7;
        int mCenterButtonHeight = SCREEN_WIDTH / 14;
        ITEM_V_WIDTH = SCREEN_WIDTH / 8;
        EPG_WIDTH = SCREEN_WIDTH / 4;
        int mVodThumbnailWidth = SCREEN_HEIGHT / 8;
        int mVodThumbnailHeight = SCREEN_WIDTH / 20;
    }

    public MyPreference getPreference() {
        return preference;
    }

    public KProgressHUD getkProgressHUD() {
        return kProgressHUD;
    }

    /**
     * Builds a new spinner bound to act and replaces any earlier one. getkProgressHUD returns null
     * until this has been called.
     */
    public void setkProgressHUD(Activity act) {
        kProgressHUD = KProgressHUD.create(act)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Created before anything else in onCreate, because getPreference returns this field
        // directly.
        preference = new MyPreference(getApplicationContext(), "app_info");

        getScreenSize();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // An empty value means there is no override, so the system locale stays in effect.
        String _locale = preferences.getString("set_locale", "");

        if (!_locale.equals("")) {
            // Mapping examples: "zh-TW" gives Traditional Chinese, any other "zh..." gives
            // Locale.CHINA, "pt-BR" keeps the Brazil region, and any "bn..." becomes bn_IN. Other
            // tags keep only the language, so "fr-CA" becomes new Locale("fr").
            Locale locale;
            if (_locale.equals("zh-TW")) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else if (_locale.startsWith("zh")) {
                locale = Locale.CHINA;
            } else if (_locale.equals("pt-BR")) {
                locale = new Locale("pt", "BR");
            } else if (_locale.equals("bn-IN") || _locale.startsWith("bn")) {
                locale = new Locale("bn", "IN");
            } else {
                if (_locale.contains("-")) {
                    _locale = _locale.substring(0, _locale.indexOf('-'));
                }
                locale = new Locale(_locale);
            }

            // Sets both the JVM default and the resources configuration, so strings loaded later
            // through getResources use the chosen language.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config,
                    getResources().getDisplayMetrics());
        }


        instance = this;
        // userAgent has to be set before buildHttpDataSourceFactory runs, because it is passed
        // straight to every HTTP source.
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
    }

    /**
     * Chain: HTTP or local sources wrapped by DefaultDataSourceFactory, with the download cache in
     * front. Calling this creates the download cache if it does not exist yet.
     */
    public DataSource.Factory buildDataSourceFactory(TransferListener<? super DataSource> listener) {
        DefaultDataSourceFactory upstreamFactory =
                new DefaultDataSourceFactory(this, listener, buildHttpDataSourceFactory(listener));
        return buildReadOnlyCacheDataSource(upstreamFactory, getDownloadCache());
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(TransferListener<? super DataSource> listener) {
        return new DefaultHttpDataSourceFactory(userAgent, listener);
    }

    /**
     * Lazily creates a single cache under <download dir>/downloads. It is synchronized so two
     * concurrent first calls cannot open two SimpleCache instances on the same folder.
     * NoOpCacheEvictor means nothing is ever removed automatically.
     */
    public final synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), "downloads");
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return downloadCache;
    }

    /**
     * Both getters go through initDownloadManager, so the manager and the tracker are always
     * created together on first use.
     */
    public DownloadManager getDownloadManager() {
        initDownloadManager();
        return downloadManager;
    }

    public DownloadTracker getDownloadTracker() {
        initDownloadManager();
        return downloadTracker;
    }

    /**
     * Allows at most 2 simultaneous downloads with a minimum retry count of 5, and persists
     * pending actions in "actions". The tracker keeps its own list in "tracked_actions" and is
     * registered as a listener, so it sees every state change from the manager.
     */
    public final synchronized void initDownloadManager() {
        if (downloadManager == null) {
            DownloaderConstructorHelper downloaderConstructorHelper =
                    new DownloaderConstructorHelper(getDownloadCache(), buildHttpDataSourceFactory(null));
            downloadManager =
                    new DownloadManager(
                            downloaderConstructorHelper, 2,
                            5,
                            new File(getDownloadDirectory(), "actions"),
                            DOWNLOAD_DESERIALIZERS);
            downloadTracker =
                    new DownloadTracker(
                            /* context= */ this,
                            buildDataSourceFactory(null),
                            new File(getDownloadDirectory(), "tracked_actions"),
                            DOWNLOAD_DESERIALIZERS);
            downloadManager.addListener(downloadTracker);
        }
    }


    /**
     * Prefers the external files directory and falls back to internal storage when
     * getExternalFilesDir returns null, for example when external storage is unavailable. The
     * result is cached after the first call.
     */
    public final File getDownloadDirectory() {
        if (downloadDirectory == null) {
            downloadDirectory = getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = getFilesDir();
            }
        }
        return downloadDirectory;
    }
}
