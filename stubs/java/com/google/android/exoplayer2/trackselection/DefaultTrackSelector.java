// Stand-in for ExoPlayer 2.8's DefaultTrackSelector, written for this project from its callers
// because ExoPlayer is not served here. Nothing is decoded, so there are no tracks to select.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector extends TrackSelector {
}
