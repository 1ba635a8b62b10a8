package com.lorvavik.minemodule;

import com.lorvavik.activity.Activity_login;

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
    public void clearCacheEmptiesItAndShowsZero() throws IOException {
        openMine();
        File cached = new File(device.app().getCacheDir(), "img/cached.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3000]);
        }
        open("设置", SettingActivity.class);
        assertNotEquals("0.0B", ((android.widget.TextView) view("cacheValue")).getText().toString());
        click("clearCache");
        clickText("确定");
        assertEquals("0.0B", ((android.widget.TextView) view("cacheValue")).getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void logoutGoesToLoginNowAndAtNextStart() {
        openMine();
        android.app.Activity main = front();
        String token = device.app().getSharedPreferences("config", 0).getString("pk_session", "");
        open("设置", SettingActivity.class);
        click("settings_tv_exitlogin");
        assertTrue(waitFront(Activity_login.class));
        assertTrue("main page still open", main.isFinishing());
        assertFalse(backend.sessions.containsKey(token));
        assertEquals("", device.app().getSharedPreferences("config", 0).getString("pk_session", ""));

        // the next start, in a new process: login again, no guide
        device = new host.Device();
        device.reloadPreferences();
        device.launch();
        assertTrue(waitFront(Activity_login.class));
        assertFalse(device.app().getSharedPreferences("config", 0).getBoolean("isLogin", true));
    }
}
