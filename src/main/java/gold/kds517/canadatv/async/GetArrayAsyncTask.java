package gold.kds517.canadatv.async;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GETs the URL given to execute(url) and hands the response, a JSON object turned into Maps and
 * Lists (strings stay String, numbers stay numbers, null becomes null), with the request code to
 * listener.onGetArrayResultsData on the main thread; null when the request or the parse fails.
 * A cancelled task hands over nothing.
 */
public class GetArrayAsyncTask extends AsyncTask<String, Void, Map> {

    public interface OnGetArrayResultsListener {
        void onGetArrayResultsData(Map data, int requestCode);
    }

    public OnGetArrayResultsListener listener;
    public int requestCode;

    public GetArrayAsyncTask(OnGetArrayResultsListener listener, int requestCode) {
        this.listener = listener;
        this.requestCode = requestCode;
    }

    /**
     * Sets the listener.
     */
    public void onGetArrayResultsData(OnGetArrayResultsListener listener) {
        this.listener = listener;
    }

    static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    @Override
    protected Map doInBackground(String... urls) {
        try {
            return (Map) toJava(new JSONObject(GetAsyncTask.get(urls[0])));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Map result) {
        listener.onGetArrayResultsData(result, requestCode);
    }
}
