/*
 * The constructor only stores url and params; run hands both to a new command on the background
 * thread, and the item list or any exception reaches NetworkTask's listeners.
 */
package gold.kds517.canadatv.async;

import com.brivetor.parser.M3UItem;

import gold.kds517.canadatv.net.LoadM3UItemsCommand;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Downloads the playlist at url, saves and parses it (LoadM3UItemsCommand).
 */
public class FetchM3uItemsTask extends NetworkTask<Void, Void, List<M3UItem>> {
    public String url;
    public ArrayList<NameValuePair> params;

    public FetchM3uItemsTask(String url, ArrayList<NameValuePair> params) {
        this.url = url;
        this.params = params;
    }

    @Override
    protected List<M3UItem> run() throws Exception {
        return new LoadM3UItemsCommand(url, params).execute();
    }
}
