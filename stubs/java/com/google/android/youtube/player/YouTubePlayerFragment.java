/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerFragment (com.google.android.youtube.player):
 * the YouTube Android Player API is not served by any registry (and the real one needs the YouTube app and an API key). Written for this project from its caller, TrailerActivity; it plays nothing.
 */
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose view is a YouTubePlayerView. initialize is passed on to that view once it
 * exists, so the listener hears of the player after both have happened, in either order.
 */
public class YouTubePlayerFragment extends Fragment {
    public YouTubePlayerView playerView;
    public YouTubePlayer.OnInitializedListener listener;

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.listener = listener;
        initPlayerView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new YouTubePlayerView(getActivity());
        initPlayerView();
        return playerView;
    }

    public final void initPlayerView() {
        if (playerView != null && listener != null) {
            YouTubePlayer.OnInitializedListener pending = listener;
            listener = null;
            // The stand-in view needs no key.
            playerView.initialize(null, pending);
        }
    }
}
