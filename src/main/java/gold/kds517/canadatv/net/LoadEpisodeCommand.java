/*
 * Splits the videos of AppModel's serisGenreVo into seasons. Each season is keyed by the title
 * text up to and including the title's last word of the form S plus two digits. Groups come out
 * sorted by key with ids from 1, and setId is given one running number across all groups. Titles
 * with no such word share the group with the empty key, which sorts first.
 */
package gold.kds517.canadatv.net;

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

public class LoadEpisodeCommand {

    /**
     * Never cleared, so repeated execute calls add the same videos again.
     */
    public HashMap<String, List<VodVo>> generoHashMap = new HashMap<>();

    public ArrayList<VodGenreVo> execute() throws IOException {
        AppModel appModel = AppModel.getInstance();

        ArrayList<VodGenreVo> movieList = new ArrayList<>();
        for (VodVo item : appModel.serisGenreVo.videos) {

            if (item != null) {
                String _season = "";

                // Splits on single spaces, so each title must be non-null; a null title throws out
                // of execute.
                String[] data_array = item.title.split(" ");
                for (int n=0; n<data_array.length; n++){
                    if (data_array[n].matches("S\\d{2}")){
                        // Later matches overwrite earlier ones, so the last season word wins. For
                        // "Show S01 E02", splitting on "S01" leaves "Show ", and adding the word
                        // gives "Show S01".
                        _season = item.title.split(data_array[n])[0] + data_array[n];
                    }
                }

                List<VodVo> items = generoHashMap.get(_season);
                if (items == null) items = new ArrayList<>();
                items.add(item);
                generoHashMap.put(_season, items);
            }
        }

        int i = 0, _k=0;

        String default_Category = MyApp.getAppResources().getString(R.string.default_Category);
        Set<String> sortedSet = new TreeSet<>(generoHashMap.keySet());
        for (String genre : sortedSet) {
            VodGenreVo seriesGenreVo = new VodGenreVo();
            seriesGenreVo.name = genre.equals("Misc")? default_Category : genre;
            // Group ids start at 1 in sorted key order.
            seriesGenreVo.id = ++i;
            seriesGenreVo.videos = generoHashMap.get(genre);
            for (VodVo vodVo : seriesGenreVo.videos){
                vodVo.setId(++_k);
            }
            movieList.add(seriesGenreVo);
        }
        return movieList;
    }



}
