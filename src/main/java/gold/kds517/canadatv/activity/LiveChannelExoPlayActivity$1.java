package gold.kds517.canadatv.activity;

import android.view.View;
import android.view.ViewGroup;

import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;

public class LiveChannelExoPlayActivity$1 implements View.OnClickListener {
    public final LiveChannelExoPlayActivity this$0;

    public LiveChannelExoPlayActivity$1(LiveChannelExoPlayActivity activity) {
        this.this$0 = activity;
    }

    /**
     * Does nothing on tablets; on phones each click toggles between full screen and the framed
     * surface.
     */
    @Override
    public void onClick(View view) {
        if (!Utils.isTablet(this.this$0.getApplicationContext())) {
            if (MyApp.is_full) {
                MyApp.is_full = false;
                // 8 is View.GONE, hiding the bottom panel while framed.
                this.this$0.ly_bottom.setVisibility(8);
                ViewGroup.LayoutParams params = this.this$0.ly_surface.getLayoutParams();
                params.height = MyApp.SURFACE_HEIGHT;
                params.width = MyApp.SURFACE_WIDTH;
                // Framed margins are 10, 55, 10 and 20 dp for left, top, right and bottom.
                this.this$0.setMargins(this.this$0.ly_surface, Utils.dp2px(this.this$0.getApplicationContext(), 10), Utils.dp2px(this.this$0.getApplicationContext(), 55), Utils.dp2px(this.this$0.getApplicationContext(), 10), Utils.dp2px(this.this$0.getApplicationContext(), 20));
                this.this$0.ly_surface.setLayoutParams(params);
                MyApp.is_current = true;
                return;
            }
            // Entering full screen leaves ly_bottom's visibility as it is.
            MyApp.is_full = true;
            ViewGroup.LayoutParams params2 = this.this$0.ly_surface.getLayoutParams();
            params2.height = MyApp.SCREEN_HEIGHT;
            params2.width = MyApp.SCREEN_WIDTH;
            this.this$0.setMargins(this.this$0.ly_surface, Utils.dp2px(this.this$0.getApplicationContext(), 0), Utils.dp2px(this.this$0.getApplicationContext(), 0), Utils.dp2px(this.this$0.getApplicationContext(), 0), Utils.dp2px(this.this$0.getApplicationContext(), 0));
            this.this$0.ly_surface.setLayoutParams(params2);
        }
    }
}
