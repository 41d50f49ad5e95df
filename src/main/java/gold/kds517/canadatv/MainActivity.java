/*
 * Loads an M3U playlist for the current login and sorts its entries into live channels, movies and
 * series. reloadM3UChannels builds the playlist URL from native format strings and either an
 * access code or a user name and password, then runs a FetchM3uItemsTask while a progress HUD
 * shows. Its listeners either save the login and pass the items to prepareData, or clear the saved
 * login and show an error. prepareData fills the AppModel lists and derives the user, password and
 * API base URL from a sample stream URL. The static busy flag keeps one load running at a time.
 */
package gold.kds517.canadatv;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.brivetor.parser.M3UItem;

import gold.kds517.canadatv.apps.AppModel;
import gold.kds517.canadatv.apps.Constants;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.MyPreference;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.async.FetchM3uItemsTask;
import gold.kds517.canadatv.async.NetworkTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity{

    /**
     * Shared by all instances and set while a playlist load is running; the empty-URL branch and
     * every task listener clear it.
     */
    public static boolean busy;
    /**
     * Playlist URL from the last reload. It is kept across calls, so a server choice that matches
     * no case reuses the previous value.
     */
    public String fatch_url;
    /**
     * The load that is running, if any. A newer reload aborts it when it has not completed.
     */
    public NetworkTask<Void, Void, List<M3UItem>> fetchM3uItemsTask;
    public AppModel model = AppModel.getInstance();

    /**
     * Both accessors are static synchronized, so they lock the class and a check on one thread
     * sees a set made on another.
     */
    public static synchronized boolean isBusy() {
        return busy;
    }

    public static synchronized void setBusy(boolean busy) {
        MainActivity.busy = busy;
    }



    /**
     * Loads the native library behind the native methods below, once, when the class is first used
     * and so before any of them can be called.
     */
    static
    {
        System.loadLibrary("notifications");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Logs every thread and VM policy violation StrictMode can detect without stopping the
        // app; it is set before super.onCreate so violations made there are caught too.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().detectAll().build());
        super.onCreate(savedInstanceState);
    }


    /**
     * Native format strings, supplied by the loaded library and filled in with String.format by
     * reloadM3UChannels.
     */
    public native String getBaseLink();
    public native String getBaseUrl();
    public native String getBaseUrl1();

    public final void prepareData(List<M3UItem> list)
    {
        List<M3UItem> channels;
        // return 0:channel, 1:VOD, 2:series
        channels = new ArrayList<M3UItem>();
        List<M3UItem> m3UVideosItems = new ArrayList<M3UItem>();
        List<M3UItem> m3USeriesItems = new ArrayList<M3UItem>();
        for(M3UItem m3uItem : list)
        {
            String url = m3uItem.mStreamURL;
            int type = -1;
            if (url != null && url.length() > 0) {
                String ext;
                int index = url.lastIndexOf("/");
                // With no slash, the whole URL is treated as the last segment.
                if (index < 0) {
                    ext = url;
                } else {
                    ext = url.substring(index + 1, url.length());
                }
                index = ext.lastIndexOf(".");
                // With no dot, ext becomes the whole URL, but index stays negative, so the item
                // counts as a channel whatever ext holds.
                if (index < 0) {
                    ext = url;
                } else {
                    ext = ext.substring(index + 1, ext.length());
                }
                ext = ext.toLowerCase();
                // Streams without an extension count as live channels
                if (index < 0 || ext.equals("ts") || ext.equals("m3u8")) {
                    type = 0;
                } else if (url.contains("series")) {
                    type = 2;
                } else {
                    type = 1;
                }
            }
            switch (type) {
                case 0:
                    channels.add(m3uItem);
                    break;
                case 1:
                    m3UVideosItems.add(m3uItem);
                    break;
                case 2:
                    m3USeriesItems.add(m3uItem);
            }
        }
        model.m3UChannelsItems = channels;
        model.m3UVideosItems = m3UVideosItems;
        model.m3USeriesItems = m3USeriesItems;

        // The first live channel gives the account; with none, the first movie or episode does,
        // whose URL holds "movie" or "series" before the user name.
        List<M3UItem> samples = channels.size() > 0 ? channels : m3UVideosItems.size() > 0 ? m3UVideosItems : m3USeriesItems;
        String sample_url = samples.get(0).mStreamURL;
        int skip = samples == channels ? 0 : 1;
        // A login already held in MyApp is kept; only an empty user is filled in from the URL.
        if (MyApp.user == null || MyApp.user.isEmpty()) {
            MyApp.user = sample_url.split("/")[3 + skip];
            MyApp.pass = sample_url.split("/")[4 + skip];
        }
        String new_base_url = "http://" + sample_url.split("/")[2];
        AppModel.getInstance().base_url = new_base_url + "/player_api.php?";
        AppModel.getInstance().base_domain = new_base_url + "/";
        Log.e("base_url", "" + AppModel.getInstance().base_url);
    }


    /**
     * Called after a successful load, and only hides the progress HUD.
     */
    public void doNextTask() {
        MyApp.instance.getkProgressHUD().dismiss();
    }


    /**
     * Sets the HUD for the given activity, then does nothing more if a load is running. With an
     * access code, the URL is getBaseLink filled with the code. Otherwise firstServer ordinal 0
     * picks getBaseUrl1 and ordinal 2 picks getBaseUrl, each filled with the user name and
     * password.
     */
    public void reloadM3UChannels(Activity activity) {
        MyApp.instance.setkProgressHUD(activity);
        if(!MainActivity.isBusy())
        {
            MainActivity.setBusy(true);
            if(MyApp.is_code) {
                fatch_url = String.format(getBaseLink(), MyApp.code);
            }
            else
            {
                switch (MyApp.firstServer.ordinal()) {
                    case 0:
                        fatch_url = String.format(getM3ULink(), getBaseUrl1(),
                                MyApp.user, MyApp.pass);
                        break;
                    case 2:
                        fatch_url = String.format(getM3ULink(), getBaseUrl(),
                                MyApp.user, MyApp.pass);
                        break;
                    default:
                        break;
                }
            }

            // No task will run, so the busy flag is released here, and the saved code and
            // credentials are removed so they are not reused.
            if(TextUtils.isEmpty(fatch_url)) {
                MainActivity.setBusy(false);
                MyApp.instance.getkProgressHUD().dismiss();
                MyPreference preference = MyApp.instance.getPreference();
                Map<String, Object> values = preference.values;
                if (values != null) {
                    values.remove("code");
                    preference.save();
                }
                MyApp.instance.getPreference().remove(Constants.getUsername());
                MyApp.instance.getPreference().remove(Constants.getPassword());
                Utils.toaster(MainActivity.this, getString(R.string.no_m3u_url));
            } else {
                // An unfinished earlier fetch is aborted before it is replaced, so only one runs
                // at a time.
                if (this.fetchM3uItemsTask != null && !this.fetchM3uItemsTask.isComplete) {
                    this.fetchM3uItemsTask.abort();
                }
                this.fetchM3uItemsTask = new FetchM3uItemsTask(this.fatch_url, null);
                this.fetchM3uItemsTask.completeListener = new NetworkTask.OnCompleteListener() {

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onComplete(Object result) {
                        List<M3UItem> items = (List<M3UItem>) result;
                        // An empty playlist is handled like a failed login: the HUD is hidden and
                        // the saved code and credentials are removed.
                        if(items.size() == 0)
                        {
                            MyApp.instance.getkProgressHUD().dismiss();
                            MyPreference preference = MyApp.instance.getPreference();
                            Map<String, Object> values = preference.values;
                            if (values != null) {
                                values.remove("code");
                                preference.save();
                            }
                            MyApp.instance.getPreference().remove(Constants.getUsername());
                            MyApp.instance.getPreference().remove(Constants.getPassword());
                            Utils.toaster(MainActivity.this.getApplicationContext(), getString(R.string.no_m3u_url));
                        } else {
                            // The login is saved only here, after a non-empty playlist arrives.
                            if (MyApp.is_code) {
                                MyApp.instance.getPreference().put("code", MyApp.code);
                            }
                            else {
                                MyApp.instance.getPreference().put(Constants.getUsername(), MyApp.user);
                                MyApp.instance.getPreference().put(Constants.getPassword(), MyApp.pass);
                            }
                            // Runs after the login is saved; prepareData fills MyApp.user and pass
                            // only when user was empty.
                            prepareData(items);
                            doNextTask();
                        }
                        // Cleared on both branches, after the HUD has been dismissed.
                        MainActivity.setBusy(false);
                    }
                };

                this.fetchM3uItemsTask.genericExceptionListener = new NetworkTask.OnExceptionListener() {
                    @Override
                    public void onException(Exception exception) {
                        // Any other failure also removes the saved login, unlike the
                        // missing-network case below.
                        MyApp.instance.kProgressHUD.dismiss();
                        MyPreference preference = MyApp.instance.getPreference();
                        Map<String, Object> values = preference.values;
                        if (values != null) {
                            values.remove("code");
                            preference.save();
                        }
                        MyApp.instance.getPreference().remove(Constants.getUsername());
                        MyApp.instance.getPreference().remove(Constants.getPassword());
                        Utils.toaster(MainActivity.this.getApplicationContext(), getString(R.string.error_generic));
                        MainActivity.setBusy(false);
                    }
                };
                this.fetchM3uItemsTask.networkUnavailableListener = new NetworkTask.OnNetworkUnavailableListener() {
                    @Override
                    public void onNetworkException(NetworkErrorException networkException) {
                        // Keeps the saved login and only reports the connection error.
                        MyApp.instance.kProgressHUD.dismiss();
                        Utils.toaster(MainActivity.this.getApplicationContext(), getString(R.string.error_internet_connection));
                        MainActivity.setBusy(false);
                    }
                };

                // runOnUiThread runs the block at once when already on the UI thread and posts it
                // there otherwise, so the HUD is shown from whichever thread called.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyApp.instance.kProgressHUD.show();
                    }
                });
                // Starts the fetch; its outcome reaches one of the three listeners set above.
                this.fetchM3uItemsTask.execute();
            }
        }
    }

    /**
     * Native format string filled with a base URL, the user name and the password, in that
     * argument order.
     */
    public native String getM3ULink();
}
