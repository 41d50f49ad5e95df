package gold.kds517.canadatv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import gold.kds517.canadatv.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;

import standin.server.IptvServer;

/**
 * The README's start: the stand-in server on the iptv.server address, then what the Android host does:
 * MyApp is created, the launcher LoginActivity opens with its permissions allowed, and the screen is saved.
 */
public class AppStart extends AppTestBase {

    /** The stand-in server listens on the address of the iptv.server setting before the host starts. */
    @Before
    @Override
    public void startHost() throws Exception {
        String[] address = System.getProperty("iptv.server", "127.0.0.1:8080").split(":");
        IptvServer.start(address[0], Integer.parseInt(address[1]));
        System.out.println("Stand-in IPTV server on " + address[0] + ":" + address[1]);
        super.startHost();
    }

    @Test
    public void start() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        save(login.getWindow().getDecorView(), "login");
        System.out.println("Login screen with MAC " + login.txt_mac.getText() + " saved to target/screens/login.png");
    }

    public static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
