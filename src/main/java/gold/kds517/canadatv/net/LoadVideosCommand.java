/*
 * Builds movie genres from AppModel's m3UVideosItems in the same way as the series list. Each
 * entry is converted with VodVo.fromM3UItem, failures are skipped, and the videos are grouped by
 * genre and emitted in sorted genre order with ids from 1. Before grouping is finished, the flat
 * list of every converted video, in playlist order, is published to MyApp.all_vods.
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

public class LoadVideosCommand {

    /**
     * Never cleared, so repeated execute calls add the same videos again.
     */
    public HashMap<String, List<VodVo>> generoHashMap = new HashMap<>();

    public ArrayList<VodGenreVo> execute() throws IOException {

        AppModel appModel = AppModel.getInstance();

        ArrayList<VodGenreVo> movieList = new ArrayList<>();
        List<VodVo> all_vods = new ArrayList<>();
        for (M3UItem item : appModel.m3UVideosItems) {
            VodVo vodVo = VodVo.fromM3UItem(item);
            if (vodVo != null) {

                int _id = 0;
                try { _id = Integer.parseInt(vodVo.url.split("/")[6].split("\\.")[0]); } catch (Exception e){ }
                all_vods.add(vodVo);
                List<VodVo> items = generoHashMap.get(vodVo.genre);
                if (items == null) items = new ArrayList<>();
                items.add(vodVo);
                generoHashMap.put(vodVo.genre, items);
            }
        }

        // Replaced on each call, and it shares its VodVo objects with the genre lists.
        MyApp.all_vods = all_vods;

        int i = 0;

        String default_Category = MyApp.getAppResources().getString(R.string.default_Category);
        Set<String> sortedSet = new TreeSet<>(generoHashMap.keySet());
        for (String genre : sortedSet) {
            VodGenreVo vodGenreVo = new VodGenreVo();
            vodGenreVo.name = genre.equals("Misc")? default_Category : genre;
            vodGenreVo.id = ++i;
            vodGenreVo.videos = generoHashMap.get(genre);
            for (VodVo vodVo : vodGenreVo.videos){
                int _id = 0;
                // Same rule as for series: "a/b/c/d/e/f/12.mkv" gives 12, and a missing piece or a
                // non-number leaves 0.
                try { _id = Integer.parseInt(vodVo.url.split("/")[6].split("\\.")[0]); } catch (Exception e){ }
                vodVo.setId(_id);
            }
            movieList.add(vodGenreVo);
        }
        return movieList;
    }
}
