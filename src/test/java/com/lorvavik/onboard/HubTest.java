package com.lorvavik.onboard;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HubTest extends OnboardTestBase {

    @Test
    public void newHireSeesStepsAndTheirState() {
        openOnboarding();
        System.out.println("TEXTS " + device.texts());
        assertEquals("未填写", step("tv_step_basic"));
    }
}
