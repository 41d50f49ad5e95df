// Stand-in for ExoPlayer 2.8's ActionFile, written for this project from its callers because
// ExoPlayer is not served here. It reads the saved download actions of a file: an int version, an
// int count, then each action as DownloadAction.deserializeFromStream reads it.
package com.google.android.exoplayer2.offline;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class ActionFile {
    public static final int VERSION = 0;

    public final File actionFile;

    public ActionFile(File actionFile) {
        this.actionFile = actionFile;
    }

    /** A missing file holds no actions. */
    public DownloadAction[] load(DownloadAction.Deserializer... deserializers) throws IOException {
        if (!actionFile.exists()) {
            return new DownloadAction[0];
        }
        try (DataInputStream input = new DataInputStream(new BufferedInputStream(new FileInputStream(actionFile)))) {
            int version = input.readInt();
            if (version > VERSION) {
                throw new IOException("Unsupported action file version: " + version);
            }
            DownloadAction[] actions = new DownloadAction[input.readInt()];
            for (int i = 0; i < actions.length; i++) {
                actions[i] = DownloadAction.deserializeFromStream(deserializers, input);
            }
            return actions;
        }
    }
}
