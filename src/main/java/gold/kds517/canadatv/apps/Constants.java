/*
 * Keeps a server clock offset and turns server time stamps into local clock strings or dates by
 * adding it. setServerTimeOffset has to run first; until then SEVER_OFFSET is 0 and stamps are
 * only reformatted. The remaining methods build preference keys by appending the current server's
 * value. This way each server keeps its own login, layout, favourites and hidden-category
 * settings.
 */
package gold.kds517.canadatv.apps;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Constants {
    /**
     * Milliseconds added to every parsed stamp; set by setServerTimeOffset.
     */
    public static long SEVER_OFFSET;
    /**
     * Parses and formats in the device's default time zone.
     */
    public static SimpleDateFormat stampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat clock12Format = new SimpleDateFormat("hh:mm");


    /**
     * Shifts a "yyyy-MM-dd HH:mm:ss" stamp by SEVER_OFFSET. When is_24 is true the result uses
     * "HH:mm", otherwise "hh:mm". Returns "" if the stamp does not parse.
     */
    public static String Offset(boolean is_24, String value) {
        Date d = null;
        try {
            d = Constants.stampFormat.parse(value);
            long time = d.getTime();
            time += SEVER_OFFSET;
            d.setTime(time);
            if(is_24) {
                return Constants.clockFormat.format(d);
            }else {
                return Constants.clock12Format.format(d);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Applies the same shift as Offset but returns the Date; is_24 does not change the result. On
     * a parse failure it returns the current time minus one hour.
     */
    public static Date Offset_date(boolean is_24, String value) {
        Date d = null;
        try {
            d = Constants.stampFormat.parse(value);
            long time = d.getTime();
            time += SEVER_OFFSET;
            d.setTime(time);
            if(is_24) {
                return d;
            }else {
                return d;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date(System.currentTimeMillis() - 1 * 60 * 60 * 1000);
    }

    public static void setServerTimeOffset(String value, String server_timestamp) {
        Log.e("server_timestamp",server_timestamp);
        try {
            // Takes the seconds value times 1000 minus the parsed stamp, so a value 3600 s past
            // the stamp gives 3,600,000 ms. A bad stamp leaves the old offset in place; a
            // non-numeric value throws NumberFormatException, which is not caught here.
            Constants.SEVER_OFFSET = Long.parseLong(value) * 1000 - Constants.stampFormat.parse(server_timestamp).getTime();
            Log.e("offset", String.valueOf(Constants.SEVER_OFFSET));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static String getUsername() {
        return "username" + MyApp.firstServer.value;
    }

    /**
     * Always uses FirstServer.first rather than the current server, so it names the first server's
     * username key.
     */
    public static String getUsernameFirst() {
        return "username" + FirstServer.first.value;
    }

    public static String getPassword() {
        return "password" + MyApp.firstServer.value;
    }

    public static String getIsGrid() {
        return "is_grid" + MyApp.firstServer.value;
    }

    public static String getFavChannels() {
        return "fav_channels" + MyApp.firstServer.value;
    }

    public static String getFavMovies() {
        return "fav_movies" + MyApp.firstServer.value;
    }

    public static String getInvisibleLiveCategories() {
        return "invisible_live_categories" + MyApp.firstServer.value;
    }

    public static String getInvisibleVodCategories() {
        return "invisible_vod_categories" + MyApp.firstServer.value;
    }

    public static String getInvisibleSeriesCategories() {
        return "invisible_series_categories" + MyApp.firstServer.value;
    }
}
