/*
 * Tests the training list. It checks the list order, a document download that is then opened with
 * ACTION_VIEW, a video that plays from its local copy once downloaded, and a finish button that
 * stays disabled until every material has been opened. Helpers read the rows of train_list by
 * their title view and the downloaded mark. The find overloads walk only shown views, depth first.
 */
package com.lorvavik.training;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvavik.AppTestBase;
import com.lorvavik.activity.TrainActivity;
import com.lorvavik.activity.VideoViewActivity;
import com.lorvavik.utils.AppPath;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Training materials, their downloads and the finished state. */
public class TrainingTest extends AppTestBase {
    /**
     * Titles in their expected list order. The first and last are checked by position, and each
     * one is tapped by the finish test.
     */
    private static final String[] TITLES = {"员工守则", "收银操作培训", "食品安全须知", "门店服务礼仪"};

    /** From login through the home grid's "培训" tile to the training list. */
    private void openTraining() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        // The home grid fills in after login, so the test waits for a shown TextView whose text is
        // exactly "培训".
        assertTrue(device.waitFor(() -> find(front().getWindow().getDecorView(), "培训") != null, WAIT));
        clickText("培训");
        assertTrue(waitFront(TrainActivity.class));
        // The last title appearing means the list has loaded.
        assertTrue(device.waitFor(() -> shows("门店服务礼仪"), WAIT));
    }

    @Test
    public void downloadAndOpenDocument() throws Exception {
        openTraining();
        // documents first, then slides, PDFs and videos
        assertEquals(TITLES[0], rowTitle(0));
        assertEquals(TITLES[3], rowTitle(3));
        assertFalse(downloaded("员工守则"));

        clickText("员工守则");
        // The first tap downloads the file and then hands one intent outside the app.
        assertTrue(device.waitFor(() -> device.external.size() == 1, WAIT));
        File file = local("员工守则.doc");
        // The local copy must match the file served to the app, compared as UTF-8 text.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/www/train/o3001/handbook.doc")), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        Intent open = device.external.get(0);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/msword", open.getType());
        // The opened URI ends in /o3001/ plus the title and extension, the same folder local()
        // builds.
        assertTrue(open.getData().toString(), open.getData().getPath().endsWith("/o3001/员工守则.doc"));
        assertTrue(device.waitFor(() -> downloaded("员工守则"), WAIT));

        // the second tap opens the local copy at once, without fetching it again
        Files.write(file.toPath(), "本地副本".getBytes(StandardCharsets.UTF_8));
        // The file was overwritten just before, and this tap's intent is checked without a wait.
        // The open therefore happens at once from the local file.
        clickText("员工守则");
        assertEquals(2, device.external.size());
        assertEquals(open.getData(), device.external.get(1).getData());
        // After 500 ms the overwritten text is still there, so nothing fetched the file again.
        device.settle(500);
        assertEquals("本地副本", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void playVideoAfterItsDownload() {
        openTraining();
        clickText("门店服务礼仪");
        assertTrue(waitFront(VideoViewActivity.class));
        // The player opens and shows the file name before the download has finished.
        assertTrue(shows("门店服务礼仪.mp4"));
        click("ll_back_videoview");
        assertTrue(waitFront(TrainActivity.class));
        // The download goes on after leaving the player, and the mark appears on the list.
        assertTrue(device.waitFor(() -> downloaded("门店服务礼仪"), WAIT));

        clickText("门店服务礼仪");
        assertTrue(waitFront(VideoViewActivity.class));
        assertEquals("file://" + local("门店服务礼仪.mp4").getPath(), play());
    }

    @Test
    public void finishTrainingOnceEverythingIsRead() {
        openTraining();
        assertTrue(device.waitFor(() -> view("ll_finish").isShown(), WAIT));
        click("ll_read");
        // Pressing read before every material is opened shows the warning, and the finish button
        // stays disabled.
        assertTrue(shows("请认真阅读完所有培训资料后再进行此操作"));
        clickText("确定");
        assertFalse(view("finish_btn").isEnabled());

        for (String title : TITLES) {
            clickText(title);
            // Video titles open the player, which is closed to get back to the list. Other titles
            // stay on the list.
            if (front() instanceof VideoViewActivity) {
                click("ll_back_videoview");
            }
            assertTrue(device.waitFor(() -> downloaded(title), WAIT));
        }
        click("ll_read");
        assertFalse(shows("请认真阅读完所有培训资料后再进行此操作"));
        assertTrue(view("finish_btn").isEnabled());
        click("finish_btn");
        // Finishing hides the panel.
        assertTrue(device.waitFor(() -> !view("ll_finish").isShown(), WAIT));

        click("ll_back_train");
        clickText("培训");
        assertTrue(waitFront(TrainActivity.class));
        assertTrue(device.waitFor(() -> shows("门店服务礼仪"), WAIT));
        device.settle(500);
        // After leaving and coming back, and a 500 ms settle, the panel is still hidden.
        assertFalse(view("ll_finish").isShown());
    }

    // ---- helpers ----

    private File local(String srcName) {
        // AppPath's base path plus "o3001/" plus the file name, the folder the open intent pointed
        // to.
        return new File(AppPath.getAppBasePath() + "o3001/" + srcName);
    }

    /** Taps the player and returns what its video view was given to play. */
    private String play() {
        clickText("点击播放");
        VideoView video = find(front().getWindow().getDecorView(), VideoView.class);
        // The Robolectric shadow reports the URI string the VideoView was given.
        return shadowOf(video).getVideoURIString();
    }

    private String rowTitle(int index) {
        return ((TextView) rows().get(index).findViewById(com.lorvavik.R.id.train_title_tv)).getText().toString();
    }

    /** Whether the row of this material shows its downloaded mark. */
    private boolean downloaded(String title) {
        for (View row : rows()) {
            if (title.equals(((TextView) row.findViewById(com.lorvavik.R.id.train_title_tv)).getText().toString())) {
                // Returns whether the mark is shown in the first row with this title. When no row
                // has the title, the result is false.
                return row.findViewById(com.lorvavik.R.id.iv_train_downloaded).isShown();
            }
        }
        return false;
    }

    private java.util.List<View> rows() {
        ViewGroup list = view("train_list");
        java.util.List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only direct children that contain a title view are taken as rows.
            if (list.getChildAt(i).findViewById(com.lorvavik.R.id.train_title_tv) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static View find(View view, String text) {
        return find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // The cast holds because the predicate only matches instances of the given type.
        return (T) find(view, type::isInstance);
    }

    private static View find(View view, java.util.function.Predicate<View> match) {
        // A view that is not shown is skipped along with its whole subtree, and the first match in
        // child order is returned.
        if (!view.isShown()) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
