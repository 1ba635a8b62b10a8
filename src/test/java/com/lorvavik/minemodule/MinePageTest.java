/*
 * Checks that the mine tab shows the demo user's name and head image and refreshes the image on a
 * broadcast. It also checks that each personal and settings row opens its screen and comes back.
 * Head images are told apart by pixel size through isAvatar: the first image is expected at 48
 * pixels square, and the replacement is built at 32.
 */
package com.lorvavik.minemodule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lorvavik.activity.MainActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertTrue;

public class MinePageTest extends MineTestBase {

    @Test
    public void minePageShowsUserAndReachesPersonalScreens() {
        openMine();
        assertTrue(waitShows("张三"));
        ImageView head = view("iv_head");
        assertTrue("head image not loaded", device.waitFor(() -> isAvatar(head.getDrawable(), 48), WAIT));

        // a new head image: the page shows it when PhotoUtil announces the change
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 32 by 32 PNG; only its size matters, so that the refreshed drawable can be told
        // from the first one.
        Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        backend.files.put("/avatar/u1001-new.png", png.toByteArray());
        // Points the user at the new file before the broadcast, so the reload fetches it.
        backend.user("u1001").addProperty("avatar", "avatar/u1001-new.png");
        device.app().sendBroadcast(new Intent("header_image_update_action"));
        assertTrue("head image not refreshed", device.waitFor(() -> isAvatar(head.getDrawable(), 32), WAIT));

        open("我的简历", Activity_resume_detail.class);
        back();
        open("我的报名", SuPositionActivity.class);
        back();
        open("成为合作商", Activity_cooper.class);
        back();
        open("设置", SettingActivity.class);
        open("关于我们", AboutUsActivity.class);
        assertTrue(waitShows("星桥兼职为门店员工和求职者提供找兼职、入职、考勤、薪资一站式服务"));
        back();
        open("修改密码", UpdatePasActivity.class);
        back();
        open("修改手机号", Activity_update_mobile.class);
        back();
        open("注销账号", Activity_delete_mobile.class);
        back();
        assertTrue(waitFront(MainActivity.class));
    }

    /** A head image from the stand-in, told apart by its size. */
    private static boolean isAvatar(Drawable d, int size) {
        // Anything other than a bitmap drawable, such as a placeholder shape, counts as not loaded
        // yet.
        if (!(d instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b != null && b.getWidth() == size && b.getHeight() == size;
    }
}
