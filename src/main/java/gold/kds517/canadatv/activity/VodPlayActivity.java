/*
 * onCreate picks a layout, reads the three extras, shows the title and artwork and loads the
 * aspect settings; onResume then calls playVideo, which tears down any previous player and builds
 * a new LibVLC and MediaPlayer on the surface view. libvlc and mMediaPlayer are the shared state,
 * cleared together by releaseMediaPlayer from onPause, onDestroy and the end and error events.
 * VodExoPlayActivity overrides playVideo and releaseMediaPlayer, so the same lifecycle calls drive
 * its ExoPlayer instead.
 */
package gold.kds517.canadatv.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;

import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * The internal VLC player for a movie or an episode: plays the "url" extra with LibVLC under its
 * "title" and "img".
 */
public class VodPlayActivity extends AppCompatActivity {
    /**
     * Public so VodExoPlayActivity can hand the same view to its ExoPlayer.
     */
    public SurfaceView surfaceView;
    public TextView txt_title;
    public ImageView image_vod;
    public LibVLC libvlc;
    public MediaPlayer mMediaPlayer = null;
    public String content_url, title, img_url;
    public int screen_mode = 0;
    public String[] resolutions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both policies only log violations.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().detectAll().build());
        super.onCreate(savedInstanceState);
        // Both layouts need surface_view, txt_title and image_vod, or setText below fails on a
        // null view.
        if (Utils.isTablet(this)) {
            setContentView(R.layout.activity_vod_play);
        } else {
            setContentView(R.layout.activity_vod_play_p);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        content_url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        img_url = getIntent().getStringExtra("img");
        surfaceView = findViewById(R.id.surface_view);
        txt_title = findViewById(R.id.txt_title);
        image_vod = findViewById(R.id.image_vod);
        txt_title.setText(title);
        // A path of only spaces passes this check, but Picasso rejects it with an exception, which
        // the catch also turns into the default icon.
        if (img_url == null || img_url.isEmpty()) {
            Picasso.get().load(R.drawable.icon_default).into(image_vod, null);
        } else {
            try {
                Picasso.get().load(img_url).into(image_vod, null);
            } catch (Exception e) {
                Picasso.get().load(R.drawable.icon_default).into(image_vod, null);
            }
        }
        // screen_mode indexes resolutions as in LiveChannelPlayActivity: 0 is the display's own
        // ratio, 1 is 16:9 and 2 is 4:3; none saved is 0.
        screen_mode = MyApp.instance.getPreference().get("screen_mode") == null ? 0 : (Integer) MyApp.instance.getPreference().get("screen_mode");
        // The order must match screen_mode: if MyApp holds 1920 and 1080, mode 0 gives
        // "1920:1080". A saved mode outside 0 to 2 fails inside playVideo's try and only shows its
        // toast.
        resolutions = new String[]{
                MyApp.SCREEN_WIDTH + ":" + MyApp.SCREEN_HEIGHT,
                "16:9",
                "4:3"
        };
    }

    /**
     * Playback starts on every resume, the first one included, since onPause released the player.
     */
    @Override
    public void onResume() {
        super.onResume();
        playVideo(content_url);
    }

    public void playVideo(String url) {
        // Releasing first keeps a repeated call, such as a second resume, from leaving the old
        // LibVLC running.
        releaseMediaPlayer();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        try {
            ArrayList<String> options = new ArrayList<String>();
            options.add("--aout=opensles");
            options.add("--audio-time-stretch"); // time stretching
            libvlc = new LibVLC(this, options);
            mMediaPlayer = new MediaPlayer(libvlc);
            mMediaPlayer.setEventListener(mPlayerListener);
            mMediaPlayer.setAspectRatio(resolutions[screen_mode]);
            final IVLCVout vout = mMediaPlayer.getVLCVout();
            vout.setVideoView(surfaceView);
            // Sized to the whole display in pixels, not to the surface view.
            vout.setWindowSize(metrics.widthPixels, metrics.heightPixels);
            vout.attachViews();
            Media media = new Media(libvlc, Uri.parse(url));
            mMediaPlayer.setMedia(media);
            // setMedia keeps its own reference, so the local one is dropped at once.
            media.release();
            mMediaPlayer.play();
        } catch (Exception e) {
            // Whatever was built before the failure stays in the fields until the next release
            // clears it.
            Toast.makeText(this, "Error in creating player!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing while libvlc is null, so the calls from onPause and onDestroy are harmless.
     */
    public void releaseMediaPlayer() {
        if (libvlc == null)
            return;
        // mMediaPlayer can be null when the LibVLC constructor succeeded but a later step threw;
        // the player is stopped and released before the library it was made from.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.getVLCVout().detachViews();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        libvlc.release();
        libvlc = null;
    }

    /**
     * The end of the video closes the screen; an error says so first.
     */
    public MediaPlayer.EventListener mPlayerListener = new MediaPlayer.EventListener() {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            switch (event.type) {
                case MediaPlayer.Event.EncounteredError:
                    Toast.makeText(VodPlayActivity.this, "Error in playing video!", Toast.LENGTH_LONG).show();
                    // fall through
                case MediaPlayer.Event.EndReached:
                    // finish() leads to onPause and onDestroy, whose further releases find libvlc
                    // null and do nothing.
                    releaseMediaPlayer();
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // No position is kept, so coming back plays the url again from the start.
        releaseMediaPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
    }
}
