/*
 * Plays live TV channels through libVLC in a resizable video surface beside a paged channel list,
 * and shows a short programme guide for the focused or playing channel. initData builds the list
 * for the category index in MyApp.channel_category_pos and marks favorites from a stored list of
 * names. The adapter callback, arrow buttons, remote keys and search dialogs then share one
 * sequence: set playing_pos or channel_pos, restart the guide ticker through EpgTimer, and rebuild
 * the player with releaseMediaPlayer and playVideo. The shared MyApp.is_full flag decides what
 * taps and keys do, and lifecycle callbacks stop the ticker, release the player and restart
 * playback on later resumes.
 */
package gold.kds517.canadatv.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.adapter.ChannelListAdapter;
import gold.kds517.canadatv.adapter.ShortEpgListAdapter;
import gold.kds517.canadatv.apps.AppModel;
import gold.kds517.canadatv.apps.ArcProgress;
import gold.kds517.canadatv.apps.Constants;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.async.GetArrayAsyncTask;
import gold.kds517.canadatv.dialog.PackageDlg;
import gold.kds517.canadatv.dialog.SearchDlg;
import gold.kds517.canadatv.models.ChannelVo;
import gold.kds517.canadatv.models.EpgModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * The activity is its own click listener, VLC output callback, surface callback and result
 * listener. The VLC output and surface callback bodies are empty, so the video size and layout
 * come from playVideo and from the layout params set on ly_surface.
 */
public class LiveChannelPlayActivity extends AppCompatActivity implements View.OnClickListener, IVLCVout.Callback, SurfaceHolder.Callback, GetArrayAsyncTask.OnGetArrayResultsListener {
    /**
     * is_create makes the first onResume after onCreate skip the player rebuild, because initData
     * has already started playback. is_first lets initData start playback only on its first run
     * over the launch category.
     */
    public boolean is_create = true, is_first = true;

    /**
     * Both handlers are built while the activity is constructed on the main thread, so the
     * runnables they post run on that thread and may touch views. mHandler carries the overlay
     * countdown and mEpgHandler the one-minute guide refresh.
     */
    public Handler mHandler = new Handler();
    public Handler mEpgHandler = new Handler();
    public Runnable mTicker, mEpgTicker;
    /**
     * Seconds left before the bottom bar and volume overlay hide; listTimer resets it to 5.
     */
    public int maxTime;
    public ImageView image_channel, image_search;
    public ImageButton image_left, image_right;
    public TextView txt_category_name, txt_channel_name, txt_group_name, txt_time, txt_current, txt_next, txt_no_guide;
    public String str_cat_name = "";
    /**
     * int_cat_pos is the category shown in the list and current_cat_pos the one open at launch,
     * which playing_pos indexes. channel_pos is the row that last took focus, and playing_pos is
     * the index of the playing channel in channels.
     */
    public int int_cat_pos = 0, current_cat_pos = 0, channel_pos = 0, playing_pos = 0;
    /**
     * mStream_id is the id of the playing stream: a click on that id toggles full screen instead
     * of restarting playback. epg_stream_id is the id whose guide the ticker fetches, and it
     * follows focus even when playback does not change.
     */
    public int mStream_id = 0, epg_stream_id = 0;
    public RecyclerView channel_list;
    public ListView info_list;
    public List<ChannelVo> channels;
    /**
     * pkg_datas holds the menu labels, and its entry 0 is rewritten to match the focused channel's
     * favorite state. fav_names holds the favorite channel names kept in preferences under
     * Constants.getFavChannels().
     */
    public List<String> pkg_datas, fav_names;
    public ChannelListAdapter adapter;
    public ShortEpgListAdapter epg_adapter;
    public LinearLayout ly_bottom, def_lay;
    public RelativeLayout ly_surface, vol_lay;
    // display surface
    public SurfaceView surfaceView, remote_subtitles_surface;
    public SurfaceHolder holder;
    public LibVLC libvlc;
    public int mVideoWidth;
    public int mVideoHeight;
    public MediaPlayer mMediaPlayer = null;
    /**
     * Index into resolutions: 0 is the device's own ratio, 1 is "16:9" and 2 is "4:3".
     */
    public int screen_mode = 0;
    public String ratio;
    public String[] resolutions;
    /**
     * URL of the playing channel, kept so onResume and the end-of-stream handler can restart it.
     */
    public String content_url = "";
    /**
     * When true, the left and right keys change the volume in full screen on tablets.
     */
    public boolean is_volume = false;

    /**
     * Latest guide request; each ticker run cancels it before starting a new one.
     */
    public GetArrayAsyncTask asyncTask;
    public AudioManager audio;
    public ArcProgress bar;
    public List<EpgModel> epgModelList;

    static {
        // The static initializer loads the native library when the class loads, so it is in place
        // before getEpgStreams can be called.
        System.loadLibrary("notifications");
    }

    /**
     * Returns a format pattern that EpgTimer fills with String.format, using the base URL, user,
     * password and stream id in that order.
     */
    public static native String getEpgStreams();

    /**
     * epg timer
     */
    public final void EpgTimer() {
        // Each run cancels the previous request, starts a GetArrayAsyncTask with request code 100,
        // and posts itself again one minute later. Callers remove the pending ticker before
        // calling EpgTimer. If they did not, the old post would still fire and start a second
        // one-minute chain.
        mEpgTicker = new Runnable() {
            @Override
            public void run() {
                if (asyncTask != null) {
                    asyncTask.cancel(true);
                }
                Log.e("url", "epg of stream " + epg_stream_id);
                asyncTask = new GetArrayAsyncTask(LiveChannelPlayActivity.this, 100);
                // epg_stream_id is read when the runnable runs, so every refresh fetches the guide
                // for the channel that is current at that moment.
                asyncTask.execute(String.format(getEpgStreams(), AppModel.getInstance().base_url, MyApp.user, MyApp.pass, epg_stream_id));
                // Registers this activity as the receiver, so results arrive in
                // onGetArrayResultsData.
                asyncTask.onGetArrayResultsData(LiveChannelPlayActivity.this);
                runNextEpgTicker();
            }
        };
        // Runs the first tick at once, so the guide appears without a one-minute wait.
        mEpgTicker.run();
    }

    public final void runNextEpgTicker() {
        // postAtTime measures against uptimeMillis, so the target uses that clock: 60000 ms is one
        // minute. The uptime clock stops during deep sleep, so ticks are held back while the
        // device sleeps.
        final long nextTickStart = SystemClock.uptimeMillis() + 60000;
        mEpgHandler.postAtTime(mEpgTicker, nextTickStart);
    }

    /**
     * set timer
     */
    public final void listTimer() {
        // Each call removes the pending chain and resets the countdown to 5 one-second ticks, so
        // ticks at 0 to 4 s take maxTime from 5 to 0, and the tick at 5 s hides the bottom bar and
        // volume overlay.
        mHandler.removeCallbacks(mTicker);
        maxTime = 5;
        mTicker = new Runnable() {
            @Override
            public void run() {
                // Returning without posting ends the chain; only a new listTimer call shows the
                // countdown again.
                if (maxTime < 1) {
                    ly_bottom.setVisibility(View.GONE);
                    vol_lay.setVisibility(View.GONE);
                    return;
                }
                maxTime--;
                final long nextTickStart = SystemClock.uptimeMillis() + 1000;
                mHandler.postAtTime(mTicker, nextTickStart);
            }
        };
        mTicker.run();
    }

    /**
     * Rebuilds the list for the category in MyApp.channel_category_pos. Index 1 is a favorites
     * view: each stored name is matched, ignoring case, against category 0's channels, and the
     * matches are sorted by channelNo. For example, names "news" and "Sports", with "News" as
     * channel 7 and "Sports" as channel 3, give [Sports, News]. Other indices use the category's
     * own list and flag the channels that match.
     */
    public final void initData() {
        fav_names = new ArrayList<>();
        if (MyApp.instance.getPreference().get(Constants.getFavChannels()) != null)
            fav_names = (List<String>) MyApp.instance.getPreference().get(Constants.getFavChannels());
        int_cat_pos = MyApp.channel_category_pos;
        if (int_cat_pos == 1) {
            List<ChannelVo> favs = new ArrayList();
            for (String nm : fav_names) {
                // Category 0's channel list is the pool that favorite names are looked up in.
                for (int j = 0; j < MyApp.channelCategoryVos.get(0).channels.size(); j++) {
                    if (nm.equalsIgnoreCase(MyApp.channelCategoryVos.get(0).channels.get(j).name)) {
                        MyApp.channelCategoryVos.get(0).channels.get(j).favorite = true;
                        favs.add(MyApp.channelCategoryVos.get(0).channels.get(j));
                        // Stops at the first channel with this name, so each stored name adds at
                        // most one channel.
                        break;
                    }
                }
            }
            // With no channels, this returns before channels, the labels and the adapter are
            // replaced, so all three keep the list on screen.
            if (favs.size() == 0)
                return;
            channels = favs;
            Collections.sort(channels, new Comparator<ChannelVo>() {
                public int compare(final ChannelVo object1, final ChannelVo object2) {
                    // Compares the numbers directly instead of subtracting them, so extreme
                    // channelNo values cannot overflow the result.
                    return object1.channelNo == object2.channelNo ? 0 : object1.channelNo < object2.channelNo ? -1 : 1;
                }
            });
        } else {
            // channels points at the category's own list rather than a copy, so the favorite flags
            // set below change the shared category data.
            List<ChannelVo> category = MyApp.channelCategoryVos.get(int_cat_pos).channels;

            if (category == null || category.size() == 0)
                return;
            channels = category;

            // Every channel whose name matches, ignoring case, is flagged, duplicates included.
            // This pass only sets flags; it does not clear flags left over from earlier runs.
            for (int i = 0; i < fav_names.size(); i++) {
                for (int j = 0; j < channels.size(); j++) {
                    if (fav_names.get(i).equalsIgnoreCase(channels.get(j).name)) {
                        channels.get(j).favorite = true;
                    }
                }
            }
        }
        // Categories after index 1 show the text after the first underscore: "x_Movies" shows
        // "Movies". A name with no underscore has no cats[1] and would throw here.
        if (int_cat_pos > 1) {
            String[] cats = MyApp.channelCategoryVos.get(int_cat_pos).name.split("_");
            str_cat_name = cats[1];
        } else
            str_cat_name = MyApp.channelCategoryVos.get(int_cat_pos).name;
        txt_category_name.setText(str_cat_name);
        txt_group_name.setText(str_cat_name);

        // The focused row starts at the top of the new list.
        channel_pos = 0;
        // tp tells the callback what happened to the row: 1 is a click (play, or toggle full
        // screen), 2 toggles the favorite, and 0 is a focus change, which only refreshes the
        // guide. The lambda returns null as the callback's required value.
        adapter = new ChannelListAdapter(channels, this, channel_list, (chVo, pos, tp) -> {
            switch (tp) {
                case 1:
                    playing_pos = pos;
                    epg_stream_id = chVo.id;
                    mEpgHandler.removeCallbacks(mEpgTicker);
                    EpgTimer();
                    // A click on the channel already playing switches between windowed and full
                    // screen and leaves the stream running.
                    if (mStream_id == chVo.id) {
                        // Leaving full screen restores the MyApp.SURFACE_* size and the windowed
                        // margins onCreate uses: 20, 80, 20, 20 dp on tablets and 10, 55, 10, 20
                        // dp on phones.
                        if (MyApp.is_full) {
                            MyApp.is_full = false;
                            ly_bottom.setVisibility(View.GONE);
                            ViewGroup.LayoutParams params = ly_surface.getLayoutParams();
                            params.height = MyApp.SURFACE_HEIGHT;
                            params.width = MyApp.SURFACE_WIDTH;
                            if (Utils.isTablet(getApplicationContext())) {
                                setMargins(ly_surface, Utils.dp2px(getApplicationContext(), 20), Utils.dp2px(getApplicationContext(), 80), Utils.dp2px(getApplicationContext(), 20), Utils.dp2px(getApplicationContext(), 20));
                            } else {
                                setMargins(ly_surface, Utils.dp2px(getApplicationContext(), 10), Utils.dp2px(getApplicationContext(), 55), Utils.dp2px(getApplicationContext(), 10), Utils.dp2px(getApplicationContext(), 20));
                            }
                            ly_surface.setLayoutParams(params);
                        } else {
                            // Entering full screen shows the bottom bar with the playing channel's
                            // logo, removes the margins, and starts the hide countdown.
                            MyApp.is_full = true;
                            try {
                                Picasso.get().load(channels.get(playing_pos).logo).into(image_channel, null);
                            } catch (Exception exception) {
                                Picasso.get().load(R.drawable.icon).into(image_channel, null);
                            }
                            ly_bottom.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = ly_surface.getLayoutParams();
                            params.height = MyApp.SCREEN_HEIGHT;
                            params.width = MyApp.SCREEN_WIDTH;
                            setMargins(ly_surface, 0, 0, 0, 0);
                            ly_surface.setLayoutParams(params);
                            listTimer();
                        }
                    } else {
                        // A click on a different channel switches playback only while windowed; in
                        // full screen it is ignored.
                        if (!MyApp.is_full) {
                            mStream_id = chVo.id;
                            content_url = chVo.live;
                            txt_channel_name.setText(chVo.channelNo + ". " + chVo.name);
                            ly_bottom.setVisibility(View.GONE);
                            // The old player is torn down first, so playVideo always builds a new
                            // LibVLC instance.
                            releaseMediaPlayer();
                            if (chVo.logo == null || chVo.logo.isEmpty()) {
                                Picasso.get().load(R.drawable.icon).into(image_channel, null);
                            } else {
                                try {
                                    Picasso.get().load(chVo.logo).into(image_channel, null);
                                } catch (Exception e) {
                                    Picasso.get().load(R.drawable.icon).into(image_channel, null);
                                }
                            }
                            playVideo(content_url);
                        }
                    }
                    break;
                case 2:
                    // Removal deletes only the last exact, case-sensitive match: with
                    // ["A","B","A"], removing "A" deletes index 2 and leaves the first "A". The
                    // list is written back to preferences after either change.
                    if (channels.get(pos).favorite) {
                        pkg_datas.set(0, "Add to Fav");
                        channels.get(pos).favorite = false;
                        boolean isExist = false;
                        int existPos = 0;
                        for (int j = 0; j < fav_names.size(); j++) {
                            if (fav_names.get(j).equals(channels.get(pos).name)) {
                                existPos = j;
                                isExist = true;
                            }
                        }
                        if (isExist)
                            fav_names.remove(existPos);
                        MyApp.instance.getPreference().put(Constants.getFavChannels(), fav_names);
                    } else {
                        channels.get(pos).favorite = true;
                        fav_names.add(channels.get(pos).name);
                        MyApp.instance.getPreference().put(Constants.getFavChannels(), fav_names);
                        pkg_datas.set(0, "Remove from Fav");
                    }
                    // Redraws only the changed row.
                    adapter.notifyItemChanged(pos);
                    break;
                case 0:
                    epg_stream_id = chVo.id;
                    // Focus records the row for the menu key and refreshes the guide, without
                    // touching playback.
                    channel_pos = pos;
                    mEpgHandler.removeCallbacks(mEpgTicker);
                    EpgTimer();
                    break;
            }

            return null;
        });

        // Page p asks getSubList for page p + 1, which holds items (p+1)*30 up to (p+2)*30, cut
        // short at the list's end.
        adapter.onLoadMoreListener = page -> {
            adapter.insertData(getSubList(channels, page + 1), true);
            adapter.setLoaded();
        };
        channel_list.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        channel_list.setLayoutManager(linearLayoutManager);
        // Only when the shown category is the one opened at launch does playing_pos refer to this
        // list, so only then is it highlighted and scrolled to. On the first load playing_pos is
        // 0, so the list's first channel starts playing.
        if (int_cat_pos == current_cat_pos) {
            MyApp.is_current = true;
            adapter.selectedId = playing_pos;
            adapter.notifyDataSetChanged();
            channel_list.scrollToPosition(playing_pos);
            if (is_first) {
                is_first = false;
                mStream_id = channels.get(playing_pos).id;
                content_url = channels.get(playing_pos).live;
                txt_channel_name.setText(channels.get(playing_pos).channelNo + ". " + channels.get(playing_pos).name);
                if (channels.get(playing_pos).logo == null || channels.get(playing_pos).logo.isEmpty()) {
                    Picasso.get().load(R.drawable.icon).into(image_channel, null);
                } else {
                    try {
                        Picasso.get().load(channels.get(playing_pos).logo).into(image_channel, null);
                    } catch (Exception e) {
                        Picasso.get().load(R.drawable.icon).into(image_channel, null);
                    }
                }
                playVideo(content_url);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both StrictMode policies detect every check but only log violations, so nothing is
        // killed or thrown because of them.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .penaltyLog().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                .penaltyLog()
                .detectAll().build();
        StrictMode.setVmPolicy(vmPolicy);
        super.onCreate(savedInstanceState);
        // Tablets get a different layout from phones; both must contain every view id looked up
        // below.
        if (Utils.isTablet(this)) {
            setContentView(R.layout.activity_live_channel_play);
        } else {
            setContentView(R.layout.activity_live_channel_play_p);
        }
        // Keeps the screen awake during playback and hides the status bar.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MyApp.instance.setkProgressHUD(this);
        pkg_datas = new ArrayList<>();
        // Menu labels for PackageDlg; entry 0 is relabelled for favorites before each menu opens.
        pkg_datas.addAll(Arrays.asList(getResources().getStringArray(R.array.view_list)));
        Map values = MyApp.instance.getPreference().values;
        // Preferences hold "screen_mode" as an Integer from 0 to 2, none saved being 0, and
        // "volume" as a Boolean, none saved being true: the defaults the login screen saves.
        screen_mode = values == null || values.get("screen_mode") == null ? 0 : (Integer) values.get("screen_mode");
        Map volumeValues = MyApp.instance.getPreference().values;
        // Same lookup for "volume": null preferences or no saved value enable volume keys.
        is_volume = volumeValues == null || volumeValues.get("volume") == null ? true : (Boolean) volumeValues.get("volume");
        ImageView logo = findViewById(R.id.image_logo);
        image_search = findViewById(R.id.img_search);
        image_search.setOnClickListener(this);
        image_left = findViewById(R.id.image_left);
        image_right = findViewById(R.id.image_right);
        image_left.setOnClickListener(this);
        image_right.setOnClickListener(this);

        image_channel = findViewById(R.id.image_channel);
        txt_category_name = findViewById(R.id.txt_category_name);
        txt_channel_name = findViewById(R.id.txt_channel_name);
        txt_group_name = findViewById(R.id.txt_group_name);
        txt_current = findViewById(R.id.txt_current);
        txt_next = findViewById(R.id.txt_next);
        txt_time = findViewById(R.id.txt_time);
        txt_no_guide = findViewById(R.id.txt_no_guide);
        channel_list = findViewById(R.id.channel_list);
        info_list = findViewById(R.id.info_list);
        // The guide list cannot take focus, so D-pad focus stays on the channel list.
        info_list.setItemsCanFocus(false);
        info_list.setFocusable(false);

        def_lay = findViewById(R.id.def_lay);
        ly_surface = findViewById(R.id.ly_surface);
        surfaceView = findViewById(R.id.surface_view);
        ly_surface.setOnClickListener(this);

        // The holder gets this activity as its callback and an opaque 32-bit format; playVideo
        // fetches the holder again because releaseMediaPlayer clears it.
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.RGBX_8888);

        remote_subtitles_surface = findViewById(R.id.remote_subtitles_surface);
        // The subtitle surface is stacked above the video surface and is translucent, so only
        // drawn subtitles cover the picture.
        remote_subtitles_surface.setZOrderMediaOverlay(true);
        remote_subtitles_surface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        bar = findViewById(R.id.bar);
        bar.setUnfinishedStrokeColor(ContextCompat.getColor(this, R.color.vol_color_1));
        bar.setFinishedStrokeColor(ContextCompat.getColor(this, R.color.vol_color));
        bar.setStrokeWidth(Utils.dp2px(this, 5));
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        bar.setMax(100);
        vol_lay = findViewById(R.id.vol_lay);
        // The bar shows volume as a percentage: a volume of 7 out of a maximum of 15 gives
        // (7/15)*100 = 46.67, truncated to 46.
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        bar.setProgress((int) (((double) currentVolume / (double) maxVolume) * 100.0));
        // This listener replaces the activity set as click listener above. A tap switches full
        // screen only on phones; on tablets the surface ignores taps and the keys and list clicks
        // do the switching.
        ly_surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isTablet(getApplicationContext()))
                {
                     if (MyApp.is_full)
                     {
                         MyApp.is_full = false;
                         ly_bottom.setVisibility(View.GONE);
                         ViewGroup.LayoutParams params = ly_surface.getLayoutParams();
                         params.height = MyApp.SURFACE_HEIGHT;
                         params.width = MyApp.SURFACE_WIDTH;
                         setMargins(ly_surface, Utils.dp2px(getApplicationContext(), 10), Utils.dp2px(getApplicationContext(), 55), Utils.dp2px(getApplicationContext(), 10), Utils.dp2px(getApplicationContext(), 20));
                         ly_surface.setLayoutParams(params);
                         // Leaving full screen here also marks the list as showing the playing
                         // category. Entering full screen by tap does not show the bottom bar.
                         MyApp.is_current = true;
                     } else {
                         MyApp.is_full = true;
                         ViewGroup.LayoutParams params = ly_surface.getLayoutParams();
                         params.height = MyApp.SCREEN_HEIGHT;
                         params.width = MyApp.SCREEN_WIDTH;
                         setMargins(ly_surface, Utils.dp2px(getApplicationContext(), 0), Utils.dp2px(getApplicationContext(), 0), Utils.dp2px(getApplicationContext(), 0), Utils.dp2px(getApplicationContext(), 0));
                         ly_surface.setLayoutParams(params);
                     }
                 }
            }
        });
        // Starts windowed. The first aspect option is the display's own ratio: a 1920 by 1080
        // display gives "1920:1080".
        ViewGroup.LayoutParams params = ly_surface.getLayoutParams();
        params.height = MyApp.SURFACE_HEIGHT;
        params.width = MyApp.SURFACE_WIDTH;
        ratio = MyApp.SCREEN_WIDTH + ":" + MyApp.SCREEN_HEIGHT;
        resolutions = new String[]{
                ratio,
                "16:9",
                "4:3"
        };
        if (Utils.isTablet(this)) {
            setMargins(ly_surface, Utils.dp2px(this, 20), Utils.dp2px(this, 80), Utils.dp2px(this, 20), Utils.dp2px(this, 20));
        }
        else
            setMargins(ly_surface, Utils.dp2px(this, 10), Utils.dp2px(this, 55), Utils.dp2px(this, 10), Utils.dp2px(this, 20));
        ly_surface.setLayoutParams(params);
        ly_bottom = findViewById(R.id.ly_bottom);
        // channels stays empty until initData fills it. current_cat_pos records the launch
        // category so initData can tell when browsing returns to it.
        channels = new ArrayList<>();
        current_cat_pos = MyApp.channel_category_pos;
        initData();
    }

    /**
     * Scrolling is posted so it runs after the layout queued by the adapter's data change, and it
     * lands on the final list.
     */
    public final void scrollToLast(final RecyclerView list, final int end) {
        list.post(new Runnable() {
            @Override
            public void run() {
                list.scrollToPosition(end);
            }
        });
    }

    /**
     * The arrows cycle through categories and wrap around: with 5 categories, left from 0 goes to
     * 4 and right from 4 goes to 0. The search dialog plays the first channel in the current list
     * whose name matches, ignoring case. With no match playing_pos stays as it was, so the current
     * channel restarts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_left:
                MyApp.is_current = false;
                if (int_cat_pos > 0)
                    int_cat_pos--;
                else
                    int_cat_pos = MyApp.channelCategoryVos.size() - 1;
                MyApp.channel_category_pos = int_cat_pos;

                initData();
                break;
            case R.id.image_right:
                MyApp.is_current = false;
                if (int_cat_pos < MyApp.channelCategoryVos.size() - 1) {
                    int_cat_pos++;
                } else
                    int_cat_pos = 0;
                MyApp.channel_category_pos = int_cat_pos;
                initData();
                break;
            case R.id.img_search:
                new SearchDlg(this, new SearchDlg.DialogSearchListener() {
                    @Override
                    public void OnSearchClick(Dialog dialog, ChannelVo channelVo) {
                        dialog.dismiss();
                        for (int i = 0; i < channels.size(); i++) {
                            if (channels.get(i).name.equalsIgnoreCase(channelVo.name)) {
                                playing_pos = i;
                                break;
                            }
                        }
                        scrollToLast(channel_list, playing_pos);
                        adapter.selectedId = playing_pos;
                        adapter.notifyDataSetChanged();
                        mStream_id = channels.get(playing_pos).id;
                        content_url = channels.get(playing_pos).live;
                        epg_stream_id = mStream_id;
                        mEpgHandler.removeCallbacks(mEpgTicker);
                        EpgTimer();
                        txt_channel_name.setText(channels.get(playing_pos).channelNo + ". " + channels.get(playing_pos).name);
                        releaseMediaPlayer();
                        if (channels.get(playing_pos).logo == null || channels.get(playing_pos).logo.isEmpty()) {
                            Picasso.get().load(R.drawable.icon).into(image_channel, null);
                        } else {
                            try {
                                Picasso.get().load(channels.get(playing_pos).logo).into(image_channel, null);
                            } catch (Exception e) {
                                Picasso.get().load(R.drawable.icon).into(image_channel, null);
                            }
                        }
                        playVideo(content_url);
                    }
                }).show();
                break;
        }
    }

    /**
     * Returns page currentCount of 30 items as a view backed by item. For 75 items, page 2 is
     * items 60 to 74, page 1 is 30 to 59, and page 3 is empty because 90 >= 75.
     */
    public final List<ChannelVo> getSubList(List<ChannelVo> item, int currentCount) {
        List<ChannelVo> empty = new ArrayList<>();
        int from = (currentCount) * 30;
        if (item.size() <= from)
            return empty;
        int to = (currentCount + 1) * 30;
        if (item.size() <= to) {
            Log.e("VodGridFragment", "from " + from + " to " + item.size());
            return item.subList(from, item.size());
        }
        Log.e("VodGridFragment", "from " + from + " to " + to);
        return item.subList(from, to);
    }

    /**
     * Acts only on key-down events. Every key falls through to the default handling except back in
     * full screen, which is consumed. In full screen, up moves to the next index and down to the
     * previous one, both wrapping: with 10 channels, up from 9 gives 0 and down from 0 gives 9.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.e("key_event", "" + event.getKeyCode());
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (MyApp.is_full) {
                        if (playing_pos < channels.size() - 1) {
                            playing_pos++;
                        } else
                            playing_pos = 0;
                        channel_list.smoothScrollToPosition(playing_pos);
                        adapter.notifyDataSetChanged();
                        MyApp.is_current = true;
                        adapter.selectedId = playing_pos;
                        adapter.notifyDataSetChanged();
                        mStream_id = channels.get(playing_pos).id;
                        content_url = channels.get(playing_pos).live;
                        epg_stream_id = mStream_id;
                        mEpgHandler.removeCallbacks(mEpgTicker);
                        EpgTimer();
                        ly_bottom.setVisibility(View.VISIBLE);
                        if (channels.get(playing_pos).logo == null || channels.get(playing_pos).logo.isEmpty()) {
                            Picasso.get().load(R.drawable.icon).into(image_channel, null);
                        } else {
                            try {
                                Picasso.get().load(channels.get(playing_pos).logo).into(image_channel, null);
                            } catch (Exception e) {
                                Picasso.get().load(R.drawable.icon).into(image_channel, null);
                            }
                        }
                        releaseMediaPlayer();
                        txt_channel_name.setText(channels.get(playing_pos).channelNo + ". " + channels.get(playing_pos).name);
                        playVideo(content_url);
                        // Restarting the countdown keeps the bar up for about five seconds after
                        // the last channel change.
                        listTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (MyApp.is_full) {
                        if (playing_pos > 0)
                            playing_pos--;
                        else
                            playing_pos = channels.size() - 1;
                        channel_list.smoothScrollToPosition(playing_pos);
                        adapter.notifyDataSetChanged();
                        MyApp.is_current = true;
                        adapter.selectedId = playing_pos;
                        adapter.notifyDataSetChanged();
                        mStream_id = channels.get(playing_pos).id;
                        content_url = channels.get(playing_pos).live;
                        epg_stream_id = mStream_id;
                        mEpgHandler.removeCallbacks(mEpgTicker);
                        EpgTimer();
                        if (channels.get(playing_pos).logo == null || channels.get(playing_pos).logo.isEmpty()) {
                            Picasso.get().load(R.drawable.icon).into(image_channel, null);
                        } else {
                            try {
                                Picasso.get().load(channels.get(playing_pos).logo).into(image_channel, null);
                            } catch (Exception e) {
                                Picasso.get().load(R.drawable.icon).into(image_channel, null);
                            }
                        }
                        ly_bottom.setVisibility(View.VISIBLE);
                        releaseMediaPlayer();
                        txt_channel_name.setText(channels.get(playing_pos).channelNo + ". " + channels.get(playing_pos).name);
                        playVideo(content_url);
                        listTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    // In full screen the menu key only toggles the bottom bar; a newly shown bar
                    // starts its countdown.
                    if (MyApp.is_full) {
                        if (ly_bottom.getVisibility() == View.VISIBLE)
                            ly_bottom.setVisibility(View.GONE);
                        else {
                            ly_bottom.setVisibility(View.VISIBLE);
                            listTimer();
                        }
                    } else if (channels.size() > 0) {
                        // While windowed, the menu acts on channel_pos, the focused row, not on
                        // playing_pos; an empty list has no menu.
                        if (channels.get(channel_pos).favorite) {
                            pkg_datas.set(0, "Remove from Fav");
                        } else {
                            pkg_datas.set(0, "Add to Fav");
                        }

                        new PackageDlg(this, pkg_datas, new PackageDlg.DialogPackageListener() {
                            @Override
                            public void OnItemClick(Dialog dialog, int position) {
                                dialog.dismiss();
                                switch (position) {
                                    case 0:
                                        if (channels.get(channel_pos).favorite) {
                                            pkg_datas.set(0, "Add to Fav");
                                            channels.get(channel_pos).favorite = false;
                                            boolean isExist = false;
                                            int existPos = 0;
                                            for (int j = 0; j < fav_names.size(); j++) {
                                                if (fav_names.get(j).equals(channels.get(channel_pos).name)) {
                                                    existPos = j;
                                                    isExist = true;
                                                }
                                            }
                                            if (isExist)
                                                fav_names.remove(existPos);
                                            MyApp.instance.getPreference().put(Constants.getFavChannels(), fav_names);
                                        } else {
                                            channels.get(channel_pos).favorite = true;
                                            fav_names.add(channels.get(channel_pos).name);
                                            MyApp.instance.getPreference().put(Constants.getFavChannels(), fav_names);
                                            pkg_datas.set(0, "Remove from Fav");
                                        }
                                        adapter.notifyItemChanged(channel_pos);
                                        channel_list.scrollToPosition(channel_pos);
                                        break;
                                    // Menu item 1 opens the same search flow as the search icon.
                                    case 1:
                                        new SearchDlg(LiveChannelPlayActivity.this, new SearchDlg.DialogSearchListener() {
                                            @Override
                                            public void OnSearchClick(Dialog dialog, ChannelVo channelVo) {
                                                dialog.dismiss();
                                                for (int i = 0; i < channels.size(); i++) {
                                                    if (channels.get(i).name.equalsIgnoreCase(channelVo.name)) {
                                                        playing_pos = i;
                                                        break;
                                                    }
                                                }
                                                scrollToLast(channel_list, playing_pos);
                                                adapter.selectedId = playing_pos;
                                                adapter.notifyDataSetChanged();
                                                mStream_id = channels.get(playing_pos).id;
                                                content_url = channels.get(playing_pos).live;
                                                epg_stream_id = mStream_id;
                                                mEpgHandler.removeCallbacks(mEpgTicker);
                                                EpgTimer();
                                                txt_channel_name.setText(channels.get(playing_pos).channelNo + ". " + channels.get(playing_pos).name);
                                                releaseMediaPlayer();
                                                if (channels.get(playing_pos).logo == null || channels.get(playing_pos).logo.isEmpty()) {
                                                    Picasso.get().load(R.drawable.icon).into(image_channel, null);
                                                } else {
                                                    try {
                                                        Picasso.get().load(channels.get(playing_pos).logo).into(image_channel, null);
                                                    } catch (Exception e) {
                                                        Picasso.get().load(R.drawable.icon).into(image_channel, null);
                                                    }
                                                }
                                                playVideo(content_url);
                                            }
                                        }).show();
                                        break;
                                }

                            }
                        }).show();
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (MyApp.is_full) {
                        // Volume keys work only on tablets with volume enabled.
                        // FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the system sound and vibration,
                        // and the overlay shows the new level as a percentage.
                        if (Utils.isTablet(this) && is_volume) {
                            vol_lay.setVisibility(View.VISIBLE);
                            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                            bar.setProgress((int) (((double) currentVolume / (double) maxVolume) * 100.0));
                            listTimer();
                        }
                    } else {
                        MyApp.is_current = false;
                        if (int_cat_pos > 0)
                            int_cat_pos--;
                        else
                            int_cat_pos = MyApp.channelCategoryVos.size() - 1;
                        MyApp.channel_category_pos = int_cat_pos;

                        initData();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (MyApp.is_full) {
                        if (Utils.isTablet(this) && is_volume) {
                            vol_lay.setVisibility(View.VISIBLE);
                            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                            bar.setProgress((int) (((double) currentVolume / (double) maxVolume) * 100.0));
                            listTimer();
                        }
                    } else {
                        MyApp.is_current = false;
                        if (int_cat_pos < MyApp.channelCategoryVos.size() - 1) {
                            int_cat_pos++;
                        } else
                            int_cat_pos = 0;
                        MyApp.channel_category_pos = int_cat_pos;
                        initData();
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Back in full screen returns to the windowed layout and is consumed. While
                    // windowed it reaches the default handling, which closes the activity.
                    if (MyApp.is_full) {
                        MyApp.is_full = false;
                        ly_bottom.setVisibility(View.GONE);
                        ViewGroup.LayoutParams params = ly_surface.getLayoutParams();
                        params.height = MyApp.SURFACE_HEIGHT;
                        params.width = MyApp.SURFACE_WIDTH;
                        if (Utils.isTablet(this)) {
                            setMargins(ly_surface, Utils.dp2px(this, 20), Utils.dp2px(this, 80), Utils.dp2px(this, 20), Utils.dp2px(this, 20));
                        } else {
                            setMargins(ly_surface, Utils.dp2px(this, 10), Utils.dp2px(this, 55), Utils.dp2px(this, 10), Utils.dp2px(this, 20));
                        }
                        ly_surface.setLayoutParams(params);
                        MyApp.is_current = true;
                        return true;
                    }
            }
        }

        return super.dispatchKeyEvent(event);

    }

    /**
     * Does nothing when libvlc is null, so a second call in a row has no effect. Teardown order is
     * stop, remove the output callback, detach views, release the player, then release LibVLC. The
     * video size fields are reset to 0 afterwards.
     */
    public void releaseMediaPlayer() {
        if (libvlc == null)
            return;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            final IVLCVout vout = mMediaPlayer.getVLCVout();
            vout.removeCallback(this);
            vout.detachViews();
            mMediaPlayer.release();
        }
        holder = null;
        libvlc.release();
        libvlc = null;

        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    /**
     * Builds a new LibVLC and MediaPlayer on each call. It sets the aspect ratio from
     * resolutions[screen_mode], attaches the video and subtitle surfaces sized to the full
     * display, and plays url. An existing instance is released first, so two players never run at
     * once.
     */
    public void playVideo(String url) {
        if (libvlc != null) {
            releaseMediaPlayer();
            surfaceView = null;
        }
        surfaceView = findViewById(R.id.surface_view);
        holder = surfaceView.getHolder();
        holder.setFormat(PixelFormat.RGBX_8888);
        holder.addCallback(this);

        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        // The surface buffer and VLC window are sized to the whole display even while the view is
        // windowed; the view then scales the picture to fit.
        holder.setFixedSize(screenWidth, screenHeight);
        mVideoHeight = metrics.heightPixels;
        mVideoWidth = metrics.widthPixels;

        // full screen
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        // def_lay is shown by the error event, so each new attempt hides it again.
        if (def_lay.getVisibility() == View.VISIBLE)
            def_lay.setVisibility(View.GONE);
        // Create media player
        try {
            ArrayList<String> options = new ArrayList<String>();
            options.add("--aout=opensles");
            options.add("--audio-time-stretch"); // time stretching
            options.add("-vvv"); // verbosity
            options.add("0");
            options.add("--subsdec-encoding");
            libvlc = new LibVLC(this, options);
            mMediaPlayer = new MediaPlayer(libvlc);
            mMediaPlayer.setEventListener(mPlayerListener);
            // A screen_mode outside 0 to 2 has no resolutions entry and throws here; the catch
            // below turns that into the error toast.
            mMediaPlayer.setAspectRatio(resolutions[screen_mode]);

            final IVLCVout vout = mMediaPlayer.getVLCVout();
            vout.setVideoView(surfaceView);
            if (remote_subtitles_surface != null)
                vout.setSubtitlesView(remote_subtitles_surface);
            vout.setWindowSize(mVideoWidth, mVideoHeight);
            vout.addCallback(this);
            vout.attachViews();
            Media m = new Media(libvlc, Uri.parse(url));
            mMediaPlayer.setMedia(m);
            // The media is released right after setMedia because the player holds its own
            // reference to it.
            m.release();
            mMediaPlayer.play();
        } catch (Exception e) {
            Toast.makeText(this, "Error in creating player!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops the guide refresh and the player whenever the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        mEpgHandler.removeCallbacks(mEpgTicker);
        releaseMediaPlayer();
    }

    /**
     * The first resume, right after onCreate, is skipped. Later resumes rebuild the surface and
     * replay content_url, so playback restarts on the channel that was last playing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (is_create)
            is_create = false;
        else {
            if (libvlc != null) {
                releaseMediaPlayer();
                surfaceView = null;
            }
            surfaceView = findViewById(R.id.surface_view);
            holder = surfaceView.getHolder();
            holder.setFormat(PixelFormat.RGBX_8888);
            holder.addCallback(this);

            WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            window.getDefaultDisplay().getMetrics(metrics);
            int screenHeight = metrics.heightPixels;
            int screenWidth = metrics.widthPixels;

            holder.setFixedSize(screenWidth, screenHeight);
            mVideoHeight = metrics.heightPixels;
            mVideoWidth = metrics.widthPixels;
            playVideo(content_url);
        }

    }

    /**
     * Same cleanup as onPause; releaseMediaPlayer has no effect if pause has already run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mEpgHandler.removeCallbacks(mEpgTicker);
        releaseMediaPlayer();
    }

    @Override
    public void onSurfacesCreated(IVLCVout vout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vout) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Holds the activity through a weak reference, so the listener does not keep the activity in
     * memory. At the end of a stream it releases the player and calls onResume with is_create
     * false, which restarts the same URL. On an error it shows def_lay and hides the bottom bar.
     */
    public static class MediaPlayerListener implements MediaPlayer.EventListener {
        public WeakReference<LiveChannelPlayActivity> mOwner;

        public MediaPlayerListener(LiveChannelPlayActivity owner) {
            mOwner = new WeakReference<LiveChannelPlayActivity>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            LiveChannelPlayActivity player = mOwner.get();
            switch (event.type) {
                case MediaPlayer.Event.EndReached:
                    player.releaseMediaPlayer();
                    player.is_create = false;
                    player.onResume();
                    break;
                case MediaPlayer.Event.EncounteredError:
                    player.def_lay.setVisibility(View.VISIBLE);
                    player.ly_bottom.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built in the field initializer with this activity as owner, so it exists before playVideo
     * attaches it.
     */
    public MediaPlayer.EventListener mPlayerListener = new MediaPlayerListener(this);

    /**
     * Only layout params that carry margins are changed; any other params leave the view as it
     * was.
     */
    public final void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Expects "epg_listings" as a list of maps whose titles and descriptions are Base64 text. A
     * listing that fails to parse is logged and skipped: with three listings and a bad second one,
     * two are kept. The first kept entry becomes the current programme, the second the next, and
     * the first entry's start time fills txt_time through Constants.Offset.
     */
    @Override
    public void onGetArrayResultsData(Map data, int requestCode) {
        if (data != null && data.get("error") == null) {
            List<Map> epgListings = (List<Map>) data.get("epg_listings");
            epgModelList = new ArrayList<>();
            if (epgListings != null && epgListings.size() > 0) {
                for (int i = 0; i < epgListings.size(); i++) {
                    try {
                        Map map = epgListings.get(i);
                        EpgModel model = new EpgModel();

                        String id = (String) map.get("id");
                        String channel_id = (String) map.get("channel_id");
                        String epgId = (String) map.get("epg_id");
                        model.t_time = (String) map.get("start");
                        model.t_time_to = (String) map.get("end");

                        String encodedData = (String) map.get("description");
                        // new String(bytes) decodes with the platform's default charset, which is
                        // UTF-8 on Android.
                        byte[] data1 = Base64.decode(encodedData, Base64.DEFAULT);
                        String description = new String(data1);
                        encodedData = (String) map.get("title");
                        byte[] data2 = Base64.decode(encodedData, Base64.DEFAULT);
                        String title = new String(data2);
                        model.name = title;
                        String start = map.get("start_timestamp").toString();

                        String stop = map.get("stop_timestamp").toString();

                        // Non-numeric timestamps throw here; the exception drops the whole listing
                        // before it is added.
                        int stop_to = Integer.parseInt(map.get("stop_timestamp").toString());
                        int start_from = Integer.parseInt(map.get("start_timestamp").toString());
                        epgModelList.add(model);
                    } catch (Exception e) {
                        Log.e("error", "epg_parse_error");
                    }
                }
            }
            // An empty result or one with an "error" key clears the three labels and shows the
            // no-guide text in place of the list.
            if (epgModelList != null && epgModelList.size() > 0) {
                txt_no_guide.setVisibility(View.GONE);
                info_list.setVisibility(View.VISIBLE);
                epg_adapter = new ShortEpgListAdapter(getApplicationContext(), epgModelList);
                info_list.setAdapter(epg_adapter);
                txt_current.setText(epgModelList.get(0).name);
                // a single listing has no next programme
                txt_next.setText(epgModelList.size() > 1 ? epgModelList.get(1).name : "");
                txt_time.setText(Constants.Offset(true, epgModelList.get(0).t_time));

            } else {
                txt_current.setText("");
                txt_next.setText("");
                txt_time.setText("");
                txt_no_guide.setVisibility(View.VISIBLE);
                info_list.setVisibility(View.GONE);
            }
        } else {
            txt_current.setText("");
            txt_next.setText("");
            txt_time.setText("");
            txt_no_guide.setVisibility(View.VISIBLE);
            info_list.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the player as soon as the user leaves, for example with the home key, before
     * onPause runs.
     */
    @Override
    public void onUserLeaveHint() {
        releaseMediaPlayer();
        super.onUserLeaveHint();
    }
}
