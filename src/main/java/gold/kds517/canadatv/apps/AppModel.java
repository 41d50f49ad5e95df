/*
 * Holds app-wide data in one lazily created shared instance: parsed playlist items for channels,
 * videos and series, the current season list, and genre objects for movies and series.
 */
package gold.kds517.canadatv.apps;

import com.brivetor.parser.M3UItem;

import gold.kds517.canadatv.models.VodGenreVo;
import gold.kds517.canadatv.models.VodVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppModel {
    public static AppModel instance = null;

    public String base_url;
    public String base_domain;


    public List<M3UItem> m3UChannelsItems;
    public List<M3UItem> m3UVideosItems;
    public List<M3UItem> m3USeriesItems;

    public List<VodVo> seasonItems;

    public VodGenreVo vodGenreVo;

    public VodGenreVo serisGenreVo;


    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AppModel getInstance() {
        if(instance == null) {
            instance = new AppModel();
        }
        return instance;
    }

    /**
     * Starts every list empty and both genre objects new, so these fields are non-null until a
     * setter replaces them.
     */
    public AppModel() {
        Map<String, String> liveItems = new HashMap<>();
        Map<String, String> vodItems = new HashMap<>();
        Map<String, String> serisItems = new HashMap<>();

          m3UChannelsItems = new ArrayList<M3UItem>();
          m3UVideosItems = new ArrayList<M3UItem>();
          m3USeriesItems = new ArrayList<M3UItem>();

          seasonItems = new ArrayList<>();

          vodGenreVo = new VodGenreVo();
          serisGenreVo = new VodGenreVo();
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setSeasonItems(List<VodVo> seasonItems) {
        this.seasonItems = seasonItems;
    }

    public void setSerisGenreVo(VodGenreVo serisGenreVo) {
        this.serisGenreVo = serisGenreVo;
    }
}
