/*
 * Stateless static helpers shared by the screens: layout choice by screen size, dp-to-pixel
 * rounding, short toasts, an API-level check, and a device MAC lookup that tries network
 * interfaces before the Wi-Fi service.
 */
package gold.kds517.canadatv.apps;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.widget.Toast;

import java.net.NetworkInterface;

public class Utils {

    /**
     * True on a large or extra-large screen; those get the `layout` files, others `layout_p`.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits; large and extra-large are the two values at or above
        // SIZE_LARGE.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void toaster(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The hardware address of wlan0 or eth0, else the one Wi-Fi reports, as "xx:xx:xx:xx:xx:xx".
     * Never null: with neither, "02:00:00:00:00:00", the address Android gives apps that may not
     * read it.
     */
    public static String getPhoneMac(Context context) {
        String[] names = {"wlan0", "eth0"};
        for (String name : names) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                // getByName gives null for an interface the device lacks, so the loop moves on to
                // the next name.
                byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
                if (address != null && address.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : address) {
                        if (builder.length() > 0) builder.append(':');
                        // Formatter prints a negative byte as unsigned, so (byte) -1 becomes "ff"
                        // and every part has two digits.
                        builder.append(String.format("%02x", b));
                    }
                    return builder.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Any failure here, including a null service, is logged and falls through to the fixed
            // address.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            if (mac != null && !mac.isEmpty()) return mac;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
