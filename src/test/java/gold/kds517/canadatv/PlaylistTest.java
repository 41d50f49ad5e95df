/*
 * Unit tests of the M3U playlist path. parse writes text to a temporary file and runs it through
 * the library parser. MainActivity.prepareData then sorts the parsed items into live, movie and
 * series lists on the AppModel singleton and sets the account in MyApp, and LoadChannelsCommand
 * groups the live list into categories. The field file keeps the last parsed M3UFile so a test can
 * check its header. entry builds one two-line playlist entry, and names reads the display name
 * from parsed items or channels alike.
 */
package gold.kds517.canadatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivetor.parser.M3UFile;
import com.brivetor.parser.M3UItem;
import com.brivetor.parser.M3UParser;
import com.brivetor.parser.M3UFileHandler;

import gold.kds517.canadatv.apps.AppModel;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.models.ChannelCategoryVo;
import gold.kds517.canadatv.models.ChannelVo;
import gold.kds517.canadatv.net.LoadChannelsCommand;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The rules the playlist rests on: parsing, the live/movie/series split, channel grouping. */
public class PlaylistTest extends AppTestBase {
    /**
     * Replaced by each parse call; holds the header as well as the items.
     */
    public M3UFile file;

    /** Saves the text to a file and parses it as LoadM3UItemsCommand does. */
    public List<M3UItem> parse(String text) throws Exception {
        File path = File.createTempFile("tv_channels", ".m3u");
        // deleteOnExit removes the file when the JVM stops, not when the test ends.
        path.deleteOnExit();
        Files.write(path.toPath(), text.getBytes(StandardCharsets.UTF_8));
        file = new M3UFile();
        // The parser is a singleton kept in a public static field; it is created here only if
        // nothing has set it yet.
        if (M3UParser.mInstance == null) {
            M3UParser.mInstance = new M3UParser();
        }
        M3UParser.mInstance.parse(path.getPath(), new M3UFileHandler(file));
        return file.mItems;
    }

    public static String entry(String group, String name, String url) {
        return "#EXTINF:-1 tvg-logo=\"http://h/" + name + ".png\" group-title=\"" + group + "\"," + name + "\n" + url + "\n";
    }

    public static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            // Anything that is not an M3UItem is cast to ChannelVo, so a list of another type
            // fails with a ClassCastException.
            names.add(item instanceof M3UItem ? ((M3UItem) item).mChannelName : ((ChannelVo) item).name);
        }
        return names;
    }

    @Test
    public void parserReadsHeaderAttributesNameAndUrl() throws Exception {
        // Mixes CRLF and LF endings, a blank line, an option line, a second URL with no #EXTINF of
        // its own and an #EXTINF with no URL after it.
        List<M3UItem> items = parse("#EXTM3U url-tvg=\"http://h/epg.xml\"\r\n\r\n"
                + "#EXTINF:-1 tvg-id=\"n1\" tvg-name=\"News, One\" tvg-logo=\"http://h/1.png\" group-title=\"News\",News One, HD\r\n"
                + "#EXTVLCOPT:http-user-agent=TV\r\n"
                + "http://h:80/u/p/101\r\n"
                + "http://h:80/u/p/999\n"
                + "#EXTINF:0,Lost entry\n"
                + "#EXTINF:0 group-title=\"Kids\",Plain\n"
                + "http://h:80/u/p/102\n");
        // The header line keeps its attributes but loses its line ending.
        assertEquals("#EXTM3U url-tvg=\"http://h/epg.xml\"", file.mHeader.toString());
        // Only an #EXTINF followed by a URL becomes an item, so the stray URL and 'Lost entry' are
        // dropped; the name is all the text after the comma that ends the attributes, so 'News
        // One, HD' keeps its own comma and the commas inside the quoted tvg-name don't split it.
        assertEquals(Arrays.asList("News One, HD", "Plain"), names(items));
        M3UItem first = items.get(0);
        assertEquals("News", first.mGroupTitle);
        assertEquals("http://h/1.png", first.mLogoURL);
        assertEquals("http://h:80/u/p/101", first.mStreamURL);
        assertEquals("Kids", items.get(1).mGroupTitle);
        // Without a tvg-logo attribute the logo URL stays null.
        assertNull(items.get(1).mLogoURL);
        assertEquals("http://h:80/u/p/102", items.get(1).mStreamURL);
    }

    @Test
    public void prepareDataSplitsByUrlAndTakesTheAccountFromTheFirstChannel() throws Exception {
        List<M3UItem> items = parse("#EXTM3U\n"
                + entry("Action", "Movie", "http://h:81/movie/alice/pw/201.mp4")
                + entry("News", "Live", "https://h:81/alice/pw/101")
                + entry("News", "Ts", "http://h:81/alice/pw/102.TS")
                + entry("News", "Hls", "http://h:81/alice/pw/103.m3u8")
                + entry("Drama", "Episode", "http://h:81/series/alice/pw/311.mkv"));
        // Items are sorted by URL: '/movie/' goes to videos, '/series/' to series, and the rest go
        // to channels, whether https or http and with no extension, .TS or .m3u8.
        new MainActivity().prepareData(items);
        AppModel model = AppModel.getInstance();
        assertEquals(Arrays.asList("Live", "Ts", "Hls"), names(model.m3UChannelsItems));
        assertEquals(Arrays.asList("Movie"), names(model.m3UVideosItems));
        assertEquals(Arrays.asList("Episode"), names(model.m3USeriesItems));
        assertEquals("alice", MyApp.user);
        assertEquals("pw", MyApp.pass);
        assertEquals("http://h:81/player_api.php?", model.base_url);
        assertEquals("http://h:81/", model.base_domain);

        // A user login keeps its own name.
        MyApp.user = "bob";
        new MainActivity().prepareData(items);
        assertEquals("bob", MyApp.user);

        // A playlist of movies and episodes alone takes the account from its first movie.
        MyApp.user = "";
        new MainActivity().prepareData(Arrays.asList(items.get(4), items.get(0)));
        // Each call replaces the lists rather than adding to them: after three calls the video
        // list still holds one Movie.
        assertEquals(Arrays.asList("Movie"), names(model.m3UVideosItems));
        assertEquals("alice", MyApp.user);
        assertEquals("pw", MyApp.pass);
        assertEquals("http://h:81/player_api.php?", model.base_url);
    }

    /** Groups a playlist of five channels in three groups, one written in lower case. */
    public ArrayList<ChannelCategoryVo> channels() throws Exception {
        // The parsed items go straight into the model's channel list, which is what
        // LoadChannelsCommand reads.
        AppModel.getInstance().m3UChannelsItems = parse("#EXTM3U\n"
                + entry("Sports", "Goal", "http://h:81/u/p/104")
                + entry("News", "Harbour", "http://h:81/u/p/101")
                + entry("sports", "Court", "http://h:81/u/p/105")
                + entry("Kids", "Cartoon", "http://h:81/u/p/107")
                + entry("News", "Valley", "http://h:81/u/p/102"));
        return new LoadChannelsCommand().execute();
    }

    @Test
    public void channelsGroupUnderAllAndByGroupWithIdsFromTheUrl() throws Exception {
        ArrayList<ChannelCategoryVo> categories = channels();
        ChannelCategoryVo all = categories.get(0);
        assertEquals("All", all.name);
        // All has id -1 and lists every channel in playlist order, numbered from 1.
        assertEquals(-1, (int) all.id);
        assertEquals(Arrays.asList("Goal", "Harbour", "Court", "Cartoon", "Valley"), names(all.channels));
        for (int i = 0; i < all.channels.size(); i++) {
            assertEquals(i + 1, (int) all.channels.get(i).channelNo);
        }
        assertEquals(Arrays.asList(104, 101, 105, 107, 102), Arrays.asList(all.channels.get(0).id, all.channels.get(1).id,
                all.channels.get(2).id, all.channels.get(3).id, all.channels.get(4).id));
        // Four categories: All plus Sports, News and Kids, because the lower-case 'sports' joins
        // 'Sports'.
        assertEquals(4, categories.size());
        // A channel without a group is listed under the default name, after the key's prefix.
        AppModel.getInstance().m3UChannelsItems = parse("#EXTM3U\n" + entry("", "Plain", "http://h:81/u/p/109"));
        assertEquals("Uncategorized", new LoadChannelsCommand().execute().get(1).name.split("_")[1]);
        // The order of the groups after All is not asserted, so each one is checked by its name.
        for (ChannelCategoryVo category : categories.subList(1, 4)) {
            // Category names carry a prefix before an underscore, and the limit of 2 keeps any
            // underscore in the group itself; the merged group is named 'Sports', the spelling it
            // first appears with.
            String group = category.name.split("_", 2)[1];
            assertEquals(group, group.equals("Sports") ? Arrays.asList("Goal", "Court")
                    : group.equals("News") ? Arrays.asList("Harbour", "Valley") : Arrays.asList("Cartoon"), names(category.channels));
        }
    }
}
