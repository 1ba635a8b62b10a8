package com.lorvavik.attendance;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvavik.AppTestBase;

import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part for the attendance and shift screens: where the phone is (GPS through Android's location
 * service, which AMap location reads), which access point it is connected to, and taps on list and grid items.
 */
public abstract class AttTestBase extends AppTestBase {
    /**
     * GPS positions (WGS-84) by the demo store's GPS site, which stubs/server/data/attendance.json gives in BAIDU
     * coordinates, and some 5 km away from it.
     */
    protected static final double[] AT_STORE = {31.2314, 121.4695};
    protected static final double[] FAR_AWAY = {31.2600, 121.5200};
    protected static final String STORE_AP = "a4:56:02:3b:7c:10";
    private Location position;
    private int ticks;

    /** The phone's GPS position (WGS-84) from now on. */
    protected void gpsAt(double[] latLon) {
        shadowOf(device.app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        LocationManager manager = (LocationManager) device.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(latLon[0]);
        position.setLongitude(latLon[1]);
        position.setAccuracy(5);
    }

    /** The running once-a-second clock threads of the attendance screens and their lists. */
    protected static long ticking() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getSimpleName().equals("TimeThread")).count();
    }

    /** Connects the phone's Wi-Fi to the access point with this BSSID. */
    protected void wifiTo(String bssid) {
        WifiManager wifi = (WifiManager) device.app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Runs the app until the condition holds, the GPS reporting the position now and then. */
    protected boolean waitWithFix(BooleanSupplier condition) {
        return device.waitFor(() -> {
            if (position != null && ticks++ % 10 == 0) {
                position.setTime(System.currentTimeMillis());
                position.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                LocationManager manager = (LocationManager) device.app().getSystemService(Context.LOCATION_SERVICE);
                shadowOf(manager).simulateLocation(new Location(position));
            }
            return condition.getAsBoolean();
        }, WAIT);
    }

    /** Taps the item of a list or grid in front that shows this text. */
    protected void tapItem(String text) {
        for (View root : device.roots()) {
            if (tap(root, text)) {
                return;
            }
        }
        throw new AssertionError("no item " + text + " in " + device.texts());
    }

    /** Taps the item of the list or grid with this id name that shows this text. */
    protected void tapItemIn(String idName, String text) {
        if (!tap(view(idName), text)) {
            throw new AssertionError("no item " + text + " in " + textsIn(idName));
        }
    }

    private boolean tap(View root, String text) {
        View item = find(root, text);
        if (item == null) {
            return false;
        }
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        device.pump();
        return true;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown view with this id name (rows of a list repeat their ids). */
    protected void clickShown(String idName) {
        int id = device.app().getResources().getIdentifier(idName, "id", device.app().getPackageName());
        List<View> roots = device.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = shown(roots.get(i), id);
            if (found != null) {
                found.performClick();
                device.pump();
                return;
            }
        }
        throw new AssertionError("no shown view " + idName + " in " + device.texts());
    }

    private static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown texts inside the view with this id name, in layout order; none while it is not there. */
    protected List<String> textsIn(String idName) {
        List<String> texts = new ArrayList<>();
        int id = device.app().getResources().getIdentifier(idName, "id", device.app().getPackageName());
        for (View root : device.roots()) {
            if (root.findViewById(id) != null) {
                collect(root.findViewById(id), texts);
                break;
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
