/*
 * Shows the detail screen for one series, taken from the series genre held in AppModel. onCreate
 * reads the first video's cover and url, derives a stream id from that url, loads the cover with
 * Picasso and starts a GetAsyncTask with request code 100. The task calls onGetResultsData, which
 * parses the "info" object into movieModel and fills the text views and rating bar. The trailer
 * button then uses movieModel to start TrailerActivity, and the back key finishes the screen with
 * result code 100.
 */
package gold.kds517.canadatv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.AppModel;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.async.GetAsyncTask;
import gold.kds517.canadatv.models.VodGenreVo;
import gold.kds517.canadatv.models.VodInfoModel;

import org.json.JSONObject;

public class SeriesDetailActivity extends AppCompatActivity implements View.OnClickListener, GetAsyncTask.OnGetResultsListener {
    public TextView title_txt;
    public TextView cat_txt;
    public TextView view_txt;
    public TextView desc_txt;
    public TextView rating_txt;
    public TextView actor_txt;
    public TextView txt_duration;
    public RatingBar ratingBar;
    public ImageView imageView;
    /**
     * Stays null until a response with an "info" object is parsed, so onClick checks it before
     * reading the trailer.
     */
    public VodInfoModel movieModel;
    public String vod_url;
    public String vod_title;
    public String img_url;
    public String stream_id;
    public String cat_name;
    public VodGenreVo vod_model;

    public Button btn_fav;
    /**
     * Starts false and is read once in onCreate to pick the favourite button label.
     */
    public boolean is_fav = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // On key-down of back, the screen sets result code 100 with empty extras and finishes; the
        // event is still passed to super afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: {
                    Bundle b = new Bundle();
                    Intent i = new Intent();
                    i.putExtras(b);
                    setResult(100, i);
                    finish();
                    break;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btn_play:
                break;

            case R.id.btn_fav:
                break;

            case R.id.btn_trailer:
                // A null movieModel, or a missing or empty trailer value, shows a toast instead of
                // starting TrailerActivity.
                String path = movieModel == null ? null : movieModel.youtube;
                if (path == null || path.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "This movie do not have trailer", Toast.LENGTH_LONG).show();
                } else {
                    // Keep only the video id from the trailer link, without the parameters after it
                    if (path.contains("&"))
                        path = path.substring(0, path.indexOf("&"));
                    // Example: "watch?v=abc123&t=5" is first cut at "&" to "watch?v=abc123", and
                    // the text after the last "=" gives "abc123". A value without "=", such as
                    // "x/abc123", keeps the text after the last slash.
                    if (path.contains("=")) {
                        int pos = path.lastIndexOf("=");
                        if (pos != -1) {
                            path = path.substring(pos + 1);
                        }
                    } else {
                        int pos = path.lastIndexOf("/");
                        if (pos != -1) {
                            path = path.substring(pos + 1);
                        }
                    }
                    Intent intent = new Intent(this, TrailerActivity.class);
                    intent.putExtra("content_Uri", path);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The tablet and phone layouts must both define every view id looked up below, or
        // findViewById returns null.
        if (Utils.isTablet(this)) {
            setContentView(R.layout.activity_series_detail);
        } else {
            setContentView(R.layout.activity_series_detail_p);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both policies only log detected violations and never stop the app.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy m = new StrictMode.VmPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build();
        StrictMode.setVmPolicy(m);

        // AppModel's serisGenreVo must be set before this activity starts, or reading videos
        // throws.
        vod_model = AppModel.getInstance().serisGenreVo;
        // The cover and the url come from the first video, so videos must hold at least one entry
        // or get(0) throws.
        img_url = vod_model.videos.get(0).cover;
        vod_url = vod_model.videos.get(0).url;
        vod_title = vod_model.name;

        cat_name = getIntent().getStringExtra("category");

        // Example: for "dir/1234.mp4", sPos is 3 and ePos is 8, so stream_id is "1234". The url
        // needs a dot after its last slash, otherwise substring gets an end before its start and
        // throws.
        int sPos = vod_url.lastIndexOf("/");
        int ePos = vod_url.lastIndexOf(".");
        stream_id = vod_url.substring(sPos + 1, ePos);

        imageView = findViewById(R.id.vod_detail_image);
        title_txt = findViewById(R.id.vod_detail_title);
        rating_txt = findViewById(R.id.vod_detail_rating_val);
        cat_txt = findViewById(R.id.vod_detail_category);
        view_txt = findViewById(R.id.vod_detail_views);
        desc_txt = findViewById(R.id.vod_detail_desc);
        ratingBar = findViewById(R.id.vod_detail_ratingbar);
        actor_txt = findViewById(R.id.vod_detail_actors);
        txt_duration = findViewById(R.id.txt_duration);

        // A failed download shows icon_default through error(), and an exception thrown while
        // building the request falls back to the same drawable.
        if (img_url != null && !img_url.isEmpty()) {
            try {
                Picasso.get().load(img_url)
                        .error(R.drawable.icon_default)
                        .into(imageView, null);
            } catch (Exception ex) {
                Picasso.get().load(R.drawable.icon_default)
                        .into(imageView, null);
            }
        } else {
            Picasso.get().load(R.drawable.icon_default)
                    .into(imageView, null);
        }


        findViewById(R.id.btn_play).setOnClickListener(this);
        findViewById(R.id.btn_trailer).setOnClickListener(this);
        findViewById(R.id.btn_fav).setOnClickListener(this);
        btn_fav = findViewById(R.id.btn_fav);
        if (is_fav) {
            btn_fav.setText("Remove from Fav");
        } else {
            btn_fav.setText("Add to Fav");
        }

        // Request code 100 must match the check in onGetResultsData, or the response is ignored.
        GetAsyncTask task = new GetAsyncTask(this, 100);
        // The format string comes from native code and is filled with base_url, user, pass and
        // stream_id in that order.
        task.execute(String.format(getSeriesInfomation(), AppModel.getInstance().base_url, MyApp.user, MyApp.pass, stream_id));
        task.listener = this;

    }

    @Override
    public void onGetResultsData(JSONObject result, int requestCode) {

        // A null result leaves the views with their layout text.
        if (result != null && requestCode == 100) {
            try {
                // A missing "info" object throws into the outer catch before movieModel is
                // created, so only the title and category get set. Each field below has its own
                // try, so one bad field does not stop the rest.
                JSONObject info = result.getJSONObject("info");

                movieModel = new VodInfoModel();

                try {
                    // info.get throws for a missing key, and the String cast fails for JSON null
                    // or numbers, so both cases fall back to "N/A".
                    movieModel.setDirector((String) info.get("director"));
                } catch (Exception ex) {
                    movieModel.setDirector("N/A");
                }

                try {
                    movieModel.releasedate = (String) info.get("releasedate");
                } catch (Exception ex) {
                    movieModel.releasedate = "N/A";
                }

                try {
                    movieModel.cast = (String) info.get("cast");
                } catch (Exception ex) {
                    movieModel.cast = "N/A";
                }

                try {
                    movieModel.plot = (String) info.get("plot");
                } catch (Exception ex) {
                    movieModel.plot = "N/A";
                }

                try {
                    // Left null on failure, which hides the trailer button below.
                    movieModel.youtube = (String) info.get("youtube_trailer");
                } catch (Exception ex) {
                }

                try {
                    // String.valueOf accepts both a number and a string, so 7.5 and "7.5" both
                    // give "7.5".
                    movieModel.rating = String.valueOf(info.get("rating"));
                } catch (Exception ex) {
                }

                try {
                    movieModel.duration = (String) info.get("duration");
                } catch (Exception ex) {
                    movieModel.duration = "N/A";
                }
            } catch (Exception ex) {
            }

            title_txt.setText(vod_title);
            cat_txt.setText(cat_name);


            if (movieModel != null) {
                view_txt.setText(movieModel.releasedate);
                float rating = 0;

                try {
                    // A null or non-numeric rating throws and is caught, so rating stays 0.
                    // Example: "abc" shows "0" and an empty bar.
                    rating = Float.valueOf(movieModel.rating);
                } catch (Exception ex) {
                }

                if (rating > 0) {
                    rating_txt.setText(movieModel.rating);
                    ratingBar.setRating(rating);
                } else {
                    rating_txt.setText("0");
                    ratingBar.setRating(0);
                }

                desc_txt.setText(movieModel.plot);
                actor_txt.setText(movieModel.cast);
                txt_duration.setText(movieModel.duration);
                // Hiding the button when there is no trailer means onClick's toast branch is
                // reached only if this runs before a response arrives.
                if (movieModel.youtube == null || movieModel.youtube.isEmpty()) {
                    findViewById(R.id.btn_trailer).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btn_trailer).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns the format string for the series information request; it is implemented in a native
     * library that is not loaded in this class.
     */
    public native String getSeriesInfomation();
}
