// Stand-in for ExoPlayer 2.8's DownloadAction, written for this project from its callers because
// ExoPlayer is not served here. An action names a medium (uri) to download or to remove; this one
// only carries its fields and reads itself back from an action file.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadAction {

    /** Reads the actions of one type, up to its version, from a stream: uri, isRemoveAction, data. */
    public static class Deserializer {
        public final String type;
        public final int version;

        public Deserializer(String type, int version) {
            this.type = type;
            this.version = version;
        }

        public DownloadAction readFromStream(DataInputStream input) throws IOException {
            Uri uri = readUri(input);
            boolean isRemoveAction = input.readBoolean();
            readData(input);
            return new DownloadAction(uri, isRemoveAction);
        }
    }

    /** Reads the type and version that head an action, then the action with the deserializer for them. */
    public static DownloadAction deserializeFromStream(Deserializer[] deserializers, InputStream input) throws IOException {
        DataInputStream dataInputStream = new DataInputStream(input);
        String type = dataInputStream.readUTF();
        int version = dataInputStream.readInt();
        for (Deserializer deserializer : deserializers) {
            if (type.equals(deserializer.type) && deserializer.version >= version) {
                return deserializer.readFromStream(dataInputStream);
            }
        }
        throw new IOException("No deserializer found for:" + type + ", " + version);
    }

    public final Uri uri;
    public final boolean isRemoveAction;

    protected DownloadAction(Uri uri, boolean isRemoveAction) {
        this.uri = uri;
        this.isRemoveAction = isRemoveAction;
    }

    /** Reads the fields that every action in this stand-in writes: uri, isRemoveAction, data. */
    protected static Uri readUri(DataInputStream input) throws IOException {
        return Uri.parse(input.readUTF());
    }

    protected static byte[] readData(DataInputStream input) throws IOException {
        byte[] data = new byte[input.readInt()];
        input.readFully(data);
        return data;
    }
}
