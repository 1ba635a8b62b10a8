/*
 * Covers what a launch shows. A fresh install shows the guide pages and then login. The agreement
 * dialog keeps appearing on each launch until it is accepted. The launch command prints the front
 * screen and its texts and writes a PNG screenshot.
 */
package com.lorvavik.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lorvavik.AppTestBase;

import host.LaunchApp;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {

    @Test
    public void freshInstallShowsGuideThenLogin() {
        device.launch();
        assertTrue(waitFront(Activity_guide.class));
        ViewPager pager = view("view_pager");
        // Jumps to the last guide page without animation. The pager keeps neighbouring pages as
        // children, so the loop below keeps the last child that has a click listener.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        device.settle(100);
        View last = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                last = pager.getChildAt(i);
            }
        }
        last.performClick();
        assertTrue(waitFront(Activity_login.class));

        // the guide is shown once: the next launch goes straight to login
        device = new host.Device();
        device.launch();
        assertTrue(waitFront(Activity_login.class));
    }

    @Test
    public void agreementDialogUntilAccepted() {
        device.app().getSharedPreferences("config", 0).edit().putBoolean("isFirstIn", false).apply();
        device.launch();
        assertTrue(waitFront(Activity_login.class));
        assertTrue(shows("欢迎使用星桥兼职"));
        clickText("不同意");
        // Declining closes the app, so no activity remains in front.
        assertNull(front());

        // Not yet accepted, so the dialog appears again on the next launch; once accepted, it
        // stays gone on later launches.
        device.launch();
        assertTrue(waitFront(Activity_login.class));
        clickText("同意");
        assertFalse(shows("欢迎使用星桥兼职"));
        device.launch();
        assertTrue(waitFront(Activity_login.class));
        assertFalse(shows("欢迎使用星桥兼职"));
    }

    @Test
    public void startCommandPrintsLoginAndScreenshot() throws Exception {
        // The old screenshot is deleted so the checks below only pass for a file written by this
        // run.
        File png = new File("target/screen.png");
        png.delete();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // System.out is captured to read what the command prints and is restored in finally, even
        // if the launch throws.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            new LaunchApp().launch();
        } finally {
            System.setOut(old);
        }
        String printed = out.toString("UTF-8");
        assertTrue(printed, printed.contains("screen in front: com.lorvavik.activity.Activity_login"));
        assertTrue(printed, printed.contains("欢迎使用星桥兼职"));
        // A PNG starts with these four signature bytes. The size check rules out an almost empty
        // image.
        byte[] head = new byte[4];
        System.arraycopy(Files.readAllBytes(png.toPath()), 0, head, 0, 4);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        assertEquals(true, png.length() > 1000);
    }
}
