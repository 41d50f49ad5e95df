/*
 * Groups AppModel's seasonItems by show name, which is the title text before its last word of the
 * form S plus two digits. Groups come out sorted by key with ids from 1, and setId is given one
 * running number across all groups. Titles with no such word share the group with the empty key,
 * which sorts first.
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

public class LoadSeasonCommand {

    /**
     * Never cleared, so repeated execute calls add the same items again.
     */
    public HashMap<String, List<VodVo>> generoHashMap = new HashMap<>();

    public ArrayList<VodGenreVo> execute() throws IOException {

        AppModel appModel = AppModel.getInstance();

        ArrayList<VodGenreVo> movieList = new ArrayList<>();
        for (VodVo item : appModel.seasonItems) {

            if (item != null) {
                String _genre = "";

                String[] data_array = item.title.split(" ");
                for (int n=0; n<data_array.length; n++){
                    if (data_array[n].matches("S\\d{2}")){
                        // Unlike the season word itself, the show name excludes it: "Show S01 E02"
                        // gives "Show " with its trailing space, so "Show S01" and "Show S02"
                        // share one group.
                        _genre = item.title.split(data_array[n])[0];
                    }
                }

                List<VodVo> items = generoHashMap.get(_genre);
                if (items == null) items = new ArrayList<>();
                items.add(item);
                generoHashMap.put(_genre, items);
            }
        }

        int i = 0, _k=0;

        String default_Category = MyApp.getAppResources().getString(R.string.default_Category);
        Set<String> sortedSet = new TreeSet<>(generoHashMap.keySet());
        for (String genre : sortedSet) {
            VodGenreVo seriesGenreVo = new VodGenreVo();
            // Only a key that is exactly "Misc" is shown under the localized default category
            // name.
            seriesGenreVo.name = genre.equals("Misc")? default_Category : genre;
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
