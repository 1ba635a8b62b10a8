package com.lorvavik.minemodule;

import android.app.Activity;

import com.lorvavik.AppTestBase;

import static org.junit.Assert.assertTrue;

/**
 * The personal area's tests: log in as the demo user and open screens from the mine tab.
 */
public abstract class MineTestBase extends AppTestBase {

    /** Logs in as the demo user and shows the mine tab. */
    protected void openMine() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        click("tab_mine");
    }

    /** Taps a row of the mine tab (or of the screen in front) and waits for its screen. */
    protected void open(String label, Class<? extends Activity> screen) {
        clickText(label);
        assertTrue(label + " did not open " + screen.getSimpleName(), waitFront(screen));
    }

    protected void back() {
        front().onBackPressed();
        device.pump();
    }

    protected boolean waitShows(String text) {
        return device.waitFor(() -> shows(text), WAIT);
    }
}
