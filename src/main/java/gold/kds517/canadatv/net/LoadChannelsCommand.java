/*
 * Turns the parsed channel playlist held by AppModel into channel groups. Each entry becomes a
 * ChannelVo numbered from 1 in playlist order, with an id taken from its stream address. It is
 * filed in categoryHashMap under a "<timestamp>_<group>" key, and group titles are matched
 * case-insensitively. The result begins with an "All" group (id -1) holding every channel,
 * followed by one group per key in sorted key order with ids from 0. categoryHashMap is never
 * cleared, so a second execute call builds on the groups left by the first.
 */
package gold.kds517.canadatv.net;

import android.text.TextUtils;

import com.brivetor.parser.M3UItem;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.AppModel;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.models.ChannelCategoryVo;
import gold.kds517.canadatv.models.ChannelVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class LoadChannelsCommand {
    public HashMap<String, List<ChannelVo>> categoryHashMap = new HashMap<>();
    public ArrayList<ChannelCategoryVo> execute(){
        AppModel appModel = AppModel.getInstance();
        List<ChannelVo> channels = new ArrayList<>();
        // Running channel number, advanced only for entries that converted without error.
        int i = 0;
        ChannelVo channelVo = null;


        // Replaced on every call, so earlier results held by callers are not changed.
        categories = new ArrayList<>();
        for (M3UItem m3uItem : appModel.m3UChannelsItems) {
            try {

                channelVo = new ChannelVo();
                channelVo.category
                        = TextUtils.isEmpty(m3uItem.mGroupTitle) ? "Misc" : m3uItem.mGroupTitle;
                if (!TextUtils.isEmpty(m3uItem.mChannelName)) channelVo.name = m3uItem.mChannelName;
                if (!TextUtils.isEmpty(m3uItem.mStreamURL)) channelVo.live = m3uItem.mStreamURL;
                if (!TextUtils.isEmpty(m3uItem.mLogoURL)) channelVo.logo = m3uItem.mLogoURL;

            } catch (Exception e){
                e.printStackTrace();
                channelVo = null;
            }
            if (channelVo == null)
                continue;
            int _id = 0;
            // The id is the sixth '/'-separated piece of the stream address: "a/b/c/d/e/42" splits
            // into a, b, c, d, e, 42 and gives 42. A shorter address, a null address or a
            // non-number leaves 0.
            try { _id = Integer.parseInt(channelVo.live.split("/")[5]); } catch (Exception e){ }
            channelVo.id = _id;
            channels.add(channelVo);
            i ++;
            // Set after the increment, so the first channel is number 1.
            channelVo.channelNo = i;
            List<ChannelVo> channelVos = null;
            String category = channelVo.category;
            String categoryName = null;
            // keys are "<timestamp>_<category>"; the category itself may contain '_'
            Set<String> sortedSet = new TreeSet<>(categoryHashMap.keySet());
            for (String key : sortedSet) {
                if (key.split("_", 2)[1].equalsIgnoreCase(category)){
                    categoryName = key;
                    break;
                }
            }
            channelVos = categoryHashMap.get(categoryName);
            if (channelVos == null){
                // Millisecond timestamps of equal length sort as numbers, so the sorted keys
                // follow the order in which groups first appear. Two new groups in the same
                // millisecond still get distinct keys because their group text differs.
                categoryName = new Date().getTime() + "_" + channelVo.category;
                channelVos = new ArrayList<>();
            }
            channelVos.add(channelVo);
            categoryHashMap.put(categoryName, channelVos);
        }

        ChannelCategoryVo categoryVo = new ChannelCategoryVo();
        categoryVo.channels = channels;
        // The "All" group reuses the same ChannelVo objects as the per-group lists, so a change
        // made through one list shows in the other.
        categoryVo.id = -1;
        categoryVo.name = "All";
        categories.add(categoryVo);
        int key = 0;

        String default_Category = MyApp.getAppResources().getString(R.string.default_Category);
        Set<String> sortedSet = new TreeSet<>(categoryHashMap.keySet());
        for (String category : sortedSet) {
            categoryVo = new ChannelCategoryVo();
            // The name keeps its "<timestamp>_" key prefix, which the category lists strip; the
            // "Misc" group is named default_Category after it.
            String[] parts = category.split("_", 2);
            categoryVo.name = parts[1].equals("Misc")? parts[0] + "_" + default_Category : category;
            // Group ids count from 0 in sorted key order, separate from the -1 of "All".
            categoryVo.id = key ++;
            categoryVo.channels = categoryHashMap.get(category);

            // Applies the same address rule as the first pass, so each id ends up with the value
            // it already had.
            for (ChannelVo ch : categoryVo.channels){
                int _id = 0;
                try { _id = Integer.parseInt(ch.live.split("/")[5]); } catch (Exception e){ }
                ch.id = _id;
            }

            categories.add(categoryVo);
        }

        return categories;
    }
    /**
     * Set by each execute call and returned by it; null before the first call.
     */
    public ArrayList<ChannelCategoryVo> categories;
}
