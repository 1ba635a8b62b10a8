/*
 * Covers the settings screen: clearing the cache, the push-settings link, and logging out. The
 * cache test writes a 3000-byte file into the app cache dir before opening settings, so the size
 * shown is above zero. The logout test seeds a message row so that clearing of the local message
 * table can be seen. Logout is checked at once (login in front, main page finishing, session gone
 * on the backend and in preferences) and again at a simulated next start.
 */
package com.lorvavik.minemodule;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lorvavik.activity.Activity_login;
import com.lorvavik.dbdao.CityDbHelper;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class SettingTest extends MineTestBase {

    @Test
    public void clearCacheEmptiesItAndShowsZeroAndPushSettingsOpen() throws IOException {
        openMine();
        File cached = new File(device.app().getCacheDir(), "img/cached.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3000]);
        }
        open("设置", SettingActivity.class);
        // The size is read after the file exists, so it cannot show 0.0B.
        assertNotEquals("0.0B", ((android.widget.TextView) view("cacheValue")).getText().toString());
        click("clearCache");
        clickText("确定");
        assertEquals("0.0B", ((android.widget.TextView) view("cacheValue")).getText().toString());
        assertFalse(cached.exists());

        click("push_line");
        // The push row starts an outside intent, recorded last in device.external, that opens the
        // system app-details page for this package.
        Intent settings = device.external.get(device.external.size() - 1);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.lorvavik", settings.getDataString());
    }

    @Test
    public void logoutGoesToLoginNowAndAtNextStart() {
        openMine();
        android.app.Activity main = front();
        String token = device.app().getSharedPreferences("config", 0).getString("pk_session", "");
        SQLiteDatabase db = CityDbHelper.getInstance(device.app()).getWritableDatabase();
        db.execSQL("insert into message(messageId,msgTitle,uId) values(?,?,?)", new Object[]{"m1", "排班通知", "u1001"});
        open("设置", SettingActivity.class);
        click("settings_tv_exitlogin");
        assertTrue(waitFront(Activity_login.class));
        assertTrue("main page still open", main.isFinishing());
        assertFalse(backend.sessions.containsKey(token));
        assertEquals("", device.app().getSharedPreferences("config", 0).getString("pk_session", ""));
        // Logout must empty the local message table, including the row seeded above.
        assertEquals(0, DatabaseUtils.queryNumEntries(CityDbHelper.getInstance(device.app()).getReadableDatabase(), "message"));

        // the next start, in a new process: login again, no guide
        device = new host.Device();
        device.reloadPreferences();
        device.launch();
        assertTrue(waitFront(Activity_login.class));
        // isLogin, read with a default of true, must be false, so the flag is stored as false and
        // not merely absent.
        assertFalse(device.app().getSharedPreferences("config", 0).getBoolean("isLogin", true));
    }
}
