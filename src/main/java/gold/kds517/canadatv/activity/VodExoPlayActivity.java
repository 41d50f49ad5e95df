package gold.kds517.canadatv.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.squareup.picasso.Picasso;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;

/**
 * The internal Exo player for a movie or an episode: plays the "url" extra with ExoPlayer under its
 * "title" and "img", which bottom_lay shows for 5 seconds.
 */
public class VodExoPlayActivity extends AppCompatActivity {
    public SurfaceView surfaceView;
    public TextView txt_title;
    public ImageView image_vod;
    public LinearLayout bottom_lay;
    public SimpleExoPlayer player;
    public String content_url, title, img_url;
    public int maxTime;
    public Handler handler = new Handler();
    public VodExoPlayTicker mTicker = new VodExoPlayTicker(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both policies only log violations.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().detectAll().build());
        super.onCreate(savedInstanceState);
        if (Utils.isTablet(this)) {
            setContentView(R.layout.activity_vod_exo_play);
        } else {
            setContentView(R.layout.activity_vod_exo_play_p);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        content_url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        img_url = getIntent().getStringExtra("img");
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        txt_title = (TextView) findViewById(R.id.txt_title);
        image_vod = (ImageView) findViewById(R.id.image_vod);
        bottom_lay = (LinearLayout) findViewById(R.id.bottom_lay);
        txt_title.setText(title);
        if (img_url == null || img_url.isEmpty()) {
            Picasso.get().load(R.drawable.icon_default).into(image_vod, null);
        } else {
            try {
                Picasso.get().load(img_url).error(R.drawable.icon_default).into(image_vod, null);
            } catch (Exception e) {
                Picasso.get().load(R.drawable.icon_default).into(image_vod, null);
            }
        }
        // The ticker hides bottom_lay after 5 one-second ticks.
        maxTime = 5;
        handler.post(mTicker);
    }

    /**
     * Playback starts on every resume, the first one included, since onPause released the player.
     */
    @Override
    public void onResume() {
        super.onResume();
        playVideo(content_url);
    }

    public final void playVideo(String url) {
        releaseMediaPlayer();
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());
        player.setVideoSurfaceView(surfaceView);
        player.prepare(new ExtractorMediaSource.Factory(MyApp.instance.buildDataSourceFactory(null))
                .createMediaSource(Uri.parse(url)));
        player.setPlayWhenReady(true);
    }

    /**
     * Does nothing while there is no player, so the calls from onPause and onDestroy are harmless.
     */
    public final void releaseMediaPlayer() {
        if (player == null)
            return;
        player.release();
        player = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseMediaPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(mTicker);
        releaseMediaPlayer();
    }
}
