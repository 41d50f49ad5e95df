/*
 * Builds series genres from AppModel's m3USeriesItems. Each entry is converted with
 * VodVo.fromM3UItem, entries that fail are skipped, and the rest are grouped by genre, with "Misc"
 * used when the group title is empty. Genres come out sorted by name with ids from 1, and "Misc"
 * is shown under the localized default category name.
 */
package gold.kds517.canadatv.net;

import com.brivetor.parser.M3UItem;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.AppModel;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.models.VodGenreVo;
import gold.kds517.canadatv.models.VodVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class LoadSeriesCommand {

    /**
     * Never cleared, so repeated execute calls add the same series again.
     */
    public HashMap<String, List<VodVo>> generoHashMap = new HashMap<>();

    public ArrayList<VodGenreVo> execute() throws IOException {

        AppModel appModel = AppModel.getInstance();

        ArrayList<VodGenreVo> movieList = new ArrayList<>();
        for (M3UItem item : appModel.m3USeriesItems) {
            VodVo vodVo = VodVo.fromM3UItem(item);
            if (vodVo != null) {
                List<VodVo> items = generoHashMap.get(vodVo.genre);
                if (items == null) items = new ArrayList<>();
                items.add(vodVo);
                generoHashMap.put(vodVo.genre, items);
            }
        }

        int i = 0;

        String default_Category = MyApp.getAppResources().getString(R.string.default_Category);
        Set<String> sortedSet = new TreeSet<>(generoHashMap.keySet());
        for (String genre : sortedSet) {
            VodGenreVo seriesGenreVo = new VodGenreVo();
            seriesGenreVo.name = genre.equals("Misc")? default_Category : genre;
            seriesGenreVo.id = ++i;
            seriesGenreVo.videos = generoHashMap.get(genre);
            for (VodVo vodVo : seriesGenreVo.videos){
                int _id = 0;
                // Takes the seventh '/'-separated piece and drops everything from its first dot:
                // "a/b/c/d/e/f/77.mp4" gives "77.mp4" and then 77. The dot is escaped because
                // split takes a regular expression; a missing piece or a non-number leaves 0.
                try { _id = Integer.parseInt(vodVo.url.split("/")[6].split("\\.")[0]); } catch (Exception e){ }
                vodVo.setId(_id);
            }
            movieList.add(seriesGenreVo);
        }
        return movieList;
    }
}
