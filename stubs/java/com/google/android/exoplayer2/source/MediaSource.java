// Stand-in for ExoPlayer 2.8's MediaSource, written for this project from its callers because
// ExoPlayer is not served here. Nothing loads media, so it declares no members.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
