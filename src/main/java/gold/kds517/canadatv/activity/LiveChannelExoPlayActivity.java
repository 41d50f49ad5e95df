package gold.kds517.canadatv.activity;

import android.os.Bundle;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The live player screen with ExoPlayer in place of LibVLC; everything but the player is
 * LiveChannelPlayActivity's.
 */
public class LiveChannelExoPlayActivity extends LiveChannelPlayActivity {
    public SimpleExoPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ly_surface.setOnClickListener(new LiveChannelExoPlayActivity$1(this));
    }

    /**
     * Like the LibVLC version, this does nothing while there is no player, so repeated calls are
     * harmless.
     */
    @Override
    public void releaseMediaPlayer() {
        if (player == null)
            return;
        player.release();
        player = null;
    }

    /**
     * Every URL gets a new player on the inherited surface view; the previous one is released first.
     * super.onCreate already plays (initData calls playVideo) before the rest of this onCreate
     * runs, so playVideo builds everything it needs itself rather than relying on onCreate.
     */
    @Override
    public void playVideo(String url) {
        releaseMediaPlayer();
        if (def_lay.getVisibility() == View.VISIBLE)
            def_lay.setVisibility(View.GONE);
        player = VodExoPlayActivity.newPlayer(this, surfaceView, url);
    }
}
