/*
 * Groups one schedule id with its list of shifts as plain fields that have no Gson annotations and
 * are not Serializable.
 */
package com.lorvavik.Bean;

import java.util.List;

/**
 * 我的排班：排班id和其中的班次
 */
public class MyShiftsBean {
    private String scheduleId;
    private List<ShiftsDetailBean> shifts;

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<ShiftsDetailBean> getShifts() {
        return shifts;
    }

    public void setShifts(List<ShiftsDetailBean> shifts) {
        this.shifts = shifts;
    }
}
