package gold.kds517.canadatv.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.MyApp;

/**
 * The internal Exo player for a movie or an episode: VodPlayActivity's screen with ExoPlayer in
 * place of LibVLC, whose bottom_lay with the "title" and "img" hides after 5 seconds.
 */
public class VodExoPlayActivity extends VodPlayActivity {
    public LinearLayout bottom_lay;
    public SimpleExoPlayer player;
    public int maxTime;
    public Handler handler = new Handler();
    public VodExoPlayTicker mTicker = new VodExoPlayTicker(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bottom_lay = findViewById(R.id.bottom_lay);
        // The ticker hides bottom_lay after 5 one-second ticks.
        maxTime = 5;
        handler.post(mTicker);
    }

    @Override
    public void playVideo(String url) {
        releaseMediaPlayer();
        player = newPlayer(this, surfaceView, url);
    }

    /**
     * A new ExoPlayer on the surface view, playing the url from MyApp's data sources; the live Exo
     * player uses it too.
     */
    public static SimpleExoPlayer newPlayer(Context context, SurfaceView surfaceView, String url) {
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector());
        player.setVideoSurfaceView(surfaceView);
        player.prepare(new ExtractorMediaSource.Factory(MyApp.instance.buildDataSourceFactory(null))
                .createMediaSource(Uri.parse(url)));
        player.setPlayWhenReady(true);
        return player;
    }

    /**
     * Does nothing while there is no player, so the calls from onPause and onDestroy are harmless.
     */
    @Override
    public void releaseMediaPlayer() {
        if (player == null)
            return;
        player.release();
        player = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(mTicker);
    }
}
