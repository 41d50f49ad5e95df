package gold.kds517.canadatv.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.SimpleExoPlayer;

import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;

/**
 * The live player screen with ExoPlayer in place of LibVLC; everything but the player is
 * LiveChannelPlayActivity's.
 */
public class LiveChannelExoPlayActivity extends LiveChannelPlayActivity {
    public SimpleExoPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ly_surface.setOnClickListener(new View.OnClickListener() {
            /**
             * Does nothing on tablets; on phones each click toggles between full screen and the framed
             * surface.
             */
            @Override
            public void onClick(View view) {
                if (!Utils.isTablet(getApplicationContext())) {
                    if (MyApp.is_full) {
                        MyApp.is_full = false;
                        // Hide the bottom panel while framed.
                        ly_bottom.setVisibility(View.GONE);
                        ViewGroup.LayoutParams params = ly_surface.getLayoutParams();
                        params.height = MyApp.SURFACE_HEIGHT;
                        params.width = MyApp.SURFACE_WIDTH;
                        // Framed margins are 10, 55, 10 and 20 dp for left, top, right and bottom.
                        setMargins(ly_surface, Utils.dp2px(getApplicationContext(), 10), Utils.dp2px(getApplicationContext(), 55), Utils.dp2px(getApplicationContext(), 10), Utils.dp2px(getApplicationContext(), 20));
                        ly_surface.setLayoutParams(params);
                        MyApp.is_current = true;
                        return;
                    }
                    // Entering full screen leaves ly_bottom's visibility as it is.
                    MyApp.is_full = true;
                    ViewGroup.LayoutParams params2 = ly_surface.getLayoutParams();
                    params2.height = MyApp.SCREEN_HEIGHT;
                    params2.width = MyApp.SCREEN_WIDTH;
                    setMargins(ly_surface, Utils.dp2px(getApplicationContext(), 0), Utils.dp2px(getApplicationContext(), 0), Utils.dp2px(getApplicationContext(), 0), Utils.dp2px(getApplicationContext(), 0));
                    ly_surface.setLayoutParams(params2);
                }
            }
        });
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
