/*
 * Plays a trailer in a full-screen YouTube player. onCreate reads the video id from the
 * "content_Uri" intent extra into VIDEO_ID, hides the system bars and starts initializing the
 * player fragment with this activity as the listener. On success the id is cued unless the player
 * state was restored. On failure, a recoverable result becomes a dialog whose button carries a
 * recovery intent with request code 1, and onActivityResult re-runs initialization when that
 * request returns. Other failures are shown as a toast.
 */
package gold.kds517.canadatv.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import com.google.android.youtube.player.internal.MenuWrapperFactory;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.internal.z;

import gold.kds517.canadatv.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TrailerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    public String VIDEO_ID;
    public YouTubePlayerFragment myYouTubePlayerFragment;


    /**
     * Together with FLAG_FULLSCREEN set in onCreate, this hides both the status and navigation
     * bars; in sticky immersive mode a swipe shows the bars briefly before they hide again.
     */
    public void FullScreencall() {
        View decorView = getWindow().getDecorView();
        // Hide the navigation bar in sticky immersive mode.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Every key event goes to the base class unchanged, so key handling stays the default.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        getCurrentFocus();

        return super.dispatchKeyEvent(event);
    }

    /**
     * Used by onActivityResult to get the provider it retries initialization on.
     */
    public YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtubeplayerfragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the code given to the recovery listener in onInitializationFailure, so
        // only the return from that recovery screen triggers a retry. The result code is not
        // checked, so a cancelled recovery retries too.
        if (requestCode == 1) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // penaltyLog is the only penalty, so every detected thread and VM policy violation is
        // logged without stopping the app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());

        // set full screen
        setContentView(R.layout.activity_trailer);
        // FLAG_FULLSCREEN hides the status bar; the navigation bar is hidden by FullScreencall
        // just after.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FullScreencall();
        // The id is read before initialize is called, so it is in place when
        // onInitializationSuccess cues it; a missing extra leaves it null.
        VIDEO_ID = getIntent().getStringExtra("content_Uri");
        // Youtube Player call
        myYouTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager()
                .findFragmentById(R.id.youtubeplayerfragment);
        myYouTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);

    }

    // Youtube player

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Recoverable results get a dialog with a recovery button; any other result only gets a
        // toast.
        if (result.isUserRecoverableError()) {
            // When the error is recoverable, user will be prompted with an error dialog

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // intent stays null for any result other than the three service cases, and such a
            // result then reaches the default branch of the second switch and throws.
            Intent intent = null;
            switch (result) {
                case SERVICE_MISSING:
                case SERVICE_VERSION_UPDATE_REQUIRED:
                    // Construct play store intent using location from the service
                    String packageName = z.a(this);
                    // The Play Store view intent carries the package name as the "id" query
                    // parameter and is pinned to the com.android.vending package, so only that app
                    // can handle it.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(z.a.buildUpon().appendQueryParameter("id", packageName).build());
                    intent.setPackage("com.android.vending");
                    // This flag clears the store activity from this task when the task is reset.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    break;
                case SERVICE_DISABLED:
                    // Construct settings page intent from the service
                    Uri packageUri = Uri.fromParts("package", z.a(this), null);
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(packageUri);
                    break;
                default:
                    break;
            }
            // Built from this activity, the recovery intent and request code 1, the same code
            // onActivityResult tests; it is set as the positive-button listener of each dialog
            // below.
            YouTubeInitializationResult.a recoveryOnClickListener = new YouTubeInitializationResult.a(this, intent, 1);

            Resources res = getResources();

            // Falls back to the default locale when the resources, their configuration or its
            // locale is null.
            Locale locale = (res != null && res.getConfiguration() != null
                    && res.getConfiguration().locale != null)
                    ? res.getConfiguration().locale : Locale.getDefault();

            // English defaults for the dialog texts
            Map<String, String> englishMap = new HashMap<String, String>();
            englishMap.put("enable_youtube_app_action", "Enable YouTube App");
            englishMap.put("enable_youtube_app_text", "This app won't work unless you enable the YouTube App.");
            englishMap.put("enable_youtube_app_title", "Enable YouTube App");
            englishMap.put("error_initializing_player", "An error occurred while initializing the YouTube player.");
            englishMap.put("get_youtube_app_action", "Get YouTube App");
            englishMap.put("get_youtube_app_text", "This app won't run without the YouTube App, which is missing from your device");
            englishMap.put("get_youtube_app_title", "Get YouTube App");
            englishMap.put("update_youtube_app_action", "Update YouTube App");
            englishMap.put("update_youtube_app_text", "This app won't work unless you update the YouTube App.");
            englishMap.put("update_youtube_app_title", "Update YouTube App");


            // Both calls receive the same map: first with the language alone (for example "fr"),
            // then with language and country (for example "fr_CA"). The texts read below come from
            // the map as it stands after both calls.
            MenuWrapperFactory.a(englishMap, locale.getLanguage());
            MenuWrapperFactory.a(englishMap, locale.getLanguage() + "_" + locale.getCountry());

            String error_initializing_player = englishMap.get("error_initializing_player");
            String get_youtube_app_title = englishMap.get("get_youtube_app_title");
            String get_youtube_app_text = englishMap.get("get_youtube_app_text");
            String get_youtube_app_action = englishMap.get("get_youtube_app_action");
            String enable_youtube_app_title = englishMap.get("enable_youtube_app_title");
            String enable_youtube_app_text = englishMap.get("enable_youtube_app_text");
            String enable_youtube_app_action = englishMap.get("enable_youtube_app_action");
            String update_youtube_app_title = englishMap.get("update_youtube_app_title");
            String update_youtube_app_text = englishMap.get("update_youtube_app_text");
            String update_youtube_app_action = englishMap.get("update_youtube_app_action");

            // Each of the three service results picks its own title, message and button text.
            switch (result) {
                case SERVICE_MISSING:
                    builder.setTitle(get_youtube_app_title)
                            .setMessage(get_youtube_app_text)
                            .setPositiveButton(get_youtube_app_action, recoveryOnClickListener);
                    break;
                case SERVICE_VERSION_UPDATE_REQUIRED:
                    builder.setTitle(update_youtube_app_title)
                            .setMessage(update_youtube_app_text)
                            .setPositiveButton(update_youtube_app_action, recoveryOnClickListener);
                    break;
                case SERVICE_DISABLED:
                    builder.setTitle(enable_youtube_app_title)
                            .setMessage(enable_youtube_app_text)
                            .setPositiveButton(enable_youtube_app_action, recoveryOnClickListener);
                    break;
                default:

                    // Reached for a recoverable result other than the three handled ones.
                    throw new IllegalArgumentException("Unexpected errorReason: " + result.name());
            }

            builder.create().show();
        } else {
            // If the result is not user-recoverable, display a Toast
            String errorMessage = String.format("There was an error initializing the YouTubePlayer(%1$s",
                    result.toString());
            // Long toast that names the failing result.
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its current video. Otherwise cueVideo loads the id without
        // starting playback, so the user presses play.
        if (!wasRestored) {
            player.cueVideo(VIDEO_ID);
        }
    }
}
