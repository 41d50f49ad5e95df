/*
 * Fetches the video list with LoadVideosCommand; NetworkTask supplies the network check, thread
 * and listeners.
 */
package gold.kds517.canadatv.async;

import gold.kds517.canadatv.models.VodGenreVo;
import gold.kds517.canadatv.net.LoadVideosCommand;

import java.util.ArrayList;

public class FetchVideosTask extends NetworkTask<Void, Void, ArrayList<VodGenreVo>> {

    @Override
    protected ArrayList<VodGenreVo> run() throws Exception {
        return new LoadVideosCommand().execute();
    }
}
