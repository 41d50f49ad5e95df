/*
 * Fetches the season list with LoadSeasonCommand on NetworkTask's background thread, after its
 * network check.
 */
package gold.kds517.canadatv.async;

import gold.kds517.canadatv.models.VodGenreVo;
import gold.kds517.canadatv.net.LoadSeasonCommand;

import java.util.ArrayList;

public class FetchSeasonTask extends NetworkTask<Void, Void, ArrayList<VodGenreVo>> {

    @Override
    protected ArrayList<VodGenreVo> run() throws Exception {
        return new LoadSeasonCommand().execute();
    }
}
