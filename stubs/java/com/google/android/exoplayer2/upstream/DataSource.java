// Stand-in for ExoPlayer 2.8's DataSource, written for this project from its callers because
// ExoPlayer is not served here. Nothing reads media here, so it declares no reading members.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    /** Makes data sources; the stand-in factories keep nothing and make none. */
    interface Factory {
    }
}
