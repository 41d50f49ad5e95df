/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView (com.google.android.youtube.player):
 * the YouTube Android Player API is not served by any registry (and the real one needs the YouTube app and an API key). Written for this project from its caller, TrailerActivity; it plays nothing.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * The player's view. initialize hands its listener a player at once; that player logs and keeps
 * the id of the video it is cued with, so a run shows which one the screen gave it.
 */
public class YouTubePlayerView extends View implements YouTubePlayer.Provider {
    public static final String TAG = "YouTubePlayer";

    public static class CuePlayer implements YouTubePlayer {
        public String videoId;

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            Log.i(TAG, "cueVideo " + videoId);
        }
    }

    public CuePlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player = new CuePlayer();
        listener.onInitializationSuccess(this, player, false);
    }
}
