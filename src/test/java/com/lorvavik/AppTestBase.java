package com.lorvavik;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import host.Device;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as a person would: through its screens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected static final long WAIT = 20000;
    /** The demo user of stubs/server/data/users.json, staff of the demo store. */
    protected static final String DEMO_PHONE = "13800000001";
    protected static final String DEMO_PASSWORD = "Demo_1234";
    protected Backend backend;
    protected Device device;

    @Before
    public void startDevice() {
        backend = Backend.start();
        backend.reset();
        device = new Device();
        freshProcess();
    }

    /**
     * Robolectric gives each test a new application but keeps static fields: set the ones the app
     * and its libraries keep for the process's life back to how a new process starts.
     */
    private void freshProcess() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
            setStatic(com.lorvavik.dbdao.CityDbHelper.class, "mInstance", null);
            setStatic(com.lorvavik.mainmodule.FragmentPageMain.class, "isBack", true);
            setStatic(com.lorvavik.base.BaseApp.class, "appManager", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.lorvavik.utils.ActivityUtil.activityList.clear();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(com.lorvavik.utils.ImageLoaderUtil.getImageConfig(device.app()));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The app as it is after its first run: the guide seen once. */
    protected void installedBefore() {
        device.app().getSharedPreferences("config", 0).edit().putBoolean("isFirstIn", false).apply();
    }

    /** Launches the app, accepts the agreement and logs in through the login screen. */
    protected void login(String phone, String password) {
        installedBefore();
        device.launch();
        if (!waitFront(com.lorvavik.activity.Activity_login.class)) {
            throw new AssertionError("login screen not shown: " + front());
        }
        if (shows("同意")) {
            clickText("同意");
        }
        type("login_et_user", phone);
        type("login_et_pass", password);
        click("login_tv_sign");
        if (!waitFront(com.lorvavik.activity.MainActivity.class)) {
            throw new AssertionError("not logged in: " + toast());
        }
        // the home tab has loaded the store, its staff record and functions
        device.waitFor(() -> backend.quiet(300), WAIT);
    }

    protected Activity front() {
        return device.front();
    }

    /** The view with this id name in front (dialog and popup first). */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(String idName) {
        int id = device.app().getResources().getIdentifier(idName, "id", device.app().getPackageName());
        java.util.List<View> roots = device.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        throw new AssertionError("no view " + idName + " in front of " + front());
    }

    protected void type(String idName, String text) {
        action();
        TextView field = view(idName);
        field.setText(text);
        device.pump();
    }

    protected void click(String idName) {
        action();
        View v = onScreen(view(idName));
        v.performClick();
        device.pump();
    }

    /** Clicks the shown view with exactly this text: its nearest clickable parent, or its list item. */
    protected void clickText(String text) {
        action();
        java.util.List<View> roots = device.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            java.util.List<View> matches = new java.util.ArrayList<>();
            find(roots.get(i), text, matches);
            for (View found : matches) {
                if (!seen(found)) {
                    continue;
                }
                View target = found;
                while (!target.isClickable() && target.getParent() instanceof View
                        && !(target.getParent() instanceof android.widget.AdapterView)) {
                    target = (View) target.getParent();
                }
                if (target.isClickable() || !(target.getParent() instanceof android.widget.AdapterView)) {
                    target.performClick();
                } else {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                }
                device.pump();
                return;
            }
        }
        throw new AssertionError("no text " + text + " on the screen: " + device.texts());
    }

    /**
     * Puts a finger on the first row of the list and drags it down by the distance (px), as to pull
     * the list to refresh; lifts it when asked.
     */
    protected void pull(String listId, int distance, boolean lift) {
        action();
        android.widget.ListView list = view(listId);
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        touch(down, android.view.MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(down, android.view.MotionEvent.ACTION_MOVE, x, y + distance * i / 10f);
        }
        if (lift) {
            touch(down, android.view.MotionEvent.ACTION_UP, x, y + distance);
        }
    }

    private void touch(long down, int action, float x, float y) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        front().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Whether a person sees the view once its screen is drawn and has come to rest, or once it is
     * scrolled into sight where it lies in a scrolling parent: it has some area on the screen.
     */
    private boolean seen(View view) {
        android.graphics.Rect rect = new android.graphics.Rect();
        if (device.waitFor(() -> {
            device.frame();
            return view.getGlobalVisibleRect(rect);
        }, 1000)) {
            return true;
        }
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        device.pump();
        return view.getGlobalVisibleRect(rect);
    }

    private View onScreen(View view) {
        if (!seen(view)) {
            throw new AssertionError("not on the screen: " + view);
        }
        return view;
    }

    private static void find(View view, String text, java.util.List<View> matches) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), text, matches);
            }
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            matches.add(view);
        }
    }

    protected boolean shows(String text) {
        return device.texts().contains(text);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text, shown since the last action done through this class. */
    protected boolean waitToast(String text) {
        return device.waitFor(() -> toastsSinceAction().contains(text), WAIT);
    }

    private int toastMark;

    private java.util.List<String> toastsSinceAction() {
        java.util.List<android.widget.Toast> shown = org.robolectric.Shadows.shadowOf(device.app()).getShownToasts();
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (android.widget.Toast toast : shown.subList(Math.min(toastMark, shown.size()), shown.size())) {
            Object shadow = org.robolectric.shadow.api.Shadow.extract(toast);
            texts.add(org.robolectric.util.ReflectionHelpers.getField(shadow, "text"));
        }
        return texts;
    }

    /** Marks the start of an action: toasts shown from now on are its answer. */
    private void action() {
        toastMark = org.robolectric.Shadows.shadowOf(device.app()).getShownToasts().size();
    }

    /** Waits for the screen to come to the front and for the requests it makes on opening to be answered. */
    protected boolean waitFront(Class<? extends Activity> type) {
        return device.waitFor(() -> front() != null && front().getClass() == type, WAIT)
                && device.waitFor(() -> backend.quiet(200), WAIT);
    }
}
