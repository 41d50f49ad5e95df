package gold.kds517.canadatv.activity;

import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The live player screen with ExoPlayer in place of LibVLC; everything but the player is
 * LiveChannelPlayActivity's.
 */
public class LiveChannelExoPlayActivity extends LiveChannelPlayActivity {
    public SimpleExoPlayer player;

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
     * The inherited onCreate already plays (initData calls playVideo), so playVideo builds
     * everything it needs itself.
     */
    @Override
    public void playVideo(String url) {
        releaseMediaPlayer();
        if (def_lay.getVisibility() == View.VISIBLE)
            def_lay.setVisibility(View.GONE);
        player = VodExoPlayActivity.newPlayer(this, surfaceView, url);
    }
}
