/*
 * Holds one named channel group with a numeric id and its channels, starting with an empty list.
 */
package gold.kds517.canadatv.models;

import java.util.ArrayList;
import java.util.List;

public class ChannelCategoryVo {
    public String name;
    public List<ChannelVo> channels = new ArrayList<>();
    public Integer id;


}
