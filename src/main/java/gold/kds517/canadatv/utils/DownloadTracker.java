/*
 * Keeps an in-memory map from each media URI to its latest download action. The constructor seeds
 * the map once from the saved action file, and the tracker then updates it as a DownloadManager
 * listener. Only onTaskStateChanged changes the map; the initialization and idle callbacks do
 * nothing.
 */
package gold.kds517.canadatv.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.offline.ActionFile;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Keeps track of the media that are downloaded: the actions saved in the action file, then each
 * download that completes. A completed removal or a failed download drops its media.
 */
public class DownloadTracker implements DownloadManager.Listener {
    public Context context;
    public DataSource.Factory dataSourceFactory;
    public ActionFile actionFile;
    /**
     * Holds one entry per URI, because put replaces any earlier action for the same URI. When the
     * file holds several actions for one URI, the last one loaded stays.
     */
    public HashMap<Uri, DownloadAction> trackedDownloadStates = new HashMap<>();

    public DownloadTracker(Context context, DataSource.Factory dataSourceFactory, File actionFile, DownloadAction.Deserializer[] deserializers) {
        // Holds the application context rather than the caller's, so the tracker does not keep an
        // activity alive.
        this.context = context.getApplicationContext();
        this.dataSourceFactory = dataSourceFactory;
        this.actionFile = new ActionFile(actionFile);
        try {
            for (DownloadAction action : this.actionFile.load(deserializers)) {
                trackedDownloadStates.put(action.uri, action);
            }
        } catch (IOException e) {
            // An unreadable file tracks nothing.
            Log.e("DownloadTracker", "Failed to load tracked actions", e);
        }
    }

    @Override
    public void onInitialized(DownloadManager downloadManager) {
    }

    @Override
    public void onTaskStateChanged(DownloadManager downloadManager, DownloadManager.TaskState taskState) {
        // A remove action drops its URI only when it completes. Any other action is stored on
        // completion and dropped on failure. Every state other than completed or failed leaves the
        // map as it is.
        DownloadAction action = taskState.action;
        if (action.isRemoveAction) {
            if (taskState.state == DownloadManager.TaskState.STATE_COMPLETED)
                trackedDownloadStates.remove(action.uri);
        } else if (taskState.state == DownloadManager.TaskState.STATE_COMPLETED) {
            trackedDownloadStates.put(action.uri, action);
        } else if (taskState.state == DownloadManager.TaskState.STATE_FAILED) {
            trackedDownloadStates.remove(action.uri);
        }
    }

    @Override
    public void onIdle(DownloadManager downloadManager) {
    }
}
