// Stand-in for ExoPlayer 2.8's DashDownloadAction (DASH), written for this project from its callers because
// ExoPlayer is not served here. It downloads nothing; it is read back from action files (uri,
// isRemoveAction and data; this stand-in keeps no track keys).
package com.google.android.exoplayer2.source.dash.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadAction;

import java.io.DataInputStream;
import java.io.IOException;

public final class DashDownloadAction extends DownloadAction {
    public static final String TYPE = "dash";
    public static final int VERSION = 0;

    public static final Deserializer DESERIALIZER = new Deserializer(TYPE, VERSION) {
        @Override
        public DownloadAction readFromStream(int version, DataInputStream input) throws IOException {
            Uri uri = readUri(input);
            boolean isRemoveAction = input.readBoolean();
            return new DashDownloadAction(uri, isRemoveAction, readData(input));
        }
    };

    private DashDownloadAction(Uri uri, boolean isRemoveAction, byte[] data) {
        super(TYPE, VERSION, uri, isRemoveAction, data);
    }
}
