/*
 * Walks the partner application form through its checks in field order: empty company name, empty
 * contact, an eight-digit contact that is rejected, then a number with area code that is accepted.
 * The form stays in front until the valid submit, whose confirmation dialog returns to the main
 * screen.
 */
package com.lorvavik.minemodule;

import com.lorvavik.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class CooperTest extends MineTestBase {

    @Test
    public void applyAsPartnerOnlyWithAValidForm() {
        openMine();
        open("成为合作商", Activity_cooper.class);
        click("btn_cooper_commit");
        assertTrue(waitToast("企业名称不能为空"));
        type("tv_cooper_name", "上海星桥餐饮有限公司");
        type("tv_cooper_kind", "餐饮");
        type("tv_cooper_people", "王经理");
        click("btn_cooper_commit");
        assertTrue(waitToast("联系方式不能为空"));
        type("tv_cooper_number", "12345678");
        click("btn_cooper_commit");
        assertTrue(waitToast("联系方式格式有误，请修正"));
        assertTrue(front() instanceof Activity_cooper);

        type("tv_cooper_number", "021-12345678");
        click("btn_cooper_commit");
        assertTrue(waitShows("提交成功，我们将尽快安排工作人员与您联系！"));
        clickText("确定");
        assertTrue(waitFront(MainActivity.class));
    }
}
