package gold.kds517.canadatv.async;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the URL given to execute(url) and hands the response, parsed as a JSON object, with the
 * request code to listener.onGetResultsData on the main thread; null when the request or the
 * parse fails. The listener may be set after execute(), as long as it is on the main thread.
 */
public class GetAsyncTask extends AsyncTask<String, Void, JSONObject> {

    public interface OnGetResultsListener {
        void onGetResultsData(JSONObject result, int requestCode);
    }

    public OnGetResultsListener listener;
    public int requestCode;

    public GetAsyncTask(OnGetResultsListener listener, int requestCode) {
        this.listener = listener;
        this.requestCode = requestCode;
    }

    /**
     * The body of a GET as UTF-8 text; an HTTP status of 400 or above is an IOException.
     */
    static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected JSONObject doInBackground(String... urls) {
        try {
            return new JSONObject(get(urls[0]));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        listener.onGetResultsData(result, requestCode);
    }
}
