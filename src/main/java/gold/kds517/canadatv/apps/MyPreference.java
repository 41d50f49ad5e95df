/*
 * Small key-value store persisted with Java serialization, where the whole map is written to <app
 * data dir>/mytv/<name>.z. The constructor loads that file if it exists and otherwise writes an
 * empty one. Every put or remove rewrites the full file immediately.
 */
package gold.kds517.canadatv.apps;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class MyPreference {

    public String name, path;
    public Map<String, Object> values = new HashMap<>();
    public ObjectOutputStream oos;
    public ObjectInputStream ois;

    public MyPreference(Context context, String name) {
        this.name = name;
        path = context.getApplicationInfo().dataDir + "/mytv";

        File file = new File(path);
        // mkdir creates only this last folder, directly inside the app data directory.
        if (!file.exists()) file.mkdir();

        if ((new File(path + "/" + name + ".z").exists())) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(new File(path + "/" + this.name + ".z"));
                ois = new ObjectInputStream(in);
                values = (Map<String, Object>) ois.readObject();
                ois.close();
            } catch (IOException | ClassNotFoundException e) {
                values = new HashMap<>();
            } finally {
                try { if (in != null) in.close(); } catch (IOException e) { }
            }
        } else {
            save();
        }
    }

    public Object get(String key) {
        if (values == null) return null;
        return values.get(key);
    }

    public void put(String key, Object value) {
        if (values == null) values = new HashMap<>();
        if (values.containsKey(key)) values.remove(key);
        values.put(key, value);
        save();
    }

    public void remove(String key) {
        if (values == null) return;
        values.remove(key);
        save();
    }

    /**
     * Values must be Serializable. Otherwise writeObject throws NotSerializableException, which is
     * caught here, so the write fails with only a printed stack trace while the in-memory map
     * still holds the value.
     */
    public void save() {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(path + "/" + name + ".z"));
            oos = new ObjectOutputStream(out);
            oos.writeObject(values);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try { if (out != null) out.close(); } catch (IOException e) { }
        }
    }
}
