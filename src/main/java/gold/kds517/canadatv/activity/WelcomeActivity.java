/*
 * onCreate picks the tablet or phone layout, keeps the screen on and full-screen, routes all four
 * buttons to this one listener and focuses Live TV; onClick maps the clicked view's id to the
 * activity it opens. The screen never finishes itself, so Back from any section returns here.
 */
package gold.kds517.canadatv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.Utils;

/**
 * The home screen that LoginActivity opens after a login: one button each for Live TV, Movies,
 * Series and Settings.
 */
public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {
    public Button btn_live, btn_movies, btn_series, btn_settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both policies only log violations.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().detectAll().build());
        // Both layouts must define all four button ids, since the setOnClickListener calls below
        // would fail on a null view.
        if (Utils.isTablet(this)) {
            setContentView(R.layout.activity_welcome);
        } else {
            setContentView(R.layout.activity_welcome_p);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        btn_live = findViewById(R.id.btn_live);
        btn_movies = findViewById(R.id.btn_movies);
        btn_series = findViewById(R.id.btn_series);
        btn_settings = findViewById(R.id.btn_settings);
        btn_live.setOnClickListener(this);
        btn_movies.setOnClickListener(this);
        btn_series.setOnClickListener(this);
        btn_settings.setOnClickListener(this);
        // Initial focus matters when the screen is driven by a D-pad or remote rather than touch.
        btn_live.requestFocus();
    }

    @Override
    public void onClick(View view) {
        // An id not listed does nothing; each listed one starts its screen on top of this one.
        switch (view.getId()) {
            case R.id.btn_live:
                startActivity(new Intent(this, LiveChannelActivity.class));
                break;
            case R.id.btn_movies:
                startActivity(new Intent(this, VodChannelActivity.class));
                break;
            case R.id.btn_series:
                startActivity(new Intent(this, SeriesChannelActivity.class));
                break;
            case R.id.btn_settings:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }
}
