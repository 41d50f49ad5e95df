/*
 * Runs the login screen. onCreate picks a tablet or phone layout and fills in missing preference
 * defaults. On API 23 and above it asks for storage and phone-state permissions before initContent
 * binds the views. initContent must run before any click arrives, because the view fields are
 * assigned only there; it runs either straight from onCreate or from the permission callback. Each
 * login button checks its own fields, writes credentials and a FirstServer choice into static
 * MyApp fields, then calls the inherited reloadM3UChannels. The code-versus-user/pass mode lives
 * in MyApp.is_code and is saved under the "is_code" preference.
 */
package gold.kds517.canadatv.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gold.kds517.canadatv.MainActivity;
import gold.kds517.canadatv.R;
import gold.kds517.canadatv.apps.Constants;
import gold.kds517.canadatv.apps.FirstServer;
import gold.kds517.canadatv.apps.MyApp;
import gold.kds517.canadatv.apps.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for the checkbox and all four buttons; onClick tells them
 * apart by view id.
 */
public class LoginActivity extends MainActivity implements View.OnClickListener {

    public CheckBox checkBox;
    public LinearLayout ly_code, ly_user;
    public Button btn_login, btn_loin0, btn_change, btn_login2;
    /**
     * login_user0/login_pass0 pair with FirstServer.third and login_user2/login_passs2 with
     * FirstServer.first. initContent prefills both pairs from saved preferences.
     */
    public EditText login_user, login_pass, login_user0, login_pass0, login_user2, login_passs2, login_code;
    public TextView txt_mac;
    /**
     * Copies of the last submitted input, set just before the matching MyApp fields.
     */
    public String str_user, str_pass, str_code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // penaltyLog only logs violations, so detectAll reports every check without crashing the
        // app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().penaltyLog().detectAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().detectAll().build());
        // Whichever layout is chosen must contain every id that initContent looks up. Otherwise
        // findViewById returns null and the following setOnClickListener call throws.
        if (Utils.isTablet(LoginActivity.this)) {
            setContentView(R.layout.activity_login);
        } else {
            setContentView(R.layout.activity_login_p);
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Each default is written only when get returns null, meaning the key was never stored, so
        // values the user changed survive later launches.
        if (MyApp.instance.getPreference().get(Constants.getIsGrid()) == null)
            MyApp.instance.getPreference().put(Constants.getIsGrid(), true);

        if (MyApp.instance.getPreference().get("auto") == null)
            MyApp.instance.getPreference().put("auto", true);
        if (MyApp.instance.getPreference().get("volume") == null)
            MyApp.instance.getPreference().put("volume", true);
        if (MyApp.instance.getPreference().get("screen_mode") == null)
            MyApp.instance.getPreference().put("screen_mode", 0);
        if (MyApp.instance.getPreference().get("pin_code") == null)
            MyApp.instance.getPreference().put("pin_code", "0000");
        // The stored flag is copied into the static MyApp.is_code. On first launch it defaults to
        // true, and initContent switches panels only when it is false.
        if (MyApp.instance.getPreference().get("is_code") == null) {
            MyApp.instance.getPreference().put("is_code", true);
            MyApp.is_code = true;
        } else {
            MyApp.is_code = (Boolean) MyApp.instance.getPreference().get("is_code");
        }
        if (MyApp.instance.getPreference().get("external_player") == null)
            MyApp.instance.getPreference().put("external_player", 0);


        // Runtime permissions exist from API 23. Below that they are granted at
        // install, so initContent runs at once. addPermission is only called inside this branch,
        // matching its @RequiresApi.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> permissionsToRequest = new ArrayList<>();
            List<String> permissionsNeeded = new ArrayList<>();

            // addPermission appends each permission that is not yet granted to
            // permissionsToRequest, and that list alone decides whether a request is made.
            if (!addPermission(permissionsToRequest, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("READ / WRITE SD CARD");
            }
            if (!addPermission(permissionsToRequest, android.Manifest.permission.READ_PHONE_STATE)) {
                permissionsNeeded.add("READPHONE");
            }
            // When nothing is missing no permission callback will ever fire, so initContent has to
            // be called here directly.
            if (permissionsToRequest.size() > 0) {
                // The request is asynchronous. View setup is deferred to
                // onRequestPermissionsResult, and the screen stays unbound until then.
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                        124);
            } else {
                initContent();
            }
        } else {
            initContent();
        }

    }

    /**
     * Returns false only when the permission is not granted and no rationale is needed. It returns
     * true when the permission is already granted, or when it is missing but a rationale should be
     * shown. Either way, a missing permission is added to the list.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public final boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Calls initContent whatever the request code or grant results are, so the login screen
     * appears even if the user denies both permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("PermissionsResult", "onRequestPermissionsResult");
        initContent();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final void initContent() {
        // The address is looked up once and cached in preferences in upper case. On that first run
        // MyApp.mac_address keeps the case Utils returned, for example "aa:bb", while later runs
        // read back "AA:BB".
        if (MyApp.instance.getPreference().get("mac_address") == null) {
            MyApp.mac_address = Utils.getPhoneMac(LoginActivity.this);
            MyApp.instance.getPreference().put("mac_address", MyApp.mac_address.toUpperCase());
        } else {
            MyApp.mac_address = (String) MyApp.instance.getPreference().get("mac_address");
        }

        ImageView iv_logo = findViewById(R.id.image_logo);

        ly_code = findViewById(R.id.ly_code);
        ly_user = findViewById(R.id.ly_user);
        login_user = findViewById(R.id.login_user);
        login_pass = findViewById(R.id.login_pass);
        login_user0 = findViewById(R.id.login_user0);
        login_pass0 = findViewById(R.id.login_pass0);
        login_user2 = findViewById(R.id.login_user2);

        login_passs2 = findViewById(R.id.login_pass2);
        login_code = findViewById(R.id.login_code);

        TextView txt_phone = findViewById(R.id.phone);

        txt_mac = findViewById(R.id.txt_mac);
        txt_mac.setText(MyApp.mac_address);

        checkBox = findViewById(R.id.checkbox);
        checkBox.setOnClickListener(this);

        btn_login = findViewById(R.id.login_btn);
        btn_login.setOnClickListener(this);
        btn_loin0 = findViewById(R.id.login_btn0);
        btn_loin0.setOnClickListener(this);
        btn_login2 = findViewById(R.id.login_btn2);
        btn_login2.setOnClickListener(this);

        btn_change = findViewById(R.id.btn_change);
        btn_change.setOnClickListener(this);
        // Only the false case changes the layout; when the flag is true the layout's own initial
        // visibility stays as it is.
        if (!MyApp.is_code) {
            ly_code.setVisibility(View.GONE);
            ly_user.setVisibility(View.VISIBLE);
            btn_change.setText("Press here to login with code");
        }

        if (MyApp.instance.getPreference().get("code") != null) {
            login_code.setText((String) MyApp.instance.getPreference().get("code"));
        }
        // Saved credentials are keyed by "username" or "password" plus a FirstServer value. The
        // first server's username key comes from Constants.getUsernameFirst(), while its password
        // key is built from FirstServer.first.value.
        if (MyApp.instance.getPreference().get(Constants.getUsernameFirst()) != null) {
            login_user2.setText((String) MyApp.instance.getPreference().get(Constants.getUsernameFirst()));
            login_passs2.setText((String) MyApp.instance.getPreference().get("password" + FirstServer.first.value));
        }
        if (MyApp.instance.getPreference().get("username" + FirstServer.third.value) != null) {
            login_user0.setText((String) MyApp.instance.getPreference().get("username" + FirstServer.third.value));
            login_pass0.setText((String) MyApp.instance.getPreference().get("password" + FirstServer.third.value));
        }

    }

    /**
     * Opens WelcomeActivity and finishes this activity, so Back does not return to the login
     * screen.
     */
    @Override
    public void doNextTask() {
        startActivity(new Intent(LoginActivity.this, WelcomeActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkbox:
                checkBox.isChecked();
                break;

            // Flips the mode, swaps the two panels and the button label, and saves the flag so the
            // next onCreate restores the same panel.
            case R.id.btn_change:
                if (MyApp.is_code) {
                    MyApp.is_code = false;
                    ly_code.setVisibility(View.GONE);
                    ly_user.setVisibility(View.VISIBLE);
                    btn_change.setText("Press here to login with code");
                } else {
                    MyApp.is_code = true;
                    ly_user.setVisibility(View.GONE);
                    ly_code.setVisibility(View.VISIBLE);
                    btn_change.setText("Press here to login with user and pass");
                }
                MyApp.instance.getPreference().put("is_code", MyApp.is_code);
                break;

            case R.id.login_btn:
                // this button always logs in with the activation code
                MyApp.is_code = true;
                if (!MyApp.is_code) {
                    if (login_user.getText().toString().isEmpty()) {
                        Toast.makeText(LoginActivity.this, "User name cannot be blank.", Toast.LENGTH_LONG).show();
                    } else if (login_pass.getText().toString().isEmpty()) {
                        Toast.makeText(LoginActivity.this, "Password cannot be blank.", Toast.LENGTH_LONG).show();
                    } else {
                        str_user = login_user.getText().toString();
                        str_pass = login_pass.getText().toString();

                        MyApp.user = str_user;
                        MyApp.pass = str_pass;
                        MyApp.firstServer = FirstServer.second;
                        reloadM3UChannels(LoginActivity.this);
                    }
                } else {
                    // Only the code field is checked here. An empty value shows a toast and leaves
                    // MyApp unchanged.
                    if (login_code.getText().toString().isEmpty()) {
                        Toast.makeText(LoginActivity.this, "Active code cannot be blank.", Toast.LENGTH_LONG).show();
                    } else {
                        str_code = login_code.getText().toString();
                        // Code login always targets FirstServer.second and sets MyApp.code;
                        // MyApp.user and MyApp.pass keep whatever values they held before.
                        MyApp.firstServer = FirstServer.second;
                        MyApp.code = str_code;
                        reloadM3UChannels(LoginActivity.this);
                    }
                }
                break;
            case R.id.login_btn0:
                // The flag is cleared before the fields are checked, so even a blank-field toast
                // leaves is_code false in memory. It is not written to preferences here.
                MyApp.is_code = false;
                if (login_user0.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "User name cannot be blank.", Toast.LENGTH_LONG).show();
                } else if (login_pass0.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Password cannot be blank.", Toast.LENGTH_LONG).show();
                } else {
                    str_user = login_user0.getText().toString();
                    str_pass = login_pass0.getText().toString();
                    MyApp.user = str_user;
                    MyApp.pass = str_pass;
                    // This path ties the user/password pair to FirstServer.third before reloading.
                    MyApp.firstServer = FirstServer.third;
                    reloadM3UChannels(LoginActivity.this);
                }
                break;
            case R.id.login_btn2:
                MyApp.is_code = false;
                // The username is checked before the password, so only the first empty field is
                // reported; with both blank, only the user-name toast appears.
                if (login_user2.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "User name cannot be blank.", Toast.LENGTH_LONG).show();
                } else if (login_passs2.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Password cannot be blank.", Toast.LENGTH_LONG).show();
                } else {
                    str_user = login_user2.getText().toString();
                    str_pass = login_passs2.getText().toString();

                    MyApp.user = str_user;
                    MyApp.pass = str_pass;
                    // This path ties the user/password pair to FirstServer.first, the same server
                    // whose saved credentials initContent loads into these fields.
                    MyApp.firstServer = FirstServer.first;
                    reloadM3UChannels(LoginActivity.this);
                }
                break;
        }
    }
}
