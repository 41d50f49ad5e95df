package gold.kds517.canadatv.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import gold.kds517.canadatv.activity.LoginActivity;

import java.util.Map;

public class BootCompletedIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // With no "auto" entry, as before the login screen first saves its defaults, autostart is
        // on, that default.
        Map values = MyApp.instance.getPreference().values;
        boolean is_auto = values == null || values.get("auto") == null ? true : (Boolean) values.get("auto");
        Log.e("is_auto",is_auto + "");
        if (is_auto && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent i = new Intent(context, LoginActivity.class);
            // Starting an activity from a receiver context needs FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
