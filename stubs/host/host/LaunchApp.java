/*
 * The start command's host (stubs/host): starts the backend stand-in, launches the app through
 * its launcher intent under Robolectric, lets the splash run, and prints the screen in front
 * (activity and visible texts) with a PNG of it in target/screen.png. On a fresh install the
 * first-run guide comes first: like its user, the host pages to the guide's end and taps it.
 * Run by the README's start command (mvn test -Dtest=LaunchApp); it is not one of the tests.
 */
package host;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Backend.start();
        Device device = new Device();
        device.launch();
        device.settle(1500);
        Activity front = device.front();
        if (front != null && front.getClass().getSimpleName().equals("Activity_guide")) {
            print(device);
            ViewPager pager = front.findViewById(front.getResources().getIdentifier("view_pager", "id", front.getPackageName()));
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            device.settle(200);
            View last = pager.getChildAt(0);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).hasOnClickListeners()) {
                    last = pager.getChildAt(i);
                }
            }
            last.performClick();
            device.settle(1500);
        }
        print(device);
        File png = new File("target/screen.png");
        device.screenshot(png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(Device device) {
        Activity front = device.front();
        System.out.println("==== screen in front: " + (front == null ? "(none)" : front.getClass().getName())
                + (device.dialog() != null ? " + dialog" : ""));
        for (String text : device.texts()) {
            System.out.println("  " + text);
        }
    }
}
