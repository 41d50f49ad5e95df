/*
 * The same pass-through as the VLC screen but aimed at another package: no layout, one ACTION_VIEW
 * intent built from the launch extras, then finish so Back from the player skips it.
 */
package gold.kds517.canadatv.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hands the "video_url" extra, titled by "video_title", to the MX Player app and finishes.
 */
public class MXPlayerAcitivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // With the package set, only that app may answer, so without it startActivity throws.
        intent.setPackage("com.mxtech.videoplayer.ad");
        intent.setDataAndType(Uri.parse(getIntent().getStringExtra("video_url")), "video/*");
        intent.putExtra("title", getIntent().getStringExtra("video_title"));
        startActivity(intent);
        finish();
    }
}
