package com.lorvavik.onboard;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HubTest extends OnboardTestBase {

    @Test
    public void newHireSeesTheStepsAndTheirState() {
        openOnboarding();
        assertEquals("未填写", step("tv_step_basic"));
        assertEquals("未确认", step("tv_step_identity"));
        assertEquals("未填写", step("tv_step_bank"));
        assertEquals("未提交", step("tv_step_source"));
    }

    @Test
    public void stepsDoneShowAsFilled() {
        firstStepsDone();
        openOnboarding();
        assertEquals("已填写", step("tv_step_basic"));
        // the store asks for a personal statement, which is still missing
        assertEquals("未确认", step("tv_step_identity"));
        // the store asks for card photos, which are still missing
        assertEquals("未填写", step("tv_step_bank"));
    }
}
