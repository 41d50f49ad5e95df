/*
 * Counts activity.maxTime down once a second by reposting activity.mTicker on the activity's
 * handler; when maxTime falls below 1 it hides bottom_lay and stops scheduling.
 */
package gold.kds517.canadatv.activity;

import android.os.SystemClock;
import android.view.View;

public class VodExoPlayTicker implements Runnable {
    public final VodExoPlayActivity activity;
    public VodExoPlayTicker(VodExoPlayActivity playActivity) {
        activity = playActivity;
    }
    @Override
    public void run() {
        if (activity.maxTime < 1) {
                if(activity.bottom_lay.getVisibility() == View.VISIBLE) 
                    activity.bottom_lay.setVisibility(View.GONE);
            return;
        }
        activity.maxTime--;
        long nextTickStart = SystemClock.uptimeMillis() + 1000;
        activity.handler.postAtTime(activity.mTicker, nextTickStart);
    }
}
