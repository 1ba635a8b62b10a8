package com.lorvavik.attendance;

import com.lorvavik.activity.AttMapActivity;
import com.lorvavik.activity.ClockActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The clock screen of the home grid ("出勤"): today's shifts, signed in and out inside the store's range. */
public class ClockTest extends AttTestBase {

    private void openClock() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        device.waitFor(() -> shows("出勤"), WAIT);
        tapItem("出勤");
        assertTrue(waitFront(ClockActivity.class));
    }

    /** The sign results shown in today's rows, in order. */
    private List<String> results() {
        List<String> results = new ArrayList<>();
        for (String text : textsIn("attend_lv")) {
            if (Arrays.asList("正常", "迟到", "早退", "缺卡").contains(text)) {
                results.add(text);
            }
        }
        return results;
    }

    @Test
    public void clockInThenOutInsideTheGpsRange() {
        long before = ticking();
        gpsAt(AT_STORE);
        openClock();
        // today's first shift was signed in late and out on time; the second is still to come
        assertTrue(device.texts().toString(), waitWithFix(() -> shows("已进入考勤范围:人民广场店")));
        assertEquals(Arrays.asList("迟到", "正常"), results());

        clickShown("fl_sign_in");
        clickText("确定");
        assertTrue(waitToast("成功打卡"));
        assertTrue(waitWithFix(() -> results().size() == 3 && shows("下班打卡")));
        clickShown("fl_sign_out");
        clickText("确定");
        assertTrue(waitWithFix(() -> results().size() == 4));
        // in before the shift starts, out before it ends
        assertEquals(Arrays.asList("迟到", "正常", "正常", "早退"), results());
        List<String> texts = textsIn("attend_lv");
        assertEquals(4, texts.stream().filter(t -> t.matches("\\d\\d:\\d\\d")).count());
        // one clock for the screen and one for its list, both stopped when it closes
        assertTrue(device.waitFor(() -> ticking() == before + 2, WAIT));
        front().finish();
        assertTrue(device.waitFor(() -> ticking() == before, WAIT));
    }

    @Test
    public void aShiftSignedOutWithoutASignInShowsItsSignOut() throws Exception {
        gpsAt(AT_STORE);
        login(DEMO_PHONE, DEMO_PASSWORD);
        // the later shift is signed out on the other attendance screen, its sign-in missed
        String day = call("GET", "/mobile/attendanceRecord/getRecordByDate?ouId=o3001", null);
        String later = com.google.gson.JsonParser.parseString(day).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("results").get(1).getAsJsonObject().get("objectId").getAsString();
        call("PUT", "/mobile/attendanceRecord/updateRecord/" + later, "type=signOut&mergedRecords=%5B%5D");
        device.waitFor(() -> shows("出勤"), WAIT);
        tapItem("出勤");
        assertTrue(waitFront(ClockActivity.class));
        assertTrue(waitWithFix(() -> results().size() == 3));
        assertEquals(Arrays.asList("迟到", "正常", "早退"), results());
    }

    /** One request of the logged-in user to the backend, as another of the app's screens sends it. */
    private String call(String method, String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("https://www.attendance.example" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("token", device.app().getSharedPreferences("config", 0).getString("pk_session", ""));
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void outsideTheRangeNothingIsSentAndTheLocationScreenTellsWhy() {
        gpsAt(FAR_AWAY);
        openClock();
        assertTrue(waitWithFix(() -> shows("上班打卡") && shows("未进入考勤范围")));
        // out of range the row offers the attendance location screen: where the phone is against the sites
        clickShown("tv_check_att_locationin");
        assertTrue(waitFront(AttMapActivity.class));
        assertTrue(waitWithFix(() -> device.texts().stream().anyMatch(t -> t.matches("距离\\d+米，未进入考勤范围"))));
        assertTrue(device.texts().stream().anyMatch(t -> t.matches("经度：121\\.52\\d*  纬度：31\\.25\\d*")));
        assertTrue(shows("未连接该Wi-Fi，未进入考勤范围"));
        click("image_line");
        assertTrue(waitFront(ClockActivity.class));

        clickShown("fl_sign_in");
        assertEquals("未进入考勤范围，无法打卡！", toast());
        assertNull(device.dialog());
        assertTrue(shows("上班打卡"));
    }
}
