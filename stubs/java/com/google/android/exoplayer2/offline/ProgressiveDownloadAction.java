// Stand-in for ExoPlayer 2.8's ProgressiveDownloadAction, written for this project from its callers
// because ExoPlayer is not served here. It downloads nothing; it is read back from action files.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import java.io.DataInputStream;
import java.io.IOException;

public final class ProgressiveDownloadAction extends DownloadAction {
    public static final String TYPE = "progressive";
    public static final int VERSION = 0;

    /** Reads uri, isRemoveAction, data and an optional custom cache key. */
    public static final Deserializer DESERIALIZER = new Deserializer(TYPE, VERSION) {
        @Override
        public DownloadAction readFromStream(DataInputStream input) throws IOException {
            Uri uri = readUri(input);
            boolean isRemoveAction = input.readBoolean();
            readData(input);
            if (input.readBoolean())
                input.readUTF();
            return new ProgressiveDownloadAction(uri, isRemoveAction);
        }
    };

    public ProgressiveDownloadAction(Uri uri, boolean isRemoveAction) {
        super(uri, isRemoveAction);
    }
}
