package com.lorvavik.minemodule;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lorvavik.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class MinePageTest extends MineTestBase {

    @Test
    public void minePageShowsUserAndReachesPersonalScreens() {
        openMine();
        assertTrue(waitShows("张三"));
        ImageView head = view("iv_head");
        assertTrue("head image not loaded", device.waitFor(() -> isAvatar(head.getDrawable()), WAIT));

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

    /** The stand-in's head image of the demo user: 48x48, one colour. */
    private static boolean isAvatar(Drawable d) {
        if (!(d instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b != null && b.getWidth() == 48 && b.getHeight() == 48;
    }
}
