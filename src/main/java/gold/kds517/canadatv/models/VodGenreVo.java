/*
 * Groups videos under one named genre with a numeric id; the video list starts empty.
 */
package gold.kds517.canadatv.models;

import java.util.ArrayList;
import java.util.List;

public class VodGenreVo {
    public String name;
    public List<VodVo> videos = new ArrayList<>();
    public Integer id;


}
