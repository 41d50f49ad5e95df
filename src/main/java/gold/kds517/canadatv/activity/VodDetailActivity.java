/*
 * Shows the details of one VOD item, which arrives in the launching intent as a serialized VodVo.
 * The cover is loaded with Picasso, and extra info is requested through GetAsyncTask with id 100;
 * the reply reaches onGetResultsData, which fills the text views, the rating and the trailer
 * button's visibility. onClick starts the player chosen by the "external_player" preference, opens
 * the trailer, or toggles the title in the favourite list kept in preferences. On back, the model,
 * whose favourite flag may have changed, is returned with result code 100.
 */
package gold.kds517.canadatv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.AppModel;
import gold.kds517.canadatv.apps.Constants;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;
import gold.kds517.canadatv.async.GetAsyncTask;
import gold.kds517.canadatv.models.VodInfoModel;
import gold.kds517.canadatv.models.VodVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VodDetailActivity extends AppCompatActivity implements View.OnClickListener, GetAsyncTask.OnGetResultsListener {
    public String img_url;
    public String vod_title;
    public String cat_name;
    public String vod_url;
    /**
     * Taken from the last path segment of vod_url without its extension; it is the fourth argument
     * of the info request.
     */
    public String stream_id;
    
    public ImageView imageView;
    public TextView title_txt;
    public TextView rating_txt;
    public TextView cat_txt;
    public TextView view_txt;
    public TextView desc_txt;
    public RatingBar ratingBar;
    public TextView actor_txt;
    /**
     * Stays null until a reply's "info" object is parsed, so the trailer button and the UI update
     * both check for null.
     */
    public VodInfoModel movieModel;
    public VodVo vod_model;
    public Button btn_fav;
    public boolean is_fav = false;
    public TextView txt_duration;
    /**
     * Favourite titles, matched case-insensitively; the same list object is edited and written
     * back to preferences on each toggle.
     */
    public List<String> fav_vod_names;
    /**
     * Its result is used as a String.format pattern that takes base_url, user, pass and stream_id
     * in that order.
     */
    public native String getMovieInfomation();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean tabletLayout = Utils.isTablet(this);
        if (tabletLayout) {
            setContentView(R.layout.activity_vod_detail);
        } else {
            setContentView(R.layout.activity_vod_detail_p);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both policies detect everything but only log violations, so nothing is killed.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().detectAll().build());
        if(MyApp.instance.getPreference().get(Constants.getFavMovies()) != null) {
            // Unchecked cast: whatever is stored under this key is assumed to be a List of String.
            fav_vod_names = (List<String>) MyApp.instance.getPreference().get(Constants.getFavMovies());
        } else {
            fav_vod_names = new ArrayList<String>();
        }
        vod_model = (VodVo) getIntent().getSerializableExtra("model");
        img_url = vod_model.cover;
        vod_title = vod_model.title;
        vod_url = vod_model.url;
        is_fav = vod_model.favorite;
        cat_name = getIntent().getStringExtra("category");
        // For "…/movie/u/p/1234.mp4", s is the index of the last '/' and e the index of the last
        // '.', giving "1234"; the URL must have a '.' after its last '/'.
        int s = vod_url.lastIndexOf( "/");
        int e = vod_url.lastIndexOf(".");
        stream_id = vod_url.substring(s+1, e);

        imageView = findViewById(R.id.vod_detail_image);
        title_txt = findViewById(R.id.vod_detail_title);
        rating_txt = findViewById(R.id.vod_detail_rating_val);
        cat_txt = findViewById(R.id.vod_detail_category);
        view_txt = findViewById(R.id.vod_detail_views);
        desc_txt = findViewById(R.id.vod_detail_desc);
        ratingBar = findViewById(R.id.vod_detail_ratingbar);
        actor_txt = findViewById(R.id.vod_detail_actors);
        txt_duration = findViewById(R.id.txt_duration);
        
        // An empty or missing cover shows the default icon; error() covers failed downloads, and
        // the catch covers a request that throws while being built.
        if(img_url != null && !img_url.isEmpty()) {
            try {
                RequestCreator rc = Picasso.get().load(img_url);
                rc.error(R.drawable.icon_default);
                rc.into(imageView, null);
            }   catch (Exception ignored) {
                Picasso.get()
                        .load(R.drawable.icon_default)
                        .into(imageView, null);
            }
        } else {
            Picasso.get()
                    .load(R.drawable.icon_default)
                    .into(imageView, null);
        }
        // All three buttons are handled by onClick through their view ids.
        findViewById(R.id.btn_play).setOnClickListener(this);
        findViewById(R.id.btn_trailer).setOnClickListener(this);
        findViewById(R.id.btn_fav).setOnClickListener(this);
        btn_fav = findViewById(R.id.btn_fav);
        // The label follows the model's favourite flag, not fav_vod_names.
        if(is_fav) {
            btn_fav.setText("Remove from Fav");
        } else {
            btn_fav.setText("Add to Fav");
        }

        String api = getMovieInfomation();
        GetAsyncTask asyncTask = new GetAsyncTask(this, 100);
        asyncTask.execute(String.format(api, AppModel.getInstance().base_url, MyApp.user,
                MyApp.pass, stream_id));
        // The listener is assigned only after execute; onGetResultsData tells this request apart
        // by its id 100.
        asyncTask.listener = this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play:
                // The stored "external_player" value must be an Integer: 0 VodPlayActivity, 1
                // VodExoPlayActivity, 2 VLC, 3 MX Player; none saved is 0, any other value does
                // nothing.
                int type = MyApp.instance.getPreference().get("external_player") == null ? 0 : (int)MyApp.instance.getPreference().get("external_player");

                switch (type) {
                    case 2:
                        // External players get the "video_url"/"video_title" keys, while the
                        // built-in players in cases 0 and 1 read "url", "title" and "img".
                        Intent intent = new Intent(this, ExternalVlcActivity.class);
                        intent.putExtra("video_url", this.vod_url);
                        intent.putExtra("video_title", this.vod_title);
                        startActivity(intent);
                        break;
                    case 3:
                        Intent intent1 = new Intent(this, MXPlayerAcitivity.class);
                        intent1.putExtra("video_url", this.vod_url);
                        intent1.putExtra("video_title", this.vod_title);
                        startActivity(intent1);
                        break;
                    case 0:
                        Intent vlcPlayer = new Intent(this, VodPlayActivity.class);
                        vlcPlayer.putExtra("url", this.vod_url);
                        vlcPlayer.putExtra("title", this.vod_title);
                        vlcPlayer.putExtra("img", this.img_url);
                        startActivity(vlcPlayer);
                        break;
                    case 1:
                        Intent in = new Intent(this, VodExoPlayActivity.class);
                        in.putExtra("url", this.vod_url);
                        in.putExtra("title", this.vod_title);
                        in.putExtra("img", this.img_url);
                        startActivity(in);
                }
                break;
            case R.id.btn_trailer:
                        // Before the info reply is parsed movieModel is null, so the toast is
                        // shown.
                        String url = movieModel == null ? null : movieModel.youtube;
                        if(url == null || url.isEmpty()) {
                            Toast toast = Toast.makeText(getApplicationContext(),"This movie do not have trailer", Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            // Keep only the video id: the text after the last '=' before any '&'
                            // (e.g. "watch?v=abc123&t=30" gives "abc123"), otherwise after the last
                            // '/' (e.g. "youtu.be/abc123" gives "abc123").
                            if(url.contains("&"))
                                url = url.substring(0, url.indexOf("&"));
                            if(url.contains("=")){
                                int indexOfEquals = url.lastIndexOf("=");
                                if (indexOfEquals != -1) {
                                    url = url.substring(indexOfEquals + 1);
                                }
                            } else {
                                int indexofSlash = url.lastIndexOf("/");
                                if (indexofSlash != -1) {
                                    url = url.substring(indexofSlash + 1);
                                }
                            }

                            Intent intent_trailer = new Intent(VodDetailActivity.this, TrailerActivity.class);
                            // Only the bare video id is passed, under "content_Uri".
                            intent_trailer.putExtra("content_Uri", url);
                            startActivity(intent_trailer);
                        }
                        break;
            case R.id.btn_fav:
                boolean is_removed = false;
                boolean isThere = false;
                int index = 0;
                // The whole list is scanned; with duplicate titles index ends on the last match,
                // so only that entry is removed.
                for(int i = 0; i< fav_vod_names.size(); i++) {
                    if(vod_title.equalsIgnoreCase(fav_vod_names.get(i))) {
                        isThere = true;
                        index = i;
                    }
                }
                // Membership in the list, not is_fav, decides the direction; vod_model.favorite is
                // updated so the back key returns the new state.
                if(isThere) {
                    vod_model.favorite = false;
                    fav_vod_names.remove(index);
                    is_removed = true;
                } else {
                    is_removed = false;
                    vod_model.favorite = true;
                    fav_vod_names.add(vod_title);
                }
                // A final copy is needed because the anonymous Runnable can only capture final
                // locals.
                final boolean isRemoved = is_removed;
                Log.e("fav_vod", fav_vod_names.toString());
                // The whole list is stored again after each toggle, so preferences always hold the
                // current set.
                MyApp.instance.getPreference().put(Constants.getFavMovies(), fav_vod_names);

                if(isThere) {
                    btn_fav.setText("Add to Fav");
                } else {
                    btn_fav.setText("Remove from Fav");
                }
                // onClick already runs on the UI thread, so runOnUiThread runs the toast straight
                // away.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(isRemoved) {
                            Utils.toaster(getApplicationContext(), "This movie removed from the favorite category");
                        } else {
                            Utils.toaster(getApplicationContext(), "This movie added to the favorite category");
                        }
                    }
                });
                break;
                
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the press (ACTION_DOWN) of BACK is handled, so the release does not finish the
            // activity a second time.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    Bundle data= new Bundle();
                    data.putSerializable("model", vod_model);

                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(data);
                    // Result code 100 and the "model" extra carry the possibly changed favourite
                    // flag back to the caller; the event still goes to super afterwards.
                    setResult(100, resultIntent);
                    finish();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onGetResultsData(JSONObject data, int id) {
        // Null replies and other request ids are ignored, leaving the views as laid out.
        if(data != null && id == 100) {
            try {
                // If "info" is missing or not an object, the outer catch skips parsing; movieModel
                // stays null and only the title and category are set.
                JSONObject jsonObject = data.getJSONObject("info");
                movieModel = new VodInfoModel();
                try{
                    // Each field has its own catch, so a missing or non-string value gives "N/A"
                    // without losing the other fields.
                    movieModel.setDirector((String) jsonObject.get("director"));
                } catch (Exception ex) {
                    movieModel.setDirector("N/A");
                }
                try{
                    movieModel.releasedate = ((String) jsonObject.get("releasedate"));
                } catch (Exception ex) {
                    movieModel.releasedate = "N/A";
                }
                try{
                    movieModel.cast = ((String) jsonObject.get("cast"));
                } catch (Exception ex) {
                    movieModel.cast = "N/A";
                }
                try{
                    movieModel.plot = ((String) jsonObject.get("plot"));
                } catch (Exception ex) {
                    movieModel.plot = "N/A";
                }
                try{
                    // A failed read leaves youtube null, which later hides the trailer button.
                    movieModel.youtube = ((String) jsonObject.get("youtube_trailer"));
                } catch (Exception ex) {

                }
                try{
                    movieModel.duration = ((String) jsonObject.get("duration"));
                } catch (Exception ex) {
                    movieModel.duration = "N/A";
                }
                try{
                    // rating_kinopoisk is preferred; String.valueOf accepts numbers as well as
                    // strings, and if "rating" is also missing that get throws into the outer
                    // catch, leaving rating null.
                    movieModel.rating = (String.valueOf(jsonObject.get("rating_kinopoisk")));
                } catch (Exception ex) {
                    movieModel.rating = (String.valueOf(jsonObject.get("rating")));
                }
            } catch (Exception e) {

            }
            title_txt.setText(vod_title);
            cat_txt.setText(cat_name);
            if(movieModel != null) {
                view_txt.setText(movieModel.releasedate);
                float ratio = 0;
                try {
                     // "7.5" gives 7.5; a null or non-numeric rating throws and leaves ratio at 0.
                     ratio = Float.valueOf(movieModel.rating);
                } catch (Exception e ) {

                }

                // Ratings of zero or below, or unparsable ones, show "0" and an empty bar.
                if(ratio > 0) {
                    rating_txt.setText(movieModel.rating);
                    ratingBar.setRating(ratio);
                } else {
                    rating_txt.setText("0");
                    ratingBar.setRating(0);
                }
                desc_txt.setText(movieModel.plot);
                actor_txt.setText(movieModel.cast);
                txt_duration.setText(movieModel.duration);
                String youtubelink = movieModel.youtube;
                // The trailer button stays visible only when a trailer link was parsed.
                if(youtubelink != null && !youtubelink.isEmpty()) {
                    findViewById(R.id.btn_trailer).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.btn_trailer).setVisibility(View.GONE);
                }
            }
        }
    }
}
