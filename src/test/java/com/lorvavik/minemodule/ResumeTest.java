/*
 * Drives the resume screens: filling basic and current information from a job detail's sign-up
 * prompt, leaving current info by the title bar, and adding, editing and deleting work and
 * education entries. pickDate and pickWheel fill fields as a user does, through the dialog or
 * wheel popup that each field opens. Every save is checked by waiting for the previous screen and
 * then for the saved text on it. Validation is tested by saving a bad value first (email, work
 * dates) and then correcting it.
 */
package com.lorvavik.minemodule;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.PtDetailActivity;
import com.lorvavik.activity.SignUpActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ResumeTest extends MineTestBase {

    /** Picks a date in the date dialog in front (month 1-12) and confirms it. */
    private void pickDate(String field, int year, int month, int day) {
        click(field);
        // DatePickerDialog months are zero-based, so updateDate gets month - 1: pickDate(field,
        // 2000, 5, 1) sets May, and the field shows 2000-05-01.
        DatePickerDialog dialog = (DatePickerDialog) device.dialog();
        dialog.updateDate(year, month - 1, day);
        // Pressing the positive button runs the dialog's date listener, and pump then lets the
        // field update.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.pump();
    }

    /** Picks items in the wheel popup opened by the field and confirms. */
    private void pickWheel(String field, String... items) {
        click(field);
        for (String item : items) {
            // Items are tapped in the order given, for example the year and then the month for
            // "2022", "06".
            clickText(item);
        }
        click("tv_submit");
    }

    @Test
    public void fillBasicAndCurrentInfoThenTheJobDetailCountsTheProfileComplete() {
        // a job seeker without a resume: staff of a store see no sign-up on a job detail
        login("13800001203", DEMO_PASSWORD);
        Intent detail = new Intent(front(), PtDetailActivity.class);
        detail.putExtra("objectId", "r4001");
        detail.putExtra("type", "PARTTIME");
        device.start(detail);
        assertTrue(waitShows("店员"));
        // Without a complete resume, the sign-up button prompts to complete it instead of opening
        // sign-up; the last step shows that it opens SignUpActivity once both sections are saved.
        click("enter_btn");
        assertTrue(waitShows("资料不完整，完善简历？"));
        clickText("完善简历");
        assertTrue(waitFront(Activity_resume_detail.class));

        click("tv_edit_basic");
        assertTrue(waitFront(Activity_resume_bsinfo.class));
        type("baseinfo_name", "赵六");
        pickWheel("baseinfo_sex", "女");
        pickDate("baseinfo_date", 2000, 5, 1);
        // An address with nothing after @ must be refused by the save.
        type("baseinfo_email", "zhangsan@");
        click("tv_job_save");
        assertTrue(waitToast("邮箱格式不正确"));
        type("baseinfo_email", "zhangsan@example.com");
        click("tv_job_save");
        assertTrue(waitFront(Activity_resume_detail.class));
        assertTrue(waitShows("2000-05-01") && shows("赵六") && shows("女") && shows("zhangsan@example.com"));

        click("tv_edit_current");
        assertTrue(waitFront(Activity_resume_cuinfo.class));
        assertTrue(waitToast("获取信息成功"));
        pickWheel("cuinfo_year", "3年");
        type("cuinfo_city", "北京");
        pickWheel("cuinfo_height", "本科");
        type("cuinfo_node", "认真负责，能吃苦");
        // Current info is saved from the title bar's right button, not from a save button.
        click("_title_right_container");
        assertTrue(waitFront(Activity_resume_detail.class));
        assertTrue(waitShows("3年") && shows("北京") && shows("本科") && shows("认真负责，能吃苦"));

        back();
        assertTrue(waitFront(PtDetailActivity.class));
        click("enter_btn");
        assertTrue(waitFront(SignUpActivity.class));
    }

    @Test
    public void leavingCurrentInfoByTheTitleBarReopensTheOverviewOnce() {
        openMine();
        open("我的简历", Activity_resume_detail.class);
        click("tv_edit_current");
        assertTrue(waitFront(Activity_resume_cuinfo.class));
        // The title bar's back returns to the overview, and a single back then reaches the main
        // screen, so no second overview was stacked.
        click("_title_left_container");
        assertTrue(waitFront(Activity_resume_detail.class));
        back();
        assertTrue(waitFront(MainActivity.class));
    }

    @Test
    public void addEditAndDeleteWorkAndEducation() {
        openMine();
        open("我的简历", Activity_resume_detail.class);
        assertTrue(waitShows("暂无工作经历"));

        click("tv_edit_job");
        assertTrue(waitFront(Activity_resume_list_job.class));
        click("joblist_btn_more");
        assertTrue(waitFront(Activity_resume_job.class));
        type("jobinfo_company", "星桥便利店");
        type("jobinfo_work", "店员");
        type("jobinfo_add_content", "收银、理货");
        pickWheel("jobinfo_indate", "2022", "06");
        // The leaving date falls before the joining date: 2022-06 to 2020-03 is refused on save,
        // and swapping the two gives the entry shown as 2020年03月-2022年06月.
        pickWheel("jobinfo_outdate", "2020", "03");
        click("tv_job_save");
        assertTrue(waitToast("离职时间应在入职时间之后，请重新选择"));
        pickWheel("jobinfo_indate", "2020", "03");
        pickWheel("jobinfo_outdate", "2022", "06");
        click("tv_job_save");
        assertTrue(waitFront(Activity_resume_list_job.class));
        assertTrue(waitShows("星桥便利店") && shows("2020年03月-2022年06月"));

        // The only row's edit link opens the edit screen for the entry just added.
        clickText("编辑");
        assertTrue(waitFront(Activity_resume_jobed.class));
        type("jobinfoed_work", "值班店长");
        click("tv_job_save");
        assertTrue(waitFront(Activity_resume_list_job.class));
        assertTrue(waitShows("值班店长"));
        clickText("编辑");
        assertTrue(waitFront(Activity_resume_jobed.class));
        click("jobinfoed_delet");
        assertTrue(waitFront(Activity_resume_list_job.class));
        assertTrue(device.waitFor(() -> !shows("星桥便利店"), WAIT));
        back();

        assertTrue(waitFront(Activity_resume_detail.class));
        click("tv_edit_stu");
        assertTrue(waitFront(Activity_resume_list_stu.class));
        click("stulist_btn_more");
        assertTrue(waitFront(Activity_resume_stu.class));
        device.settle(1000); // the degree dictionary arrives
        type("stuinfo_school", "北京商业学校");
        type("stuinfo_per", "市场营销");
        pickWheel("stuinfo_dep", "其他"); // the dictionary's last degree
        pickDate("stuinfo_indate", 2016, 9, 1);
        pickDate("stuinfo_outdate", 2019, 7, 1);
        click("tv_job_save");
        assertTrue(waitFront(Activity_resume_list_stu.class));
        assertTrue(waitShows("北京商业学校") && shows("其他"));

        clickText("编辑");
        assertTrue(waitFront(Activity_resume_stued.class));
        type("stuinfoed_per", "电子商务");
        click("tv_job_save");
        assertTrue(waitFront(Activity_resume_list_stu.class));
        assertTrue(waitShows("电子商务"));
        clickText("编辑");
        assertTrue(waitFront(Activity_resume_stued.class));
        // The delete control of the education edit screen; the list must then lose the school, and
        // the overview must fall back to its empty text.
        click("stuinfoed_de");
        assertTrue(waitFront(Activity_resume_list_stu.class));
        assertTrue(device.waitFor(() -> !shows("北京商业学校"), WAIT));
        back();
        assertTrue(waitFront(Activity_resume_detail.class));
        assertTrue(waitShows("暂无教育背景"));
        assertFalse(shows("北京商业学校"));
    }
}
