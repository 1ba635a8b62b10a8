/*
 * Stand-in for the jiecao video player's JCUtils (fm.jiecao.jcvideoplayer_lib): no served
 * version of that library has isNetConnected, which the app calls. Only that member is here.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class JCUtils {

    /**
     * True when the device has a network connection (or one being set up).
     */
    public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
