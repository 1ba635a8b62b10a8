/*
 * The host stand-in (stubs/host): the part of an Android device that Robolectric leaves to its
 * caller. It starts the app through its launcher intent, starts every activity the app asks for,
 * hands results back to the caller when an activity finishes, runs the main looper and its clock
 * while the app's background requests come back, and reads the screen in front (texts, PNG).
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    private static final long STEP_MS = 20;

    /** One running activity, and who started it for which request. */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Entry caller;
        final boolean forResult;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Entry caller, boolean forResult) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
            this.forResult = forResult;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    /** Intents the app sent to other apps (camera, gallery, file viewers, browsers). */
    public final List<Intent> external = new ArrayList<>();
    /** The screens waiting for a result from another app, by the intent they sent. */
    private final Map<Intent, Entry> waiting = new IdentityHashMap<>();

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app the way the launcher does. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Starts an activity of the app with the intent its real caller builds. */
    public Activity start(Intent intent) {
        Entry front = top();
        open(intent, front, false);
        pump();
        return front();
    }

    /**
     * As when the app's process starts again: the preferences it held in memory are dropped and
     * read anew from its files.
     */
    public void reloadPreferences() {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.app.ContextImpl"),
                "sSharedPrefsCache", null);
    }

    /** The activity in front, or null when the app has closed. */
    public Activity front() {
        Entry top = top();
        return top == null ? null : top.controller.get();
    }

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Runs the app for the given time: main looper, its clock, and the app's background work. */
    public void settle(long millis) {
        for (long t = 0; t < millis; t += STEP_MS) {
            step();
        }
    }

    /** Runs the app until the condition holds; false when it still fails after the timeout. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        for (long t = 0; t < timeoutMillis; t += STEP_MS) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        return condition.getAsBoolean();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        pump();
        try {
            Thread.sleep(STEP_MS / 2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts what the app asked to start and closes what it finished, until nothing is left. */
    public void pump() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Entry front = top();
            ShadowActivity.IntentForResult next = front == null ? null
                    : shadowOf(front.controller.get()).getNextStartedActivityForResult();
            Intent plain = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                open(next.intent, front, next.requestCode >= 0);
                changed = true;
            } else if (plain != null) {
                open(plain, front, false);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry entry = stack.get(i);
                if (entry.controller.get().isFinishing()) {
                    close(entry);
                    changed = true;
                }
            }
        }
    }

    private void open(Intent intent, Entry caller, boolean forResult) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null && app().getPackageName().equals(info.activityInfo.packageName)) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (component == null || !app().getPackageName().equals(component.getPackageName())) {
            external.add(intent);
            if (forResult && caller != null) {
                waiting.put(intent, caller);
            }
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + component.getClassName(), e);
        }
        Intent explicit = new Intent(intent).setComponent(component);
        if (caller != null && !caller.controller.get().isFinishing()) {
            caller.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, explicit);
        stack.add(new Entry(controller, intent, caller, forResult));
        controller.setup();
        if (caller != null && !caller.controller.get().isFinishing()) {
            caller.controller.stop();
        }
    }

    /** Answers an intent the app sent to another app for a result (camera, gallery) as that app would. */
    public void answer(Intent request, int resultCode, Intent data) {
        Entry caller = waiting.remove(request);
        if (caller == null || !stack.contains(caller)) {
            throw new IllegalStateException("no screen waits for " + request);
        }
        shadowOf(caller.controller.get()).receiveResult(request, resultCode, data);
        pump();
    }

    private void close(Entry entry) {
        boolean wasTop = entry == top();
        stack.remove(entry);
        Activity activity = entry.controller.get();
        entry.controller.pause().stop().destroy();
        if (entry.forResult && entry.caller != null && stack.contains(entry.caller)) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(entry.caller.controller.get()).receiveResult(entry.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        Entry top = top();
        if (wasTop && top != null && !top.controller.get().isFinishing()) {
            top.controller.restart().resume();
        }
    }

    // ---- the gallery ----

    private Gallery gallery;

    /**
     * Takes a photo into the device's gallery (MediaStore images), where the app's image pickers
     * list it; returns its file.
     */
    public File addPhoto(String name, int color) throws IOException {
        if (gallery == null) {
            ProviderInfo info = new ProviderInfo();
            info.authority = MediaStore.AUTHORITY;
            gallery = Robolectric.buildContentProvider(Gallery.class).create(info).get();
        }
        File dir = app().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        gallery.photos.add(file.getAbsolutePath());
        return file;
    }

    /** The device's media store for images: each query lists the photos taken, newest first. */
    public static class Gallery extends ContentProvider {
        final List<String> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String[] columns = projection != null ? projection
                    : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = photos.size() - 1; i >= 0; i--) {
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = MediaStore.Images.Media.DATA.equals(columns[c]) ? photos.get(i)
                            : MediaStore.Images.Media.DISPLAY_NAME.equals(columns[c]) ? new File(photos.get(i)).getName() : (Object) (long) i;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.dir/image";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    // ---- the screen ----

    /** The dialog on top of the screen, if one is showing (the newest still showing over the front activity). */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && (!(context instanceof Activity) || context == front())) {
                return dialog;
            }
        }
        return null;
    }

    /** The popup on top of the screen, if one is showing. */
    public PopupWindow popup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The root views in front, bottom first: the activity, then a popup and a dialog. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (front() != null) {
            roots.add(front().getWindow().getDecorView());
        }
        if (popup() != null) {
            roots.add(popup().getContentView());
        }
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        }
        return roots;
    }

    /** The texts a person sees in front, in layout order (an empty field shows its hint). */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if ((text == null || text.length() == 0) && tv instanceof EditText && tv.getHint() != null) {
                text = tv.getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private Bitmap display;

    /**
     * Draws each window in front once, as the display does for a frame: scrolling that moves on
     * drawing (a pager turning to the tab a person picked) goes on with the clock.
     */
    public void frame() {
        for (View root : roots()) {
            if (display == null || display.getWidth() < root.getWidth() || display.getHeight() < root.getHeight()) {
                display = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(display));
        }
        pump();
    }

    /** Draws the screen in front (activity, then popup and dialog over it) into a PNG file. */
    public void screenshot(File file) throws IOException {
        View decor = front().getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        List<View> roots = roots();
        for (View over : roots.subList(1, roots.size())) {
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            int save = canvas.save();
            canvas.translate((width - over.getWidth()) / 2f, (height - over.getHeight()) / 2f);
            over.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
