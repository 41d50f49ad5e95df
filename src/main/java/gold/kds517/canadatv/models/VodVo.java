/*
 * Describes one video (title, genre, cover image and stream url) and converts a parsed playlist
 * entry into one.
 */
package gold.kds517.canadatv.models;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brivetor.parser.M3UItem;

import java.io.Serializable;

public class VodVo implements Serializable{
    public String title;
    public String genre;
    public String cover;
    public String url;
    public boolean favorite = false;




    public void setId(int id) {}

    /**
     * Copies only non-empty entry fields, so the rest stay null, and an empty group title becomes
     * "Misc". Any exception while reading the entry, for example a null m3uItem, is printed and
     * gives null, which callers must check.
     */
    @Nullable
    public static VodVo fromM3UItem(M3UItem m3uItem) {
        try {
            VodVo vod = new VodVo();
            vod.genre = TextUtils.isEmpty(m3uItem.mGroupTitle)? "Misc" : m3uItem.mGroupTitle;
            if (!TextUtils.isEmpty(m3uItem.mChannelName)) vod.title = m3uItem.mChannelName;
            if (!TextUtils.isEmpty(m3uItem.mStreamURL)) vod.url = m3uItem.mStreamURL;
            if (!TextUtils.isEmpty(m3uItem.mLogoURL)) vod.cover = m3uItem.mLogoURL;
            return vod;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

}
