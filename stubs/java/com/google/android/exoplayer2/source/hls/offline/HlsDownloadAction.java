// Stand-in for ExoPlayer 2.8's HlsDownloadAction (HLS), written for this project from its callers because
// ExoPlayer is not served here. It downloads nothing; its actions are read back from action files (uri,
// isRemoveAction and data; this stand-in keeps no track keys).
package com.google.android.exoplayer2.source.hls.offline;

import com.google.android.exoplayer2.offline.DownloadAction;

public final class HlsDownloadAction {
    public static final DownloadAction.Deserializer DESERIALIZER = new DownloadAction.Deserializer("hls", 0);
}
